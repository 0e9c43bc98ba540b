/*
 * A configuration record of nine strings, one boolean and an EntryList, each with a plain getter
 * and setter. Nothing is validated or copied, so a setter stores the given reference, null
 * included, and its getter returns that same reference.
 */
package pl.com.galmelix.model;

import pl.com.galmelix.xml.model.EntryList;

public class Settings2 {

    private String first;

    private String second;

    private String third;

    private String fourth;

    private String fifth;

    /**
     * The only primitive field; the initializer below sets it to false, which is also its default,
     * so getFlag returns false until setFlag is called.
     */
    private boolean flag;

    private String sixth;

    private String seventh;

    /**
     * Keeps the EntryList reference itself, so changes other code makes through that reference are
     * visible here.
     */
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

    /**
     * Each accessor pairs with the field of the same name, though the accessors are not in field
     * declaration order.
     */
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
}
