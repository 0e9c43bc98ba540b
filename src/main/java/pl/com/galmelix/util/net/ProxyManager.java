package pl.com.galmelix.util.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;

/**
 * Klasa zarządzająca konfiguracją serwerów proxy dla języka Java. 
 */
public class ProxyManager
{
	/**
	 * Created lazily under the class lock in getInstance, so there is only one instance per class
	 * loader.
	 */
	private static ProxyManager instance = null;

	/**
	 * Holds private copies keyed by protocol; callers never get a reference to the stored objects.
	 */
	private TreeMap<ProxyProtocol, ProxyProperties> proxyMap = new TreeMap<ProxyProtocol, ProxyProperties>();
	
	private ProxyManager(){
	}
	
	/**
	 * Metoda zwraca instancję ProxyManager dla danej JVM - zastosowany
	 * jest wzorzec <code>Singleton</code>.
	 * @return Zwraca wystąpienie ProxyManager.
	 */
	public static synchronized ProxyManager getInstance() {
		if (instance == null) {
			instance = new ProxyManager();
		}
		return instance;
	}


	/**
	 * Metoda ustawia opisywany serwer proxy dla podanego protokołu. 
	 * Jeżeli jako serwer proxy zostanie podany <code>null</code>, wtedy
	 * ustawienie dla danego protokołu zostanie usunięte. Zapamiętywana
	 * jest kopia podanego obiektu.
	 * @param protocol Protokół, dla którego zostanie ustawiony opisywany
	 *  serwer proxy
	 * @param proxy Opisywany serwer proxy
	 * @see ProxyProperties
	 */
	public synchronized void setProxy(ProxyProtocol protocol, ProxyProperties proxy) {
		ParameterValidator.assertNotNull("protocol", protocol);
		
		if (proxy != null) {
			// Stores a copy so later changes to the caller's object do not alter the
			// configuration.
			this.proxyMap.put(protocol, new ProxyProperties(proxy));
		} else {
			this.proxyMap.remove(protocol);
		}
		
		// Every change is pushed straight to the JVM system properties, so the map and the JVM
		// settings stay in step.
		this.setProxyInTheSystem();
	}
	
	/**
	 * Metoda usuwa dla danego protokołu opisywany serwer proxy. Nie wywołuje
	 * błędu w przypadku, gdy nie podano protokołu dla którego nie był ustawiony
	 *  serwer proxy.
	 * @param protocol Protokół, dla którego usunięty będzie serwer proxy.
	 */
	public synchronized void removeProxy(ProxyProtocol protocol) {
		ParameterValidator.assertNotNull("protocol", protocol);
		
		this.proxyMap.remove(protocol);
		
		this.setProxyInTheSystem();
	}
	
	/**
	 * Metoda usuwa wszystkie definicje serwerów proxy i jako domyślny z JVM
	 * ustawia proxy pobrany z systemu
	 */
	public synchronized void removeAllProxy() {
		this.proxyMap.clear();
		
		this.setProxyInTheSystem();
	}

	/**
	 * Metoda zwraca clon opisywanego serwera proxy - dla podanego protokołu.
	 * Jeżeli dla podanego protokołu nie został ustawiony żaden proxy metoda
	 * zwraca <code>null</code>.
	 * @param protocol Protokół, dla którego wyszukiwane jest ustawienie
	 * serwera proxy
	 * @return Zwraca obiekt ProxyProperties lub <code>null</code>, gdy dla podanego
	 * protokołu nie zdefiniowano używanego serwera proxy.
	 */
	public synchronized ProxyProperties getProxy(ProxyProtocol protocol) {
		ParameterValidator.assertNotNull("protocol", protocol);

		ProxyProperties result = this.proxyMap.get(protocol);
		if (result != null) {
			result = new ProxyProperties(result);
		}
		return result;
	}
	
	/**
	 * Zwraca zbiór protokołów, dla których ustawiono serwer proxy.
	 * @return Zbiór protokołów.
	 */
	public synchronized Set<ProxyProtocol> getProtocolSet() {
		return new TreeSet<ProxyProtocol>(this.proxyMap.keySet());
	}
	
