/*
 * Plain holder for a time stamp's URI, GMT time and time-stamping certificate, shared with
 * subclasses through protected fields and read or replaced through the accessors.
 */
package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.NodeHolder;

public class AbstractTimeStamp extends NodeHolder {

   /**
    * All three fields stay null until set; subclasses that encode them must set them first.
    */
   protected java.net.URI uri = null;
	
	protected GMTTime gmtTime = null;
   protected TimeStampingCertificate timeStampingCertificate = null;

    public GMTTime getGMTTime()
    {
        return gmtTime;
    }

    public void setGMTTime(GMTTime gmtTime)
    {
        this.gmtTime = gmtTime;
    }

    public TimeStampingCertificate getTimeStampingCertificate()
    {
        return timeStampingCertificate;
    }

    public void setTimeStampingCertificate(
            TimeStampingCertificate timeStampingCertificate)
    {
        this.timeStampingCertificate = timeStampingCertificate;
    }

	public java.net.URI getURI() {
		return uri;
	}

	public void setURI(java.net.URI uri) {
		this.uri = uri;
		
	}
	
}
