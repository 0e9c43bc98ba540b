/*
 * Builds a scheme description from its element. parse first checks the element's local name
 * against one entry of a string table that the static initializer decodes when the class is
 * initialized. It then walks the direct children and compares each child's local name with further
 * table entries. Each matching child fills one field through its setter, and nested parts are
 * handed to the parse or fromNode methods of Header3, Restriction, Config, PropertyMap2,
 * BindingIndex, StringListNode, Annotation, Item2 and Block. A field whose child never appears
 * keeps its initial value: an empty string, an empty collection or null.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.NodeValue;
import pl.com.galmelix.xml.XmlException;

public class NewLayout extends NodeHolder {
	/**
	 * Filled from the Block children of one container; the list is replaced as a whole, not
	 * appended to, each time parse meets that container.
	 */
	private ArrayList<Block> entries = new ArrayList<>();
	public ArrayList<Block> getEntries() {
		return entries;
	}
	public void setEntries(ArrayList<Block> entries) {
		this.entries = entries;
	}
	/**
	 * Table of 26 decoded strings. parse compares local names with its entries by index, so the
	 * indices used in parse must stay in step with the order of the chunks in the static block.
	 */
	private static final String[] STRINGS;
	/**
	 * Set to entry 25, the last chunk decoded, when the class is initialized.
	 */
	public static final String DEFAULT_NAME;
	private String name = "";
	private ArrayList<String> keywords = new ArrayList<>();
	public ArrayList<String> getKeywords() {
		return keywords;
	}
	public void setKeywords(ArrayList<String> keywords) {
		this.keywords = keywords;
	}
	private String description = "";
	private String kind = "";
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	private Config config = null;
	private ArrayList<String> tags = new ArrayList<>();
	public ArrayList<String> getTags() {
		return tags;
	}
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}
	private ArrayList<Item2> items = new ArrayList<>();
	private String code = "";
	/**
	 * properties and meta are filled together from the children of one container, each keyed by
	 * the kind of a NodeValue.
	 */
	private HashMap<String, String> properties = new HashMap<>();
	private HashMap<String, String> meta = new HashMap<>();
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public HashMap<String, String> getMeta() {
		return meta;
	}
	public void setMeta(HashMap<String, String> meta) {
		this.meta = meta;
	}
	public HashMap<String, String> getProperties() {
		return properties;
	}
	public void setProperties(HashMap<String, String> properties) {
		this.properties = properties;
	}
	private Annotation frame;
	public ArrayList<Item2> getItems() {
		return items;
	}
	public void setItems(ArrayList<Item2> items) {
		this.items = items;
	}
	public Annotation getFrame() {
		return frame;
	}
	public void setFrame(Annotation frame) {
		this.frame = frame;
	}
	private StringListNode chart;
	public StringListNode getChart() {
		return chart;
	}
	public void setChart(StringListNode chart) {
		this.chart = chart;
	}
	private String label = "";
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Read back through getLocations and written through setTable.
	 */
	private BindingIndex table;
	public BindingIndex getLocations() {
		return table;
	}
	public void setTable(BindingIndex table) {
		this.table = table;
	}
	private PropertyMap2 menu;
	public PropertyMap2 getMenu() {
		return menu;
	}
	public void setMenu(PropertyMap2 menu) {
		this.menu = menu;
	}
	public Config getConfig() {
		return config;
	}
	public void setConfig(Config config) {
		this.config = config;
	}
	private Restriction style;
	public Restriction getStyle() {
		return style;
	}
	public void setStyle(Restriction style) {
		this.style = style;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	private Header3 header;
	public Header3 getHeader() {
		return header;
	}
	public void setHeader(Header3 header) {
		this.header = header;
	}
	// Decodes the string table from two packed blocks of length-prefixed chunks.
	static {
		// The two blocks together must hold exactly 26 chunks, because each chunk is stored at the
		// next count index.
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Length of the first chunk only; every later length is read from the packed text itself,
		// as the char just before its chunk.
		char chunkLength = '.';
		// Starts at -1 because the loop increments before each read; after the first chunk the
		// same increment steps over the length char.
		int offset = -1;
		int seed = 7;
		boolean lastBlock = false;
		while (true) {
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int key;
				// index % 7 picks one of seven keys by the char's position in the chunk, and the
				// char is XORed with seed ^ key. For example, position 9 gives 9 % 7 = 2, so key
				// 104, and with seed 7 the mask is 7 ^ 104 = 111.
				switch (index % 7) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 36;
					break;
				case 4:
					key = 28;
					break;
				case 5:
					key = 97;
					break;
				default:
					key = 28;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			// count sets the table index, so chunk order decides which entry each comparison in
			// parse uses.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// More chunks remain in this block, so read the next length at offset and loop; the
			// offset++ at the top then skips that length char.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// At the end of the second block decoding stops. At the end of the first, the loop
			// restarts on the second block with its own first length and seed 33.
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0012';
			offset = -1;
			seed = 33;
			lastBlock = true;
		}
		STRINGS = decoded;
		DEFAULT_NAME = STRINGS[25];
	}
	public static NewLayout parse(Node node)
			throws Exception {
		// Only an element whose local name equals entry 5 is accepted. Any other element throws an
		// XmlException with entry 0 as its message.
		if (node.getLocalName().equals(STRINGS[5])) {
			NewLayout layout = new NewLayout();
			layout.setNode(node);
			NodeList children = node.getChildNodes();
			for (int index = 0; index < children.getLength(); index++) {
				String localName = children.item(index).getLocalName();
				// Children without a local name, such as whitespace text or comments, are skipped
				// before any comparison.
				if (localName == null) {
					continue;
				}
				localName = children.item(index).getLocalName();
				if (localName.equals(STRINGS[16])) {
					// Plain text fields take the value of the first child node only, so the child
					// element must have at least one child node.
					String value = children.item(index).getChildNodes().item(0).getNodeValue();
					layout.setName(value);
				} else if (children.item(index).getLocalName().equals(STRINGS[10])) {
					String value = children.item(index).getChildNodes().item(0).getNodeValue();
					layout.setDescription(value);
				} else if (children.item(index).getLocalName().equals(STRINGS[20])) {
					Header3 header = Header3.parse(children.item(index));
					layout.setHeader(header);
				} else if (children.item(index).getLocalName().equals(STRINGS[23])) {
					Restriction style = Restriction.parse(children.item(index));
					layout.setStyle(style);
				} else if (children.item(index).getLocalName().equals(STRINGS[15])) {
					Config config = Config.parse(children.item(index));
					layout.setConfig(config);
				} else if (children.item(index).getLocalName().equals(STRINGS[12])) {
					PropertyMap2 menu = PropertyMap2.parse(children.item(index));
					layout.setMenu(menu);
				} else if (children.item(index).getLocalName().equals(STRINGS[3])) {
					BindingIndex table = BindingIndex.parse(children.item(index));
					layout.setTable(table);
				} else if (children.item(index).getLocalName().equals(STRINGS[18])) {
					String value = children.item(index).getChildNodes().item(0).getNodeValue();
					layout.setLabel(value);
				} else if (children.item(index).getLocalName().equals(STRINGS[7])) {
					StringListNode chart = StringListNode.parse(children.item(index));
					layout.setChart(chart);
				} else if (children.item(index).getLocalName().equals(STRINGS[9])) {
					Annotation frame = Annotation.parse(children.item(index));
					layout.setFrame(frame);
				} else if (children.item(index).getLocalName().equals(STRINGS[1])) {
					// Both maps are created fresh and set after the loop, so a repeated container
					// replaces the earlier results. A kind seen twice keeps its last value, since
					// HashMap.put overwrites it.
					HashMap<String, String> properties = new HashMap<>();
					HashMap<String, String> meta = new HashMap<>();
					NodeList entryNodes = children.item(index).getChildNodes();
					for (int i = 0; i < entryNodes.getLength(); i++) {
						Node entryNode = entryNodes.item(i);
						String entryName = entryNode.getLocalName();
						if (entryName == null) {
							continue;
						}
						entryName = entryNode.getLocalName();
						if (entryName.equals(STRINGS[21])) {
							NodeValue value = NodeValue.fromNode(entryNode);
							properties.put(value.getKind(), value.getValue());
						} else if (entryNode.getLocalName().equals(STRINGS[19])) {
							NodeValue value = NodeValue.fromNode(entryNode);
							meta.put(value.getKind(), value.getValue());
						}
					}
					layout.setMeta(meta);
					layout.setProperties(properties);
				} else if (children.item(index).getLocalName().equals(STRINGS[4])) {
					String value = children.item(index).getChildNodes().item(0).getNodeValue();
					layout.setCode(value);
				} else if (children.item(index).getLocalName().equals(STRINGS[22])) {
					// Only children matching entry 6 become pointers, through Item2.parse, which
					// delegates to TslPointer.parse; any exception from it propagates out of this
					// parse.
					NodeList itemNodes = children.item(index).getChildNodes();
					ArrayList<Item2> items = new ArrayList<>();
					for (int i = 0; i < itemNodes.getLength(); i++) {
						Node itemNode = itemNodes.item(i);
						String itemName = itemNode.getLocalName();
						if (itemName == null) {
							continue;
						}
						if (itemNode.getLocalName().equals(STRINGS[6])) {
							items.add(Item2.parse(itemNode));
						}
					}
					layout.setItems(items);
				} else if (children.item(index).getLocalName().equals(STRINGS[11])) {
					String value = children.item(index).getChildNodes().item(0).getNodeValue();
					layout.setKind(value);
				} else if (children.item(index).getLocalName().equals(STRINGS[2])) {
					NodeList tagNodes = children.item(index).getChildNodes();
					ArrayList<String> tags = new ArrayList<>();
					for (int i = 0; i < tagNodes.getLength(); i++) {
						String tagName = tagNodes.item(i).getLocalName();
						if (tagName == null) {
							continue;
						}
						tagName = tagNodes.item(i).getLocalName();
						// Children with any other local name are passed over; each tag is the
						// first child node's value.
						if (!tagName.equals(STRINGS[17])) {
							continue;
						}
						String value = tagNodes.item(i).getChildNodes().item(0).getNodeValue();
						tags.add(value);
					}
					layout.setTags(tags);
				} else if (children.item(index).getLocalName().equals(STRINGS[24])) {
					NodeList keywordNodes = children.item(index).getChildNodes();
					ArrayList<String> keywords = new ArrayList<>();
					for (int i = 0; i < keywordNodes.getLength(); i++) {
						String keywordName = keywordNodes.item(i).getLocalName();
						if (keywordName == null) {
							continue;
						}
						Node keywordNode = keywordNodes.item(i);
						keywordName = keywordNode.getLocalName();
						// Each matching child is read as a Binding and only its text is kept; its
						// language key is dropped.
						if (keywordName.equals(STRINGS[8])) {
							keywordNode = keywordNodes.item(i);
							keywords.add(Binding.parse(keywordNode).getValue());
						}
					}
					layout.setKeywords(keywords);
				} else if (children.item(index).getLocalName().equals(STRINGS[13])) {
					ArrayList<Block> entries = new ArrayList<>();
					NodeList blockNodes = children.item(index).getChildNodes();
					for (int i = 0; i < blockNodes.getLength(); i++) {
						String blockName = blockNodes.item(i).getLocalName();
						if (blockName == null) {
							continue;
						}
						Node blockNode = blockNodes.item(i);
						blockName = blockNode.getLocalName();
						// Only children matching entry 14 become Block entries; other element
						// children are ignored.
						if (blockName.equals(STRINGS[14])) {
							blockNode = blockNodes.item(i);
							entries.add(Block.fromNode(blockNode));
						}
					}
					layout.setEntries(entries);
				}
			}
			return layout;
		}
		// Reached only when the local name check fails; a layout is returned only for an accepted
		// element.
		throw new XmlException(STRINGS[0]);
	}
}