	/*
	 * Metoda ustawia w JVM opisaną konfigurację Proxy dla protokołów.
	 */
	public synchronized void setProxyInTheSystem() {
		// The per-protocol properties of every protocol without a proxy are removed, so that a
		// removed protocol keeps none, and with no entries none override the operating system's
		// proxies, which the JVM then falls back to.
		for (int i = 0; i < ProxyProtocol.values().length; i++) {
			ProxyProtocol protocol = ProxyProtocol.values()[i];
			if (this.proxyMap.containsKey(protocol))
				continue;
			String protocolText = protocol.name().toLowerCase();
			System.clearProperty(protocolText+".proxyHost");
			System.clearProperty(protocolText+".proxyPort");
			System.clearProperty(protocolText+".proxyUser");
			System.clearProperty(protocolText+".proxyPassword");
			System.clearProperty(protocolText+".nonProxyHosts");
		}
		if (this.proxyMap.size() == 0) {
			System.setProperty("java.net.useSystemProxies", "true");
		} else {
			// Protocols in the map get their properties written.
			System.clearProperty("java.net.useSystemProxies");
			
			Iterator<ProxyProtocol> iterator = this.proxyMap.keySet().iterator();
			while (iterator.hasNext()) {
				ProxyProtocol protocol = iterator.next();
				ProxyProperties proxy = this.proxyMap.get(protocol);
				String protocolText = protocol.name().toLowerCase();
				
				setSystemProp(protocolText+".proxyHost", proxy.getProxyHost());
				setSystemProp(protocolText+".proxyPort", proxy.getProxyPort());
				setSystemProp(protocolText+".proxyUser", proxy.getProxyUser());
				setSystemProp(protocolText+".proxyPassword", proxy.getProxyPassword());
				setSystemProp(protocolText+".nonProxyHosts", proxy.getNonProxyHosts());
			}
			// Replaces the JVM-wide default Authenticator; it answers proxy requests only. It is
			// never reset when the map becomes empty.
			Authenticator.setDefault(new ProxyAuthenticator());		
		}
	}
	
	/*
	 * Metoda ustawia podaną właściwość w kontekście JVM. Jeżeli dla nazwy właściwości
	 * podana będzie wartość pusta lub <code>null</code> wtedy dana właściwość zostanie
	 * usunięta.
	 */
	private static void setSystemProp(String propName, String propValue) {
		ParameterValidator.assertNotEmpty("propName", propName);
		
		// Empty or null values clear the property instead of setting an empty string.
		if (StringUtil.isEmpty(propValue)) {
			System.clearProperty(propName);
		} else {
			System.setProperty(propName, propValue);
		}
	}
	
	/**
	 * Klasa odpowiedzialna za uwierzytenienie użytkownika dla serwera proxy.
	 * Dla podanego protokołu metoda {@link #getPasswordAuthentication} zwraca
	 * nazwę użytkownika i haslo dla proxy (jeżeli ustalone, jeżeli nie - zwracane
	 * są dwa puste Stringi).
	 */
	private class ProxyAuthenticator extends Authenticator
	{
		public ProxyAuthenticator() {
			super();
		}
		
		/**
		 * Metoda zwraca dane uwierzytelniające użytkownika do serwera proxy.
		 * Jeżeli nie jest znany adres URL zapytania, wtedy używany jest
		 * serwer proxy dla protokołu HTTP.
		 * @return Zwraca dane uwierzytelniające użytkownika.
		 */
		@Override
		protected PasswordAuthentication getPasswordAuthentication()
		{
			if (getRequestorType() != RequestorType.PROXY) {
				return null;
			}
			ProxyProtocol protocol = null;
			if (this.getRequestingURL() != null) {
				String protocolText = this.getRequestingURL().getProtocol();
				// valueOf throws IllegalArgumentException for a scheme that has no ProxyProtocol
				// constant.
				protocol = ProxyProtocol.valueOf(protocolText.toUpperCase());
			}
			if (protocol == null) {
				protocol = ProxyProtocol.HTTP;
			}
			// Reads the outer map without the manager's lock, so it can run at the same time as
			// updates.
			ProxyProperties proxy = proxyMap.get(protocol);
			if (proxy != null) {
				// Throws NullPointerException when the user or password of a configured proxy is
				// null.
				return new PasswordAuthentication(proxy.getProxyUser(), proxy.getProxyPassword().toCharArray());
			} else {
				return new PasswordAuthentication("", "".toCharArray());
			}
		}
	}
	
	public static void main(String[] args) {
		try {
			System.setProperty("java.net.useSystemProxies", "true");
			
			List<Proxy> pl1 = ProxySelector.getDefault().select(new URI("http://interia.pl/"));
			for (Proxy p : pl1) {
				System.out.println(p);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
