/*
 * Keeps a sorted map from certificate UID to a record of historical CRL addresses, backed by
 * "additional-settings.xml" in the config folder. The constructor and rollback reread the file,
 * and commit writes the map back. Before writing, commit drops every record whose address list is
 * empty. Read and write failures are only printed: a missing or unreadable file gives an empty
 * map.
 */
package pl.com.galmelix.szafirverifier.certstore;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import pl.com.galmelix.szafirverifier.config.ApplicationFolderManager;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.StringUtil;

public class HistoricalCRLsAddressesManager {

	private static final String XML_FILE = "additional-settings.xml";
	
	/**
	 * Keyed by each record's UID; every path through load assigns it a map.
	 */
	private TreeMap<String, HistoricalCRLsAddressesManagerRecord> addressesMap = null;
	
	public HistoricalCRLsAddressesManager() {
		load();
	}

	public HistoricalCRLsAddressesManagerRecord getRecord(String uid) {
		return addressesMap.get(uid);
	}
	
	public void addRecord(HistoricalCRLsAddressesManagerRecord record) {
		if (record != null) {
			// A record with a UID already present replaces the earlier one; null records are
			// ignored.
			addressesMap.put(record.getUID(), record);
		}
	}
	
	public int size() {
		return addressesMap.size();
	}
	
	public void commit() {
		// Iterates over a copy of the keys, so removing entries from the map inside the loop does
		// not break the iteration.
		Iterator<String> keys = new TreeSet<String>(addressesMap.keySet()).iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			HistoricalCRLsAddressesManagerRecord record = addressesMap.get(key);
			if(record.getHistoricalCRLsAddresses().size() == 0) {
				addressesMap.remove(key);
			}
		}
		save();
	}

	public void rollback() {
		// Throws away unsaved additions and edits by reading the file again.
		load();
	}
	
	private void load() {
		try {
			File f = new File(ApplicationFolderManager.getInstance().getConfigPath() + XML_FILE);
			if (f.exists() == true) {
				String xml = FileUtil.loadTextFile(f, "UTF-8");
				XStream xs = createXStream();
				addressesMap = (TreeMap<String, HistoricalCRLsAddressesManagerRecord>)xs.fromXML(xml);
			} else {
				addressesMap = new TreeMap<String, HistoricalCRLsAddressesManagerRecord>();
			}
		} catch (Exception ex) {
			// The file is left as it was until the next commit, which then overwrites it with this
			// empty map.
			addressesMap = new TreeMap<String, HistoricalCRLsAddressesManagerRecord>();
			ex.printStackTrace();
		}
	}
	
	private void save() {
		try {
			File f = new File(ApplicationFolderManager.getInstance().getConfigPath() + XML_FILE);
			XStream xs = createXStream();
			String xml = xs.toXML(addressesMap);
			FileUtil.saveTextFile(f, xml, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The file stores records under the element name "certificate".
	 */
	private static XStream createXStream() {
		XStream xs = new XStream();
		xs.alias("certificate", HistoricalCRLsAddressesManagerRecord.class);
		// Only the record class is added to the types this XStream will rebuild from XML.
		xs.allowTypes(new Class[] { HistoricalCRLsAddressesManagerRecord.class });
		return xs;
	}
}
