package pl.com.galmelix.crypto.common.utils;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PRAcroForm;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.CertificateRevocationList;
import pl.com.galmelix.asn1.cert.Record;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.localstore.CRLRevocationInfo;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.localstore.OCSPRevocationInfo;
import pl.com.galmelix.localstore.RevocationInformation;
import pl.com.galmelix.localstore.RevocationType;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.x509.CertVerifier;
import pl.com.galmelix.x509.TimeStampClient;
import pl.com.galmelix.x509.X509CodedException;
import pl.com.galmelix.xml.tasks.encoding.PdfSettings;

public class PdfSignatureHandler {

	private PdfReader reader;
	private PdfWriter writer;
	private List<String> signedFieldNames;
	private byte[] documentBytes = null;
	private String filePath = null;

	private PdfSignatureAppearance signatureAppearance = null;
	private PdfStamper stamper = null;
	private File tempFile = null;

	public static SimpleDateFormat dateFormat;

	private final PdfName certsName;
	private final PdfName crlsName;
	private final PdfName ocspsName;
	private final PdfName vriCertsName;
	private final PdfName vriCrlsName;
	private final PdfName vriOcspsName;
	private final PdfName dssName;
	private final PdfName vriName;
	private final PdfName extensionsName;
	private final PdfName extensionName;
	private final PdfName extensionNameValue;
	private final PdfName extensionVersionName;
	private final PdfString appVersion;

	private static final String[] STRINGS;

