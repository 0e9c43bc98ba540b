package pl.com.galmelix.xml.element;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.elements.ConfigElement;
import pl.com.galmelix.xml.structure.parts.AttributeBinding;
import pl.com.galmelix.xml.structure.parts.ExtraElement;
import pl.com.galmelix.xml.xades.link.LinkElement;
import pl.com.galmelix.xml.structure.parts.OptionElement;
import pl.com.galmelix.xml.structure.parts.RuleElement;
import pl.com.galmelix.xml.util.XmlEscaper;

/** Klasa opisująca strukturę grupy elementów */
public class ElementGroup extends XmlElement {

	public static final String MARKER;
	
	/** lista elementów grupy */
	private ArrayList<ItemElement> items = new ArrayList<ItemElement>();
	/** lista elementów dodatkowych grupy */
	private ArrayList<Object> extras = new ArrayList<Object>();
	/** lista reguł grupy */
	private ArrayList<RuleElement> rules = new ArrayList<RuleElement>();
	/** lista opcji grupy */
	private ArrayList<OptionElement> options = new ArrayList<OptionElement>();
	/** lista dowiązań wartości atrybutów w grupie */
	private ArrayList<AttributeBinding> bindings = new ArrayList<AttributeBinding>();
	/** lista dowiązań grupy */
	private ArrayList<LinkElement> links = new ArrayList<LinkElement>();
	
	/** nagłówek grupy */
	private HeaderElement header = null;
	/** stopka grupy */
	private ParsedRecord footer = null;
	/** metadane */
	private ValueElement meta = null;
	/** uwagi */
	private NotesElement notes = null;
	/** podsumowanie */
	private SummaryElement summary = null;
	/** status */
	private StatusElement status = null;
	/** informacje o konfiguracji */
	private ConfigElement config = null;
	/** szczegóły */
	private DetailsElement details = null;
	
	/** lista nazw elementów podrzędnych */
	private ArrayList<String> childNames = new ArrayList<String>();

	/** napisy używane przez klasę */
	private static final String[] names;

	static {
		// odszyfrowanie napisów z dwóch zakodowanych ciągów
		String[] decoded = new String[30];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0017';
		int key = 6;
		boolean lastPart = false;
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 73;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0011';
			key = 63;
			lastPart = true;
			pos = -1;
		}

