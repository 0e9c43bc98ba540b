/*
 * Four separate string properties with plain getters and setters. Nothing is validated, so each
 * getter returns null until its setter has run, and every setter accepts null.
 */
package pl.com.galmelix.model;

public class Attributes2 {
	private String first;

	private String second;

	private String third;

	private String fourth;

	public String getFirst() {
		return first;
	}

	public void setFirst(String status) {
		this.first = status;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String details) {
		this.second = details;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String entry) {
		this.third = entry;
	}

	public String getFourth() {
		return fourth;
	}

	public void setFourth(String message) {
		this.fourth = message;
	}

}
