/*
 * Wraps one signature from a parsed signature tree together with the data files it signs, its
 * verification result, its status and its child signatures. The constructor looks for the signed
 * data next to the signature file. Enveloped attachments go into envelopedAttachmentMap, several
 * detached references go into dataForSignMap keyed by data key, and a single detached reference
 * goes into dataForSign. isCompleteData then checks that each reference found a file. isSelected
 * uses that check to deselect signatures whose data is missing, and getSelectedCount counts
 * selected signatures down the child tree.
 */
package pl.com.galmelix.szafirverifier.task;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.szafir.tasks.VerificationTOSStatus;
import pl.com.galmelix.szafir.util.ResourceIdentifier;
import pl.com.galmelix.szafirverifier.modify.TaskHelper;
import pl.com.galmelix.util.ParameterValidator;

public class VerificationSignatureObject {
	
	private SignatureWrapper signature = null;
	private ResourceIdentifier dataForSign = null;
	private Map<String, ResourceIdentifier> dataForSignMap = new TreeMap<String, ResourceIdentifier>();
	private VerifyingResultWrapper verifyingResult = null;
	/**
	 * Child signatures, filled by VerificationTask.addSignatureObject through the live list that
	 * getChilds returns.
	 */
	private ArrayList<VerificationSignatureObject> childs = new ArrayList<VerificationSignatureObject>();
	/**
	 * Starts true, but isSelected forces it to false once the data is incomplete, and it stays
	 * false until setSelected is called.
	 */
	private boolean selected = true;
	private VerificationTOSStatus status = VerificationTOSStatus.NONE;
	private String statusDescription = null;
	private Map<String, ResourceIdentifier> envelopedAttachmentMap = new TreeMap<String, ResourceIdentifier>();

	public VerificationSignatureObject(SignatureWrapper signature) {
		ParameterValidator.assertNotNull("signature", signature);
		this.signature = signature;
		if (signature.isEnveloped()) {
			List<ReferenceWrapper> attachmentMap = signature.getReferenceWrappers();
			if (attachmentMap != null && attachmentMap.size() > 0) {
				// A fresh resource for the signature file is renamed to each data key and is kept
				// only when a file with that name exists.
				File tmp = ResourceIdentifier.toResource(signature.getSignatureFile()).toFile();
				ResourceIdentifier attachmentFile = null;
				for (Iterator<ReferenceWrapper> iterator = attachmentMap.iterator(); iterator.hasNext();) {
					ReferenceWrapper referenceWrapper = iterator.next();
					// A data key that is already mapped is skipped, so duplicate keys are resolved
					// once.
					attachmentFile = envelopedAttachmentMap.get(referenceWrapper.getDataKey());
					if (attachmentFile == null) {
						attachmentFile = ResourceIdentifier.toResource(tmp);
						attachmentFile.setName(referenceWrapper.getDataKey());
						File f = attachmentFile.toFile();
						if (f.exists()) {
							envelopedAttachmentMap.put(referenceWrapper.getDataKey(), attachmentFile);
						}
					}
				}
			}
		} else if (!signature.isCounterSignature() && !TaskHelper.isDataInside(signature)) {
			try {
				// More than one reference means several detached files, each looked up by its data
				// key; otherwise a single data file name is derived from the signature file's
				// name.
				if (signature.getReferenceWrappers().size() > 1) {
					List<ReferenceWrapper> referenceWrappers = signature.getReferenceWrappers();
					if (referenceWrappers != null && !referenceWrappers.isEmpty()) {
						File tmp = ResourceIdentifier.toResource(signature.getSignatureFile()).toFile();
						ResourceIdentifier dataReferenceFile = null;
						for (Iterator<ReferenceWrapper> iterator = referenceWrappers.iterator(); iterator.hasNext();) {
							ReferenceWrapper referenceWrapper = iterator.next();
							dataReferenceFile = dataForSignMap.get(referenceWrapper.getDataKey());
							if (dataReferenceFile == null) {
								dataReferenceFile = ResourceIdentifier.toResource(tmp);
								dataReferenceFile.setName(referenceWrapper.getDataKey());
								File f = dataReferenceFile.toFile();								
								if (f.exists()) {
									dataForSignMap.put(referenceWrapper.getDataKey(), dataReferenceFile);
								}
							}
						}
					}
				} else {
					File tmp = ResourceIdentifier.toResource(signature.getSignatureFile()).toFile();
					ResourceIdentifier dataFile = ResourceIdentifier.toResource(tmp);
					String name = dataFile.getName();
					// For PKCS#7 signatures and P7 timestamps, the data name is the signature name
					// without its last extension, e.g. report.pdf.p7s becomes report.pdf; a name
					// without a dot makes substring throw, and the catch below absorbs that.
					if (signature.isPKCS7()) {
						name = name.substring(0, name.lastIndexOf("."));
					} else if (signature.isXAdES()) {
						name = TaskHelper.getDataFileName(signature);
					} else if (SignatureType.TIMESTAMP_P7 == signature.getSignatureType()) {
						name = name.substring(0, name.lastIndexOf("."));						
					} else {
						// Any other signature type throws here; the catch prints it and leaves
						// dataForSign null.
						throw new RuntimeException("SignatureType is incorrect.");
					}
					dataFile.setName(name);
					File f = dataFile.toFile();
					if (f.exists()) {
						setDataForSign(dataFile);
					}
				}
			} catch (Exception ex) {
				// A failure only prints the stack trace, so the object is still built, with no
				// data found.
				ex.printStackTrace();
			}
		}
	}
	
