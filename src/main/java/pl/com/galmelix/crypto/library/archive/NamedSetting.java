/*
 * Holds one name/value pair and compares the name, ignoring case, with a class constant that is
 * restored once at class loading by XOR-ing its characters with position-based keys.
 */
package pl.com.galmelix.crypto.library.archive;

public class NamedSetting {

	private String name = null;
	private String value = null;
	
	// Константа хранится в закодированном виде и раскодируется при загрузке класса
	private static final String referenceName = decode("");

	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * 
	 * @return - true, если имя данной настройки совпадает с константой, заданной в классе
	 */
	public boolean matchesReferenceName() {
		// If Status.names() returns non-null, a null name yields false and any other name is
		// compared with referenceName; if it returns null, the name is compared with itself.
		String[] status = Status.names();
		String compared = name;
		if (status != null) {
			if (compared == null) {
				return false;
			}
			compared = referenceName;
		}
		return compared.equalsIgnoreCase(name);
	}
	
	// Раскодирование строковой константы
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int i = 0;
		do {
			int key;
			// Position i picks one of seven keys by i % 7, so i = 9 uses the key of case 2.
			switch (i % 7) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 75;
				break;
			case 4:
				key = 16;
				break;
			case 5:
				key = 5;
				break;
			default:
				key = 18;
				break;
			}
			// Each character is XOR-ed with 125 ^ key, and applying the same step twice gives back
			// the input.
			chars[i] = (char) (chars[i] ^ (125 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
