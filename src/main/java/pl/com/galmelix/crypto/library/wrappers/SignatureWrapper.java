package pl.com.galmelix.crypto.library.wrappers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.crypto.library.CommitmentType;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.xml.NodeHolder;

public class SignatureWrapper
{
    private static final long serialVersionUID = 4766803547662976173L;

    private URI signatureFile = null;

    private SignatureType signatureType = null;

    private String certificateSubject = null;

    private Date signingTime = null;

    private String signatureElement = null;

    private TimeStampWrapper signatureTimeStamp;

    private TimeStampWrapper archiveTimeStamp;

    private List< ReferenceWrapper > referenceWrappers = new ArrayList< ReferenceWrapper >();

    private KeyCertInfo signingCertificate;
    
    private boolean counterSignature = false;
    
    private CommitmentType commitmentType;
    public CommitmentType getCommitmentType()
    {
        return commitmentType;
    }

    public void setCommitmentType(CommitmentType commitmentType)
    {
        this.commitmentType = commitmentType;
    }

    private boolean enveloped = false;

    public boolean isEnveloped()
    {
        return enveloped;
    }

    public void setEnveloped(boolean enveloped)
    {
        this.enveloped = enveloped;
    }

    private byte[] signatureBuffer = null;

    private byte[] exportedData = null;
    private byte[] hashedData = null;

    private SignatureWrapper parent = null;

    private ArrayList childs = new ArrayList();

    private String signatureValueId = null;

    private String signatureValue = null;

    public String getSignatureValue()
    {
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue)
    {
        this.signatureValue = signatureValue;
    }

    public String getSignatureValueId()
    {
        return signatureValueId;
    }

    public void setSignatureValueId(String signatureValueId)
    {
        this.signatureValueId = signatureValueId;
    }

    public SignatureWrapper[] getChilds()
    {
        return (SignatureWrapper[]) childs
                .toArray(new SignatureWrapper[childs.size()]);
    }

    public void addChild(SignatureWrapper child)
    {
        childs.add(child);
    }

    public SignatureWrapper getParent()
    {
        return parent;
    }

    public void setParent(SignatureWrapper parent)
    {
        this.parent = parent;
    }

    public byte[] getSignatureBuffer()
    {
        return signatureBuffer;
    }

    public void setSignatureBuffer(byte[] signatureBuffer)
    {
        this.signatureBuffer = signatureBuffer;
    }

    public boolean isCounterSignature() {
	return counterSignature;
    }

    public void setCounterSignature(boolean counterSignature)
    {
	this.counterSignature = counterSignature;
    }    
    
    public String getSignatureElement()
    {
        return signatureElement;
    }

    public void setSignatureElement(String signatureElement)
    {
        this.signatureElement = signatureElement;
    }

    public SignatureWrapper(URI signatureFile, String certificateSubject,
        Date signingTime, String signatureElement)
    {
        ParameterValidator.assertNotEmpty(decodedStrings[4], certificateSubject);
        this.signatureFile = signatureFile;
        this.certificateSubject = certificateSubject;
        this.signingTime = signingTime;
        this.signatureElement = signatureElement;
    }

    public SignatureWrapper(byte[] signatureBuffer, String certificateSubject,
        Date signingTime, String signatureElement)
    {
        ParameterValidator.assertNotNull(decodedStrings[5], signatureBuffer);
        this.signatureBuffer = signatureBuffer;
        this.certificateSubject = certificateSubject;
        this.signingTime = signingTime;
        this.signatureElement = signatureElement;
    }

    public URI getSignatureFile()
    {
        return signatureFile;
    }

    public SignatureType getSignatureType()
    {
        return signatureType;
    }

    public String getCertificateSubject()
    {
        return certificateSubject;
    }

    public Date getSigningTime()
    {
        return signingTime;
    }

    @Override
    public String toString()
    {
	boolean b = VerifyingResultWrapper.getStatusFlag();
        StringBuilder sb = new StringBuilder();
        sb.append(decodedStrings[2]);
    if (!b) {
        if (this.signatureFile != null)
        {
            sb.append(signatureFile.getPath());
            if (b)
            {
                sb.append(decodedStrings[6]);
            }
        }
        else
        {
            sb.append(decodedStrings[6]);
        }
    }
        sb.append("\n");

        sb.append(decodedStrings[0]);
        sb.append(signatureType);
        sb.append("\n");

        sb.append(decodedStrings[8]);
        sb.append(certificateSubject);
        sb.append("\n");

        sb.append(decodedStrings[7]);
        sb.append(this.isCounterSignature());
        sb.append("\n");

        sb.append(decodedStrings[1]);
        sb.append(signatureValueId);
        sb.append("\n");

        sb.append(decodedStrings[3]);
        sb.append(childs.size());
        sb.append("\n");

        String s = sb.toString();
        
        if (NodeHolder.getRootPath() == null) {
	    VerifyingResultWrapper.setStatusFlag(!b);
        }
	
        return s;
    }

