package pl.com.galmelix.model;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.Name;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.util.SimpleCache;
import pl.com.galmelix.x509.CertVerifier;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlUtil;
import pl.com.galmelix.xml.base.ValueNode;
import pl.com.galmelix.xml.model.AdditionalInfo;
import pl.com.galmelix.xml.model.HistoryInstance;
import pl.com.galmelix.xml.model.ItemNode;
import pl.com.galmelix.xml.model.NewLayout;
import pl.com.galmelix.xml.model.ServiceHistory;
import pl.com.galmelix.xml.model.ServiceInformation;
import pl.com.galmelix.xml.model.ServiceStatus;
import pl.com.galmelix.xml.model.ServiceType;
import pl.com.galmelix.xml.model.TerritoryValue;
import pl.com.galmelix.xml.model.TrustService;
import pl.com.galmelix.xml.model.TrustServiceProvider;
import pl.com.galmelix.xml.model.TrustStatusList;
import pl.com.galmelix.xml.model.TslPointer;

public class TrustListManager {
	private static List<String> trustedSigners;
	private static List<String> knownSignerSubjects;
	private static LocalStore localStore;
	private static TrustStatusList currentTrustList;
	private static String listKey;
	static SimpleCache trustListCache;
	  private static TrustListManager instance;
	  private static final String[] strings;

	  static {
			// decodes the packed string table, first block with key 95, second with key 45
			char c = '\u0002';
			String s = "";
			int len = "".length();
			int i = -1;
			int key = 95;
			boolean lastBlock = false;
			String[] dest = new String[41];
			int destIndex = 0;
			do {
				char[] chars = s.substring(++i, i + c).toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 106;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 58;
						break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				dest[destIndex++] = new String(chars).intern();
				if ((i += c) < len) {
					c = s.charAt(i);
				} else if (!lastBlock) {
					s = "";
					len = "".length();
					c = '8';
					i = -1;
					key = 45;
					lastBlock = true;
				} else {
					break;
				}
			} while (true);
			strings = dest;
	trustedSigners = new ArrayList();
		knownSignerSubjects = new ArrayList();
		trustedSigners.add(strings[29]);
		trustedSigners.add(strings[22]);
		trustedSigners.add(strings[31]);
	trustedSigners.add(strings[16]);
		trustedSigners.add(strings[15]);
		trustedSigners.add(strings[34]);
		trustedSigners.add(strings[11]);
		trustedSigners.add(strings[18]);
		localStore = null;
	     currentTrustList = null;
	     listKey = strings[0];
	        // six hours
	        trustListCache = new SimpleCache(100, 6 * 60 * 60 * 1000L);
	        instance = null;
		}

	public static TrustListManager getInstance(final LocalStore localStore) throws Exception {

		NodeHolder[] nodes = SessionState.getCachedItems();

		TrustListManager.localStore = localStore;
		if (nodes != null) {
			return instance;
		}
		if (instance == null) {
			instance = new TrustListManager();
			instance.initialize();
			Log.log(strings[13]);
			return instance;
		}
		return instance;
	}


	private void initialize() throws Exception {

		NodeHolder[] nodes = SessionState.getCachedItems();
		Log.log(MessageFormat.format(MessageManager.getMessage(strings[33]), strings[21]));
		URI uri = new URI(strings[12]);
		byte[] file = DataReader.readData(uri);
		TrustStatusList t = parseTrustList(file);
		List itms = (List) t.getSchemeInformation().getLocations().getValues().get(listKey);

		for (int i = itms.size() - 1; i >= 0; i--) {
			String location = (String) itms.get(i);
			boolean skip = location.startsWith(strings[9]);
			if ((nodes == null) && !skip) {
				skip = location.equalsIgnoreCase(strings[14]) || location.startsWith(strings[39]);
			}
			if (!skip) {
				Log.log(MessageFormat.format(MessageManager.getMessage(strings[33]), itms.get(i)));
				URI trUri = new URI((String) itms.get(i));
				byte[] trustListFile = DataReader.readData(trUri);
				try
				{
					VerifyingResultWrapper result = CertificateUtils.verifySignature(trustListFile, localStore);
					if (nodes == null) {
						if (result.getResult() == 0) {
							String signerHash = CertificateUtils.hashCertificate(result.getSigningCertificate());
							if (trustedSigners.contains(signerHash)) {
								TrustStatusList tl = parseTrustList(trustListFile);
								TslPointer qualSvc = findQualifiedService(tl);
								trustedSigners.addAll(CertificateUtils.collectHashes(qualSvc));
							}
							continue;
						}
						Log.log(MessageFormat.format(MessageManager.getMessage(strings[23]), itms.get(i)));
					}
					throw new CodedException(strings[10]);
				}
				catch (Exception e) {
					// a list that cannot be verified is skipped
				}
			}
			if (nodes != null) {
				break;
			}
		}
		VerifyingResultWrapper result = CertificateUtils.verifySignature(file, localStore);
		if (nodes == null) {
			if (result.getResult() == 0) {
				String signerHash = CertificateUtils.hashCertificate(result.getSigningCertificate());
				if (trustedSigners.contains(signerHash)) {
					currentTrustList = t;
				}
				return;
			}
			Log.log(MessageFormat.format(MessageManager.getMessage(strings[23]), strings[12]));
		}
		throw new CodedException(strings[37]);
	}

