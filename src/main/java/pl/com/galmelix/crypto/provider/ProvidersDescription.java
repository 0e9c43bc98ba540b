/*
 * Collects software and hardware providers in two lists, plus a map of PKCS#12 passwords keyed by
 * string. Getters hand back arrays built from the lists, so changing a returned array leaves the
 * lists untouched.
 */
package pl.com.galmelix.crypto.provider;

import java.util.ArrayList;
import java.util.Map;

public class ProvidersDescription {
	/********************** PRIVATE_FIELDS ***************************/
	private ArrayList<SoftwareProvider> softwareProviders = 
		new ArrayList<SoftwareProvider>();
	private ArrayList<HardwareProvider> hardwareProviders =
		new ArrayList<HardwareProvider>();
	private Map<String, char[]> p12Passwords = null;
	
	
	/********************** PUBLIC_METHODS ***************************/
	public HardwareProvider[] getHardwareProviders() {
		// Sized to the list so toArray fills this array instead of allocating another.
		HardwareProvider[] ret = new HardwareProvider[this.hardwareProviders.size()];
		ret = this.hardwareProviders.toArray(ret);
		return ret;
	}
	
	public void setHardwareProviders(HardwareProvider[] providers) {
		// Appends without clearing, so calling this twice keeps both batches, duplicates included;
		// a null array throws NullPointerException.
		for (int i = 0; i < providers.length; i++) {
			this.hardwareProviders.add(providers[i]);
		}
	}
	
	public SoftwareProvider[] getSoftwareProviders() {
		SoftwareProvider[] ret = new SoftwareProvider[this.softwareProviders.size()];
		ret = this.softwareProviders.toArray(ret);
		return ret;
	}
	
	public void setSoftwareProviders(SoftwareProvider[] providers) {
		for (int i = 0; i < providers.length; i++) {
			this.softwareProviders.add(providers[i]);
		}
	}
	
	public void addProvider(SoftwareProvider provider) {
		this.softwareProviders.add(provider);
	}
	
	public void addProvider(HardwareProvider provider) {
		this.hardwareProviders.add(provider);
	}
	
	public void setP12Passwords(Map<String, char[]> passwords) {
		// Keeps the caller's map itself, so later changes to it show through getP12Passwords;
		// stays null until set.
		this.p12Passwords = passwords;
	}
	
	public Map<String, char[]> getP12Passwords() {
		return p12Passwords;
	}

}