	static {
		// Unpacks the encoded string table: each chunk is XOR-decoded with a table key and a 7-value mask.
		String[] decoded = new String[76];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int position = -1;
		int key = 99;
		boolean lastTable = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 2;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 51;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastTable) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0017';
			position = -1;
			key = 89;
			lastTable = true;
		}
		STRINGS = decoded;
		dateFormat = new SimpleDateFormat(STRINGS[69]);
	}

	public PdfSignatureHandler(byte[] data) throws IOException, CodedException {
		certsName = new PdfName(STRINGS[8]);
		crlsName = new PdfName(STRINGS[37]);
		ocspsName = new PdfName(STRINGS[70]);
		vriCertsName = new PdfName(STRINGS[2]);
		vriCrlsName = new PdfName(STRINGS[51]);
		vriOcspsName = new PdfName(STRINGS[21]);
		dssName = new PdfName(STRINGS[19]);
		vriName = new PdfName(STRINGS[39]);
		extensionsName = new PdfName(STRINGS[16]);
		extensionName = new PdfName(STRINGS[45]);
		extensionNameValue = new PdfName(STRINGS[9] + SdkSettings.getApplicationName());
		extensionVersionName = new PdfName(STRINGS[10]);
		appVersion = new PdfString(SdkSettings.getApplicationVersion());
		loadFromBytes(data);
	}

	public PdfSignatureHandler(File file) throws IOException, CodedException {
		certsName = new PdfName(STRINGS[8]);
		crlsName = new PdfName(STRINGS[37]);
		ocspsName = new PdfName(STRINGS[70]);
		vriCertsName = new PdfName(STRINGS[2]);
		vriCrlsName = new PdfName(STRINGS[51]);
		vriOcspsName = new PdfName(STRINGS[21]);
		dssName = new PdfName(STRINGS[19]);
		vriName = new PdfName(STRINGS[39]);
		extensionsName = new PdfName(STRINGS[16]);
		extensionName = new PdfName(STRINGS[45]);
		extensionNameValue = new PdfName(STRINGS[9] + SdkSettings.getApplicationName());
		extensionVersionName = new PdfName(STRINGS[10]);
		appVersion = new PdfString(SdkSettings.getApplicationVersion());
		InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
		loadFromStream(inputStream,file.getName());
	}

	public PdfSignatureHandler(String path) throws IOException, CodedException {
		certsName = new PdfName(STRINGS[31]);
		crlsName = new PdfName(STRINGS[18]);
		ocspsName = new PdfName(STRINGS[43]);
		vriCertsName = new PdfName(STRINGS[5]);
		vriCrlsName = new PdfName(STRINGS[14]);
		vriOcspsName = new PdfName(STRINGS[71]);
		dssName = new PdfName(STRINGS[62]);
		vriName = new PdfName(STRINGS[7]);
		extensionsName = new PdfName(STRINGS[28]);
		extensionName = new PdfName(STRINGS[0]);
		extensionNameValue = new PdfName(STRINGS[24] + SdkSettings.getApplicationName());
		extensionVersionName = new PdfName(STRINGS[23]);
		appVersion = new PdfString(SdkSettings.getApplicationVersion());
		loadFromPath(path);
	}

	public PdfSignatureHandler(InputStream inputStream, String fileName) throws IOException, CodedException {
		certsName = new PdfName(STRINGS[8]);
		crlsName = new PdfName(STRINGS[37]);
		ocspsName = new PdfName(STRINGS[70]);
		vriCertsName = new PdfName(STRINGS[2]);
		vriCrlsName = new PdfName(STRINGS[51]);
		vriOcspsName = new PdfName(STRINGS[21]);
		dssName = new PdfName(STRINGS[19]);
		vriName = new PdfName(STRINGS[39]);
		extensionsName = new PdfName(STRINGS[16]);
		extensionName = new PdfName(STRINGS[45]);
		extensionNameValue = new PdfName(STRINGS[9] + SdkSettings.getApplicationName());
		extensionVersionName = new PdfName(STRINGS[10]);
		appVersion = new PdfString(SdkSettings.getApplicationVersion());
		loadFromStream(inputStream,fileName);
	}

	public PdfSignatureHandler(URI uri) throws IOException, CodedException {
		certsName = new PdfName(STRINGS[8]);
		crlsName = new PdfName(STRINGS[37]);
		ocspsName = new PdfName(STRINGS[70]);
		vriCertsName = new PdfName(STRINGS[2]);
		vriCrlsName = new PdfName(STRINGS[51]);
		vriOcspsName = new PdfName(STRINGS[21]);
		dssName = new PdfName(STRINGS[19]);
		vriName = new PdfName(STRINGS[39]);
		extensionsName = new PdfName(STRINGS[16]);
		extensionName = new PdfName(STRINGS[45]);
		extensionNameValue = new PdfName(STRINGS[9] + SdkSettings.getApplicationName());
		extensionVersionName = new PdfName(STRINGS[10]);
		appVersion = new PdfString(SdkSettings.getApplicationVersion());
		InputData inputData = new InputData(uri);
		if (inputData.isServerStorage()) {
			byte[] tabPdfData = pl.com.galmelix.transport.DataReader.readData(uri);
			loadFromBytes(tabPdfData);
		} else {
			loadFromPath(uri.getPath());
		}
	}

	private void loadFromPath(String path) throws IOException, CodedException {
		filePath = path;
		try {
			reader = new PdfReader(path);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new CodedException(MessageManager.getMessage(STRINGS[74]), 1108);
		}
	}

	private void loadFromBytes(byte[] data) throws IOException, CodedException {
		documentBytes = data;
		try {
			reader = new PdfReader(documentBytes);
		}catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new CodedException(MessageManager.getMessage(STRINGS[74]), 1108);
		}
		filePath = null;
	}

	private void loadFromStream(InputStream inputStream, String fileName) throws IOException, CodedException {
		filePath = fileName;
		try {

			byte[] pdfBytes = pl.com.galmelix.transport.DataReader.readData(inputStream);
			reader = new PdfReader(pdfBytes,null);
		} catch(IOException e) {
			throw e;
		} catch (Throwable e) {
			throw new CodedException(MessageManager.getMessage(STRINGS[41]), 1108);
		}
	}

	public PdfDictionary findSignatureDictionary(String name) {
		int searchByRevision = -1;
		try {
			searchByRevision = Integer.parseInt(name);
		} catch (NumberFormatException ex) {
		}

		AcroFields acroFields = reader.getAcroFields();
		signedFieldNames = acroFields.getSignedFieldNames();

		for (int i = 0; i < signedFieldNames.size(); i++) {
			String fieldName = signedFieldNames.get(i);
			if (fieldName.toLowerCase().equalsIgnoreCase(name)) {
				return findSignatureDictionaryInReader(name, reader);
			}
		}

		if(searchByRevision != -1){
			List<String> indexedSignNames = new ArrayList<String>();
			for(int i = signedFieldNames.size()-1;i>=0;i--){
				String fieldName = signedFieldNames.get(i);
				indexedSignNames.add(fieldName);
			}
			String fieldName = indexedSignNames.get(searchByRevision);
			return findSignatureDictionaryInReader(fieldName, reader);
		}

		return null;
	}

	private PdfDictionary findSignatureDictionaryInReader(String name, PdfReader pdfReader) {
		PdfDictionary pdfDictionary = findSignatureDictionaryInForm(name, pdfReader.getAcroForm());
		if (pdfDictionary == null) {
			pdfDictionary = pdfReader.getAcroFields().getSignatureDictionary(name);
		}
		return pdfDictionary;
	}

	private PdfDictionary findSignatureDictionaryInForm(String name, PRAcroForm acroForm) {
		PdfDictionary pdfDictionary = null;
		if((acroForm != null)){
			for(PRAcroForm.FieldInformation fieldInformation : acroForm.getFields()){
				try{
					if((fieldInformation.getInfo() != null) &&
							(name.equals(fieldInformation.getInfo().getAsString(PdfName.T).toUnicodeString()))){
						pdfDictionary = fieldInformation.getInfo().getAsDict(PdfName.V);
					}
				}catch(Exception e){ /* ignore */ }
			}
		}

		return pdfDictionary;
	}

	public Date getSigningDate(String sigName){
		Date signingDate = null;
		PdfDictionary pdfDictionary = findSignatureDictionary(sigName);
		try{
			PdfString pdfString = (PdfString) pdfDictionary.get(PdfName.M);
			signingDate = DateUtils.parsePdfDate(pdfString.toUnicodeString());
		}catch(Exception e){}

		return signingDate;
	}

	private String buildFieldHash(PdfDictionary pdfDictionary,int pageNumber){
		PublicProvider provider = new PublicProvider();

		StringBuilder hashSrc = new StringBuilder();
		hashSrc.append(STRINGS[33]);
		hashSrc.append(pageNumber+"");
		if(pdfDictionary.get(PdfName.SUBTYPE) != null){
			hashSrc.append(STRINGS[12]);
			hashSrc.append(pdfDictionary.get(PdfName.SUBTYPE));
			hashSrc.append("");
		}

		if(pdfDictionary.get(PdfName.T) != null){
			hashSrc.append(STRINGS[17]);
			hashSrc.append(((PdfString)pdfDictionary.get(PdfName.T)).toUnicodeString());
			hashSrc.append("");
		}

		StringBuilder hashSrc2 = new StringBuilder();
		Set<PdfName> keys = pdfDictionary.getKeys();
		for(PdfName key : keys){
			PdfObject pdfObject = pdfDictionary.get(key);
			if(pdfObject!=null){
				hashSrc2.append(key.toString()+""+pdfObject.toString());
			}
		}

		try{
			hashSrc.append(ByteArrayUtil.toHexString(provider.hashMessage(hashSrc2.toString().getBytes(), SupportedDigestAlgorithm.SHA256)));
		}catch(Exception e){}

		return hashSrc.toString();
	}

	private String extractCommonName(String orgName){
		if(orgName == null){
			return "";
		}
		String cn = orgName.substring(orgName.indexOf(STRINGS[61]) + 5);
		cn = cn.substring(0, cn.indexOf(""));
		return cn;
	}

	private String extractOrganizationalUnit(String orgName){
		if(orgName == null){
			return "";
		}
		String orgNamePart = orgName.substring(orgName.indexOf(STRINGS[25]) + 5);
		orgNamePart = orgNamePart.substring(0, orgNamePart.indexOf(""));

		return orgNamePart;
	}

	private String extractOrganization(String orgName){
		if(orgName == null){
			return "";
		}
		String orgNamePart = orgName.substring(orgName.indexOf(STRINGS[42]) + 5);
		int idx = orgNamePart.indexOf("");
		orgNamePart = orgNamePart.substring(0, idx);
		orgNamePart = new String(orgNamePart.getBytes());
		return orgNamePart;
	}

	public void checkSignatures(String signatureName,VerifyingResultWrapper verifyingResultWrapper) throws CodedException {
		try{
			List<String> signFields = new ArrayList<String>();
			List<String> actualFields = new ArrayList<String>();
			Map<String, Map<PdfName, PdfObject>> signatureFieldMap = new HashMap<String, Map<PdfName, PdfObject>>();

			AcroFields acroFields = reader.getAcroFields();

			for(int pageNumber = 1; pageNumber <= reader.getNumberOfPages(); pageNumber++){
				PdfDictionary pageDictionary = reader.getPageN(pageNumber);
				PdfArray annots = pageDictionary.getAsArray(PdfName.ANNOTS);
				for(int i = 0; (annots != null) && (i < annots.size()); i++){
					if(annots.getDirectObject(i).isDictionary()){
						PdfDictionary pdfDictionary = annots.getAsDict(i);
						if((pdfDictionary.get(PdfName.FT) == null) || !pdfDictionary.getAsName(PdfName.FT).equals(PdfName.SIG)){
							String uniqueSignature = buildFieldHash(pdfDictionary, pageNumber);
							if(uniqueSignature != null){
								Set<PdfName> keys = pdfDictionary.getKeys();
								Map<PdfName, PdfObject> objects = new HashMap<PdfName, PdfObject>();
								for(PdfName name : keys){
									PdfObject obj = pdfDictionary.get(name);
									objects.put(name, obj);
								}
								signatureFieldMap.put(uniqueSignature, objects);
							}
						}
					}
				}
			}

			signedFieldNames = acroFields.getSignedFieldNames();
			for(int i=0;i<signedFieldNames.size();i++){
				String fieldName = signedFieldNames.get(i);
				if(fieldName.toLowerCase().equalsIgnoreCase(signatureName)){
					byte[] revisionBytes = null;
					PdfReader pdfReader = null;
					try {
						revisionBytes = pl.com.galmelix.transport.DataReader.readData(acroFields
								.extractRevision(fieldName));
						pdfReader = new PdfReader(revisionBytes,null);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					for(int page = 1; (pdfReader != null) && (page <= pdfReader.getNumberOfPages()); page++){
						PdfDictionary pdfDictionary1 = pdfReader.getPageN(page);
						PdfArray pageAnnots = pdfDictionary1.getAsArray(PdfName.ANNOTS);
						for(int annotIndex = 0; (pageAnnots != null) && (annotIndex < pageAnnots.size()); annotIndex++){
							if(pageAnnots.getDirectObject(annotIndex).isDictionary()) {
								PdfDictionary pdfDictionary2 = pageAnnots.getAsDict(annotIndex);
								if((pdfDictionary2.get(PdfName.FT) == null) || !pdfDictionary2.getAsName(PdfName.FT).equals(PdfName.SIG)){
									String uniqueSignature = buildFieldHash(pdfDictionary2, page);
									actualFields.add(uniqueSignature);
									if(signatureFieldMap.containsKey(uniqueSignature) == false){
										verifyingResultWrapper.addWarning(MessageManager.getMessage(STRINGS[22]) + " " + extractOrganizationalUnit(uniqueSignature) + STRINGS[64] + extractOrganization(uniqueSignature)+ " " +
												MessageManager.getMessage(STRINGS[53]) + " " + extractCommonName(uniqueSignature));
									}
								}
							}
						}
					}
					break;
				}
			}

			for(String actualField : actualFields){
				signatureFieldMap.remove(actualField);
			}

			Set<String> allUniqueSignatures = signatureFieldMap.keySet();
			if(allUniqueSignatures == null){
				return;
			}
			for(String uniqueSignature : allUniqueSignatures){
				verifyingResultWrapper.addWarning(MessageManager.getMessage(STRINGS[48]) + " " + extractOrganizationalUnit(uniqueSignature) + STRINGS[60] + extractOrganization(uniqueSignature)+ " " +
						MessageManager.getMessage(STRINGS[44]) + " " + extractCommonName(uniqueSignature));
			}

		}catch(Exception e){
			e.printStackTrace();
			throw new CodedException(e.getMessage());
		}

	}

	public void readSigningReason(PdfDictionary pdfDictionary,VerifyingResultWrapper verifyingResultWrapper) {
		if(pdfDictionary != null){
			PdfObject contents = pdfDictionary.get(PdfName.REASON);
			if(contents == null){
				return;
			}
			PdfString pdfString = null;
			if(contents.isString()){
				pdfString = (PdfString) contents;
			}else{
				return;
			}
			try {
				if(pdfString.getEncoding() != null){
					verifyingResultWrapper.setSigningReason(
							new String(pdfString.getBytes(),pdfString.getEncoding()));
				}else{
					verifyingResultWrapper.setSigningReason(pdfString.toUnicodeString());
				}
			} catch (Exception e) {}
		}
	}

	public InputStream getSignatureRevision(String name)throws IOException {

		int searchByRevision = -1;
		try {
			searchByRevision = Integer.parseInt(name);
		} catch (NumberFormatException ex) {
		}

		try {
			AcroFields acroFields = reader.getAcroFields();
			signedFieldNames = acroFields.getSignedFieldNames();

			for(int i=0;i<signedFieldNames.size();i++){
				String fieldName = signedFieldNames.get(i);
				if(fieldName.toLowerCase().equalsIgnoreCase(name)){
					return acroFields.extractRevision(fieldName);
				}
			}

			if(searchByRevision != -1){
				List<String> indexedSignNames = new ArrayList<String>();
				for(int i = signedFieldNames.size()-1;i>=0;i--){
					String fieldName = signedFieldNames.get(i);
					indexedSignNames.add(fieldName);
				}
				String fieldName = indexedSignNames.get(searchByRevision);
				return acroFields.extractRevision(fieldName);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<String> getNonPkcs7SignedFieldNames(){
		List<String> nonPkcs7SignedFieldNames = new ArrayList<String>();
		AcroFields acroFields = reader.getAcroFields();
		List<String> fieldNames = acroFields.getSignedFieldNames();
		int size = fieldNames.size();
		for(int i=size;i>0;i--){
			String fieldName = fieldNames.get(i-1);
			PdfDictionary pdfDictionary = findSignatureDictionaryInReader(fieldName, reader);
			if(pdfDictionary != null){
				PdfName subFilterName = pdfDictionary.getAsName(PdfName.SUBFILTER);
				String name = "";
				try{
					name = new String(subFilterName.getBytes(), StandardCharsets.UTF_8);
				}catch(Exception e){
				}
				if(name.equalsIgnoreCase(STRINGS[52]) == false){
					nonPkcs7SignedFieldNames.add(fieldName);
				}
			}
		}
		return nonPkcs7SignedFieldNames;
	}

	public List<String> getPkcs7SignedFieldNames(){
		List<String> pkcs7signedFieldNames = new ArrayList<String>();
		AcroFields acroFields = reader.getAcroFields();
		List<String> fieldNames = acroFields.getSignedFieldNames();
		int size = fieldNames.size();
		for(int i=size;i>0;i--){
			String fieldName = fieldNames.get(i-1);
			PdfDictionary pdfDictionary = findSignatureDictionaryInReader(fieldName, reader);
			if(pdfDictionary != null){
				PdfName subFilterName = pdfDictionary.getAsName(PdfName.SUBFILTER);
				String name = "";
				try{
					name = new String(subFilterName.getBytes(), StandardCharsets.UTF_8);
				}catch(Exception e){
				}
				if(name.equalsIgnoreCase(STRINGS[46])){
					pkcs7signedFieldNames.add(fieldName);
				}
			}
		}
		return pkcs7signedFieldNames;
	}

	public List<SignedDocument> getSignedDocuments(){
		AcroFields acroFields = reader.getAcroFields();
		List<SignedDocument> signList = new ArrayList<SignedDocument>();

		List<String> fieldNames = acroFields.getSignedFieldNames();
		int size = fieldNames.size();
		for(int i=size-1;i>=0;i--){
			String fieldName = "";
			PdfDictionary pdfDictionary = findSignatureDictionaryInReader(fieldNames.get(i), reader);
			if(pdfDictionary != null){
				PdfObject ft = pdfDictionary.get(PdfName.TYPE);
				if(ft!=null){
					fieldName = pdfDictionary.get(PdfName.TYPE).toString();
				}else{
					ft = pdfDictionary.get(PdfName.FT);
					if(ft!=null){
						fieldName = pdfDictionary.get(PdfName.FT).toString();
					}else{
						PdfObject filter = pdfDictionary.get(PdfName.SUBFILTER);
						if(filter!=null && pdfDictionary.get(PdfName.SUBFILTER).toString().contains(STRINGS[4])){
							fieldName = STRINGS[13];
						}
					}
				}

				PdfString signature = pdfDictionary.getAsString(PdfName.CONTENTS);
				byte[] signatureBytes = signature.getOriginalBytes();
				SignedDocument data = new SignedDocument();
				data.setName(fieldNames.get(i));
				data.setHash(signatureBytes);
				data.setNote(pdfDictionary.get(PdfName.SUBFILTER).toString());
				Date date = null;

				if(fieldName.endsWith(STRINGS[1])){
					try{
						SignerInfo[] signers = SignatureHelper.getSignerInfos(signatureBytes);
						data.setSigners(signers);
						String dateStrPdf = ASN1Utils.getSigningTime(signers[0]);
						if(dateStrPdf != null){
							date = DateUtils.parseSigningTime(dateStrPdf);
						}
					}catch(Exception e){}

					try{
						if(date == null){
							PdfObject dateObj = pdfDictionary.get(PdfName.M);
							if(dateObj != null){
								date = DateUtils.parsePdfDate(pdfDictionary.get(PdfName.M).toString());
							}
						}
					}catch(Exception dateex){}
					data.setDate(date);
				}else if(fieldName.endsWith(STRINGS[40])){
					try{
						ContentInfo contentInfo = ((ContentInfo)ASN1Utils.decode(ContentInfo.getTemplate(),signature.getOriginalBytes()));
						if(contentInfo != null){
							date = TimeStampClient.extractDate(contentInfo);
						}
					}catch(Exception e){}
					data.setDate(date);
					data.setValid(true);
				}

				signList.add(data);
			}
		}

		int count = signList.size();
		for(int i=count - 1;i>=0;i--){
			SignedDocument data = signList.get(i);

			if(data.isValid() == false){
				data.setLabel(STRINGS[59]);
				try{
					List<Certificate> certificates = getCertificatesForSignature(sha1Hex(data.getHash()));
					int index = i;
					SignedDocument data2 = null;
					do{
						if(index >= count){
							break;
						}
						data2 = signList.get(index + 1);
						index++;
						if(data2 == null){
							continue;
						}
						if(data2.isValid() == false){
							break;
						}
						if(certificates.isEmpty() == false){
							data.setLabel(STRINGS[27]);
						}
						data.addAttachment(data2.getName(), data2.getHash());
					}while(true);
				}catch(Exception e){}
			}
		}

		return signList;
	}

	public List<String> getSignedFieldNamesReversed(){
		AcroFields acroFields = reader.getAcroFields();
		List<String> fieldNames = acroFields.getSignedFieldNames();
		Collections.reverse(fieldNames);
		return fieldNames;
	}

	public boolean isPkcs7Signature(String fieldName){
		AcroFields acroFields = reader.getAcroFields();
		PdfDictionary pdfDictionary = findSignatureDictionaryInReader(fieldName, reader);
		if(pdfDictionary != null){
			PdfName subFilterName = pdfDictionary.getAsName(PdfName.SUBFILTER);
			String name = "";
			try{
				name = new String(subFilterName.getBytes(), StandardCharsets.UTF_8);
			}catch(Exception e){}
			return name.equalsIgnoreCase(STRINGS[46]);
		}
		return false;
	}

	public byte[] getSignatureContents(String fieldName){
		AcroFields acroFields = reader.getAcroFields();
		PdfDictionary pdfDictionary = findSignatureDictionaryInReader(fieldName, reader);
		return pdfDictionary.getAsString(PdfName.CONTENTS).getOriginalBytes();
	}

	public String sha1Hex(byte[] content){
		String resValue = null;
		try{
			PublicProvider provider = new PublicProvider();
			resValue = ByteArrayUtil.toHexString(provider.hashMessage(content, SupportedDigestAlgorithm.SHA1)).toUpperCase();
		}catch(Exception e){ /* ignore */ }
		return resValue;
	}

	public byte[] extractSignedContent(PdfDictionary pdfDictionary){
		byte[] signatureBytes = null;
		try{
			PdfString signature = pdfDictionary.getAsString(PdfName.CONTENTS);
			ContentInfo contentInfo = ((ContentInfo)ASN1Util.decode(ContentInfo.getTemplate(),signature.getOriginalBytes()));
			SignedData sd = ((SignedData)contentInfo.getInterpretedContent());
			contentInfo = sd.getContentInfo();
			OCTET_STRING uocts = ((OCTET_STRING)contentInfo.getContent().decodeWith(OCTET_STRING.getTemplate()));
			signatureBytes = uocts.toByteArray();
		}catch(Exception exc){}
		return signatureBytes;
	}

	public void updateDigestWithRanges(MessageDigest digest,PdfDictionary pdfDictionary){

		final int maxByteRangeSize = 2000000;
		RandomAccessFileOrArray rf = reader.getSafeFile();
		try{
			DigestOutputStream dosRang = new DigestOutputStream(digest);
			int byteRange[] = getByteRange(pdfDictionary);

			if(byteRange == null){
				return;
			}
			int byteRange1Size = byteRange[1];
			int byteRange2Start = byteRange[2];
			int byteRange2Size = byteRange[3];

			if (documentBytes != null) {
				dosRang.write(documentBytes, byteRange[0], byteRange1Size);
				dosRang.write(documentBytes, byteRange2Start, byteRange2Size);
			} else {
				int i = 0;
				int bytesRead = 0;
				int px = byteRange1Size / maxByteRangeSize;
				int rem = byteRange1Size % maxByteRangeSize;
				byte[] b = new byte[maxByteRangeSize];

				rf.reOpen();
				for (i = 0; i < px; ++i) {
					int position = i * maxByteRangeSize;
					rf.seek(byteRange[0] + position);
					rf.read(b, 0, maxByteRangeSize);
					dosRang.write(b);
				}
				if (rem != 0) {
					b = new byte[maxByteRangeSize];
					rf.seek(byteRange[0] + px * maxByteRangeSize);
					rf.read(b, 0, rem);
					dosRang.write(b, 0, rem);
				}

				px = byteRange2Size / maxByteRangeSize;
				rem = byteRange2Size % maxByteRangeSize;
				for (i = 0; i < px; ++i) {
					int position = i * maxByteRangeSize;
					rf.seek(byteRange2Start + position);
					rf.read(b, 0, maxByteRangeSize);
					dosRang.write(b);
				}
				if (rem != 0) {
					b = new byte[maxByteRangeSize];
					rf.seek(byteRange2Start + px * maxByteRangeSize);
					bytesRead = rf.read(b, 0, rem);
					dosRang.write(b, 0, bytesRead);
				}
			}
		}catch(Exception e) {

		}finally{
			try{
				if(rf != null){
					rf.close();
				}
			}catch(Exception e){}
		}
	}

	public void updateSignatureWithRanges(Signature signature,PdfDictionary pdfDictionary){
		final int maxByteRangeSize = 2000000;
		RandomAccessFileOrArray rf = reader.getSafeFile();

		try{
			int[] byteRange = getByteRange(pdfDictionary);

			if(byteRange == null) { return; }
			int byteRange1Size = byteRange[1];
			int byteRange2Start = byteRange[2];
			int byteRange2Size = byteRange[3];

			if (documentBytes != null) {
				signature.update(documentBytes, byteRange[0], byteRange1Size);
				signature.update(documentBytes, byteRange2Start, byteRange2Size);
			} else {
				int i = 0;
				int bytesRead = 0;
				int px = byteRange1Size / maxByteRangeSize;
				int rem = byteRange1Size % maxByteRangeSize;
				byte[] b = new byte[maxByteRangeSize];

				rf.reOpen();
				for (i = 0; i < px; ++i) {
					int position = i * maxByteRangeSize;
					rf.seek(byteRange[0] + position);
					rf.read(b, 0, maxByteRangeSize);
					signature.update(b);
				}
				if (rem != 0) {
					rf.seek(byteRange[0] + px * maxByteRangeSize);
					bytesRead = rf.read(b, 0, rem);
					signature.update(b, 0, bytesRead);
				}

				px = byteRange2Size / maxByteRangeSize;
				rem = byteRange2Size % maxByteRangeSize;
				for (i = 0; i < px; ++i) {
					int position = i * maxByteRangeSize;
					rf.seek(byteRange2Start + position);
					rf.read(b, 0, maxByteRangeSize);
					signature.update(b);
				}
				if (rem != 0) {
					rf.seek(byteRange2Start + px * maxByteRangeSize);
					bytesRead = rf.read(b, 0, rem);
					signature.update(b, 0, bytesRead);
				}
			}
		}catch(Exception e){
		} finally{
			try{
				if(rf != null){
					rf.close();
				}
			}catch(Exception e){}
		}
	}

	public int[] getByteRange(PdfDictionary pdfDictionary){
		int[] byteRange = null;
		PdfArray arrayRange = pdfDictionary.getAsArray(PdfName.BYTERANGE);
		if(arrayRange != null){
			byteRange = new int[arrayRange.size()];
			for(int i=0;i<arrayRange.size();i++){
				byteRange[i] = arrayRange.getAsNumber(i).intValue();
			}
		}

		return byteRange;
	}

	public void deleteTempFile(){
		try{
			closeResources();
			if (tempFile != null && Files.exists(tempFile.toPath())) {
				Files.delete(tempFile.toPath());
				tempFile = null;
			}
		}catch(IOException ioex){
			ioex.printStackTrace();
		}
	}

	public void closeResources(){
		if ((signatureAppearance != null)&&(signatureAppearance.isPreClosed())) {
			try{
				signatureAppearance.close(new PdfDictionary());
			}catch(Exception ed){
				ed.printStackTrace();
			}
		} else if (signatureAppearance != null) {
			if (stamper != null) {
				try{
					stamper.close();
				}catch(DocumentException|IOException edoc){
					edoc.printStackTrace();
				}
			}
		}
		if (reader != null) {
			reader.close();
		}
	}

	/**
	 * Replaces the document by the given file (e.g. its new revision); the resources of the current one are to be
	 * closed first.
	 */
	public void replaceDocument(File file) throws IOException, CodedException {
		this.signatureAppearance = null;
		this.stamper = null;
		this.writer = null;
		this.signedFieldNames = null;
		this.documentBytes = null;
		loadFromPath(file.getPath());
	}

	public InputStream beginSignature(Certificate certificate, LocalStore store,byte[] certBytes)
			throws Exception{
		String tempPath = System.getProperty(STRINGS[20]);
		File tempDir = new File(tempPath);
		this.tempFile = File.createTempFile(STRINGS[73],STRINGS[35],tempDir);

		Date signingTime = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(signingTime);

		this.stamper = PdfStamper.createSignature(reader, null, '\0', this.tempFile, true);
		this.signatureAppearance = this.stamper.getSignatureAppearance();
		this.writer = this.stamper.getWriter();
		this.writer.addDeveloperExtension(PdfExtensionHolder.EXTENSION);
		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName(STRINGS[11]));
		dic.put(PdfName.TYPE, new PdfName(STRINGS[65]));

		this.signatureAppearance.setCryptoDictionary(dic);
		this.signatureAppearance.setSignDate(cal);
		HashMap<PdfName,Integer> exc = new HashMap<PdfName,Integer>();

		final int contentEstimated = 32768;
		exc.put(PdfName.CONTENTS, Integer.valueOf(contentEstimated * 2 + 2));

		this.addValidationInfo(certificate,store,certBytes);
		this.signatureAppearance.preClose(exc);
		return this.signatureAppearance.getRangeStream();

	}

	public InputStream beginSignatureWithCalendar(SigningProperties signingProperties,Calendar cal)
			throws Exception{
		PdfSettings properties = signingProperties.getPdfProperties();
		String tempPath = System.getProperty(STRINGS[20]);
		File tempDir = new File(tempPath);
		this.tempFile = File.createTempFile(STRINGS[63],STRINGS[35],tempDir);

		this.stamper = PdfStamper.createSignature(this.reader, null, '\0', this.tempFile, true);

		if(properties!=null){
			Map<String,String> info = reader.getInfo();

			String prop = "";

			prop = properties.getTitle();
			if(prop != null){
				if(prop.isEmpty()==false){
					info.put(STRINGS[15],properties.getTitle());
				}

			}

			prop = properties.getAuthor();
			if(prop != null){
				if(prop.isEmpty()==false){
					info.put(STRINGS[29],properties.getAuthor());
				}

			}

			prop = properties.getSubject();
			if(prop != null){
				if(prop.isEmpty()==false){
					info.put(STRINGS[32],properties.getSubject());
				}
			}

			this.stamper.setInfoDictionary(info);
		}

		this.signatureAppearance = this.stamper.getSignatureAppearance();
		signatureAppearance.setSignDate(cal);

		this.configureAppearance(this.signatureAppearance, signingProperties);

		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName(STRINGS[4]));
		dic.setDate(new PdfDate(cal));
		this.signatureAppearance.setCryptoDictionary(dic);

		Map<PdfName,Integer> exc = new HashMap<PdfName,Integer>();

		final int contentEstimated = 32768;
		exc.put(PdfName.CONTENTS, Integer.valueOf(contentEstimated * 2 + 2));
		this.signatureAppearance.preClose(exc);

		return this.signatureAppearance.getRangeStream();
	}

	public InputStream beginPadesSignature(SigningProperties signingProperties)
			throws IOException,DocumentException{

		PdfSettings properties = signingProperties.getPdfProperties();
		Date signingTime = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(signingTime);

		String tempPath = System.getProperty(STRINGS[30]);
		File tempDir = new File(tempPath);
		this.tempFile = File.createTempFile(STRINGS[54],STRINGS[47],tempDir);

		this.stamper = PdfStamper.createSignature(this.reader, null, '\0', this.tempFile, true);

		if(properties!=null){
			Map<String,String> info = this.reader.getInfo();

			String prop = "";

			prop = properties.getTitle();
			if(prop != null){
				if(prop.isEmpty()==false){
					info.put(STRINGS[68],properties.getTitle());
				}

			}

			prop = properties.getAuthor();
			if(prop != null){
				if(prop.isEmpty()==false){
					info.put(STRINGS[34],properties.getAuthor());
				}

			}

			prop = properties.getSubject();
			if(prop != null){
				if(prop.isEmpty()==false){
					info.put(STRINGS[6],properties.getSubject());
				}
			}

			this.stamper.setInfoDictionary(info);
		}

		this.signatureAppearance = this.stamper.getSignatureAppearance();
		signatureAppearance.setSignDate(cal);

		this.configureAppearance(this.signatureAppearance, signingProperties);

		PdfSignature pdfSignature = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName(STRINGS[57]));
		pdfSignature.setDate(new PdfDate(cal));
		pdfSignature.put(this.extensionsName, buildExtensionDictionary());

		if(signingProperties.getSigningReason()!=null){
			PdfString reason = new PdfString(signingProperties.getSigningReason().getValue(),STRINGS[67]);
			pdfSignature.put(PdfName.REASON,reason);
		}

		this.signatureAppearance.setCryptoDictionary(pdfSignature);

		Map<PdfName,Integer> exc = new HashMap<PdfName,Integer>();
		final int contentEstimated = 32768;
		exc.put(PdfName.CONTENTS, Integer.valueOf(contentEstimated * 2 + 2));
		this.signatureAppearance.preClose(exc);

		return this.signatureAppearance.getRangeStream();
	}

	public byte[] closeSignature(byte[] signedData)
			throws DocumentException,IOException{
		if (this.signatureAppearance == null)
			throw new IOException(STRINGS[38]);
		PdfDictionary dic = new PdfDictionary();
		int contentEstimated = 32768;
		if (contentEstimated + 2 < signedData.length){
			throw new IOException(STRINGS[3]);
		}


		byte[] paddedSig = new byte[contentEstimated];
		System.arraycopy(signedData, 0, paddedSig, 0, signedData.length);
		PdfString contentsHexDecoded = new PdfString(paddedSig).setHexWriting(true);
		dic.put(PdfName.CONTENTS, contentsHexDecoded);

		this.signatureAppearance.close(dic);
		this.signatureAppearance = null;
		return dic.getAsString(PdfName.CONTENTS).getOriginalBytes();
	}

	private void configureAppearance(PdfSignatureAppearance signatureAppearance, SigningProperties properties){
		Rectangle visibleRect = properties.getItextRectangle();
		StampLayout position = properties.getCoordinatesPadesStamp();

		if(((visibleRect == null) || (visibleRect.getHeight() == 0.0F)) &&
				(position != null)){
			int n = this.reader.getNumberOfPages();
			int page = 0;

			// negative page numbers count back from the last page
			if(position.getPage() != 0){
				if(position.getPage() < 0){
					page = n + (position.getPage() + 1);
				}else{
					page = position.getPage();
				}
			}

			if((page<=n)&&(page > 0)){
				properties.setPdfGfxPage(page);
				visibleRect = computeVisibleRectangle(position,page);
			}

		}
		try{
			if(visibleRect != null){
				signatureAppearance.setVisibleSignature(visibleRect, properties.getPdfGfxPage(), null);
				signatureAppearance.setAcro6Layers(true);
				BaseFont bf = null;
				try {
					Font defaultFont = Font.createFont(Font.TRUETYPE_FONT, Settings.getDefaultFontFileStream());
					bf = BaseFont.createFont(defaultFont.getName()+
									STRINGS[75],
							STRINGS[56],
							BaseFont.EMBEDDED, true,
							Settings.getDefaultFontFileBytes(), null);
				} catch (Exception e) {
					bf = BaseFont.createFont(STRINGS[36],
							STRINGS[72],
							BaseFont.EMBEDDED);
					e.printStackTrace();
				}

				com.lowagie.text.Font font = new com.lowagie.text.Font(bf);
				signatureAppearance.setLayer2Font(font);
				signatureAppearance.setLayer2Text(CertificateUtils.formatWithDate(CertificateUtils.describeCertInfo(properties
						.getKeyCertInfo()), new Date()));


				if(properties.getPdfImagePath() != null) {
					Image img = Image.getInstance(properties.getPdfImagePath());
					signatureAppearance.setSignatureGraphic(img);
					signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
				}else if(properties.getPdfImage() != null) {
					Image img = Image.getInstance(properties.getPdfImage());
					signatureAppearance.setSignatureGraphic(img);
					signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
				} else{
					signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderDescription);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void addValidationInfo(Certificate certificate, LocalStore store,byte[] originSig)
			throws IOException,CRLException,X509CodedException,DocumentException,InvalidBERException,CertificateException{

		this.writer = stamper.getWriter();

		VerifyingProperties verifyingProperties = new VerifyingProperties();
		verifyingProperties.setVerifyingDate(new Date());
		verifyingProperties.setLocalStore(store);
		verifyingProperties.setVerifyOnCRL(true);
		CertVerifier certVerifier = new CertVerifier(verifyingProperties, new PublicProvider(), new Date(), new VerifyingResultWrapper());

		certVerifier.verifyCertificate(certificate, true, 1, null);
		PdfDictionary catalog = this.reader.getCatalog();
		PdfDictionary dss = catalog.getAsDict(dssName);

		if (dss == null) {
			dss = new PdfDictionary();
			PdfDictionary vrim = new PdfDictionary();
			PdfArray ocsps = new PdfArray();
			PdfArray crls = new PdfArray();
			PdfArray certs = new PdfArray();
			PdfArray ocspsArray = new PdfArray();
			PdfArray crlsArray = new PdfArray();
			PdfArray certsArray = new PdfArray();
			PdfDictionary vri = new PdfDictionary();
			List<RevocationInformation> revocationInfo = certVerifier.getRevocationInfos();

			for (int i = 0; i < revocationInfo.size(); i++) {
				RevocationInformation entryRevocationInfo = revocationInfo.get(i);
				PdfIndirectReference iref;
				PdfStream stream;
				if (entryRevocationInfo.getRevocationType() == RevocationType.CRL) {
					byte[] entry = ((CRLRevocationInfo) entryRevocationInfo)
							.getCrlUsedToVerify().getEncoded();
					stream = new PdfStream(entry);
					stream.flateCompress();
					iref = this.writer.addToBody(stream, false).getIndirectReference();
					crlsArray.add(iref);
					crls.add(iref);
				}
				if (entryRevocationInfo.getRevocationType() == RevocationType.OCSP) {
					byte[] entry = ((OCSPRevocationInfo) entryRevocationInfo)
							.getOcspResponse().toBytes();
					stream = new PdfStream(entry);
					stream.flateCompress();
					iref = this.writer.addToBody(stream, false).getIndirectReference();
					ocspsArray.add(iref);
					ocsps.add(iref);
				}
			}

			List<Certificate> processedCertificates = certVerifier.getCertificateValues();
			for (Certificate cert : processedCertificates) {
				PdfIndirectReference iref;
				PdfStream stream;
				ByteArrayOutputStream bos = null;
				bos = new ByteArrayOutputStream();
				cert.encode(bos);
				byte[] cc = bos.toByteArray();
				stream = new PdfStream(cc);
				stream.flateCompress();
				iref = this.writer.addToBody(stream, false).getIndirectReference();
				certsArray.add(iref);
				certs.add(iref);
			}

			if (ocspsArray.size() > 0) {
				vri.put(vriOcspsName, this.writer.addToBody(ocspsArray, false).getIndirectReference());
			}
			if (crlsArray.size() > 0) {
				vri.put(vriCrlsName, this.writer.addToBody(crlsArray, false).getIndirectReference());
			}
			if (certsArray.size() > 0) {
				vri.put(vriCertsName, this.writer.addToBody(certsArray, false).getIndirectReference());
			}
			PdfName vriKey = new PdfName(sha1Hex(originSig));
			vrim.put(vriKey, this.writer.addToBody(vri, false).getIndirectReference());
			dss.put(vriName, this.writer.addToBody(vrim, false).getIndirectReference());

			if (ocsps.size() > 0) {
				dss.put(ocspsName, this.writer.addToBody(ocsps, false).getIndirectReference());
			}
			if (crls.size() > 0) {
				dss.put(crlsName, this.writer.addToBody(crls, false).getIndirectReference());
			}
			if (certs.size() > 0) {
				dss.put(certsName, this.writer.addToBody(certs, false).getIndirectReference());
			}

			catalog.put(dssName, this.writer.addToBody(dss, false).getIndirectReference());
		} else {
			PdfDictionary vrim = dss.getAsDict(vriName);
			if (vrim == null) {
				vrim = new PdfDictionary();
			}
			PdfArray ocsps = dss.getAsArray(ocspsName);
			if (ocsps == null) {
				ocsps = new PdfArray();
				dss.put(ocspsName, this.writer.addToBody(ocspsName, false).getIndirectReference());
			}
			PdfArray crls = dss.getAsArray(crlsName);
			if (crls == null) {
				crls = new PdfArray();
				dss.put(crlsName, this.writer.addToBody(crls, false).getIndirectReference());
			}
			PdfArray certs = dss.getAsArray(certsName);
			if (certs == null) {
				certs = new PdfArray();
				dss.put(certsName, this.writer.addToBody(certsName, false).getIndirectReference());
			}
			PdfArray ocspsArray = new PdfArray();
			PdfArray crlsArray = new PdfArray();
			PdfArray certsArray = new PdfArray();

			List<Certificate> existsDssCertificates = getDssCertificates();
			List<CertificateRevocationList> existsDssCrls = getDssCrls();
			List<Record> existsDssOcsps = getDssOcsps();

			Map<String,Certificate> existsDssCertificateMap = new HashMap<String,Certificate>();
			Map<String,CertificateRevocationList> existsDssCrlsMap = new HashMap<String,CertificateRevocationList>();
			Map<String,Record> existsDssOcspsMap = new HashMap<String,Record>();

			Map<String,PdfObject> existsDssCertificateReference = new HashMap<String,PdfObject>();
			Map<String,PdfObject> existsDssCrlsReference = new HashMap<String,PdfObject>();
			Map<String,PdfObject> existsDssOcspsReference = new HashMap<String,PdfObject>();

			String sha1 = "";
			for(Certificate cert : existsDssCertificates){
				ByteArrayOutputStream bos = null;
				bos = new ByteArrayOutputStream();
				cert.encode(bos);
				byte[] cc = bos.toByteArray();
				sha1 = sha1Hex(cc);
				existsDssCertificateMap.put(sha1,cert);
			}

			for(CertificateRevocationList crl : existsDssCrls){
				byte[] crlBytes = crl.getEncoded();
				sha1 = sha1Hex(crlBytes);
				existsDssCrlsMap.put(sha1,crl);
			}

			for(Record ocsp : existsDssOcsps){
				byte[] ocspBytes = ocsp.toBytes();
				sha1 = sha1Hex(ocspBytes);
				existsDssOcspsMap.put(sha1,ocsp);
			}

			int certsSize = 0;
			if(certs!=null){
				certsSize = certs.size();
				for(int i=0;i<certsSize;i++){
					PRStream stream = (PRStream)certs.getAsStream(i);
					byte[] stm = PdfReader.getStreamBytes(stream);
					byte[] orgSha = stm;
					sha1 = sha1Hex(orgSha);
					existsDssCertificateReference.put(sha1,certs.getAsIndirectObject(i));
				}
			}

			int crlsSize = 0;
			if(crls!=null){
				crlsSize = crls.size();
				for(int i=0;i<crlsSize;i++){
					PRStream stream = (PRStream)crls.getAsStream(i);
					byte[] stm = PdfReader.getStreamBytes(stream);
					byte[] orgSha = stm;
					sha1 = sha1Hex(orgSha);
					existsDssCrlsReference.put(sha1,crls.getAsIndirectObject(i));
				}
			}

			int ocspsSize = 0;
			if(ocsps!=null){
				ocspsSize = ocsps.size();
				for(int i=0;i<ocspsSize;i++){
					PRStream stream = (PRStream)ocsps.getAsStream(i);
					byte[] stm = PdfReader.getStreamBytes(stream);
					byte[] orgSha = stm;
					sha1 = sha1Hex(orgSha);
					existsDssOcspsReference.put(sha1,ocsps.getAsIndirectObject(i));
				}
			}

			PdfStream stream;
			ByteArrayOutputStream bos = null;
			PdfIndirectReference iref;
			List<Certificate> processedCertificates = certVerifier.getCertificateValues();
			for(Certificate cert : processedCertificates){
				bos = new ByteArrayOutputStream();
				cert.encode(bos);
				byte[] cc = bos.toByteArray();
				sha1 = sha1Hex(cc);
				PdfObject reference = null;
				if(existsDssCertificateMap.containsKey(sha1)){
					reference = existsDssCertificateReference.get(sha1);
				}else{
					stream = new PdfStream(cc);
					stream.flateCompress();
					iref = this.writer.addToBody(stream, false).getIndirectReference();
					certs.add(iref);
					reference = iref;
				}
				certsArray.add(reference);
			}

			List<RevocationInformation> revocationInfo = certVerifier.getRevocationInfos();
			for(RevocationInformation entryRevocationInfo : revocationInfo){
				if (entryRevocationInfo.getRevocationType() == RevocationType.CRL) {
					byte[] entry = ((CRLRevocationInfo) entryRevocationInfo)
							.getCrlUsedToVerify().getEncoded();
					PdfObject reference = null;
					sha1 = sha1Hex(entry);
					if(existsDssCrlsReference.containsKey(sha1)){
						reference = existsDssCrlsReference.get(sha1);
					}else{
						stream = new PdfStream(entry);
						stream.flateCompress();
						iref = this.writer.addToBody(stream, false).getIndirectReference();
						crls.add(iref);
						reference = iref;
					}
					crlsArray.add(reference);
				}
				if (entryRevocationInfo.getRevocationType() == RevocationType.OCSP) {
					byte[] entry = ((OCSPRevocationInfo) entryRevocationInfo)
							.getOcspResponse().toBytes();
					PdfObject reference = null;
					sha1 = sha1Hex(entry);
					if(existsDssOcspsReference.containsKey(sha1)){
						reference = existsDssOcspsReference.get(sha1);
					}else{
						stream = new PdfStream(entry);
						stream.flateCompress();
						iref = this.writer.addToBody(stream, false).getIndirectReference();
						ocsps.add(iref);
						reference = iref;
					}
					ocspsArray.add(reference);
				}
			}
			dss.remove(this.ocspsName);
			dss.remove(this.crlsName);
			dss.remove(this.certsName);
			if((ocsps!=null)&&(ocsps.size()>0)){
				dss.put(this.ocspsName, ocsps);
			}

			if((crls!=null)&&(crls.size()>0)){
				dss.put(this.crlsName, crls);
			}

			if((certs!=null)&&(certs.size()>0)){
				dss.put(this.certsName, certs);
			}

			PdfName vriKey = new PdfName(sha1Hex(originSig));
			PdfDictionary vriEntry = dss.getAsDict(vriKey);
			if(vriEntry==null){
				vriEntry = new PdfDictionary();
			}
			dss.remove(this.vriName);
			if(ocspsArray.size()>0){
				vriEntry.put(this.vriOcspsName,ocspsArray);
			}

			if(crlsArray.size()>0){
				vriEntry.put(this.vriCrlsName,crlsArray);
			}

			if(certsArray.size()>0){
				vriEntry.put(this.vriCertsName,certsArray);
			}

			vrim.put(vriKey, this.writer.addToBody(vriEntry, false).getIndirectReference());

			dss.put(vriName, this.writer.addToBody(vrim, false).getIndirectReference());

			catalog.put(dssName, this.writer.addToBody(dss, false).getIndirectReference());
		}
	}

	public List<CertificateRevocationList> readVriCrlsOrEmpty(String hash){
		List<CertificateRevocationList> crls = new ArrayList<>();
		try{
			crls = readVriCrls(hash);
		}catch(Exception e){

		}
		return crls;
	}

	public List<Certificate> getCertificatesForSignature(String hash)
			throws InvalidBERException,IOException{
		return readVriCertificates(hash);
	}

	public List<Record> getOcspsForSignature(String hash)
			throws InvalidBERException,IOException{
		return readVriOcsps(hash);
	}

	private List<CertificateRevocationList> getDssCrls()
			throws CRLException, CertificateException, IOException,
			InvalidBERException {
		List<CertificateRevocationList> crls = new ArrayList<>();
		PdfDictionary catalog = this.reader.getCatalog();
		PdfDictionary dss = catalog.getAsDict(dssName);
		if (dss == null) {
			return crls;
		}
		PdfArray crlsArray = dss.getAsArray(crlsName);
		for (int i = 0; (crlsArray != null) && (i < crlsArray.size()); i++) {
			byte[] data = PdfReader.getStreamBytes((PRStream) crlsArray.getAsStream(i));
			CertificateRevocationList crl = CertificateRevocationList.fromBytes(data);
			crls.add(crl);
		}
		return crls;
	}

	private List<Certificate> getDssCertificates()
			throws IOException, InvalidBERException {
		List<Certificate> certs = new ArrayList<>();
		PdfDictionary catalog = this.reader.getCatalog();
		PdfDictionary dss = catalog.getAsDict(dssName);
		if (dss == null) {
			return certs;
		}
		PdfArray certsArray = dss.getAsArray(certsName);
		for (int i = 0; (certsArray != null) && (i < certsArray.size()); i++) {
			PRStream stream = (PRStream) certsArray.getAsStream(i);
			Certificate certificate = (Certificate) Certificate.getTemplate()
					.decode(new ByteArrayInputStream(
							PdfReader.getStreamBytes(stream)));
			certs.add(certificate);
		}
		return certs;
	}

	private List<Record> getDssOcsps()
			throws IOException, InvalidBERException {
		List<Record> ocsps = new ArrayList<>();
		PdfDictionary catalog = this.reader.getCatalog();
		PdfDictionary dss = catalog.getAsDict(dssName);
		if (dss == null) {
			return ocsps;
		}
		PdfArray ocspsArray = dss.getAsArray(ocspsName);
		for (int i = 0; (ocspsArray != null) && (i < ocspsArray.size()); i++) {
			PRStream stream = (PRStream) ocspsArray.getAsStream(i);
			Record ocsp = (Record) Record.getDecoder().decode(
					new ByteArrayInputStream(
							PdfReader.getStreamBytes(stream)));

			ocsps.add(ocsp);
		}
		return ocsps;
	}

	private List<Certificate> readVriCertificates(String hash)
			throws IOException,InvalidBERException{
		List<Certificate> certs = new ArrayList<Certificate>();
		PdfDictionary dict = getVriDictionary(hash);

		if(dict==null){
			return certs;
		}

		PdfArray certsArray = dict.getAsArray(vriCertsName);
		for (int i = 0; (certsArray != null) && (i < certsArray.size()); i++) {
			PRStream stream = (PRStream) certsArray.getAsStream(i);
			Certificate certificate = (Certificate) Certificate.getTemplate()
					.decode(new ByteArrayInputStream(
							PdfReader.getStreamBytes(stream)));
			certs.add(certificate);

			logDebug(STRINGS[55] + hash + STRINGS[50] + JssExtras.getExtendedInterpretedRFC2253(certificate.getInfo().getSubject()));
		}

		return certs;
	}

	private List<CertificateRevocationList> readVriCrls(String hash)
			throws IOException,InvalidBERException{
		List<CertificateRevocationList> crls = new ArrayList<>();

		PdfDictionary dict = getVriDictionary(hash);

		if(dict==null) { return crls; }

		PdfArray crlsArray = dict.getAsArray(vriCrlsName);
		try{
			for (int i = 0; (crlsArray != null) && (i < crlsArray.size()); i++) {
				byte[] data = PdfReader.getStreamBytes((PRStream) crlsArray.getAsStream(i));
				CertificateRevocationList crl = CertificateRevocationList.fromBytes(data);
				crls.add(crl);
				logDebug(STRINGS[26] + hash + STRINGS[66] + crl.describe());
			}
		}catch(Exception e){}

		return crls;
	}

	private List<Record> readVriOcsps(String hash)
			throws IOException,InvalidBERException{
		List<Record> ocsps = new ArrayList<>();

		PdfDictionary dict = getVriDictionary(hash);

		if(dict==null) { return ocsps; }

		PdfArray ocspsArray = dict.getAsArray(vriOcspsName);
		for (int i = 0; (ocspsArray != null) && (i < ocspsArray.size()); i++) {
			PRStream stream = (PRStream) ocspsArray.getAsStream(i);
			Record ocsp = (Record) Record.getDecoder().decode(
					new ByteArrayInputStream(
							PdfReader.getStreamBytes(stream)));
			ocsps.add(ocsp);

			logDebug(STRINGS[26] + hash + STRINGS[58] + CertVerifier.ocspResponseToString(ocsp));

		}

		return ocsps;
	}

	private PdfDictionary getVriDictionary(String hash) {
		PdfDictionary catalog = this.reader.getCatalog();
		PdfDictionary dss = catalog.getAsDict(dssName);
		if (dss == null) { return null; }

		PdfDictionary vri = dss.getAsDict(vriName);
		if(vri==null){ return null; }

		PdfDictionary vriE = vri.getAsDict(new PdfName(hash));
		if(vriE==null){ return null; }

		return vriE;
	}

	public PdfDictionary buildExtensionDictionary(){
		PdfDictionary ret = new PdfDictionary();
		PdfDictionary adbeDic = new PdfDictionary();
		adbeDic.put(this.extensionVersionName, this.appVersion);
		adbeDic.put(PdfName.NAME, this.extensionNameValue);

		ret.put(this.extensionName,adbeDic);
		return ret;
	}

	public File getTempFile(){
		return tempFile;
	}

	public void setTempFile(File tempFile){
		this.tempFile = tempFile;
	}

	public byte[] getDocumentBytes() {
		return documentBytes;
	}

	public String getFilePath() {
		return filePath;
	}

	public String formatDate(Date date){
		return dateFormat.format(date);
	}

	private Rectangle computeVisibleRectangle(StampLayout position,int page){
		float pw = this.reader.getCropBox(page).getWidth();
		float ph = this.reader.getCropBox(page).getHeight();
		int pageRot = this.reader.getPageRotation(page);
		if ((pageRot == 90) || (pageRot == 270)) {
			float tmp = pw;
			pw = ph;
			ph = tmp;
		}
		float pro_left = this.reader.getCropBox(page).getLeft();
		float pro_bottom = this.reader.getCropBox(page).getBottom();
		float llx = pro_left + pw * position.getLeft() / 100.0F;
		float urx = llx + pw * position.getWidth() / 100.0F;
		float lly = pro_bottom + ph * position.getBottom() / 100.0F;
		float ury = lly + ph * position.getHeight() / 100.0F;
		return new Rectangle(llx, lly, urx, ury);
	}

	private void logDebug(String msg){
	}

	public static void main (String[] args) throws Exception{
		PdfSignatureHandler sigHandler = new PdfSignatureHandler(STRINGS[49]);
		List<SignedDocument> l = sigHandler.getSignedDocuments();
		for(SignedDocument doc : l){
			System.out.println(doc.toString());
		}
	}
}