		names = decoded;
		MARKER = names[1];
	}

	
	/** metoda pobierająca listę nazw elementów podrzędnych
	 * @return lista nazw elementów
	 */
	public ArrayList<String> getChildNames() {
		return this.childNames;
	}
	
	/** metoda pobierająca status grupy
	 * @return status grupy
	 */
	public StatusElement getStatus() {
		return status;
	}

	/** metoda ustawiająca nowy status dla grupy
	 * @param instance nowy status dla grupy
	 */
	public void setStatus(StatusElement instance) {
		this.status = instance;

		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[6]) ) {
				childNames.add(names[28]);
			}
		}
	}
	
	/** metoda pobierająca listę elementów grupy
	 * @return lista elementów grupy
	 */
	public ArrayList getItems() {
		return items;
	}

	/** metoda ustawiająca listę elementów grupy
	 * @param instance lista nowych elementów dla grupy
	 */
	public void setItems(ArrayList instance) {
		this.items = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[24]) ) {
				childNames.add(names[24]);
			}
		}
	}
	
	/** metoda pobierająca tablicę elementów grupy
	 * @return tablica elementów grupy
	 */
	public ItemElement[] getItemArray() {
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[24]) ) {
				childNames.add(names[24]);
			}

			return items.toArray(new ItemElement[items.size()]);
		}
		else {
			return childNames.toArray(new ItemElement[items.size()]);
		}
	}
	
	/** metoda pobierająca listę elementów dodatkowych grupy
	 * @return lista elementów dodatkowych
	 */
	public ArrayList getExtras() {
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[26]) ) {
				childNames.add(names[26]);
			}
			
			return extras;
		}
		else {
			return childNames;
		}
	}

	/** metoda ustawiająca listę elementów dodatkowych grupy
	 * @param instance lista elementów dodatkowych
	 */
	public void setExtras(ArrayList instance) {
		this.extras = instance;
	
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[26]) ) {
				childNames.add(names[26]);
			}
		}
	}

	/** metoda pobierająca nagłówek grupy
	 * @return nagłówek grupy
	 */
	public HeaderElement getHeader() {
		return header;
	}
	
	/** metoda ustawiająca nowy nagłówek dla grupy
	 * @param instance nowy nagłówek grupy
	 */
	public void setHeader(HeaderElement instance) {
		this.header = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[23])) {
				childNames.add(names[23]);
			}
		}
	}

	/** metoda pobierająca stopkę grupy
	 * @return stopka grupy
	 */
	public ParsedRecord getFooter() {
		return footer;
	}
	
	/** metoda ustawiająca nową stopkę dla grupy
	 * @param instance nowa stopka grupy
	 */
	public void setFooter(ParsedRecord instance) {
		this.footer = instance;
		
		if ( Base.getPool() != null ) {
			if (! childNames.contains(names[3]) ) {
				childNames.add(names[3]);
			}
		}
	}
	
	/** metoda pobierająca podsumowanie grupy
	 * @return podsumowanie grupy
	 */
	public SummaryElement getSummary() {
		return summary;
	}
	
	/** metoda ustawiająca nowe podsumowanie grupy
	 * @param instance nowe podsumowanie grupy
	 */
	public void setSummary(SummaryElement instance) {
		this.summary = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[15])) {
				childNames.add(names[15]);
			}
		}
	}

	
	/** metoda pobierająca listę reguł grupy
	 * @return lista reguł grupy
	 */
	public ArrayList<RuleElement> getRules() {
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[9]) ) {
				childNames.add(names[9]);
			}
			
			return rules;
		}
		else {
			return (ArrayList) childNames;
		}
	}
	
	/** metoda ustawiająca nową listę reguł grupy
	 * @param instance nowa lista reguł grupy
	 */
	public void setRules(ArrayList<RuleElement> instance) {
		this.rules = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[9]) ) {
				childNames.add(names[9]);
			}
		}
	}
	
	
	/** metoda pobierająca listę opcji grupy
	 * @return lista opcji grupy
	 */
	public ArrayList<OptionElement> getOptions() {
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[8]) ) {
				childNames.add(names[8]);
			}

			return options;
		}
		else {
			return (ArrayList) childNames;
		}
	}
	
	/** metoda ustawiająca listę opcji grupy
	 * @param instance nowa lista opcji grupy
	 */
	public void setOptions(ArrayList<OptionElement> instance) {
		this.options = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[8]) ) {
				childNames.add(names[8]);
			}
		}
	}
	
	/** metoda pobierająca listę dowiązań do atrybutów grupy
	 * @return lista dowiązań do atrybutów grupy
	 */
	public ArrayList<AttributeBinding> getBindings() {
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[11]) ) {
				childNames.add(names[11]);
			}

			return bindings;
		}
		else {
			return (ArrayList) childNames;
		}
	}
	
	/** metoda ustawiająca listę dowiązań do atrybutów grupy
	 * @param instance nowa lista dowiązań do atrybutów grupy
	 */
	public void setBindings(ArrayList<AttributeBinding> instance) {
		this.bindings = instance;

		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[19]) ) {
				childNames.add(names[11]);
			}
		}
	}
	
	
	/** metoda pobierająca listę dowiązań grupy
	 * @return lista dowiązań grupy
	 */
	public ArrayList<LinkElement> getLinks() {
	if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[16]) ) {
				childNames.add(names[16]);
			}

			return links;
		}
		else {
			return (ArrayList) childNames;
		}
	}

	/** metoda ustawiająca listę dowiązań grupy
	 * @param instance nowa lista dowiązań grupy
	 */
	public void setLinks(ArrayList<LinkElement> instance) {
		this.links = instance;
	
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[12]) ) {
				childNames.add(names[16]);
			}
		}
	}
	
	
	/** metoda pobierająca metadane grupy
	 * @return metadane grupy
	 */
	public ValueElement getMeta() {
		return meta;
	}
	
	/** metoda ustawiająca nowe metadane dla grupy
	 * @param instance nowe metadane grupy
	 */
	public void setMeta(ValueElement instance) {
		this.meta = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[18])) {
				childNames.add(names[5]);
			}
		}
	}
	
	
	/** metoda pobierająca uwagi grupy
	 * @return uwagi grupy
	 */
	public NotesElement getNotes() {
		return notes;
	}
	
	/** metoda ustawiająca nowe uwagi grupy
	 * @param instance nowe uwagi grupy
	 */
	public void setNotes(NotesElement instance) {
		this.notes = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[29])) {
				childNames.add(names[29]);
			}
		}
	}
	
	/** metoda pobierająca informacje o konfiguracji
	 * @return informacje o konfiguracji
	 */
	public ConfigElement getConfig() {
		return config;
	}
	/** metoda ustawiająca nowe informacje o konfiguracji grupy
	 * @param instance nowe informacje o konfiguracji grupy
	 */
	public void setConfig(ConfigElement instance) {
		this.config = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[21])) {
				childNames.add(names[4]);
			}
		}
	}
	
	/** metoda pobierająca szczegóły grupy
	 * @return szczegóły grupy
	 */
	public DetailsElement getDetails() {
		return details;
	}
	/** metoda ustawiająca nowe szczegóły grupy
	 * @param instance nowe szczegóły grupy
	 */
	public void setDetails(DetailsElement instance) {
		this.details = instance;
		
		if ( Base.getPool() != null ) {
			if ( !childNames.contains(names[22]) ) {
				childNames.add(names[22]);
			}
		}
	}
	
	
	/** metoda generująca tablicę bajtów zawierających cały element grupy
	 * @param indent znaki definiujące wcięcie
	 * @param newline znak definiujący nową linię
	 * @param version wersja 
	 * @return tablica bajtów zawierających grupę
	 */
	public byte[] toBytes(String indent, String newline, String version) {
		
		XmlWriter writer = new XmlWriter(newline, version);
		
		String tab = indent + names[14];
		writer.writeIndentedLine(tab, this.modified);

		boolean isExtra = false;
		boolean isRule = false;
		boolean isOption = false;
		boolean dumpHeader = false;
		boolean fooExist = false;
		boolean dumpMeta = false;
		boolean dumpNotes = false;
		boolean dumpSummary = false;
		boolean dumpErrors = false;
		boolean dumpConfig = false;
		boolean dumpDetails = false;
		
		if ( Base.getPool() != null ) {

			// najpierw elementy w kolejności nazw z listy, potem pozostałe
			for (Iterator<String> iterator = childNames.iterator(); iterator.hasNext(); ) {

				String name = iterator.next();
				
				if ( name.startsWith(names[24]) )  { 
					for ( int i = 0; i < items.size(); i++ ) {
						ItemElement itemObject = items.get(i);
						
						if ( name.equalsIgnoreCase(names[24] + itemObject.getDescriptor().getId()) ) {
							writer.writeRawBytes(items.get(i).toBytes(indent, newline + "", version));
						}
					}
				}

				else if ( name.equals(names[26]) ) {
					isExtra = true;

					for ( int i = 0; i < extras.size(); i++ ) {

						if ( ! (extras.get(i) instanceof DocumentElement) ) {
							writer.writeRawBytes(((ExtraElement) extras.get(i)).toBytes(indent, newline + "", version));
						}
						else { // dla dokumentów
							writer.writeRawBytes(((DocumentElement) extras.get(i)).toBytes(indent, newline + "", version));
						}
					}
				}

				else if ( name.equals(names[9]) ) {
					isRule = true;

					for ( int i = 0; i < rules.size(); i++ ) {
						writer.writeRawBytes(rules.get(i).toBytes(indent, newline + "", version));
					}
				}
				
				else if ( name.equals(names[8]) ) {
					isOption = true;
					
					for (int i = 0; i < options.size(); i++) {
						writer.writeRawBytes((options.get(i)).toBytes(indent, newline + "", version));
					}
					
				}

				else if ( name.startsWith(names[11]) ) {
					for ( int i = 0; i < bindings.size(); i++ ) {
						AttributeBinding tagObject = bindings.get(i);
						
						if ( name.equalsIgnoreCase(names[11] + tagObject.getAttribute().getValue()) ) {
							writer.writeRawBytes(bindings.get(i).toBytes(indent, newline + "", version));
						}
					}
				}
								
				else if ( name.startsWith(names[16]) ) {
					for ( int i = 0; i < links.size(); i++ ) {
						LinkElement linkObject = links.get(i);
						String id;
					
						id = linkObject.getTarget().getKey();	
						
						if ( name.equalsIgnoreCase(names[16] + id) ) {
							writer.writeRawBytes(linkObject.toBytes(indent, newline + "", version));
						}
						
					}
				}
						
				else if ( name.equals(names[23])) {
					dumpHeader = true;
					if ( header != null ) {
						writer.writeRawBytes(header.serialize(indent, newline + "", version));
					}				
				}
				
				else if ( name.equals(names[3])) {
					fooExist = true;
					if ( footer != null ) {
						writer.writeRawBytes(footer.toBytes(indent, newline + "", version));
					}				
				}					
			
				else if ( name.equals(names[5])) {
					dumpMeta = true;
					if ( meta != null ) {
						writer.writeRawBytes(meta.serialize(indent, newline + "", version));
					}				
				}	
				
				else if ( name.equals(names[29])) {
					dumpNotes = true;
					if ( notes != null ) {
						writer.writeRawBytes(notes.toBytes(indent, newline + "", version));
					}				
				}
				
				else if ( name.equals(names[15])) {
					dumpSummary = true;
					if ( summary != null ) {
						writer.writeRawBytes(summary.serialize(indent, newline + "", version));
					}				
				}
				
				else if ( name.equals(names[28])) {
					dumpErrors = true;
					if ( status != null ) {
						writer.writeRawBytes(status.serialize(indent, newline + "", version));
					}				
				}
			
				else if ( name.equals(names[4])) {
					dumpConfig = true;
					if ( config != null ) {
						writer.writeRawBytes(config.serialize(indent, newline + "", version));
					}				
				}
			
				else if ( name.equals(names[22])) {
					dumpDetails = true;
					if ( details != null ) {
						writer.writeRawBytes(details.toBytes(indent, newline + "", version));
					}				
				}
			}
			
			for ( int i = 0; i < this.items.size(); i++ ) {
				ItemElement itemObject = items.get(i);
				
				if ( !childNames.contains(names[24] + itemObject.getDescriptor().getId()) ) {
					writer.writeRawBytes(items.get(i).toBytes(indent, newline + "", version));
				}
			}

			for ( int i = 0; i < this.bindings.size(); i++ ) {				
				AttributeBinding tagObject = bindings.get(i);
				if ( !childNames.contains(names[11] + tagObject.getAttribute().getValue()) ) {						
					writer.writeRawBytes(bindings.get(i).toBytes(indent, newline + "", version));
				}					
			}

			for ( int i = 0; i < this.links.size(); i++ ) {
				LinkElement linkObject = links.get(i);
				if ( !childNames.contains(names[16] + linkObject.getLinkId()) ) {						
					writer.writeRawBytes(linkObject.toBytes(indent, newline + "", version));
				}
			}
			
			if ( !isExtra ) {
				for ( int i = 0; i < this.extras.size(); i++ ) {
					
					if ( ! (extras.get(i) instanceof DocumentElement) ) {
						writer.writeRawBytes(((ExtraElement) extras.get(i)).toBytes(indent, newline + "", version));
					}
					else {
						writer.writeRawBytes(((DocumentElement) extras.get(i)).toBytes(indent, newline + "", version));
					}
				}
			}
			
			if ( !isRule ) {
				for ( int i = 0; i < this.rules.size(); i++ ) {
					writer.writeRawBytes(rules.get(i).toBytes(indent, newline + "", version));
				}
			}

			if ( !isOption ) {
				for ( int i = 0; i < this.options.size(); i++ ) {
					writer.writeRawBytes((options.get(i)).toBytes(indent, newline + "", version));
				}
			}
			
			if ( !dumpHeader ) {
				if ( this.header != null ) {
					writer.writeRawBytes(header.serialize(indent, newline + "", version));
				}
			}
				
			if ( !fooExist ) {
				if ( this.footer != null ) {
					writer.writeRawBytes(this.footer.toBytes(indent, newline + "", version));
				}
			}
			
			if ( !dumpMeta ) {
				if ( this.meta != null ) {
					writer.writeRawBytes(meta.serialize(indent, newline + "", version));
				}
			}

			if ( !dumpNotes ) {
				if ( this.notes != null ) {
					writer.writeRawBytes(this.notes.toBytes(indent, newline + "", version));
				}
			}
			
			if ( !dumpSummary ) {
				if ( this.summary != null ) {
					writer.writeRawBytes(this.summary.serialize(indent, newline + "", version));
				}
			}
			
			if ( !dumpErrors ) {
				if ( this.status != null ) {
					writer.writeRawBytes(this.status.serialize(indent, newline + "", version));
				}
			}
			
			if ( !dumpConfig ) {
				if ( this.config != null ) {
					writer.writeRawBytes(this.config.serialize(indent, newline + "", version));
				}
			}
			
			if ( !dumpDetails ) {
				if ( this.details != null ) {
					writer.writeRawBytes(this.details.toBytes(indent, newline + "", version));
				}
			}
		}
		else {
			// bez elementów bazowych zapisywane są wyłącznie szczegóły
			if ( this.details != null ) {
				writer.writeRawBytes(this.details.toBytes(indent, newline + "", version));
			}
		}

		tab = indent + names[1];
		writer.writeElement(tab);

		return writer.toByteArray();
	}
	
	/** metoda statyczna wczytująca element grupy i tworząca struktury wewnętrzne dla jego obsługi
	 * @param section węzeł do wczytania
	 * @param type typ przekazywany elementom podrzędnym
	 * @return utworzony obiekt grupy
	 */
	public static ElementGroup parse(Node section, int type) throws XmlException {

		ElementGroup group = new ElementGroup(); 

		group.setNode( section );
		group.setPosition( type );

		NodeList list = section.getChildNodes();

		if ( Base.getPool() == null ) {
			// bez elementów bazowych sprawdzany jest wyłącznie pierwszy węzeł
			if ( list.getLength() > 0 ) {
				list.item(0).getLocalName().equals(names[20]);
			}
			return group;
		}

		for ( int i = 0; i < list.getLength(); i++ ) {

			Node node = list.item(i);	
			if ( node.getLocalName() == null ) continue;
						
			if ( node.getLocalName().equals( names[20] )) {
				ItemElement item = ItemElement.parse(list.item(i), type);
				group.items.add(item);
				if ( !group.childNames.contains(names[24] + item.getDescriptor().getId())) {
					group.childNames.add(names[24] + item.getDescriptor().getId());
				}
				continue;
			}

			if ( list.item(i).getLocalName().equals(names[10]) ) {		
				if ( type == 1 ) {
					ExtraElement extra = ExtraElement.parse(list.item(i), type);
					group.extras.add(extra);
				}
				else {
					DocumentElement document = DocumentElement.parse(list.item(i), type);
					group.extras.add(document);
				}

				if ( !group.childNames.contains(names[26])) {
					group.childNames.add(names[26]);
				}
				continue;
			}
			
			if ( list.item(i).getLocalName().equals(names[17]) ) {
	
				RuleElement rule = RuleElement.parse(list.item(i), type);
				group.rules.add(rule);

				if ( !group.childNames.contains(names[9])) {
					group.childNames.add(names[9]);
				}
				
				continue;
			}
			
			if ( list.item(i).getLocalName().equals(names[27])) {		

				OptionElement option = OptionElement.parse(list.item(i), type);
				group.options.add(option);

				if ( !group.childNames.contains(names[8])) {
					group.childNames.add(names[8]);
				}
				
				continue;
			}
			
			if ( node.getLocalName().equals( names[11] )) {
				AttributeBinding attribute = AttributeBinding.parse(list.item(i), type);
				group.bindings.add(attribute);
																
				if ( !group.childNames.contains(names[11] + attribute.getAttribute().getValue())) {
					group.childNames.add(names[11] + attribute.getAttribute().getValue());
				}
				
				continue;
			}
			
			if ( node.getLocalName().equals( names[16] )) {
				
				LinkElement link = LinkElement.parse(list.item(i), type);
				group.links.add(link);

				String lid;
			
				if ( link.getLinkId() != null && link.getLinkId().length() > 0) {
					lid = link.getLinkId();
				}
				else {
					lid = XmlEscaper.escape(link.getSource());
				}
				
				if ( !group.childNames.contains(names[16] + lid)) {
					group.childNames.add(names[16] + lid);
				}

				continue;
			}
			
			if ( list.item(i).getLocalName().equals(names[0]) ) {
				HeaderElement header = HeaderElement.parse(list.item(i), type);
				group.setHeader(header);

				if ( !group.childNames.contains(names[23])) {
					group.childNames.add(names[23]);
				}
				
				continue;
			}
	
			if ( list.item(i).getLocalName().equals(names[7]) ) {
				ParsedRecord footer = ParsedRecord.parse(list.item(i), type);
				group.setFooter(footer);

				if ( !group.childNames.contains(names[3])) {
					group.childNames.add(names[3]);
				}
			
				continue;
			}

			if ( list.item(i).getLocalName().equals(names[5]) ) {		
				
				ValueElement meta = ValueElement.parse(list.item(i), type);
				group.setMeta(meta);

				if ( !group.childNames.contains(names[5])) {
					group.childNames.add( names[5] );
				}
				
				continue;
			}
			
			if ( list.item(i).getLocalName().equals(names[25]) ) {		
				
				NotesElement notes = NotesElement.parse(list.item(i), type);
				group.setNotes(notes);

				if ( !group.childNames.contains(names[29])) {
					group.childNames.add(names[29]);
				}
				
				continue;
			}
			
			if ( list.item(i).getLocalName().equals(names[13]) ) {		

				SummaryElement summary = SummaryElement.parse(list.item(i), type);
				group.setSummary(summary);

				if ( !group.childNames.contains(names[15])) {
					group.childNames.add( names[15] );
				}
				
				continue;
			}
			
			if ( list.item(i).getLocalName().equals(names[28]) ) {		
				
				StatusElement status = StatusElement.parse(list.item(i), type);
				group.setStatus(status);

				if ( !group.childNames.contains(names[28])) {
					group.childNames.add(names[28]);
				}
				
				continue;
			}
		
			if ( list.item(i).getLocalName().equals(names[4]) ) {		
				
				ConfigElement config = ConfigElement.parse(list.item(i), type);
				group.setConfig(config);

				if ( !group.childNames.contains(names[4])) {
					group.childNames.add(names[4]);
				}
				
				continue;
			}
		
			if ( list.item(i).getLocalName().equals(names[2]) ) {		
				
				DetailsElement details = DetailsElement.parse(list.item(i), type);
				group.setDetails(details);

				if ( !group.childNames.contains(names[22])) {
					group.childNames.add(names[22]);
				}
				
				continue;
			}
			
			
			if ( !group.childNames.contains( list.item(i).getLocalName() ) ) {
				group.childNames.add(list.item(i).getLocalName());
			}

		}

		return group;
	}	
}
