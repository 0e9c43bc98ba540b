/*
 * Five string fields that start as empty strings and never become null, because each setter
 * ignores a null argument and keeps the previous value.
 */
package pl.com.galmelix.model;

public class Details {
    
    /**
     * Assigns the five arguments to first through fifth in order through the setters, so a null
     * argument leaves that field at its initial value.
     */
    public Details(String name, String sender, String receiver, String sendDate, String document) {
        setFirst(name);
        setSecond(sender);
        setThird(receiver);
        setFourth(sendDate);
        setFifth(document);
    }
    
    public Details() {
    }
    
    private String first = "";

    private String second = "";

    private String third = "";

    private String fourth = "";

    private String fifth = "";

    public String getFirst() {
        return first;
    }

    /**
     * Because null is ignored, a later call with null cannot clear a value; pass an empty string
     * to reset the field.
     */
    public void setFirst(String name) {
        if (name != null) {
            this.first = name;
        }
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String sender) {
        if (sender != null) {
            this.second = sender;
        }
    }

    public String getThird() {
        return third;
    }

    public void setThird(String receiver) {
        if (receiver != null) {
            this.third = receiver;
        }
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String sendDate) {
        if (sendDate != null) {
            this.fourth = sendDate;
        }
    }

    public String getFifth() {
        return fifth;
    }

    public void setFifth(String document) {
        if (document != null) {
            this.fifth = document;
        }
    }
}
