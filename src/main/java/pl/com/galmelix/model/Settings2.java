package pl.com.galmelix.model;

import pl.com.galmelix.xml.model.EntryList;

public class Settings2 {

    private String first;

    private String second;

    private String third;

    private String fourth;

    private String fifth;

    private boolean flag;

    private String sixth;

    private String seventh;

    private EntryList node;

    private String eighth;

    private String ninth;

    {
        flag = false;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String uri) {
        this.first = uri;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String username) {
        this.second = username;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String password) {
        this.third = password;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String otp) {
        this.fourth = otp;
    }

    public String getFifth() {
        return fifth;
    }

    public void setFifth(String sslVerify) {
        this.fifth = sslVerify;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public void setFlag(boolean storeHash) {
        this.flag = storeHash;
    }

    public String getSixth() {
        return this.sixth;
    }

    public void setSixth(String checkCRL) {
        this.sixth = checkCRL;
    }

    public String getEighth() {
        return eighth;
    }

    public void setEighth(String proxyUsername) {
        this.eighth = proxyUsername;
    }

    public String getSeventh() {
        return this.seventh;
    }

    public void setSeventh(String stripHtml) {
        this.seventh = stripHtml;
    }

    public EntryList getNode() {
        return this.node;
    }

    public void setNode(EntryList node) {
        this.node = node;
    }

    public String getNinth() {
        return this.ninth;
    }

    public void setNinth(String proxyPassword) {
        this.ninth = proxyPassword;
    }

    // trust service information of a trusted list (ServiceInfo), kept in the fields above

    public void setServiceName(String serviceName) {
        this.first = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.second = serviceType;
    }

    public String getServiceType() {
        return this.second;
    }

    public void setServiceCertificate(String encodedCertificate) {
        this.third = encodedCertificate;
    }

    public String getEncodedCertificate() {
        return this.third;
    }

    public void setSubjectName(String subjectName) {
        this.fourth = subjectName;
    }

    public void setServiceStatus(String serviceStatus) {
        this.fifth = serviceStatus;
    }

    public String getServiceStatus() {
        return this.fifth;
    }

    public void setHistorical(boolean historical) {
        this.flag = historical;
    }

    public void setStatusStartingTime(String statusStartingTime) {
        this.sixth = statusStartingTime;
    }

    /**
     * The service supply point; for a CA service it is the address its CRL is published at.
     */
    public void setSupplyPoint(String supplyPoint) {
        this.seventh = supplyPoint;
    }

    public String getCrlAddress() {
        return this.seventh;
    }

    public void setExtensions(EntryList extensions) {
        this.node = extensions;
    }
}
