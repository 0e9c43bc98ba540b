package pl.com.galmelix.crypto.library.wrappers;

import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import pl.com.galmelix.xml.XmlWriter;

public class RequestResultWrapper
{
    private String message = null;
    private String signedRequest = null;
    private String signedInformacjaPrawna = null;
    private boolean result = true;
    private String keyUsage = null;
    private String operationName = "";
    private String preOperationData = "";
    private String postOperationData = "";

    public String getKeyUsage()
    {
        return keyUsage;
    }

    public void setKeyUsage(String keyUsage)
    {
        this.keyUsage = keyUsage;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public boolean getResult()
    {
        return result;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public void setSignedRequest(String signedRequest)
    {
        this.signedRequest = signedRequest;
    }

    public String getSignedRequest()
    {
        return signedRequest;
    }

    public String getSignedInformacjaPrawna()
    {
        return signedInformacjaPrawna;
    }

    public void setSignedInformacjaPrawna(String signedInformacjaPrawna)
    {
        this.signedInformacjaPrawna = signedInformacjaPrawna;
    }

    public String getPreOperationData() 
    {
	return preOperationData;
    }

    public void setPreOperationData(String preOperationData) 
    {
	this.preOperationData = preOperationData;
    }

    public String getPostOperationData() 
    {
	return postOperationData;
    }

    public void setPostOperationData(String postOperationData) 
    {
	this.postOperationData = postOperationData;
    }    
    
    public String getOperationName() 
    {
	return operationName;
    }

    public void setOperationName(String operationName) 
    {
	this.operationName = operationName;
    }    
    
    /**
      * Func.: toXmlString
      * Desc.: serializes RequestResultWrapper object to an XML string
      * Ret.: String - XML representation of RequestResultWrapper object
      */
    public String toXmlString() throws ParserConfigurationException, UnsupportedEncodingException, TransformerException
    {
    	XmlWriter x = new XmlWriter(decodedStrings[2]);
    	x.append(x.createElement(decodedStrings[6], this.message));
    	x.append(x.createElement(decodedStrings[3], this.signedRequest));
    	x.append(x.createElement(decodedStrings[7], this.signedInformacjaPrawna));
    	x.append(x.createElement(decodedStrings[4], Boolean.toString(this.result)));
        x.append(x.createElement(decodedStrings[0], this.operationName));
        x.append(x.createElement(decodedStrings[1], this.preOperationData));
        x.append(x.createElement(decodedStrings[5], this.postOperationData));
    	return x.toXmlString();
    }

    private static final String[] decodedStrings;

    static
    {
        String[] table = new String[8];
        int count = unpack("", '\r', 9, table, 0);
        unpack("", '\u0007', 66, table, count);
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
                    mask = 111;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