	public SignatureWrapper getSignature() {
		return signature;
	}

	public ResourceIdentifier getDataForSign() {
		return dataForSign;
	}

	public Map<String, ResourceIdentifier> getDataForSignMap() {
		return dataForSignMap;
	}

	public void setDataForSign(ResourceIdentifier dataForSign) {
		this.dataForSign = dataForSign;
	}

	public VerifyingResultWrapper getVerifyingResult() {
		return verifyingResult;
	}

	public void setVerifyingResult(VerifyingResultWrapper verifyingResult) {
		this.verifyingResult = verifyingResult;
	}

	/**
	 * Returns the live list, so callers add children directly into it.
	 */
	public ArrayList<VerificationSignatureObject> getChilds() {
		return childs;
	}

	/**
	 * Side effect: an incomplete signature is deselected here for good; setSelected(true) is
	 * needed before it is checked again.
	 */
	public boolean isSelected() {
		if (!isCompleteData(false)) {
			selected = false;
		}
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * A deselected signature gives false. Enveloped signatures need an attachment for every
	 * reference, PAdES and ASiC need nothing external, several detached references each need an
	 * entry in dataForSignMap, and in every other case dataForSign must be set or the data must be
	 * inside. With checkChilds, the loop stops at the first incomplete child, e.g. a complete
	 * parent with children [complete, incomplete] yields false.
	 */
	public boolean isCompleteData(boolean checkChilds) {
		boolean result = false;
		if (selected) {
			if (signature.isEnveloped()) {
				List<ReferenceWrapper> attachmentMap = signature.getReferenceWrappers();
				if (attachmentMap != null && attachmentMap.size() > 0) {
					result = true;
					// sprawdzenie czy dla kazdego zalacznika istnieje odpowiednik w zbiorze atrybutow
					for (Iterator<ReferenceWrapper> iterator = attachmentMap.iterator(); iterator.hasNext();) {
						ReferenceWrapper referenceWrapper = iterator.next();
						if (envelopedAttachmentMap.get(referenceWrapper.getDataKey()) != null) {
							// nothing to do
						} else {
							result = false;
							break;
						}
					}
				} else {
					result = true;
				}
			} else if (signature.isPAdES() || signature.getSignatureType().isASIC()) {
				result = true;
			} else {
				List<ReferenceWrapper> referenceWrappers = signature.getReferenceWrappers();
				// The first reference decides whether the multi-reference case counts as detached;
				// if its data is inside, the single-file rule below applies instead.
				if (referenceWrappers.size() > 1 && !referenceWrappers.get(0).isDataInside()) {
					result = true;
					for (Iterator<ReferenceWrapper> iterator = referenceWrappers.iterator(); iterator.hasNext();) {
						ReferenceWrapper referenceWrapper = iterator.next();
						if (dataForSignMap.get(referenceWrapper.getDataKey()) != null) {
							// nothing to do
						} else {
							result = false;
							break;
						}
					}
				} else {
					result = dataForSign != null || TaskHelper.isDataInside(signature);					
				}
			}
		}
		if (checkChilds && childs.size() > 0) {
			for (Iterator<VerificationSignatureObject> iterator = childs.iterator(); result && iterator.hasNext();) {
				VerificationSignatureObject verificationSignatureObject = iterator.next();
				result = verificationSignatureObject.isCompleteData(checkChilds);
			}			
		}
		return result;
	}

	/**
	 * Counts this node plus every descendant whose isSelected is true, and each call can deselect
	 * incomplete nodes. Children are counted even under an unselected parent, e.g. an unselected
	 * parent with two selected children gives 2.
	 */
	int getSelectedCount() {
		int result = isSelected() ? 1 : 0;
		if (childs.size() > 0) {
			for (Iterator<VerificationSignatureObject> iterator = childs.iterator(); iterator.hasNext();) {
				VerificationSignatureObject verificationSignatureObject = iterator.next();
				result = result + verificationSignatureObject.getSelectedCount();
			}			
		}
		return result;
	}

	public VerificationTOSStatus getStatus() {
		return status;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatus(VerificationTOSStatus status, String statusDescription) {
		this.status = status;
		this.statusDescription = statusDescription;
	}

	public Map<String, ResourceIdentifier> getEnvelopedAttachmentMap() {
		return envelopedAttachmentMap;
	}
	
}
