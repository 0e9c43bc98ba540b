/*
 * Builds a verification job for one signature file. toVerificationTask parses the file's signature
 * tree and mirrors it as nested VerificationSignatureObjects, filling each child list recursively.
 * The task also holds the chosen time source, which defaults to system time, and an optional user
 * time. toSignatureRecordList flattens the tree depth-first into records with levels, while
 * isCompleteData and getSelectedCount aggregate over the top-level signatures.
 */
package pl.com.galmelix.szafirverifier.task;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.szafir.util.ResourceIdentifier;
import pl.com.galmelix.szafirverifier.config.ConfigManager;

public class VerificationTask {

	private ResourceIdentifier object = null;
	private TimeSource timeSource = TimeSource.SYSTEM_TIME;
	private Date userTime = null;
	private List<VerificationSignatureObject> signatureList = new ArrayList<VerificationSignatureObject>();
	
	/**
	 * Instances come only from toVerificationTask, which passes the non-empty list it built.
	 */
	private VerificationTask(ResourceIdentifier object, List<VerificationSignatureObject> signatureList) {
		this.object = object;
		this.signatureList = signatureList;
	}
	
	public ResourceIdentifier getObject() {
		return object;
	}
	
	public TimeSource getTimeSource() {
		return timeSource;
	}

	public void setTimeSource(TimeSource timeSource) {
		this.timeSource = timeSource;
	}

	public Date getUserTime() {
		return userTime;
	}

	public void setUserTime(Date userTime) {
		this.userTime = userTime;
	}

	public List<VerificationSignatureObject> getSignatureList() {
		return signatureList;
	}
	
	public List<SignatureRecord> toSignatureRecordList(boolean onlySelected) {
		List<SignatureRecord> result = new ArrayList<SignatureRecord>();
		addSignatureRecord(result, 1, signatureList, onlySelected);
		return result;
	}
	
	public boolean isCompleteData() {
		boolean result = true;
		// Stops at the first incomplete top-level signature; an empty list gives true.
		for (Iterator<VerificationSignatureObject> iterator = signatureList.iterator(); result && iterator.hasNext();) {
			VerificationSignatureObject verificationSignatureObject = iterator.next();
			result = verificationSignatureObject.isCompleteData(true);
		}
		return result;
	}
	
	public int getSelectedCount() {
		int result = 0;
		for (Iterator<VerificationSignatureObject> iterator = signatureList.iterator(); iterator.hasNext();) {
			VerificationSignatureObject verificationSignatureObject = iterator.next();
			result = result + verificationSignatureObject.getSelectedCount();
		}
		return result;
	}

	/**
	 * Depth-first pre-order: each signature is followed by its descendants at level + 1, so for A
	 * with child B and sibling C the records are A(1), B(2), C(1). Children of an unselected
	 * signature are still visited, and isSelected may deselect nodes on the way.
	 */
	private void addSignatureRecord(List<SignatureRecord> recordList, int level, List<VerificationSignatureObject> signatureList, boolean onlySelected) {
		for (int i=0; i<signatureList.size();i++) {
			VerificationSignatureObject signatureObject = signatureList.get(i);
			if (!onlySelected || signatureObject.isSelected()) {
				recordList.add(new SignatureRecord(signatureObject, level));
			}
			ArrayList<VerificationSignatureObject> childs = signatureObject.getChilds();
			if (childs != null && childs.size() > 0) {
				addSignatureRecord(recordList, level + 1, childs, onlySelected);
			}
		}
	}
	
	/**
	 * Returns null for a null file, for a file with no signatures, or for any exception while
	 * parsing, so callers must check for null.
	 */
	public static VerificationTask toVerificationTask(File signatureFile) {
		VerificationTask result = null;
		if (signatureFile != null) {
			try {
				ResourceIdentifier object = ResourceIdentifier.toResource(signatureFile);			
				
				//	zbior podpisow zawartych w podpisywanym 
		        //--------------------------------------------
		        SignatureWrapper[] signatureTree = SignatureHelper.getSignatureTree(object.toURI(), ConfigManager.getInstance().getLocalStore());					
		        if (signatureTree != null && signatureTree.length > 0) {
		        	List<VerificationSignatureObject> signatureList = new ArrayList<VerificationSignatureObject>();
		        	addSignatureObject(signatureList, signatureTree);	        		
		        	result = new VerificationTask(object, signatureList);
		        }
			} catch (Exception ex) {
				result = null;
			}
		}		
        return result;
	}

	/**
	 * Mirrors the wrapper tree, and building each VerificationSignatureObject also looks up its
	 * data files on disk.
	 */
	private static void addSignatureObject(List<VerificationSignatureObject> signatureList, SignatureWrapper[] signatureTree) {
		for (int i=0; i<signatureTree.length;i++) {
			SignatureWrapper signature = signatureTree[i];
			VerificationSignatureObject signatureObject = new VerificationSignatureObject(signature);
			signatureList.add(signatureObject);			
			SignatureWrapper[] childs = signature.getChilds();
			if (childs != null && childs.length > 0) {
				addSignatureObject(signatureObject.getChilds(), childs);
			}
		}
	}
	
}