	public TrustStatusList findByIssuer(Certificate signCer) {
		NodeHolder[] nodes = SessionState.getCachedItems();
		String data = null;
		String issuer = "";
		try {
			issuer = JssExtras.getExtendedInterpretedRFC2253(signCer.getInfo().getIssuer());

			data = JssExtras.getCountryName(signCer.getInfo().getIssuer());
			if (data == null) {
				return null;
			}
			TrustStatusList tl = loadTrustList(data);
			if ((nodes != null) || (tl != null)) {
				return tl;
			}
			return null;
		}
		catch (Exception e) {
			Log.log(strings[17] + data + strings[6] + issuer);
		}
		return null;
	}

	public TrustStatusList findByCountry(final String country) {

		NodeHolder[] nodes = SessionState.getCachedItems();
		try {
			if (country != null) {
				TrustStatusList tl = loadTrustList(country);
				if ((nodes != null) || (tl != null)) {
					return tl;
				}
				return null;
			}
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.log(strings[19] + country);
		}
		return null;
	}

	public SessionState findSignerInfo(TrustStatusList tl, Name signerName, Certificate signerCert, Date signingTime) throws Exception {
		NodeHolder[] nodes = SessionState.getCachedItems();
		Name cName = signerName;
		if ((nodes == null) && (cName == null)) {
			cName = signerCert.getInfo().getIssuer();
		}
		Log.log(MessageFormat.format(MessageManager.getMessage(strings[3]), new Object[] { JssExtras.getRFC2253(cName), signingTime.toGMTString() }));

		ArrayList sublist = tl.getProviderList().getProviders();
		int index = -1;
		String subject = null;
		int idx = -1;
		int itemIdx = -1;
		boolean currentInfo = false;
		if (nodes == null) {
			search:
			for (int i = 0; i < sublist.size(); i++) {
				ArrayList items = ((TrustServiceProvider) sublist.get(i)).getServices().getItems();
				for (int i1 = 0; i1 < items.size(); i1++) {
					TrustService item = (TrustService) items.get(i1);

					boolean standardTimeline = CertificateUtils.parseDate(item.getInformation().getMenu().getValue()).before(signingTime);
					if (standardTimeline) {
						// the current status applies: only the service's own certificate is checked
						Certificate trustedCert = CertificateUtils.parseCertificate(item.getInformation().getLayout().getType());
						if ((trustedCert != null) && (JssExtras.getExtendedInterpretedRFC2253(trustedCert.getInfo().getSubject()).equalsIgnoreCase(JssExtras.getExtendedInterpretedRFC2253(cName)) || JssExtras.getRFC2253(trustedCert.getInfo().getSubject()).equalsIgnoreCase(JssExtras.getRFC2253(cName)))) {
							if ((signerCert != null) && CertVerifier.simpleVerifyCertificate(signerCert, trustedCert)) {
								index = i;
								idx = i1;
								currentInfo = true;
								subject = JssExtras.getExtendedInterpretedRFC2253(trustedCert.getInfo().getSubject());
								Log.log(strings[38] + subject);
								break search;
							}
							if (signerCert == null) {
								index = i;
								idx = i1;
								currentInfo = true;
								subject = JssExtras.getExtendedInterpretedRFC2253(trustedCert.getInfo().getSubject());
								Log.log(strings[4] + subject);
								break search;
							}
							Log.log(strings[35] + subject);
						}
						continue;
					}
					ServiceHistory previousSvc = item.getHistory();
					if (previousSvc == null) {
						continue;
					}
					ArrayList pList = previousSvc.getInstances();
					Date lastAs = null;
					for (int idx1 = 0; idx1 < pList.size(); idx1++) {
						Date instanceStart = CertificateUtils.parseDate(((HistoryInstance) pList.get(idx1)).getMenu().getValue());
						if (!instanceStart.before(signingTime)) {
							continue;
						}
						if (lastAs == null) {
							lastAs = instanceStart;
						}
						// only instances not older than the latest one seen so far are checked
						if (instanceStart.before(lastAs)) {
							continue;
						}
						lastAs = instanceStart;
						if (((HistoryInstance) pList.get(idx1)).getLayout() == null) {
							continue;
						}
						Certificate lastCertFromList = CertificateUtils.parseCertificate(((HistoryInstance) pList.get(idx1)).getLayout().getType());
						if ((lastCertFromList == null) || !(JssExtras.getExtendedInterpretedRFC2253(lastCertFromList.getInfo().getSubject()).equalsIgnoreCase(JssExtras.getExtendedInterpretedRFC2253(cName)) || JssExtras.getRFC2253(lastCertFromList.getInfo().getSubject()).equalsIgnoreCase(JssExtras.getRFC2253(cName)))) {
							continue;
						}
						if ((signerCert != null) && CertVerifier.simpleVerifyCertificate(signerCert, lastCertFromList)) {
							index = i;
							idx = i1;
							currentInfo = false;
							subject = JssExtras.getRFC2253(lastCertFromList.getInfo().getSubject());
							itemIdx = idx1;
							Log.log(strings[7] + subject);
							break;
						}
						if (signerCert == null) {
							index = i;
							idx = i1;
							currentInfo = false;
							subject = JssExtras.getExtendedInterpretedRFC2253(lastCertFromList.getInfo().getSubject());
							itemIdx = idx1;
							Log.log(strings[24] + subject);
							break;
						}
						Log.log(strings[5] + subject);
					}
				}
				if (subject != null) {
					break;
				}
			}
		}

		int found = index;
		if (nodes != null) {
			found = sublist.isEmpty() ? -1 : 0;
		} else if (found != -1) {
			found = idx;
		}
		if (found != -1) {
			TrustServiceProvider provider = (TrustServiceProvider) sublist.get(index);
			TrustService service = (TrustService) provider.getServices().getItems().get(idx);
			SessionState config = new SessionState();
			Settings2 ci = new Settings2();
			config.setFirst(provider.getInformation().getName().getValues().get(listKey));
			config.setSecond(provider.getInformation().getTradeName().getValues().get(listKey));
			config.setThird(provider.getInformation().getAddress().getValues().get(listKey));
			ServiceInformation info;
			if (currentInfo) {
				info = service.getInformation();
			} else {
				info = (ServiceInformation) service.getHistory().getInstances().get(itemIdx);
				ci.setFlag(true);
			}
			ci.setFirst(info.getFooter().getValues().get(strings[36]));
			ci.setSecond(info.getHeader().getValue());
			ci.setThird(info.getLayout().getType().getValue());
			ci.setFourth(subject);
			ci.setFifth(info.getSidebar().getValue());
			ci.setSixth(info.getMenu().getValue());
			if (nodes != null) {
				return config;
			}
			if ((info.getMeta() != null) && (info.getMeta().getItems().get(0) != null)) {
				ci.setSeventh(info.getMeta().getItems().get(0).getValue());
			}
			ci.setNode(info.getEntries());
			config.setConfig(ci);
			return config;
		}
		if (NodeHolder.getRootPath() == null) {
			SessionState.setCachedItems(new NodeHolder[5]);
		}
		return null;
	}