    public URI toURI() throws URISyntaxException
    {
        URI uri = new URI(this.signatureFile.getScheme(), this.signatureFile
            .getHost(), this.signatureFile.getPath(), this.signatureElement);
        return uri;
    }

    public boolean isXMLDSIG()
    {
        return signatureType.isXMLDSIG();
    }

    public boolean isXAdES()
    {
        return signatureType.isXAdES();
    }

    public boolean isPKCS7()
    {
        return signatureType.isPKCS7();
    }

    public boolean isSMIME()
    {
        return signatureType.isSMIME();
    }

    public boolean isELS()
    {
        return signatureType.isELS();
    }

    public boolean isELD()
    {
        return signatureType.isELD();
    }

    public boolean isELN()
    {
        return signatureType.isELN();
    }

    public boolean isPAdES()
    {
        return signatureType.isPADES();
    }

    public void setSignatureType(SignatureType signatureType)
    {
        this.signatureType = signatureType;
    }

    public KeyCertInfo getSigningCertificate()
    {
        return signingCertificate;
    }

    public void setSigningCertificate(KeyCertInfo signingCertificate)
    {
        this.signingCertificate = signingCertificate;
    }

    public void setSigningCertificate(Certificate asnCert,
        LocalStore localStore) throws InvalidBERException, NoSuchFieldException
    {
        this.signingCertificate = ASN1Utils.getKeyCertInfo(asnCert, localStore, null);
    }

    public void setCertificateSubject(String certificateSubject)
    {
        this.certificateSubject = certificateSubject;
    }

    public void setExportedData(byte[] exportedData)
    {
        this.exportedData = exportedData;
    }

    public byte[] getExportedData()
    {
        return exportedData;
    }
    
    public void setHashedData(byte[] hashedData)
    {
        this.hashedData = hashedData;
    }

    public byte[] getHashedData()
    {
        return hashedData;
    }

    public List< ReferenceWrapper > getReferenceWrappers()
    {
        return referenceWrappers;
    }

    public void setReferenceWrappers(List< ReferenceWrapper > wrappers)
    {
        List< ReferenceWrapper > target = wrappers;
	if (VerifyingResultWrapper.isStatusCheckEnabled()) {
            if (wrappers == null){
                return;
            }
    
            this.referenceWrappers.clear();
            target = this.referenceWrappers;
	}
        target.addAll(wrappers);
    }

    public void addReferenceWrapper(ReferenceWrapper wrapper)
    {
        if (wrapper != null)
        {
            this.referenceWrappers.add(wrapper);
        }
    }

    public TimeStampWrapper getSignatureTimeStamp()
    {
        return signatureTimeStamp;
    }

    public void setSignatureTimeStamp(TimeStampWrapper signatureTimeStamp)
    {
        this.signatureTimeStamp = signatureTimeStamp;
    }

    public TimeStampWrapper getArchiveTimeStamp()
    {
        return archiveTimeStamp;
    }

    public void setArchiveTimeStamp(TimeStampWrapper archiveTimeStamp)
    {
        this.archiveTimeStamp = archiveTimeStamp;
    }

    private static final String[] decodedStrings;

    static
    {
        String[] table = new String[9];
        int count = unpack("", '\u000f', 27, table, 0);
        unpack("", '\u0011', 73, table, count);
        decodedStrings = table;
    }

    /**
     * Splits a packed string into length-prefixed parts, decodes each part
     * and stores them in the table starting at the given index.
     * Returns the index following the last stored part.
     */
    private static int unpack(String packed, int length, int key, String[] table, int count)
    {
        int pos = 0;
        while (true)
        {
            table[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length())
            {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String s, int key)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
            case 0:
                mask = 4;
                break;
            case 1:
                mask = 72;
                break;
            case 2:
                mask = 87;
                break;
            case 3:
                mask = 17;
                break;
            case 4:
                mask = 38;
                break;
            case 5:
                mask = 52;
                break;
            default:
                mask = 15;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
