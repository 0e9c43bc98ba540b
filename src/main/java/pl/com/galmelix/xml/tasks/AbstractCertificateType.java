/*
 * Holds the parts of a certificate description and serializes them into one XML element with
 * XmlWriter2. encodeXML reads the static DataObject.getFlag() once and uses it to decide what is
 * written: with 0 it adds the optional attributes and child elements that are set, otherwise it
 * writes only the slot attribute, the subject, issuer and serial children and the module serial
 * number. Each child encodes itself with the same indent string and line ending, and its bytes are
 * appended raw in a fixed order.
 */
package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public abstract class AbstractCertificateType extends NodeHolder {
    /**
     * Subject, issuer and serial must be set before encodeXML, which encodes them without a null
     * check; the other parts are optional.
     */
    private Subject subject = null;
    private String certificateType = null;
    private Issuer issuer = null;
    private Serial serial = null;
    private Base64Binary base64Binary = null;
    private ValidFrom validFrom = null;
    private ValidTo validTo = null;
    private KeyUsage keyUsage = null;
    private ModuleSerialNumber moduleSerialNumber = null;
    private String slotId = null;
    
    
    public ModuleSerialNumber getModuleSerialNumber() {
		return moduleSerialNumber;
	}

	public void setModuleSerialNumber(ModuleSerialNumber moduleSerialNumber) {
		this.moduleSerialNumber = moduleSerialNumber;
	}

	/**
	 * @return the slotId
	 */
	public String getSlotId() {
		return slotId;
	}

	/**
	 * @param slotId the slotId to set
	 */
	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	/**
     * @return the certificateType
     */
    public String getCertificateType() {
        return certificateType;
    }

    /**
     * @param certificateType the certificateType to set
     */
    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }
    
    
    public Base64Binary getBase64Binary() {
        return base64Binary;
    }

    public void setBase64Binary(Base64Binary base64Binary) {
        this.base64Binary = base64Binary;
    }

    public Issuer getIssuer() {
        return issuer;
    }

    public void setIssuer(Issuer issuer) {
        this.issuer = issuer;
    }

    public Serial getSerial() {
        return serial;
    }

    public void setSerial(Serial serial) {
        this.serial = serial;
    }

    /**
     * @return Returns the subject.
     */
    public Subject getSubject() {
        return subject;
    }

    /**
     * @param subject
     *            The subject to set.
     */
    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public ValidFrom getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(ValidFrom validFrom) {
        this.validFrom = validFrom;
    }

    public ValidTo getValidTo() {
        return validTo;
    }

    public void setValidTo(ValidTo validTo) {
        this.validTo = validTo;
    }

    public KeyUsage getKeyUsage() {
        return keyUsage;
    }

    public void setKeyUsage(KeyUsage keyUsage) {
        this.keyUsage = keyUsage;
    }
    public byte[] encodeXML(String elementName, String indentString, String endline) {
        XmlWriter2 xw = new XmlWriter2(indentString, endline);
        // Read once so every branch below sees the same value; 0 selects the fullest output.
        int state = DataObject.getFlag();
        
        // Opens the element under the caller-supplied name; attributes go between this call and
        // writeEmpty, which receives the inherited modified flag.
        xw.writeIndented(elementName);
        if ( 0 == state ) {
        if (null != certificateType) {
            xw.writeAttribute(strings[3], certificateType);
        }
        }
        // The test depends on the flag: with 0 the slot attribute is written when slotId is set,
        // otherwise when certificateType is set.
        if (0 == state ? null != slotId : null != certificateType) {
            xw.writeAttribute(strings[5], "" + slotId);
        }
        xw.writeEmpty(modified);

        // Mandatory children in fixed order, subject then issuer then serial, each returning its
        // own encoded bytes.
        xw.writeRawBytes(subject.encodeXML(indentString, endline));

        xw.writeRawBytes(issuer.encodeXML(indentString, endline));

        xw.writeRawBytes(serial.encodeXML(indentString, endline));

        // Optional children, written only when the flag is 0 and the part is set, in the order key
        // usage, valid from, valid to, base64 binary.
        if ( 0 == state ) {
        if (null != keyUsage) {
            xw.writeRawBytes(keyUsage.encodeXML(indentString, endline));
        }
        }
        if ( 0 == state ) {
        if (null != validFrom) {
            xw.writeRawBytes(validFrom.encodeXML(indentString, endline));
        }
        }
        if ( 0 == state ) {
        if (null != validTo) {
            xw.writeRawBytes(validTo.encodeXML(indentString, endline));
        }
        }
        if ( 0 == state ) {
        if (null != base64Binary) {
            xw.writeRawBytes(base64Binary.encodeXML(indentString, endline));
        }
        }

        // With flag 0, a missing module serial number, or one whose value is null, ends the
        // element early: it is closed with the same name and the bytes returned.
        if ( 0 == state ) {
            if (this.moduleSerialNumber == null) {
                xw.writeElement(elementName);
                return xw.toByteArray();
            }
        }
        if ( 0 == state ) {
            if (this.moduleSerialNumber.getValue() == null) {
                xw.writeElement(elementName);
                return xw.toByteArray();
            }
        }
        // The module serial number is written only for a non-empty value; an empty string leaves
        // just the closing tag.
        if (!this.moduleSerialNumber.getValue().isEmpty()) {
            xw.writeRawBytes(moduleSerialNumber.encodeXML(indentString, endline));
        }

        // Closes the element with the same name it was opened with.
        xw.writeElement(elementName);
        return xw.toByteArray();
    }

    /**
     * Public names copied from the string table at class load: ELEMENT_NAME from entry 2,
     * NAMESPACE_URI from 0, ATTRIBUTE_NAME from 4 and ROOT_NAME from 1.
     */
    public static final String ELEMENT_NAME;

    public static final String ROOT_NAME;

    public static final String NAMESPACE_URI;

    public static final String ATTRIBUTE_NAME;

    /**
     * Six entries; encodeXML uses entry 3 as the certificate type attribute name and entry 5 as
     * the slot id attribute name.
     */
    private static final String[] strings;

    // Unpacks the obfuscated string table from two packed parts: every chunk
    // after the first of a part is preceded by a char holding its length.
    static {
        String[] tmp = new String[6];
        int cnt = 0;
        String[] packed = { "", "" };
        // Each packed part has its own first chunk length and seed, and parts are unpacked in
        // order so their entries fill the table consecutively.
        char[] firstChunkLengths = { 12, 13 };
        int[] seeds = { 37, 4 };
        for (int part = 0; part < packed.length; part++) {
            String s = packed[part];
            int packedLength = s.length();
            char chunkLength = firstChunkLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char chars[] = s.substring(pos, pos + chunkLength).toCharArray();
                int m = 0;
                do {
                    // Each char is XORed with its part's seed and one of seven constants picked by
                    // its index modulo 7.
                    chars[m] ^= seeds[part] ^ (m % 7 == 0 ? 0x10 : m % 7 == 1 ? 0x03 : m % 7 == 2 ? 0x05
                            : m % 7 == 3 ? 0x01 : m % 7 == 4 ? 0x18 : m % 7 == 5 ? 0x31 : 0x60);
                    m++;
                } while (m < chars.length);
                tmp[cnt++] = new String(chars).intern();
                if ((pos += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = s.charAt(pos);
            }
        }
        strings = tmp;
        ELEMENT_NAME = strings[2];
        NAMESPACE_URI = strings[0];
        ATTRIBUTE_NAME = strings[4];
        ROOT_NAME = strings[1];
    }
}
