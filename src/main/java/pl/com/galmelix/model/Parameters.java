/*
 * Seven separate string properties with plain accessors. Setters store any value, null included,
 * and no field is checked or converted.
 */
package pl.com.galmelix.model;

public class Parameters {
    /**
     * Every field starts null, so each getter returns null until its own setter has been called.
     */
    private String first;

    private String second;

    private String third;

    private String fourth;

    private String fifth;

    private String sixth;

    private String seventh;

    public String getFirst() {
        return first;
    }

    public void setFirst(String username) {
        this.first = username;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String password) {
        this.second = password;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String otp) {
        this.third = otp;
    }

    public String getFourth() {
        return fourth;
    }

    /**
     * This and the next field take their values as plain strings; the class itself does no parsing
     * of them.
     */
    public void setFourth(String sslVerify) {
        this.fourth = sslVerify;
    }

    public String getFifth() {
        return fifth;
    }

    public void setFifth(String checkCRL) {
        this.fifth = checkCRL;
    }

    public String getSixth() {
        return this.sixth;
    }

    public void setSixth(String storeHash) {
        this.sixth = storeHash;
    }

    public String getSeventh() {
        return this.seventh;
    }

    public void setSeventh(String stripHtml) {
        this.seventh = stripHtml;
    }
}
