package pl.com.galmelix.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import pl.dorroria.signature.c14n.engine.core.CanonicalizationException;
import pl.dorroria.signature.c14n.engine.core.writer.CanonicalWriter;
import pl.dorroria.signature.c14n.engine.core.writer.FifthModeWriter;
import pl.dorroria.signature.c14n.engine.core.writer.FirstModeWriter;
import pl.dorroria.signature.c14n.engine.core.writer.FourthModeWriter;
import pl.dorroria.signature.c14n.engine.core.writer.SecondModeWriter;
import pl.dorroria.signature.c14n.engine.core.writer.SixthModeWriter;
import pl.dorroria.signature.c14n.engine.core.writer.ThirdModeWriter;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.common.utils.DigestOutputStream;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.XmlSignatureContext;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.xml.base.EncodedValue;

/**
 * The XmlUtil class implements
 * common operations for an XML document:
 * <UL>
 * <LI>DocumentBuilderFactory methods
 * <LI>SAXParserFactory methods
 * <LI>Fast way of locating nodes
 * <LI>Stream procedures when searching for nodes
 * <LI>Appending nodes
 * <LI>Serializing
 * </UL>
 */
public class XmlUtil
 {

    private static DocumentBuilderFactory builderFactory = null;
    private static int counter = 0;
    private static DocumentBuilderFactory builderFactoryNoWhitespace = null;
    private static DocumentBuilderFactory builderFactoryNoComments = null;
    
    public static synchronized DocumentBuilderFactory getBuilderFactory() {
        if (builderFactory != null)
            return builderFactory;
        builderFactory = DocumentBuilderFactory.newInstance();
        try {
            builderFactory.setNamespaceAware( true );
            builderFactory.setValidating( false );
            hardenFactory( builderFactory);
        } catch (javax.xml.parsers.ParserConfigurationException e1) {
            System.err.println(e1.getLocalizedMessage());
        }
        return builderFactory;
    }
    
    public static synchronized DocumentBuilderFactory getBuilderFactoryNoWhitespace() {

        if (builderFactoryNoWhitespace != null)
            return builderFactoryNoWhitespace;
        builderFactoryNoWhitespace = DocumentBuilderFactory.newInstance();
        try {
            builderFactoryNoWhitespace.setNamespaceAware( true );
            builderFactoryNoWhitespace.setValidating( false );
            builderFactoryNoWhitespace.setIgnoringElementContentWhitespace(false);
            hardenFactory( builderFactoryNoWhitespace);
        } catch (javax.xml.parsers.ParserConfigurationException e1) {
            System.err.println(e1.getLocalizedMessage());
        }
        return builderFactoryNoWhitespace;
    }

    public static synchronized DocumentBuilderFactory getBuilderFactoryNoComments() {

        if (builderFactoryNoComments != null)
            return builderFactoryNoComments;
        builderFactoryNoComments = DocumentBuilderFactory.newInstance();
        builderFactoryNoComments.setNamespaceAware( true );
        builderFactoryNoComments.setValidating( false );
        builderFactoryNoComments.setIgnoringElementContentWhitespace(false);
        builderFactoryNoComments.setIgnoringComments(false);

        try {
            hardenFactory(builderFactoryNoComments);
        } catch (javax.xml.parsers.ParserConfigurationException e1) {
            System.err.println(e1.getLocalizedMessage());
        }

        return builderFactoryNoComments;
    }

    public static void hardenFactory(DocumentBuilderFactory builderFactory) throws ParserConfigurationException {

        try {
            builderFactory.setFeature(strings[11], false);
            builderFactory.setFeature(strings[30], false);
            builderFactory.setFeature(strings[38], false);
            builderFactory.setFeature(strings[13], false);
        }catch (Exception e){
            // unsupported features are ignored
        }

        String[] entityFeatures = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : entityFeatures) {
            try {
                builderFactory.setFeature(feature, false);
            } catch (Exception e) {
                // unsupported features are ignored
            }
        }
        try {
            builderFactory.setXIncludeAware(false);
        } catch (Exception e) {
            // unsupported features are ignored
        }

    }

    public static SAXParserFactory newSaxParserFactory() throws SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException {
        SAXParserFactory factory =  SAXParserFactory.newInstance();
        hardenSaxFactory(factory);
        return  factory;
    }

    public static void hardenSaxFactory(SAXParserFactory factory) throws SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException {

        try {
            factory.setFeature(strings[30], false);
            factory.setFeature(strings[6], true);
        }catch (Exception e){
            // unsupported features are ignored
        }
    }

    public static void hardenReader(XMLReader reader) throws SAXNotRecognizedException, SAXNotSupportedException {

        reader.setFeature(strings[0], false);
        reader.setFeature(strings[18], false);
        reader.setFeature(strings[32], false);
    }

    /**
     * Locates a node (i. e. Signature node) which
     * has an attribute of a specific value. It used
     * for example when a signature points to an element
     * with a certain ID value to retrieve this element.
     * Note that the function operates recursively
     * and it operates on the first detected node.
     *
     * This function does not take into account of namespaces
     *
     * @param value Value to search
     * @param root A node where search starts
     * @return a node that has been found (or null)
     */
  public static Node findNodeByAttribute(String value, Node root){
      
      NamedNodeMap nodeAttrs = root.getAttributes();
	  if (nodeAttrs == null)
		  return null;

      Node nodeNameItem = nodeAttrs.getNamedItem(strings[21]);
	  if (nodeNameItem == null){
		  nodeNameItem = nodeAttrs.getNamedItem(strings[10]);
		  if (nodeNameItem == null){
			  nodeNameItem = nodeAttrs.getNamedItem(strings[28]);
		  }
	  }

	  if (nodeNameItem != null){
		  nodeNameItem = nodeAttrs.getNamedItem(strings[21]);
		  if (nodeNameItem == null){
			  nodeNameItem = nodeAttrs.getNamedItem(strings[10]);
			  if (nodeNameItem == null){
				  nodeNameItem = nodeAttrs.getNamedItem(strings[28]);
			  }
		  }
		  if (nodeNameItem.getNodeValue().equals(value)){
			  return root;
		  }
	  }

	  NodeList childrenNodes = root.getChildNodes();
	  if (childrenNodes != null){
		  for (int i = 0; i < childrenNodes.getLength(); i++){
			  Node node = findNodeByAttribute(value, childrenNodes.item(i));
			  if (node != null)
				  return node;
		  }
	  }
	  return null;
  }

    /**
     * Locates a node which has an attribute of a specific value,
     * searching the whole tree recursively.
     *
     * This function does not take into account of namespaces
     *
     * @param value Value to search
     * @param root A node where search starts
     * @return the matching attribute node that has been found (or null)
     * @throws IOException if more than one matching node is found
     */
  public static Node findNodeByAttributeChecked(String value, Node root) throws IOException {

      NamedNodeMap nodeAttrs = root.getAttributes();
      if (nodeAttrs == null)
          return null;

      Node nodeNameItem = nodeAttrs.getNamedItem(strings[15]);
      if (nodeNameItem == null){
          nodeNameItem = nodeAttrs.getNamedItem(strings[37]);
          if (nodeNameItem == null){
              nodeNameItem = nodeAttrs.getNamedItem(strings[25]);
          }
      }

      Node found = null;
      if (nodeNameItem != null){
          Node idItem = nodeAttrs.getNamedItem(strings[21]);
          if (idItem == null){
              idItem = nodeAttrs.getNamedItem(strings[10]);
              if (idItem == null){
                  idItem = nodeAttrs.getNamedItem(strings[28]);
              }
          }
          if (idItem != null && idItem.getNodeValue().equals(value)){
              found = nodeNameItem;
          }
      }

      NodeList childrenNodes = root.getChildNodes();
      if (childrenNodes != null){

          for (int i = 0; i < childrenNodes.getLength(); i++){
              Node node;
              if (found != null) {
                  node = findNodeByAttributeChecked(value, childrenNodes.item(i));
                  if (node == null)
                      continue;
                  throw new IOException(strings[23]);
              } else
                  node = findNodeByAttributeChecked(value, childrenNodes.item(i));

              if (node != null)
                  found = node;
          }
      }
      return found;
  }

    /**
	 * Looks recursively for the first node whose local name
	 * is exactly the given value.
	 *
	 * @param value A text to search
	 * @param root A root node which is a starting point for search
	 * @return A node that fulfills the requirement of having the local-name value.
	 */
  public static Node findNodeByLocalName(String value, Node root){

      String localName = root.getLocalName();
	  if (localName != null)
		  if (localName.equals(value))
			  return root;


	  NodeList childrenNodes = root.getChildNodes();
	  if (childrenNodes != null){
		  for (int i = 0; i < childrenNodes.getLength(); i++){
			  Node node = findNodeByLocalName(value, childrenNodes.item(i));
			  if (node != null)
				  return node;
		  }
	  }
	  return null;
  }

	/**
	 * Finds a node in a document which has an attribute of the given value.
	 * Processing instructions and comments before the root are skipped.
	 *
	 * @param value Attribute value
	 * @param doc Document where search takes place.
	 * @return A node that has been found (or null)
	 */

  public static Node findNodeInDocument(String value, Document doc){
	  Node rootItem = doc.getFirstChild();
	  while (rootItem.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE ||
			  rootItem.getNodeType() == Node.COMMENT_NODE){
		  rootItem = rootItem.getNextSibling();
	  }
	  return findNodeByAttribute(value, rootItem);
  }

  public static boolean checkNodeInDocument(String value, Document doc) throws CodedException {
	  Node rootItem = doc.getFirstChild();
	  while (rootItem.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE ||
              rootItem.getNodeType() == Node.COMMENT_NODE){
		  rootItem = rootItem.getNextSibling();
	  }
	  try {
		  findNodeByAttributeChecked(value, rootItem);
		  return false;
	  } catch (IOException e) {
               String mm = MessageManager.getMessage(strings[5]);
              throw new CodedException(MessageFormat.format(
                         mm, value),
                        1044);
	  }
  }

 /**
  * Returns the first of element nodes in the document
  * as having the Node type node
  * @param doc A document to search for.
  * @return A root element.
  */
  public static Node getRootElement(Document doc){
      Node rootItem = doc.getFirstChild();
      while(rootItem.getNodeType() != Node.ELEMENT_NODE){
          rootItem = rootItem.getNextSibling();
      }

      return rootItem;
  }

	/**
	 * Returns the first of element nodes in the document
	 * as having the Node type node
	 * @param doc A document to search for.
	 * @return A root element.
	 */

	public static Node getFirstRootElement(Document doc){
		Node rootItem = doc.getFirstChild();
		while(rootItem.getNodeType() != Node.ELEMENT_NODE){
			rootItem = rootItem.getNextSibling();
		}

		return rootItem;
	}

 /**
  * Returns the node based on the stream operation
  *
  * @param strNodeWithPrefix attribute value of the node to be found
  * @param buffer  a buffer, where search takes place
  * @return The node that has been properly found
  * @exception NoSuchFieldException if node has not been found
  */
  public static Node findNodeInBytes(String strNodeWithPrefix, byte[] buffer) throws NoSuchFieldException, ParserConfigurationException, SAXException, IOException {
      InputStream fis = null;
      Node sigNode = null;
      try{
          fis = new ByteArrayInputStream(buffer );
          sigNode = findNodeInStream(strNodeWithPrefix, fis);
      }finally{
          if (fis != null)
        	  fis.close();
      }
      return sigNode;
  }

 /**
  * Returns the node based on the byte stream operation
  *
  * @param strNodeWithPrefix attribute value of the node to be found
  * @param is a buffer, where search takes place
  * @return The node that has been properly found
  * @exception NoSuchFieldException if node has not been found
  */
  public static Node findNodeInStream(String strNodeWithPrefix, InputStream is) throws NoSuchFieldException, ParserConfigurationException, SAXException, IOException {
     DocumentBuilderFactory dbf = XmlUtil.getBuilderFactory();
      dbf.setNamespaceAware( true );
      dbf.setValidating( false );
	  DocumentBuilder db = dbf.newDocumentBuilder();
	  Document doc = db.parse(is);
	  Node rootItem = doc.getFirstChild();
	  while (rootItem.getNodeType() ==Node.PROCESSING_INSTRUCTION_NODE){
		  rootItem = rootItem.getNextSibling();
	  }
	  Node element = findNodeByAttribute(strNodeWithPrefix, rootItem);
	  if (element == null) {
		  throw new NoSuchFieldException(strings[1] + strNodeWithPrefix + "");
	  }
      return element;
  }

 /**
  * Looks for a node with a given byte stream
  * Whenever the node that has been found does not match
  * the name found by "matchName", exception of NoSuchFieldException
  * is thrown.
  * @param strNodeWithPrefix attribute value of the node to be found
  * @param is a buffer, where search takes place
  * @param matchName Localname of the element to be found
  * @return The node that has been properly found
  * @exception NoSuchFieldException if node has not been found
  */
  public static Node findNodeInStreamNamed(String strNodeWithPrefix, InputStream is, String matchName)
	  throws NoSuchFieldException, ParserConfigurationException, SAXException, IOException {
	  Node node = null;
	  try {
		  node = findNodeInStream(strNodeWithPrefix, is);
		  if (!node.getLocalName().equals(matchName))
			  node = null;
	  } catch (NoSuchFieldException e) {
		  node = null;
	  }
	  if (node == null)
		 throw new NoSuchFieldException(strings[20] + matchName + strings[24] + strNodeWithPrefix + "");
	  return node;
  }

 /**
  * Returns the node as an XML string when an attribute
  * value and a stream is given
  * @param strNodeWithPrefix Attribute value of the node
  * @param is A stream
  * @return as a string returned node
  * @throws Exception If something went wrong
  */
  public static String readNodeAsString(String strNodeWithPrefix, InputStream is) throws Exception{
      String contentString = null;

      try{
          DocumentBuilder db = XmlUtil.getBuilderFactory().newDocumentBuilder();
	      Document doc = db.parse(is);
	      Node element = findNodeInDocument(strNodeWithPrefix, doc);
	      if (element != null){
              byte[] content = DomSerializer.toBytes(element);
    	      contentString = new String(content, strings[33]);
	      }
      } finally {
          if (is != null)
			  is.close();
      }
      return contentString;
  }

    /**
     * Parses an input stream into a Document object
     * @param input A stream
     * @return A newly created Document object
     * @throws ParserConfigurationException If configuration is strange
     * @throws IOException If reading the stream fails
     * @throws SAXException When a serious problem when parsing the document happens
     * @throws NoSuchFieldException declared for callers
     */
  public static Document parseDocument(InputStream input)
      throws NoSuchFieldException, ParserConfigurationException, SAXException, IOException {
      DocumentBuilderFactory dbf = XmlUtil.getBuilderFactory();
      DocumentBuilder newDocumentBuilder = dbf.newDocumentBuilder();
      return newDocumentBuilder.parse(input);
  }
    /**
     * Parses as array of bytes and builds
     * up a document object.
     *
     * @param input
     * @return A newly created Document object
     * @throws NoSuchFieldException declared for callers
     * @throws ParserConfigurationException If configuration is strange
     * @throws SAXException When a serious problem when parsing the document happens
     * @throws IOException If reading the data fails
     */
  public static Document parseDocumentBytes(byte[] input)
	      throws NoSuchFieldException, ParserConfigurationException, SAXException, IOException {
      return parseDocument(new ByteArrayInputStream(input));   
  }

    /**
     * Appends an array of bytes as XML element to
     * another node (src).
     * When the source node has a namespace, the data is wrapped
     * in an element declaring the source prefix and namespace
     * before parsing, so the prefixes used in the data are resolved.
     * @param src A node to which elements will be appended
     * @param data Data used to create XML document. This XML string is appended to src node.
     * @return The appended node.
     * @throws UnsupportedEncodingException
     * @throws pl.com.galmelix.xml.XmlException
     */
  public static Node appendNamespacedBytes(Node src, byte[] data) throws UnsupportedEncodingException, XmlException{
	  String prefix = src.getPrefix();
	  String namespace = src.getNamespaceURI();
	  Document doc;
      XMLDecoder decoder = new XMLDecoder();
      Node firstChildNode;

	  if (namespace != null){
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  try{
			  bos.write((strings[35] + prefix + strings[12] + namespace + strings[4]).getBytes(strings[19]));
			  bos.write(data);
			  bos.write(strings[36].getBytes());
		  }catch (Exception e){
			  e.printStackTrace();
		  }
		  doc = decoder.parse(new ByteArrayInputStream(bos.toByteArray()));
          firstChildNode = src.getOwnerDocument().importNode(doc.getFirstChild().getFirstChild().cloneNode(true), true);
          return src.appendChild(firstChildNode);
	  }
	  doc = decoder.parse(new ByteArrayInputStream(data));
	  firstChildNode = src.getOwnerDocument().importNode(doc.getFirstChild().cloneNode(true), true);
      return src.appendChild(firstChildNode);
  }

    /**
     * A known deficiency: only one XML node may be appended
     * using this method
     * @param src Source Node to which appended elements belongs
     * @param fragmentWithNamespace An XML string
     * @return One of the XML nodes that was requested to be appended
     * @throws UnsupportedEncodingException
     * @throws pl.com.galmelix.xml.XmlException
     */
  public static Node appendXmlString(Node src, String fragmentWithNamespace)  throws UnsupportedEncodingException, XmlException{
      fragmentWithNamespace =
              strings[17] + fragmentWithNamespace + strings[14];
      XMLDecoder decoder = new XMLDecoder();
      Document doc = decoder.parseBytes(fragmentWithNamespace.getBytes(strings[33]));
      Node firstChildNode = src.getOwnerDocument().importNode(doc.getFirstChild().getFirstChild().cloneNode(true), true);
      return src.appendChild(firstChildNode);
  }

    /**
     * Elements in xml data string may be appended with namespace kept.
     *<p>
     *This function should be used for appending a single node only.
     * @param src A source node
     * @param fragmentWithNamespace XML string. First XML node will be appended later to a src node.
     * This node is declared with a prefix + namespace source
     * @return A newly parsed node that was created.
     * @throws UnsupportedEncodingException
     * @throws pl.com.galmelix.xml.XmlException
     */
  public static Node appendXmlWithNamespace(Node src, String fragmentWithNamespace )  throws UnsupportedEncodingException, XmlException{
      String start = strings[31];
      String namespace = src.getNamespaceURI();
      String prefix = src.getPrefix();

      String nodeToParse =
              start +
               strings[22] + prefix + strings[39] + namespace + strings[16] +
              fragmentWithNamespace +
              strings[3];
      nodeToParse = nodeToParse + strings[14];
      XMLDecoder decoder = new XMLDecoder();
      Document doc = decoder.parseBytes(nodeToParse.getBytes(strings[33]));
      Node node = doc.getFirstChild().getFirstChild().getFirstChild();
      Node importedNode = src.getOwnerDocument().importNode(node.cloneNode(true), true);
      node = src.appendChild(importedNode);
      return node;
  }

    /**
     * Appends an XML object to a source node.
     * This object is added as an element to source node children.
     * @param src A node to which the parsed bytes will be appended.
     * @param data An array of bytes to be appended. These bytes
     * represent an object (i. e. Signature structure) and which will be added as an element
     * to src node.
     * @return An appended object
     * @throws Exception if something happened
     */
  public static Node appendDocumentBytes(Node src, byte[] data) throws Exception{
      XMLDecoder decoder = new XMLDecoder();
      Document doc = decoder.parseBytes(data);
	  Node importedNode = src.getOwnerDocument().importNode(doc.getFirstChild().cloneNode(true), true);
	  return src.appendChild(importedNode);
  }
    /**
     * Appends an object to a document element of given document
     * @param dst  A destination document
     * @param data An array of bytes to be appended. These bytes
     * represent an object (i. e. Signature structure) and which will be added as a first document
     * element
     * @return A newly created node
     * @throws Exception if something happened
     */
  public static Node appendBytesToDocument(Document dst, byte[] data) throws Exception{
      XMLDecoder  decoder = new XMLDecoder();
      Document doc = decoder.parseBytes(data);
	  Node importedNode = dst.importNode(doc.getFirstChild().cloneNode(true), true);
	  return dst.appendChild(importedNode);
  }

    /**
     * Appends the node copy to a given node
     * @param node  A source node to which an element will be added
     * @param appended An element being appended
     * @return a newly created element already appended
     * @throws Exception Whenever something goes wrong
     */
  public static Node appendCopyOf(Node node, Node appended) throws Exception{
      Node importedNode = node.getOwnerDocument().importNode(appended.cloneNode(true), true);
      return node.appendChild(importedNode);
  }

    /**
     * Removes a node from another node.
     * @param node A source node to remove from
     * @param nodeToRemove A node that should be removed
     * @throws Exception Whenever something goes wrong
     */
  public static void removeChildNode(Node node, Node nodeToRemove) throws Exception {
      node.removeChild(nodeToRemove);
      return;
  }
    /**
     * Parses an array of bytes which is an XML document to create
     * a document object, avoiding throwing an exception on
     * IOException.
     * Note: When however IOException happens, its stack trace is printed.
     * @param buffer An array of bytes representing an XML document
     * @return A newly created object
     * @throws ParserConfigurationException Whenever something goes wrong during parsing the document
     * @throws SAXException Whenever something goes wrong during parsing the document
     */
  public static Document parseDocumentQuietly(byte[] buffer) throws  ParserConfigurationException, SAXException{
      DocumentBuilderFactory dbf = XmlUtil.getBuilderFactory();
	  DocumentBuilder db = dbf.newDocumentBuilder();
	  Document doc = null;
	  try {
          ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		  doc = db.parse(bis);
	  } catch (IOException e) {
		  e.printStackTrace();
	  }
	  return doc;
  }

 /**
  * Parses an input byte stream to create Document object.
  * IOException is printed on console
  * @param buffer An input stream to be parsed
  * @return null if reading fails.
  * @throws ParserConfigurationException if configuration is strange
  * @throws SAXException when parsing document failed
  */
  public static Document parseStreamQuietly(ByteArrayInputStream buffer) throws  ParserConfigurationException, SAXException {
      DocumentBuilderFactory dbf = XmlUtil.getBuilderFactory();
	  DocumentBuilder db = dbf.newDocumentBuilder();
	  Document doc = null;
	  try {
		  doc = db.parse(buffer);
	  } catch (IOException e) {
		  e.printStackTrace();
	  }
	  return doc;
  }

    /**
     * Simply creates and returns a new id with the predefined prefix
     * @return A new ID
     */
  public static String newId(){
	  String prefix = strings[34];
	  return appendUuid( prefix );
  }

    /**
     * Checks recursively whether the node has a descendant
     * with the predefined local name (case is ignored).
     * @param node A node to be analyzed
     * @return true if such a descendant exists
     */
  public static boolean containsElementNamed(Node node){

      NodeList childNodes = node.getChildNodes();
      Node subNode;
      for (int i = 0 ; i < childNodes.getLength(); i++){
          subNode = childNodes.item(i);
          if (subNode.hasChildNodes()){
              if (containsElementNamed(subNode))
                  return true;
          }
	      String name = subNode.getLocalName();
	      if (name != null && name.equalsIgnoreCase(strings[9]))
			  return true;
	  }
	  return false;
  }

    /**
     * Checks if xml is well-formed
     * @param buffer to be validated
     * @return true if the given XML can be parsed
     */
  public static boolean isWellFormed(byte buffer[]){
	  ByteArrayInputStream bis = null;
	  try {

          bis = new ByteArrayInputStream(buffer);
		  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		  try {
			  dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			  dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		  } catch (ParserConfigurationException e) {
			  // the parser does not support these features
		  }
		  DocumentBuilder newDocumentBuilder = dbf.newDocumentBuilder();
		  newDocumentBuilder.parse(bis);
   	      bis.close();
		  return true;
	  } catch (Exception e) {
	  }
	  return false;
  }

	/**
	 * Creates a canonical writer for the given mode
	 * @param newCanonContext The mode selecting the writer
	 * @return A canonical writer, or null for an unknown or missing mode
	 */
  public static CanonicalWriter createWriter(
          XmlSignatureContext newCanonContext)
	{
		if(newCanonContext != null)
		{
			switch(C14nModeMap.ordinalMap[newCanonContext.ordinal()])
			{
			case 1:
				return new FirstModeWriter();

			case 2:
				return new SecondModeWriter();

			case 3:
				return new ThirdModeWriter();

			case 4:
				return new FourthModeWriter();

			case 5:
				return new FifthModeWriter();

			case 6:
				return new SixthModeWriter();
			}
		}
		return null;
	}

    /**
     * creates a canonical form dump of the input node
     * @param cc The context of the canonicalization
     * @param n A node being canonicalized
     * @return The dumped XML as an array of bytes
     * @throws CanonicalizationException
     */
  public static byte[] serialize(XmlSignatureContext cc, Node n) throws CanonicalizationException{
	  // create canonical record
	  ByteArrayOutputStream o = new ByteArrayOutputStream ();

	  CanonicalWriter canonicalWriter = createWriter(cc);
	  if(canonicalWriter != null)
	  {
		  canonicalWriter.setOutputStream(o);
		  canonicalWriter.write(n);
	  }
	  return o.toByteArray();
  }
    /**
     * creates a canonical form dump of the input node as a string
     * @param cc The context of the canonicalization
     * @param n A node being canonicalized
     * @return The dumped XML
     * @throws CanonicalizationException
     * @throws UnsupportedEncodingException
     */
  public static String serializeToString(XmlSignatureContext cc, Node n) throws CanonicalizationException, UnsupportedEncodingException{
    byte[] bytes = serialize(cc, n);
    return new String(bytes);
  }

    /**
     * Creates digest from the input node after
     * xml canonicalization
     * @param cc Context of the canonicalization stuff
     * @param n Original node
     * @param algo Digest algorithm to be used
     * @return Computed digest
     * @throws NoSuchAlgorithmException whenever digest algorithm is missing
     * @throws CanonicalizationException whenever canonicalization fails somehow
     */
  public static byte[] digest(XmlSignatureContext cc, Node n, SupportedDigestAlgorithm algo) throws NoSuchAlgorithmException, CanonicalizationException{
      boolean debug =  false;

      MessageDigest md;
	  // create canonical record
	  ByteArrayOutputStream o;
	  CanonicalWriter canonicalWriter;
	  if (debug) {
		  md = MessageDigest.getInstance(algo.toString());
		  o = new ByteArrayOutputStream();
		  canonicalWriter = createWriter(cc);
		  canonicalWriter.setOutputStream(o);
		  canonicalWriter.write(n);
		  counter++;
		  try {
              DataWriter.writeData(strings[7]+counter+strings[2], o.toByteArray());
          } catch (Exception e) {
			 e.printStackTrace();
		  }
		  return o.toByteArray();
	  }

		 md = MessageDigest.getInstance(algo.toString());
		 DigestOutputStream dos = new DigestOutputStream(md);
		 canonicalWriter = createWriter(cc);
		 canonicalWriter.setOutputStream(dos);
		 canonicalWriter.write(n);
		 dos.flush();
		 dos.close();
		 return dos.computeDigest();
  }

 /**
  * Returns the value of an encoded node, base64-decoded
  * when its algorithm or encoding requires it
  * @param node Node holding an EncodedValue object
  * @return the raw or decoded bytes of the value
  * @throws ProviderException if decoding fails
  */
  public static byte[] decodeEncoded(EncodedValue node) throws ProviderException{
	  byte[] key;
	  String encoding;
	  if (node.getAlgorithm() != null){
		  if (node.getAlgorithm().equals(strings[8]))
			  key = node.getValue();
		  else
			  key = new PublicProvider().b64ToBin(node.getValue());
	  }else{
		  encoding = node.getEncoding();
   	      if (encoding == null){
              PublicProvider provider = new PublicProvider();
		        try {
              // a value that parses as XML is returned as is
              parseDocumentBytes(node.getValue());
			  key = node.getValue();
          } catch (Exception e) {
             key = provider.b64ToBin(node.getValue());
		  }
       }else if (encoding.equals(strings[29])){
		  key = new PublicProvider().b64ToBin(node.getValue());
	  }else
		  key = node.getValue();
	  }
	  return key;
  }

  public static byte[] decodeRaw(EncodedValue node) throws ProviderException{
	  byte[] key;
	  key = node.getValue();
	  return key;
  }

  public static DocumentBuilder newDocumentBuilder2() throws ParserConfigurationException{
      return XmlUtil.getBuilderFactory().newDocumentBuilder();
  }

    /**
     * Creates a new copy of document parameter
     * @param doc Document to be copied
     * @return A new copy of the document
     */
  public static Document copyDocument(Document doc){
	   DOMResult result = new DOMResult();
       try {
           TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), result);
       } catch (Exception e) {
           e.printStackTrace();
       }
       return (Document)result.getNode();
  }

  public static byte[] serializeDocument(Document doc){
       ByteArrayOutputStream bos = new ByteArrayOutputStream();
       StreamResult result = new StreamResult(bos);
       try {
           TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), result);
       } catch (Exception e) {
           e.printStackTrace();
       }
       return bos.toByteArray();
  }

    /**
     * Appends UUID value to some prefix value
     * @param prefix A pattern to be used with string holding UUID values
     * This function simply adds the value to UUID string.
     * @return Such a string
     */
    public static String appendUuid(String prefix){
         UUID uid = UUID.randomUUID();
         String transaction_id = prefix + uid.toString();
	     return transaction_id;
  }

	/**
     * Extracts the text from the first start marker up to the end
     * of the first (two characters long) end marker
	 * @param ba Array of bytes
     * @return the extracted bytes, or null when the markers are not found
	 */
	public static byte[] extractEnclosedXml(byte[] ba){
		byte[] bExtracted = null;
		try{
			String s = new String(ba);
			int i = s.indexOf(strings[26]);
			int j = s.indexOf(strings[27]) + 2;
			if (i < 0 || j <= 2)
				return bExtracted;
			bExtracted = s.substring(i, j).getBytes();
		}catch (Exception e){
			e.printStackTrace();
		}
		return bExtracted;
	}

   private static final String[] strings;

    static {
        String[] decoded = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '>';
        int position = -1;
        int key = 20;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // continue with the second packed block
            packed = "";
            packedLength = packed.length();
            partLength = '7';
            position = -1;
            key = 17;
            secondBlock = true;
        }
        strings = decoded;
    }
}