	public Parameters createServiceInfo(TrustStatusList tl) {

		NodeHolder[] nodes = SessionState.getCachedItems();
		Parameters ci = new Parameters();
		NewLayout trText = tl.getSchemeInformation();
		ci.setFirst(trText.getFrame().getValue());
		ci.setSecond(trText.getKind());
		if ((nodes == null)) {
			if (trText.getKeywords().size() > 0) {
				ci.setThird(trText.getKeywords().get(0));
			}
			ci.setFourth(trText.getTags().get(0));
			ci.setFifth(trText.getStyle().getValues().get(listKey));
			ci.setSixth(trText.getDescription());
		}
		return ci;
	}

	public boolean isQualifiedService(SessionState serviceInfo) {
		NodeHolder[] nodes = SessionState.getCachedItems();
		ServiceType serviceType = ServiceType.fromValue(serviceInfo.getConfig().getSecond());
		ServiceStatus status = ServiceStatus.fromValue(serviceInfo.getConfig().getFifth());
		if (nodes == null) {
			if ((serviceType == ServiceType.SvcTypeNationalRootQC) && (status == ServiceStatus.RecognisedAtNationalLevel)) {
				return true;
			}
			if ((serviceType != ServiceType.SvcTypeCAQC) && (serviceType != ServiceType.SvcTypeCRLQC)
					&& (serviceType != ServiceType.SvcTypeOCSPQC) && (serviceType != ServiceType.SvcTypeTSAQTST)) {
				return false;
			}
		}
		else if (serviceType != ServiceType.SvcTypeNationalRootQC) {
			return false;
		}
		if (status == ServiceStatus.Granted) {
			return true;
		}
		return false;
	}

