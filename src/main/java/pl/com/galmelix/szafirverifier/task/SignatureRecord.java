/*
 * Pairs one VerificationSignatureObject with its depth in the signature tree, as
 * VerificationTask.toSignatureRecordList builds it: top-level signatures get level 1 and each
 * child level is one more than its parent's. The task-info wrapper starts null and is filled only
 * through its setter.
 */
package pl.com.galmelix.szafirverifier.task;

import pl.com.galmelix.szafir.ui.tasks.verification.VerificationTaskInfoWrapper;

public class SignatureRecord {
	
	private VerificationSignatureObject signatureObject = null;
	private int level = 0;
	private VerificationTaskInfoWrapper verificationTaskInfoWrapper = null;

	public SignatureRecord(VerificationSignatureObject signatureObject, int level) {
		this.signatureObject = signatureObject;
		this.level = level;
	}

	public VerificationSignatureObject getSignatureObject() {
		return signatureObject;
	}

	public void setSignatureObject(VerificationSignatureObject signatureObject) {
		this.signatureObject = signatureObject;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public VerificationTaskInfoWrapper getVerificationTaskInfoWrapper() {
		return verificationTaskInfoWrapper;
	}

	public void setVerificationTaskInfoWrapper(
			VerificationTaskInfoWrapper verificationTaskInfoWrapper) {
		this.verificationTaskInfoWrapper = verificationTaskInfoWrapper;
	}

}
