/*
 * Holds the parts of a result entry and serializes them into one XML element with XmlWriter2.
 * encodeXML opens the element with the inherited modified flag, always writes result and
 * description, and then, only when DataObject.getFlag() returns 0, appends whichever optional
 * parts are set. The data time-stamping certificate is the one optional part written regardless of
 * that flag. Each child encodes itself with the same indent string and line ending, and its bytes
 * are appended in the order the fields are tested.
 */
package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.tasks.dataobjects.DataTimeStampingCertificate;

public abstract class AbstractResultType extends NodeHolder {
    /**
     * Fields are protected so subclasses can fill or read them directly; description and result
     * must be non-null before encodeXML.
     */
    protected Description description = null;

    protected Result result = null;

    protected SignatureAlgorithm signatureAlgorithm = null;

    protected DigestAlgorithm digestAlgorithm = null;

    protected WarningsList warningsList = null;
    
    protected SigningCertificate signingCertificate = null;

    protected SigningReason signingReason = null;

    protected XAdESClaimedRole xAdESClaimedRole = null;

    protected TimeStampingCertificate timeStampingCertificate = null;

    protected DataTimeStampingCertificate dataTimeStampingCertificate = null;

    protected EArchiwumCertificate eArchiwumCertificate = null;

    
    public SigningReason getSigningReason() { return signingReason; }
    public void setSigningReason(SigningReason signingReason) { this.signingReason = signingReason; }
    public XAdESClaimedRole getXAdESClaimedRole() { return xAdESClaimedRole; }
    public void setXAdESClaimedRole(XAdESClaimedRole xAdESClaimedRole) { this.xAdESClaimedRole = xAdESClaimedRole; }
    public SigningCertificate getSigningCertificate() { return signingCertificate; }
    public void setSigningCertificate(SigningCertificate signingCertificate) { this.signingCertificate = signingCertificate; }
    public TimeStampingCertificate getTimeStampingCertificate() { return timeStampingCertificate; }
    public void setTimeStampingCertificate(TimeStampingCertificate timeStampingCertificate) { this.timeStampingCertificate = timeStampingCertificate; }
    public DataTimeStampingCertificate getDataTimeStampingCertificate() { return dataTimeStampingCertificate; }
    public void setDataTimeStampingCertificate(DataTimeStampingCertificate dataTimeStampingCertificate) { this.dataTimeStampingCertificate = dataTimeStampingCertificate; }
    public EArchiwumCertificate getEArchiwumCertificate() { return eArchiwumCertificate; }
    public void setEArchiwumCertificate(EArchiwumCertificate eArchiwumCertificate) { this.eArchiwumCertificate = eArchiwumCertificate; }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * @return Returns the signatureAlgorithm.
     */
    public SignatureAlgorithm getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * @param signatureAlgorithm
     *            The signatureAlgorithm to set.
     */
    public void setSignatureAlgorithm(SignatureAlgorithm signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * @return Returns the digestAlgorithm.
     */
    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * @param digestAlgorithm
     *            The digestAlgorithm to set.
     */
    public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public WarningsList getWarningsList() {
        return warningsList;
    }

    public void setWarningsList(WarningsList warningsList) {
        this.warningsList = warningsList;
    }

    public byte[] encodeXML(String elementName, String indentString, String endline) {
        XmlWriter2 xw = new XmlWriter2(indentString, endline);
        xw.writeIndentedLine(elementName,modified);
        // The flag is read after the opening line has been written; 0 enables every optional part
        // below.
        int state = DataObject.getFlag();


        // Result is written before description and neither is null-checked, so both must be set.
        // Appending an empty string leaves the indent unchanged, so children get the same indent
        // string as this element.
        xw.writeRawBytes(result.encodeXML(indentString + "", endline));

        xw.writeRawBytes(description.encodeXML(indentString + "", endline));

        // Warnings, signing reason and claimed role are written only with flag 0 and when set.
        if ( 0 == state ) {
        if (null != warningsList) {
            xw.writeRawBytes(warningsList.encodeXML(indentString + "", endline));
        }
        }

       
        
        if ( 0 == state ) {
        if (signingReason != null) {
            xw.writeRawBytes(signingReason.encodeXML(indentString + "", endline));
        }
        }
        if ( 0 == state ) {
        if (xAdESClaimedRole != null) {
            xw.writeRawBytes(xAdESClaimedRole.encodeXML(indentString + "", endline));
        }
        }
         // Algorithms are written only with flag 0 and when both the object and its value are
         // non-null.
         if ( 0 == state ) {
        if (digestAlgorithm != null && state == 0 && digestAlgorithm.getValue() != null) {
            xw.writeRawBytes(digestAlgorithm.encodeXML(indentString + "", endline));
        }
        }	
        if ( 0 == state ) {
        if (signatureAlgorithm != null && state == 0 && signatureAlgorithm.getValue() != null) {
            xw.writeRawBytes(signatureAlgorithm.encodeXML(indentString + "", endline));
        }
        }

        // Signing and time-stamping certificates are likewise limited to flag 0.
        if ( 0 == state ) {
        if (signingCertificate != null) {
            xw.writeRawBytes(signingCertificate.encodeXML(indentString + "", endline));
        }
        }
        if ( 0 == state ){
        if (timeStampingCertificate != null) {
            xw.writeRawBytes(timeStampingCertificate.encodeXML(indentString + "", endline));
        } }
        
        // Written whenever set, whatever the flag, so with a non-zero flag the element holds
        // result, description and, when present, this certificate.
        if (dataTimeStampingCertificate != null) {
            xw.writeRawBytes(dataTimeStampingCertificate.encodeXML(indentString + "", endline));
        }

        // Closes the element with the name it was opened with.
        xw.writeElement(elementName);
        return xw.toByteArray();
    }

	
}
