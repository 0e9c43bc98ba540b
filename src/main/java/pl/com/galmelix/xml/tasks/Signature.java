package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public class Signature extends NodeHolder {
	private static final long serialVersionUID = -3115565775712450887L;
	
	private java.net.URI uri = null;
	private String id = null;
	private Format format = null;
	private GMTTime signingTime = null;
	private SignedData signedData = null;
	private TimeStampList timeStampList = null;
	private VerificationProperties verificationProperties = null;
	private SignatureToCreate signatureToCreate = null;
	private VerificationResult verificationResult = null;
	private SignedDataExport signedDataExport = null;
	private Attachments attachments = null;
	private AttachmentMap attachmentMap = null;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public java.net.URI getURI() {
		return uri;
	}
	public void setURI(java.net.URI uri) {
		this.uri = uri;
	}
	public GMTTime getSigningTime() {
		return signingTime;
	}
	public void setSigningTime(GMTTime signingTime) {
		this.signingTime = signingTime;
	}
	public Format getFormat() {
		return format;
	}
	public void setFormat(Format format) {
		this.format = format;
	}
	public SignedData getSignedData() {
		return signedData;
	}
	public void setSignedData(SignedData signedData) {
		this.signedData = signedData;
	}
	public SignedDataExport getSignedDataExport() {
		return signedDataExport;
	}
	public void setSignedDataExport(SignedDataExport signedDataExport) {
		this.signedDataExport = signedDataExport;
	}
	public TimeStampList getTimeStampList() {
		return timeStampList;
	}
	public void setTimeStampList(TimeStampList timeStampList) {
		this.timeStampList = timeStampList;
	}
	public VerificationProperties getVerificationProperties() {
		return verificationProperties;
	}
	public void setVerificationProperties(
			VerificationProperties verificationProperties) {
		this.verificationProperties = verificationProperties;
	}
	public AbstractResultType getVerificationResult() {
		return verificationResult;
	}
	public void setVerificationResult(VerificationResult verificationResult) {
		this.verificationResult = verificationResult;
	}
	public Attachments getAttachments() {
		return attachments;
	}
	public void setAttachments(Attachments attachments) {
		this.attachments = attachments;
	}
	public List<ReferenceWrapper> getReferenceWrappers(){
		List<ReferenceWrapper> wrappers = new ArrayList<ReferenceWrapper>();
		
		if(attachmentMap != null){
			Map<java.net.URI, java.net.URI> mapAttachments = attachmentMap.getAttachments();
			for(java.net.URI mapKey : mapAttachments.keySet()){
				java.net.URI uri = mapAttachments.get(mapKey);
				ReferenceWrapper wrapper = new ReferenceWrapper(uri);
				wrapper.setDataKey(mapKey.toASCIIString());
				wrappers.add(wrapper);
			}
		}
		else if(attachments != null){
			for(int i=0; i < attachments.getAttachments().size(); i++){
				java.net.URI uri = attachments.getAttachments().get(i);
				String id = "";
				
				try{
					id = CommonUtils.getURIFileNameFromURI(uri);
					java.net.URI idTest = new java.net.URI(CommonUtils.getURIFileNameFromURI(uri));
				} catch(java.net.URISyntaxException e){
					e.printStackTrace();
				}
				
				ReferenceWrapper wrapper = new ReferenceWrapper(uri);
				wrapper.setDataKey(id);
				wrappers.add(wrapper);
			}
			
			for(int i=0; i < attachments.getAttachmentsBuffers().size(); i++){
				Base64Binary binary = attachments.getAttachmentsBuffers().get(i);
				String id = CommonUtils.getURIFileNameFromURI(binary.getURI());
				ReferenceWrapper wrapper = new ReferenceWrapper(binary.getBinValue());
				wrapper.setDataKey(id);
				wrappers.add(wrapper);
			}
		}
		return wrappers;
	}
	
	public void setAttachmentMap(AttachmentMap attachmentMap) {
		this.attachmentMap = attachmentMap;
	}
	
	public byte[] encodeXML(String nsAlias, String nsUri) {
		XmlWriter2 writer = new XmlWriter2(nsAlias, nsUri);
		
		writer.writeIndented(stringTable[8]);
	    writer.writeAttribute(stringTable[2],id);
	    writer.writeAttribute(stringTable[10],uri == null ? null : uri.toString());
		writer.writeEmpty(modified);
		
		writer.writeRawBytes(format.encodeXML(nsAlias + "", nsUri));
		
		if(attachmentMap != null && attachmentMap.getAttachments() != null)
			writer.writeRawBytes(attachmentMap.encodeXML(nsAlias + "", nsUri));
		
		if(attachments != null)
			writer.writeRawBytes(attachments.encodeXML(nsAlias + "", nsUri));
		
		if(signedData != null)
			writer.writeRawBytes(signedData.encodeXML(nsAlias + "", nsUri));
		
		if(timeStampList != null)
			writer.writeRawBytes(timeStampList.encodeXML(nsAlias + "", nsUri));
		
		writer.writeRawBytes(verificationProperties.encodeXML(nsAlias + "", nsUri));
		
		if(signatureToCreate != null)
			writer.writeRawBytes(signatureToCreate.encodeXML(nsAlias + "", nsUri));
		
		if(verificationResult != null)
			writer.writeRawBytes(verificationResult.encodeXML(nsAlias + "", nsUri));
		
		if(signedDataExport != null)
			writer.writeRawBytes(signedDataExport.encodeXML(nsAlias + "", nsUri));
		
		writer.writeElement(stringTable[5]);
	    final byte[] bytes = writer.toByteArray();
	    return bytes;
	}
	
	public static Signature decode(Node node) throws XmlException {
		Signature signature =  new Signature();
		signature.setNode(node);
		
		NamedNodeMap attrList = node.getAttributes();
		
		Node nURI = attrList.getNamedItem(stringTable[10]);
		Node nType = null;
		
		if (nURI != null) {		  
		   try {
				signature.setURI(new java.net.URI(nURI.getNodeValue()));
			} catch (URISyntaxException e) {
				throw new XmlException(e.getMessage(), e);
			}
		}
		
		nType = attrList.getNamedItem(stringTable[2]);
	    
		if (nType != null) {
			signature.setId(nType.getNodeValue());
		}
		
		NodeList nodeList = node.getChildNodes();
		java.lang.String local_name = null;
		for (int i = 0; i < nodeList.getLength(); ++i) {
			local_name = nodeList.item(i).getLocalName();
			
			if (local_name == null) {
				continue;
			}
			
			if (local_name.equals(stringTable[14])) {
				signature.setFormat(Format.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[12])) {
				signature.setSignedData(SignedData.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[9])) {
				signature.setAttachmentMap(AttachmentMap.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[7])) {
				signature.setAttachments(Attachments.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[6])) {
				signature.setTimeStampList(TimeStampList.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[0])) {
				signature.setVerificationProperties(VerificationProperties.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[4])) {
				signature.setVerificationResult(VerificationResult.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[3])) {
				signature.setSignedDataExport(SignedDataExport.decode(nodeList.item(i)));
			} else if (local_name.equals(stringTable[11])) {
				signature.setSignatureToCreate(SignatureToCreate.decode(nodeList.item(i)));
			}
		}
		
		if (nodeList.getLength() == 0) {
			throw new XmlException(stringTable[15]);
		}
		
		return signature;
	}
	public SignatureToCreate getSignatureToCreate() {
		return signatureToCreate;
	}
	public void setSignatureToCreate(SignatureToCreate signatureToCreate) {
		this.signatureToCreate = signatureToCreate;
	}
	
	public static final java.lang.String SIGNATURE_NAMESPACE;
	
	private static final java.lang.String[] stringTable;
	// Unpacks the string table: length-prefixed chunks, each XOR-decoded with a seed and a 7-entry mask.
	static {
		String[] strings = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0016';
		int index = -1;
		int seed = 19;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 120;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 59;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 34;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			index = -1;
			seed = 45;
			secondPart = true;
		}
		stringTable = strings;
		SIGNATURE_NAMESPACE = stringTable[5];
	}
}
