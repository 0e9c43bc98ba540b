package pl.com.galmelix.x509;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Date;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.BOOLEAN;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.UTF8String;
import org.mozilla.jss.pkcs7.Attribute;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.MessageImprint;
import pl.com.galmelix.asn1.TimeStampInfoNode;
import pl.com.galmelix.asn1.SignedDataTemplate;
import pl.com.galmelix.asn1.TimeStampRequest;
import pl.com.galmelix.asn1.TimeStampResponse;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampInfo;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResultWrapper;
import pl.com.galmelix.crypto.provider.CryptoException;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.element.StringHolder;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlUtil;

public class TimeStampClient {

	// - - - - - - - - - - - - - - - - - - A T T R I B U T E S - - - - - - - - - - - - - - - - - - - - -
	
	//parameters of connection and certificates requested from time stamp provider
	private TimeStampingProperties properties;
	private PasswordContainer passwordContainer = null;
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[51];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 26;
		int position = -1;
		int key = 29;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			//Each character is xored with the key and a mask picked by its position
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 18;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 20;
			position = -1;
			key = 115;
			lastPart = true;
		}
		strings = decoded;
	}
	
	// - - - - - - - - - - - - - - - - - - C O N S T R U C T O R S - - - - - - - - - - - - - - - - - - - - -
			
	public TimeStampClient(PasswordContainer keystorePasswordContainer) {
		passwordContainer = keystorePasswordContainer;
	}

	public TimeStampClient(TimeStampingProperties newProperties,PasswordContainer keystorePasswordContainer) {
		properties = newProperties;
		passwordContainer = keystorePasswordContainer;
	}

	// - - - - - - - - - - - - - - - - - - P R O P E R T I E S - - - - - - - - - - - - - - - - - - - - - -
	
	public TimeStampingProperties getProperties() { return properties; }
	public void setProperties(TimeStampingProperties set) {	properties = set; }

	// - - - - - - - - - - - - - - - - - - - - P U B L I C - - - - - - - - - - - - - - - - - - - - - - - -
	
	/**
	 * Builds request against provided bytes
	 * @param request bytes to hash
	 * @return bytes with request
	 */
	public byte[] buildRequest(byte[] request) throws PasswordException, Exception{
		byte[] hash = properties.getPublicProvider().hashMessage(request, properties.getDigestAlgorithm());
		return buildSignedRequest(hash, properties.getDigestAlgorithm());
	}

	/**
	 * Builds time stamp request with or without signature depending on authorisation field
	 * @param hash - base document hash
	 * @param digestAlgorithm algorithm used to hash document
	 * @return bytes with request
	 */
	public byte[] buildSignedRequest(byte[] hash, SupportedDigestAlgorithm digestAlgorithm) throws PasswordException,ProviderException, CryptoException{	
		//Create ASN1 request: TimeStampRequest + (optional SignedData)
		NodeHolder[] caughtExceptions = X509ErrorException.getEntries();
		MessageImprint imprint = new MessageImprint(new AlgorithmIdentifier(digestAlgorithm.getOid()), new OCTET_STRING(hash));
		
		TimeStampRequest request = new TimeStampRequest(imprint);
		if (caughtExceptions == null && (properties.getPolicy() != null) && properties.getPolicy().length() > 0) request.setPolicy(new OBJECT_IDENTIFIER(properties.getPolicy()));

		//Nonce made from hash of a new id
		hash = properties.getPublicProvider().hashMessage(XmlUtil.newId().getBytes(), properties.getDigestAlgorithm());
		byte[] requestBytes = hash;
		if (caughtExceptions == null) {
			if (hash[0] < 0) {
				hash[0] = 0x10;
			}
			
			//Put data to request
			request.setNonce(new INTEGER(hash));
			request.setCertReq(new BOOLEAN(true));
			requestBytes = ASN1Util.encode(request);
		}
		
		//If authorisation is needed public key and certificate is put into SignedData within signer info
		if (properties.isAuthorisation()){						
			//Payload data
			ContentInfo data = new ContentInfo(requestBytes);
	    	//Certificate needed for authorisation
            SET certificates = new SET();
            certificates.addElement(properties.getKeyCertInfo().getCertDecoded());
    		//Digest algorithm of the signature
	    	AlgorithmIdentifier digestAlgorithmId = new AlgorithmIdentifier(properties.getDigestAlgorithm().getOid(),new NULL());	    		
	        SET digestAlgorithms = new SET();
	        digestAlgorithms.addElement(digestAlgorithmId);	        	        
	        
	        //Calculate digest of payload and place it in embedded attributes
    		byte[] payloadHash = properties.getPublicProvider().hashMessage(requestBytes, properties.getDigestAlgorithm());
    		SET signedAttributes = new SET();
    		//Content type
    		SET typeSet = new SET();
    		typeSet.addElement(new OBJECT_IDENTIFIER(strings[14]));
    		Attribute typeAttribute = new Attribute(new OBJECT_IDENTIFIER(strings[50]), typeSet);
    		signedAttributes.addElement(typeAttribute);
    		//Message Digest
    		SET signedIdentifierSet = new SET();
    		signedIdentifierSet.addElement(new OCTET_STRING(payloadHash));
    		Attribute digestAttribute = new Attribute(new OBJECT_IDENTIFIER(strings[38]), signedIdentifierSet);
    		signedAttributes.addElement(digestAttribute);
    		
    		//Calculate signature of attributes
            ByteArrayOutputStream attrByteOutput = new ByteArrayOutputStream();
            try {
				signedAttributes.encode(attrByteOutput);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] attrHash = properties.getPublicProvider().hashMessage(attrByteOutput.toByteArray(), properties.getDigestAlgorithm());
    	    byte[] signature = properties.getKeyCertInfo().getPrivateProvider().signData(attrHash, properties.getDigestAlgorithm(), properties.getKeyCertInfo(), passwordContainer);
    	    
    	    //Issuer and serial number of signing certificate
	    	Certificate certificate = properties.getKeyCertInfo().getCertDecoded();
	    	IssuerAndSerialNumber certificateIsd = new IssuerAndSerialNumber(certificate.getInfo().getIssuer(), certificate.getInfo().getSerialNumber());

	    	// Creates signer info
	    	SEQUENCE signerInfo = new SEQUENCE();

	    	signerInfo.addElement(new INTEGER(1L));
	    	signerInfo.addElement(certificateIsd);
	    	signerInfo.addElement(digestAlgorithmId);
	    	signerInfo.addElement(new Tag(0L), signedAttributes);
	    	// Sets digest encryption algorithm identifier
	    	AlgorithmIdentifier digEncAlgoId = new AlgorithmIdentifier(new OBJECT_IDENTIFIER(strings[49]), new NULL());
	    	signerInfo.addElement(digEncAlgoId);
	    	// Sets signature
	    	signerInfo.addElement(new OCTET_STRING(signature));
	    	
	        SET signerInfos = new SET();
	        signerInfos.addElement(signerInfo);
			
	        SignedData signedData = new SignedData(digestAlgorithms, data, certificates, null, signerInfos);
	        
	    	ContentInfo signedDataContent = new ContentInfo(signedData);
	        
	    	ByteArrayOutputStream outSD = new ByteArrayOutputStream();
	    	try {
				signedDataContent.encode(outSD);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	
	    	requestBytes = outSD.toByteArray();
		}
		
		return requestBytes;
	}

	/**
	 * Returns human readable names of found error fields in TimeStampResponse.
	 * @param messageStatus - PKIStatusInfo to analyze
	 * @return error messages suitable for displaying to end user
	 */
	public String describeFields(TimeStampInfoNode messageStatus){
		NodeHolder[] caughtExceptions = X509ErrorException.getEntries();
		String result="";
				
		//Status granted (0) or granted with modifications (1) needs no description
		if (caughtExceptions == null && messageStatus.getStatus().intValue() <= 1) {
			return result;
		}
		
		//Read failure info bits
		BIT_STRING statusNode = messageStatus.getFailInfo();
		if(caughtExceptions != null || statusNode!=null){
			switch(statusNode.toBitSet().nextSetBit(0)){
				
				case 0: //badAlg
					result+=MessageManager.getMessage(strings[18]);
					if (caughtExceptions == null) break;
				case 5: //badDataFormat
					result+=MessageManager.getMessage(strings[36]);
					if (caughtExceptions == null) break;
				case 2: //badRequest
					result+=MessageManager.getMessage(strings[31]);
					if (caughtExceptions == null) break;
				case 14: //timeNotAvailable
					result+=MessageManager.getMessage(strings[27]);
					if (caughtExceptions == null) break;
				case 15: //unacceptedPolicy
					result+=MessageManager.getMessage(strings[1]);
					if (caughtExceptions == null) break;
				case 25: //systemFailure
					result+=MessageManager.getMessage(strings[28]);
					if (caughtExceptions == null) break;
				case 17: //addInfoNotAvailable
					result+=MessageManager.getMessage(strings[23]);
					if (caughtExceptions == null) break;
				case 16: //unacceptedExtension
					result+=MessageManager.getMessage(strings[42]);
					break;
					
				default:
					break;
			}
		}
			
		String additionalMessages="";
		int i=0;
		int checkedLength;
		while (true) {
			if (i >= messageStatus.getStatusString().size()) {
				if (caughtExceptions != null) return additionalMessages;
				checkedLength = additionalMessages.length();
				break;
			}
			UTF8String current = (UTF8String)messageStatus.getStatusString().elementAt(i);
			checkedLength = current.toString().length();
			if (caughtExceptions != null) break;
			if (checkedLength > 0) {
				additionalMessages += current.toString();
			}
			if (i + 1 < messageStatus.getStatusString().size()) additionalMessages += "\n"; 
			i++;
		}
		if(checkedLength>0) result+=MessageFormat.format(MessageManager.getMessage(strings[35]),additionalMessages);
					
		return result;
	}
	
	/**
	 * Returns token returned by time stamp provider
	 * @param source hash of data to be time stamped
	 * @return signed content with time stamp in specific field
	 */
	public ContentInfo requestTimeStamp(byte[] source, SupportedDigestAlgorithm digestAlgorithm) throws X509ErrorException {
		Log.log(MessageManager.getMessage(strings[43]));
		
		NodeHolder[] caughtExceptions = X509ErrorException.getEntries();
		
		byte[] request, response = null;
		try {
			request = buildSignedRequest(source, digestAlgorithm);
		} catch (PasswordException exception) {
			throw new X509ErrorException(exception.getMessage(),exception.getCode());
		} catch (CryptoException exception) {
			throw new X509ErrorException(exception.getMessage(),exception.getCode());
		} catch (ProviderException exception) {
			throw new X509ErrorException(exception.getMessage(),exception.getCode());
		}
		
		//POST request and receives answer		
		try {
			response = DataReader.postBytes(new URL(properties.getTimeStampHost()), request);
		} catch (Exception exception) {
			throw new X509ErrorException(MessageManager.getMessage(strings[30]) + " " + exception.getMessage(),1025);			
		}		

		//Decode response to be sure it is in right format
		TimeStampResponse responseTS = null;
		try{
			responseTS = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),response);
		}
		catch(Exception exception){
			//Cannot read response - error
			logFailure(request, response);
			throw new X509ErrorException(MessageManager.getMessage(strings[15]),1024);
		}
		
		String status = describeFields(responseTS.getStatusInfo());
		if (caughtExceptions == null) {
			if(status.length()>0){				
				throw new X509ErrorException(MessageManager.getMessage(strings[21]) + " " + describeFields(responseTS.getStatusInfo()),1026);
			}
			status = MessageManager.getMessage(strings[7]);
		}
		Log.log(status);
		
		
		return responseTS.getTimeStampToken();
	}
	
	/**
	 * Returns token returned by time stamp provider including extracted result data
	 * @param source hash of data to be time stamped
	 * @param wrapper output aggregator for time stamp result data
	 * @return signed content with time stamp in specific field
	 */
	public ContentInfo requestTimeStampWithResult(byte[] source, SupportedDigestAlgorithm digestAlgorithm, TimeStampingResultWrapper wrapper,LocalStore localStore,CertificateInfoWrapperFactory certificateInfoWrapperFactory) throws PasswordException,ProviderException, X509ErrorException, CryptoException {
		byte[] response = null;
	
			Log.log(MessageManager.getMessage(strings[26]));
			
			byte[] request = buildSignedRequest(source, digestAlgorithm);
			
			try {
				response = DataReader.postBytes(new URL(properties.getTimeStampHost()), request);
			} catch (TransportException exception) {
				throw new X509ErrorException(MessageManager.getMessage(strings[2]) + " " + exception.getMessage(),1025);			
			} catch (MalformedURLException exception) {
				throw new X509ErrorException(MessageManager.getMessage(strings[40]) + " " + exception.getMessage(),1027);
			} catch (Exception e) {
				e.printStackTrace();
			}
						
			TimeStampResponse responseTS = null;
			try{
				responseTS = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),response);
			}
			catch(Exception exception){
				logFailure(request, response);
				throw new X509ErrorException(MessageManager.getMessage(strings[9]),1024);
			}
			
					
				if(describeFields(responseTS.getStatusInfo()).length()>0){					
					throw new X509ErrorException(MessageManager.getMessage(strings[4]) + " " + describeFields(responseTS.getStatusInfo()),1026);
				}
									
				try{
					//Fill time stamping result data container if object is provided 
					if(wrapper!=null){
						SignedData contentData = JssExtras.link(responseTS.getSignedData());
						//Read signed time stamp data for result data
						wrapper.setTime(TimeStampResponse.readTstInfo(contentData).getGenTime().toDate());
						wrapper.setResult(0);
						//Get signer info containing embedded section of time stamp certificate
						SignerInfo signer = (SignerInfo)contentData.getSignerInfos().elementAt(0);
						
						wrapper.setCertPath(ASN1Utils.buildCertPath(ASN1Utils.extractSigningCertificate(signer),localStore,certificateInfoWrapperFactory));
						//Extract embedded attributes
						wrapper.setAttributes(ASN1Utils.extractAttributes(signer.getAuthenticatedAttributes(),signer));
						//Extract certificate
						wrapper.setSigningCertificate(ASN1Utils.extractSigningCertificate(signer));
					}
			} catch (Exception e) {
				e.printStackTrace();
				throw new X509ErrorException(e.getMessage(),2999);
			}	
							
		Log.log(MessageManager.getMessage(strings[29]));
		return responseTS.getTimeStampToken();
	}
	
	/**
	 * Returns whole response data
	 * @param source hash of base data to be time stamped
	 * @param digestAlgorithm algorithm used to digest document
	 * @param localStore certificate store
	 * @return bytes of response
	 */
	public byte[] requestTimeStampResponse(byte[] source, SupportedDigestAlgorithm digestAlgorithm, LocalStore localStore) throws PasswordException,ProviderException, X509ErrorException, CryptoException {
		NodeHolder[] caughtExceptions = X509ErrorException.getEntries();
		
		Log.log(MessageManager.getMessage(strings[43]));
		
		
		byte[] request, response;
		request = buildSignedRequest(source, digestAlgorithm);
		//POST request and receives answer
		try {
			response = DataReader.postBytes(new URL(properties.getTimeStampHost()), request);
		} catch (TransportException exception) {
			throw new X509ErrorException(MessageManager.getMessage(strings[30]) + " " + exception.getMessage(),1025);
		} catch (MalformedURLException exception) {
			throw new X509ErrorException(MessageManager.getMessage(strings[41]) + " " + exception.getMessage(),1027);
		}
		
		//Decode response to be sure it is in right format
		TimeStampResponse responseTS;
		try{
			responseTS = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),response);
		}
		catch(Exception exception){
			logFailure(request, response);
			throw new X509ErrorException(MessageManager.getMessage(strings[15]),1024);
		}
		
		//Check status info to be sure request is correct answer
		String status = describeFields(responseTS.getStatusInfo());
		if (caughtExceptions == null) {
			if (status.length() > 0) {
			    throw new X509ErrorException(MessageManager.getMessage(strings[21]) + " " + describeFields(responseTS.getStatusInfo()), 1026);
			}
			status = MessageManager.getMessage(strings[7]);
		}
		    
		Log.log(status);
		
		
		return response;
	}
	
	
	/**
	 * Returns whole token including raw time stamp data. Requires additional holder for time stamp date.
	 * @param source data used to hash to generate time stamp
	 * @param digestAlgorithm hashing algorithm to be used on provided data bytes
	 * @param holder - return aggregator - holds time stamp date
	 * @return timestamped data
	 * @throws X509ErrorException all related errors
	 */
	public ContentInfo requestTimeStampValue(byte[] source, SupportedDigestAlgorithm digestAlgorithm, StringHolder holder) throws X509ErrorException, CryptoException {
				
				
		NodeHolder[] caughtExceptions = X509ErrorException.getEntries();
		
		Log.log(MessageManager.getMessage(strings[43]));
		
		byte[] request, response;
		try {
			request = buildSignedRequest(source, digestAlgorithm);
		} catch (PasswordException exception) {
			throw new X509ErrorException(exception.getMessage(),exception.getCode());
		} catch (ProviderException exception) {
			throw new X509ErrorException(exception.getMessage(),exception.getCode());
		}
		
		//POST request and receives answer
		try {
			response = DataReader.postBytes(new URL(properties.getTimeStampHost()), request);
		} catch (Exception exception) {
			throw new X509ErrorException(MessageManager.getMessage(strings[21]) + " " + exception.getMessage(),1026);
		}		
		
		TimeStampResponse responseTS;
		try{
				responseTS = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),response);
				OCTET_STRING tst = (OCTET_STRING)((SignedData)responseTS.getTimeStampToken().getInterpretedContent()).getContentInfo().getContent().decodeWith(OCTET_STRING.getTemplate());
				SignedDataTemplate opaque = 
					(SignedDataTemplate)ASN1Util.decode(SignedDataTemplate.getTemplate(),tst.toByteArray());				
				holder.setValue(DateUtils.formatDate(opaque.getGenTime().toDate()));
		}
		catch(Exception exception){
			//Cannot read response - error
			logFailure(request, response);
			throw new X509ErrorException(MessageManager.getMessage(strings[15]),1024);
		}
	
		String status = describeFields(responseTS.getStatusInfo());
		if (caughtExceptions == null) {
			if(status.length()>0){				
				throw new X509ErrorException(MessageManager.getMessage(strings[21]) + " " + describeFields(responseTS.getStatusInfo()),1026);
			}
			status = MessageManager.getMessage(strings[7]);
		}
							
		Log.log(status);
		
		ContentInfo token = responseTS.getTimeStampToken();
		
		return token;
	}
	
	/**
	 * Checks if time stamp token is not altered after generating with basic hash check or hidden hash
	 * @param signedData signed content sign info of which is checked
	 * @param verifier certificate verifier to check time stamp signing certificate
	 * @param hash hash of document hashed to generate timestamp
	 * @param strict whether the given hash is compared directly; otherwise it is hashed with the time stamp digest algorithm first
	 * @return signed template containing original time stamp data
	 * @throws X509CodedException bad algorithm
	 * @throws X509ErrorException verification errors
	 * @throws ProviderException cannot hash bytes
	 */
	private SignedDataTemplate verifyTimeStamp(SignedData signedData, CertVerifier verifier, byte[] hash, LocalStore localStore, boolean strict) throws X509CodedException, X509ErrorException, InvalidBERException, ProviderException{
		NodeHolder[] caughtExceptions = X509ErrorException.getEntries();
		
		Log.log(MessageManager.getMessage(strings[16]));
		
		//Get signer info of the time stamp
		SignerInfo signerInfo = (SignerInfo)signedData.getSignerInfos().elementAt(0);
		
		//Digest alg used to sign
		SupportedDigestAlgorithm algorithm = SupportedDigestAlgorithm.fromOid(signerInfo.getDigestAlgorithmIdentifer().getOID());
		//Signature alg used to sign
		SupportedSignatureAlgorithm sigAlg = SupportedSignatureAlgorithm.fromAlgorithmIdentifier(signerInfo.getDigestEncryptionAlgorithmIdentifier());
		ContentInfo info = signedData.getContentInfo();
		OCTET_STRING payload = (OCTET_STRING)info.getContent().decodeWith(OCTET_STRING.getTemplate());
		SignedDataTemplate opaque;
		byte[] payloadBytes = payload.toByteArray();
		try {
			opaque = (SignedDataTemplate)ASN1Util.decode(SignedDataTemplate.getTemplate(),payloadBytes);
		} catch (Exception e) {
			throw new X509ErrorException(MessageManager.getMessage(strings[25]),1030);
		}
		byte[] digest = opaque.getMessageImprint().getHashedMessage().toByteArray();
		//Digest algorithm used to hash document to be time stamped
		SupportedDigestAlgorithm timeStampAlgorithm = SupportedDigestAlgorithm.fromOid(opaque.getMessageImprint().getHashAlgorithm().getOID());
		
		if(!strict){
			//Calculate hash
			hash = verifier.getPublicProvider().hashMessage(hash, timeStampAlgorithm);
		}
		boolean equal = CommonUtils.compareBuffers(digest, hash);
		if(!equal){
			throw new X509ErrorException(MessageManager.getMessage(strings[17]),1028);
		}
		
		

		//Store attributes for further use
		SET attributes = signerInfo.getAuthenticatedAttributes();
		//Compare attribute value with hash of payload
		if (attributes != null) {
			int i = 0;
			int count = attributes.size();
			OBJECT_IDENTIFIER attributeType = new OBJECT_IDENTIFIER(strings[8]);
			while (i < count) {
				Attribute current = (Attribute)attributes.elementAt(i);
				if (current.getType().equals(attributeType)) {
					OCTET_STRING attributeValue = null;
					try {
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						current.getValues().elementAt(0).encode(output);
						output.close();
						attributeValue = (OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(), output.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}
	
					payloadBytes = verifier.getPublicProvider().hashMessage(payloadBytes, algorithm);				
					if (CommonUtils.compareBuffers(payloadBytes, attributeValue.toByteArray()))
						break;
					throw new X509ErrorException(MessageManager.getMessage(strings[12]),1028);
				}
				i++;	
			}
			if (i == count)
				throw new X509ErrorException(MessageManager.getMessage(strings[12]),1028);
		}
		

		
					
			//Look for signer certificate among certificates of signed data
			byte[] signature = signerInfo.getEncryptedDigest();
			Certificate certificate = X509Helper.findMatchingCertificate(signedData.getCertificates(),signerInfo.getIssuerAndSerialNumber());

			//Verify signature over encoded attributes
			boolean verified = verifier.getPublicProvider().verifySignature(ASN1Util.encode(attributes), signature, sigAlg, certificate, algorithm);
			
			if(!verified){
				//Second check with attributes encoded with their own tag
				if (attributes != null) {
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					try {
						attributes.encode(attributes.getTag(), output);
					} catch (Exception e) {}
					byte[] attrBytes = output.toByteArray();
					
					verified = verifier.getPublicProvider().verifySignature(attrBytes, signature, sigAlg, certificate, algorithm);
				}
				
				if (!verified) {
					throw new X509ErrorException(MessageManager.getMessage(strings[3]),
							1029);
				}
			}
		
		
		//Check time stamp certificate at the time stamp date
			verifier.setVerifyingDate(opaque.getGenTime().toDate());
			verifier.verifyCertificate(certificate, false, 4, localStore);		
		Log.log(MessageManager.getMessage(strings[11]));
		
		
		return opaque;
	}
	
	/**
	 * Extracts a time stamp date from time stamp token
	 * @param info token to extract date from
	 * @param hash document hash
	 * @param verifier verifier to check time stamp certificate
	 * @return date information contained in time stamp token
	 * @throws ProviderException bad hash
	 * @throws X509ErrorException verifying
	 * @throws X509CodedException altered time stamp
	 */
	public Date extractDateFromInfo(ContentInfo info, byte[] hash,CertVerifier verifier,LocalStore localStore) throws ProviderException, X509ErrorException, X509CodedException, InvalidBERException{
		SignedData signedData = null;
		try{			
				Log.log(MessageManager.getMessage(strings[20]));
				signedData = (SignedData)(info.getInterpretedContent());
				Log.log(MessageManager.getMessage(strings[44]));
		}
		catch(Exception exception){
			throw new X509ErrorException(MessageManager.getMessage(strings[48]) + " " + exception.getMessage(),1024);
		}
		
		SignedDataTemplate dataTemplate = verifyTimeStamp(signedData,verifier,hash,localStore,false);
		
		
		return dataTemplate.getGenTime().toDate();
	}
	
	/**
	 * Extracts a time stamp date from time stamp token without verification
	 * @param info token to extract date from
	 * @return date information contained in time stamp token
	 * @throws X509ErrorException token cannot be read
	 */
	public static Date extractDate(ContentInfo info) throws X509ErrorException {
		try {
			//Signed data is expected after reading time stamping info
			SignedData signedData = (SignedData)(info.getInterpretedContent());
			OCTET_STRING payload = (OCTET_STRING)signedData.getContentInfo().getContent().decodeWith(OCTET_STRING.getTemplate());
			byte[] payloadBytes = payload.toByteArray();
			SignedDataTemplate opaque = (SignedDataTemplate)ASN1Util.decode(SignedDataTemplate.getTemplate(),payloadBytes);
			
			return opaque.getGenTime().toDate();
		} catch (Exception e) {
			throw new X509ErrorException(MessageManager.getMessage(strings[25]),1030);
		}
	}
	
	
	/**
	 * Extracts a time stamp date from time stamp token
	 * @param info token to extract date from
	 * @param hash document hash
	 * @param verifier verifier to check time stamp certificate
	 * @return date information contained in time stamp token
	 * @throws ProviderException bad hash
	 * @throws X509ErrorException verifying
	 * @throws X509CodedException altered time stamp
	 */
	public Date getTimeStampDateStrict(ContentInfo info, byte[] hash,CertVerifier verifier,LocalStore localStore) throws ProviderException, X509ErrorException, X509CodedException, InvalidBERException{
		SignedData signedData = null;
			//Signed data is expected after reading time stamping info
		try{
				Log.log(MessageManager.getMessage(strings[39]));
				signedData = (SignedData)(info.getInterpretedContent());
				Log.log(MessageManager.getMessage(strings[44]));
		}
		catch(Exception exception){
			throw new X509ErrorException(MessageManager.getMessage(strings[48]) + " " + exception.getMessage(),1024);
		}
		SignedDataTemplate dataTemplate = verifyTimeStamp(signedData,verifier,hash,localStore,true);
		
		
		return dataTemplate.getGenTime().toDate();
	}
	
	/**
	 * Extracts a time stamp date from bytes
	 * @param timeStampBytes stamp bytes
	 * @param hash hash of document signed by stamp
	 * @param verifier verifier used to verify stamp certificate
	 * @return timestamping date
	 */
	public Date getTimeStampDateFromBytes(byte[] timeStampBytes, byte[] hash,CertVerifier verifier,LocalStore localStore) throws ProviderException, X509ErrorException, X509CodedException, InvalidBERException{
		
		ContentInfo info=null;
		
	
		try{
				Log.log(MessageManager.getMessage(strings[32]));
				
				try{
					info = ((TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),timeStampBytes)).getTimeStampToken();
				}
				catch(InvalidBERException ber){
					info = (ContentInfo)ASN1Util.decode(ContentInfo.getTemplate(),timeStampBytes);
				}

				Log.log(MessageManager.getMessage(strings[19]));
		}
		catch(Exception exception){
			throw new X509ErrorException(MessageManager.getMessage(strings[48]) + " " + exception.getMessage(),1024);
		}
		
		Date date = extractDateFromInfo(info, hash, verifier, localStore);
		
		
		return date;
	}
	
	/**
	 * Extracts a time stamp date from bytes
	 * @param timeStampBytes stamp bytes
	 * @param hash hash of document signed by stamp
	 * @param verifier verifier used to verify stamp certificate
	 * @return timestamping date
	 */
	public Date getTimeStampDateFromBytesStrict(byte[] timeStampBytes, byte[] hash,CertVerifier verifier,LocalStore localStore) throws ProviderException, X509ErrorException, X509CodedException, InvalidBERException{
		ContentInfo info=null;
	
			try{
				Log.log(MessageManager.getMessage(strings[32]));
				try{
					info = ((TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),timeStampBytes)).getTimeStampToken();
				}
				catch(InvalidBERException ber){
					info = (ContentInfo)ASN1Util.decode(ContentInfo.getTemplate(),timeStampBytes);
				}
				Log.log(MessageManager.getMessage(strings[19]));
			}
			catch(Exception exception){
				throw new X509ErrorException(MessageManager.getMessage(strings[48]) + " " + exception.getMessage(),1024);
			}
		Date date = getTimeStampDateStrict(info, hash, verifier, localStore);
		
		
		return date;
	}
	
	/**
	 * Read a time stamp digest algorithm
	 * @param timeStampBytes time stamp bytes to read algorithm from
	 * @return digest algorithm used to hash a time stamped document
	 * @throws X509ErrorException error reading time stamp
	 */
	public static SupportedDigestAlgorithm getDigestAlgorithm(byte[] timeStampBytes) throws X509ErrorException{		
		try{
			Log.log(MessageManager.getMessage(strings[22]));
			
			ContentInfo info=null;
				try{
					info = ((TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),timeStampBytes)).getTimeStampToken();
				} catch (InvalidBERException ber) {
					info = (ContentInfo) ASN1Util.decode(ContentInfo.getTemplate(), timeStampBytes);
				}

				
				SignedData signedData = (SignedData)(info.getInterpretedContent());
			OCTET_STRING data = (OCTET_STRING)signedData.getContentInfo().getContent().decodeWith(OCTET_STRING.getTemplate());
			byte[] dataBytes = data.toByteArray();
			
				SignedDataTemplate opaque;
				try {
					opaque = (SignedDataTemplate) ASN1Util.decode(SignedDataTemplate.getTemplate(), dataBytes);
				} catch (Exception e) {
					throw new X509ErrorException(MessageManager.getMessage(strings[0]),1030);
				}
				Log.log(MessageManager.getMessage(strings[6]));
				return SupportedDigestAlgorithm.fromOid(opaque.getMessageImprint().getHashAlgorithm().getOID());

		}
		catch(Exception exception){
			throw new X509ErrorException(MessageManager.getMessage(strings[34]) + " " + exception.getMessage(),1024);
		}
	}
	
	/**
	 * Extracts time stamp information containing time stamp certificate from a TSA
	 * @param response the TSA response storing TimeStampInfo
	 * @return TimeStampInfo object containing embedded certificate in its container
	 * @throws X509ErrorException on failure
	 */
	public static TimeStampInfo parseTimeStampInfo(TimeStampResponse response) throws X509ErrorException {
	    TimeStampInfo output;
	    try{
		SignedData signedData = (SignedData)response.getTimeStampToken().getInterpretedContent();			
		output = parseSignedTimeStampInfo(signedData);
	    }
	    catch(Exception exception){
		throw new X509ErrorException(MessageManager.getMessage(strings[48]) + " " + exception.getMessage(),1024);
	    }
	    return output;
	}
	
	/**
	 * Extracts time stamp info containing time stamp certificate from time stamping signed data
	 * @param signedData data containing time stamp as its payload
	 * @return TimeStampInfo object containing certificate, issuer/subject info, and others
	 * @throws Exception in case of error
	 */
	public static TimeStampInfo parseSignedTimeStampInfo(SignedData signedData) throws Exception{
		TimeStampInfo output = new TimeStampInfo();
		
		SignerInfo signerInfo = (SignerInfo)signedData.getSignerInfos().elementAt(0);		
		Certificate certificate = X509Helper.findMatchingCertificate(signedData.getCertificates(),signerInfo.getIssuerAndSerialNumber());
		OCTET_STRING data = (OCTET_STRING)signedData.getContentInfo().getContent().decodeWith(OCTET_STRING.getTemplate());
		SignedDataTemplate opaque;
		
			opaque = (SignedDataTemplate) ASN1Util.decode(SignedDataTemplate.getTemplate(), data.toByteArray());
			
			output.setAsn1Certificate(certificate);
			output.setDate(opaque.getGenTime().toDate());
			output.setIssuer(JssExtras.getRFC2253(certificate.getInfo().getIssuer()));
			output.setSubject(JssExtras.getRFC2253(certificate.getInfo().getSubject()));
			output.setSerial(certificate.getInfo().getSerialNumber().toString());
		
		return output;
	}
	
	/**
	 * Read a time stamp bytes into TimeStampInfo
	 * @param timeStampBytes time stamp bytes to read data from
	 * @return time stamp derived data
	 * @throws X509ErrorException error reading time stamp
	 */
	public static TimeStampInfo parseTimeStampInfoBytes(byte[] timeStampBytes) throws X509ErrorException{		
		try{
			//Try to read as plain content info containing time stamp content
				ContentInfo info = (ContentInfo)ASN1Util.decode(ContentInfo.getTemplate(),timeStampBytes);
				SignedData signed = (SignedData)info.getInterpretedContent();
				
			return parseSignedTimeStampInfo(signed);
		}
		catch(Exception exception){
			//Try to read as TimeStampResponse
			try{
				return parseTimeStampInfo((TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),timeStampBytes));
			}
			catch(Exception another){
				throw new X509ErrorException(MessageManager.getMessage(strings[48]) + " " + another.getMessage(),1024);
			}
		}
	}
	
	/**
	 * Reads a TimeStampResponse from input data
	 * @param hash hash of document checked if matched hash of time-stamped document
	 * @param input input to read data from
	 * @return TimeStampResponse containing certificates and other time stamping features
	 * @throws Exception various error conditions
	 */
	public static TimeStampResponse readResponse(byte[] hash,InputData input) throws Exception{
		//Get document and read its hash
		byte[] response = DataReader.readInput(input);
		TimeStampResponse responseTS = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),response);
		
		byte[] digest = responseTS.getTstInfo().getMessageImprint().getHashedMessage().toByteArray();
		
		boolean equal;
					equal = CommonUtils.compareBuffers(hash, digest);
					if(!equal){
						throw new Exception(MessageManager.getMessage(strings[10]));
					}
		return responseTS;
	}
	
	/**
	 * Reads a verified data from input data
	 * @param hash hash of document checked if matched hash of time-stamped document
	 * @param input input to read data from
	 * @return response bytes
	 * @throws Exception various error conditions
	 */
	public static byte[] readVerifiedData(byte[] hash,InputData input) throws Exception{
		NodeHolder[] caughtExceptions = X509ErrorException.getEntries();
		
		//Get document and read its hash
		byte[] response = DataReader.readInput(input);
		TimeStampResponse responseTS = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),response);
		byte[] digest = responseTS.getTstInfo().getMessageImprint().getHashedMessage().toByteArray();
		
		boolean equal = CommonUtils.compareBuffers(hash, digest);
		if (equal) {
		    return response;
		}
		throw new Exception(MessageManager.getMessage(strings[46]));
	}
	
	/**
	 * Logs document and timestamped data hashes
	 * @param document bytes holding document bytes hashed
	 * @param data bytes holding timestamp bytes
	 */
	private void logFailure(byte[] document, byte[] data){
		//Log the request and response for debug purpose
		String encodedString = null;
		if(document !=null){
			encodedString = Base64.getEncoder().encodeToString(document);
			//Printing to console
			System.out.println(strings[37] + Thread.currentThread() + " " + new Date() + strings[33] + encodedString);
			Log.log(strings[24] + encodedString);
		}
		if(data!=null){
			encodedString = Base64.getEncoder().encodeToString(data);
			
			System.out.println(strings[13] + Thread.currentThread() + " " + new Date() + strings[5] + encodedString);
			Log.log(strings[47] + encodedString);
		}
	}
	
	
	public static void main(String[] args){
		TimeStampClient client = new TimeStampClient(null);
		try{
			
			byte[] bytes = DataReader.readData(new File(strings[45]));
			
			TimeStampResponse response = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),bytes);
			
			response = (TimeStampResponse)ASN1Util.decode(TimeStampResponse.getTemplate(),bytes);
			SignedData signedData = JssExtras.link((SignedData)response.getTimeStampToken().getInterpretedContent());
			OCTET_STRING data = (OCTET_STRING)signedData.getContentInfo().getContent().decodeWith(OCTET_STRING.getTemplate());
			SignedDataTemplate opaque = 
				(SignedDataTemplate)ASN1Util.decode(SignedDataTemplate.getTemplate(),data.toByteArray());
	
			
					if(client.describeFields(response.getStatusInfo()).length()>0){				
						throw new X509ErrorException(MessageManager.getMessage(strings[21]) + " " + client.describeFields(response.getStatusInfo()),1026);
					}
			
			TimeStampingResultWrapper wrapper = new TimeStampingResultWrapper();
			wrapper.setTime(opaque.getGenTime().toDate());
			wrapper.setResult(0);
			SignerInfo signerInfo = (SignerInfo)signedData.getSignerInfos().elementAt(0);
			wrapper.setCertPath(null);
			wrapper.setAttributes(ASN1Utils.extractAttributes(signerInfo.getAuthenticatedAttributes(),signerInfo));
			wrapper.setSigningCertificate(ASN1Utils.extractSigningCertificate(signerInfo));
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
	}
}