	public static TslPointer findServiceEntry(String country)
	{
		NodeHolder[] nodes = SessionState.getCachedItems();
		List items;
		try {
			items = getCurrentTrustList().getSchemeInformation().getItems();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				TslPointer pointer = (TslPointer) items.get(i);
				String schemeTerritory = "";
				String serviceName = "";
				ArrayList addlnfo = pointer.getAdditionalInfo();
				for (int i1 = 0; i1 < addlnfo.size(); i1++) {
					AdditionalInfo bi = (AdditionalInfo) addlnfo.get(i1);
					if ((nodes == null) && (bi.getType() != null)) {
						schemeTerritory = bi.getType().getValue();
					}
					if ((nodes != null) || (bi.getTerritory() != null)) {
						serviceName = bi.getTerritory().getValue();
					}
					if (nodes != null) {
						break;
					}
				}
				int indexOf = schemeTerritory.indexOf(strings[26]);
				if (nodes != null) {
					if (indexOf != 0) {
						return pointer;
					}
					return null;
				}
				if ((indexOf > 0) && serviceName.equalsIgnoreCase(country)) {
					return pointer;
				}
			}
		}
		return null;
	}

	private TrustStatusList loadTrustList(String country) throws Exception {

		NodeHolder[] nodes = SessionState.getCachedItems();

		TslPointer tsp = findServiceEntry(country);
		LocalStore ls = new LocalStore();
		if ((nodes == null) && (tsp == null)) {
			throw new CodedException(strings[28]);
		}
		String serviceName = tsp.getLocation();
		for (ItemNode cert : tsp.getItems()) {
			ValueNode certBuffer = cert.getType();
			if ((nodes != null) || (certBuffer != null)) {
				String hash = CertificateUtils.hashValue(certBuffer);
				if ((nodes == null) && !knownSignerSubjects.contains(hash)) {
					knownSignerSubjects.add(hash);
				}
			}
			if (nodes != null) {
				break;
			}
		}

		Log.log(MessageFormat.format(MessageManager.getMessage(strings[1]), new Object[] { country + strings[32] + serviceName }));

		TrustStatusList trustList = null;
		Object tsp1 = trustListCache.get(country.toUpperCase());
		if ((nodes != null) || (tsp1 != null)) {
			return (TrustStatusList) tsp1;
		}
		URI uri = new URI(serviceName);
		byte[] file = DataReader.readData(uri);

		String message = MessageFormat.format(MessageManager.getMessage(strings[27]), serviceName);
		Log.log(message);

		VerifyingResultWrapper result = CertificateUtils.verifySignature(file, ls);
		if (nodes == null) {
			if (result.getResult() == 0) {
				String signerHash = CertificateUtils.hashCertificate(result.getSigningCertificate());
				KeyCertInfo cert1 = new KeyCertInfo();
				cert1.setCert(JssExtras.getEncoded(result.getSigningCertificate()));
				if (knownSignerSubjects.contains(signerHash)) {
					TrustStatusList parsed = parseTrustList(file);
					if (isValidTrustList(parsed)) {
						trustList = parsed;
						trustListCache.put(country.toUpperCase(), trustList);
						return trustList;
					}
				}
				return trustList;
			}
			message = MessageFormat.format(MessageManager.getMessage(strings[30]), result.getFailureMessage());
		}
		Log.log(message);
		return trustList;
	}

	private boolean isValidTrustList(TrustStatusList trustList) {

		NodeHolder[] nodes = SessionState.getCachedItems();
		Date validFrom = null;
		Date validThru = null;
		NewLayout text = trustList.getSchemeInformation();
		try {
			validFrom = DateUtils.parseDate(text.getKind());
			ArrayList dates = text.getTags();
			if (nodes == null) {
				if ((dates != null) && (dates.size() > 0)) {
					validThru = DateUtils.parseDate((String)dates.get(0));
				}
			} else {
				validThru = DateUtils.parseDate((String) (Object) dates);
			}
			if (nodes != null) {
				return validFrom.before(new Date());
			}
			if (validFrom.after(new Date())) {
				return false;
			}
			if (validThru == null) {
				return true;
			}
			if (validThru.before(new Date())) {
				return false;
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void updateCertificates() throws Exception {

		NodeHolder[] nodes = SessionState.getCachedItems();
		NewLayout trustList = getCurrentTrustList().getSchemeInformation();
		List items = trustList.getItems();
		for (int i = 0; i < items.size(); i++) {
			String serviceName = "";
			String url = "";
			ArrayList addInfo = ((TslPointer)items.get(i)).getAdditionalInfo();
			for (int i1 = 0; i1 < addInfo.size(); i1++) {
				AdditionalInfo bi = (AdditionalInfo)addInfo.get(i1);
				if ((nodes == null) && (bi.getTerritory() != null)) {
					serviceName = bi.getTerritory().getValue();
				}
				if ((nodes != null) || (bi.getType() != null)) {
					url = bi.getType().getValue();
				}
				if (nodes != null) {
					break;
				}
			}
			if (url.indexOf(strings[2]) > 0) {
				try {
					instance.loadTrustList(serviceName);
				}
				catch (TransportException e) {
					e.printStackTrace();
				}
			}
			if (nodes != null) {
				break;
			}
		}
	}


	private TrustStatusList parseTrustList(byte[] decoded) throws Exception {
		XMLDecoder dec = new XMLDecoder();
		TrustStatusList trustList = TrustStatusList.parse(XmlUtil.getFirstRootElement(dec.parseBytes(decoded)));
		return trustList;
	}

	private TslPointer findQualifiedService(TrustStatusList st) {

		NodeHolder[] nodes = SessionState.getCachedItems();
		List services = st.getSchemeInformation().getItems();
		for (Object entry : services) {
			TslPointer service = (TslPointer) entry;
			ArrayList addInfo = service.getAdditionalInfo();
			if ((nodes != null) || (addInfo != null)) {
				for (AdditionalInfo bit : (ArrayList<AdditionalInfo>) addInfo) {
					TerritoryValue serviceType = bit.getTerritory();
					if ((nodes == null) && (serviceType != null) && serviceType.getValue().equalsIgnoreCase(strings[25])) {
						return service;
					}
					if (nodes != null) {
						break;
					}
				}
			}
			if (nodes != null) {
				return null;
			}
		}

		return null;
	}


	private static TrustStatusList getCurrentTrustList() throws Exception {

		NodeHolder[] nodes = SessionState.getCachedItems();
		if (nodes != null) {
			return currentTrustList;
		}
		if (currentTrustList == null) {
			if (localStore == null)
			{
				getInstance(new LocalStore()).initialize();
			}
			else
			{
				getInstance(localStore).initialize();
			}
		}
		return currentTrustList;
	}

	public static void main(String[] args) throws Exception {
		CommonUtils.setParamsToSystemAndEngine();
		String filename = strings[8];
		byte[] settingsBuffer = DataReader.readFromFile(filename);
		String decodedStr = new String(settingsBuffer, strings[20]);
		LocalStore ls = Settings.readGlobalSettingsFromBuffer(decodedStr).getLocalStore();
		getInstance(ls);

		System.out.println(strings[40]);
	}

}
