/*
 * Holds one certificate UID, a short description and a list of historical CRL addresses; the
 * getter returns the list itself, so callers edit it in place.
 */
package pl.com.galmelix.szafirverifier.certstore;

import java.util.ArrayList;
import java.util.List;

public class HistoricalCRLsAddressesManagerRecord {

	private String uid = null;
	
	private String shortInfo = null;
	
	private ArrayList<String> historicalCRLsAddresses = new ArrayList<String>();

	public HistoricalCRLsAddressesManagerRecord(String uid, String shortInfo) {
		this.uid = uid;
		this.shortInfo = shortInfo;
	}

	public String getUID() {
		return uid;
	}

	public String getShortInfo() {
		return shortInfo;
	}

	public List<String> getHistoricalCRLsAddresses() {
		return historicalCRLsAddresses;
	}
}
