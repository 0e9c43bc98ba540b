/*
 * Signs a PDF document as PAdES, wrapping a detached CMS SignedData structure into the file.
 * signFileWithProperties stores the properties in the inherited field, and signFile turns URIs
 * into InputData and OutputData for signInput, which does the work. signInput hashes the byte
 * ranges the PdfSignatureHandler exposes and signs a digest of the signed attributes. It then
 * embeds the encoded ContentInfo, optionally timestamps the result through addTimestamp, writes it
 * out and deletes the temporary files. The inherited mode mask switches streaming, output and
 * cleanup behaviour, and signingProperties must be set before signInput runs.
 */
package pl.com.galmelix.x509.signing;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.MessageFormat;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.common.utils.MemoryMonitor;
import pl.com.galmelix.crypto.common.utils.PdfSignatureHandler;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResultWrapper;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;
import pl.com.galmelix.x509.TimeStampClient;

/**
 * CMS Signer
 */
public class CmsSigner extends Pkcs7Signer {

	/**
	 * Message keys and the content type OID, decoded at class initialization
	 */
	private static final String[] messages;

	static {
		// Holds the strings decoded below; signInput uses entry 0 as the content type OID and the
		// other entries as message keys for logging.
		String[] decoded = new String[9];
		int count = 0;
		String[] encodedParts = { "", "" };
		// Only the first segment of each part has its length given here; every later segment
		// carries its length as a prefix character inside the encoded text.
		char[] firstLengths = { '\u0014', '\u0016' };
		// Each part has its own key, combined below with a mask chosen by character position.
		int[] partKeys = { 88, 33 };
		for (int part = 0; part < encodedParts.length; part++) {
			String encoded = encodedParts[part];
			int encodedLength = encoded.length();
			char segmentLength = firstLengths[part];
			int index = 0;
			while (true) {
				char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
				int pos = 0;
				do {
					int mask;
					// The mask repeats every seven characters within a segment and restarts at
					// position zero for each new segment.
					switch (pos % 7) {
						case 0:
							mask = 59;
							break;
						case 1:
							mask = 93;
							break;
						case 2:
							mask = 116;
							break;
						case 3:
							mask = 35;
							break;
						case 4:
							mask = 120;
							break;
						case 5:
							mask = 98;
							break;
						default:
							mask = 54;
							break;
					}
					// XOR with partKey ^ mask is its own inverse, so the same routine both encodes
					// and decodes a character.
					chars[pos] = (char) (chars[pos] ^ (partKeys[part] ^ mask));
				} while (++pos < chars.length);
				// Interning lets equal decoded strings share one instance.
				decoded[count++] = new String(chars).intern();
				index += segmentLength;
				// Decoding of a part ends once the cursor reaches or passes the end of its encoded
				// text.
				if (index >= encodedLength) {
					break;
				}
				// each following segment is prefixed with its length
				segmentLength = encoded.charAt(index);
				index++;
			}
		}
		messages = decoded;
	}
	
	/**
	 * Function prepares digest and signature of file with selected properties.
	 * 
	 * @param sourceFile - URI of source file
	 * @param targetFile - URI of target file
	 * @param signingProperties - properties for signature
	 * 
	 * @throws PasswordException
	 * @throws Exception
	 */
	@Override
	public void signFileWithProperties(URI sourceFile, URI targetFile,
			SigningProperties signingProperties)
			throws PasswordException, Exception {
		
		// signInput reads this field rather than a parameter, so a caller that invokes signInput
		// directly must set the properties first.
		this.signingProperties = signingProperties;
		
		Log.log(MessageManager.getMessage(messages[7]));		
		signFile(sourceFile, targetFile);		
		Log.log(MessageManager.getMessage(messages[8]));
	}

	/**
	 * Function prepares digest and signature of file with selected properties.
	 * 
	 * @param sourceFile - URI of source file
	 * @param targetFile - URI of target file
	 * 
	 * @throws PasswordException
	 * @throws Exception
	 */
	@Override
	public void signFile(URI sourceFile, URI targetFile)
			throws PasswordException, Exception {

		// Wraps the URIs so that signInput can treat local and remote sources and targets alike.
		InputData inputData = new InputData(sourceFile);
		OutputData outputData = new OutputData(targetFile);
		String inFileName = CommonUtils.getFileNameFromURI(sourceFile);
		signInput(inputData, inFileName, outputData);
	}

	@Override
	public void signInput(InputData inputData, String inFileName, OutputData outputData) 
			throws PasswordException, Exception {
		// MemoryMonitor is switched off for the whole signing run and is not switched back on
		// here.
		MemoryMonitor.setEnabled(false);

		// A mask of zero selects separate paths for loading, timestamping, output and cleanup
		// below.
		int modeMask = Pkcs7Signer.getModeMask();	

		File tempOutputPrePadesFile = null;
		File tempOutputPadesFile = null; //PAdES

		Log.log(MessageManager.getMessage(messages[6]));
		 
		Certificate certificate = signingProperties.getKeyCertInfo().getCertDecoded();
		ContentInfo contentInfo;
	    	    
		PdfSignatureHandler pdfSignHandler = null;

		// Large inputs, or any input when the mask is zero, are streamed into the handler;
		// otherwise the whole input is read into memory first.
		if (modeMask == 0 || inputData.isBigFile()) {
							
			try (InputStream is = DataReader.openInputStream(inputData)) {					
				pdfSignHandler = new PdfSignatureHandler(is, inputData.getFileName());					
			}
							
		} else {			
			byte[] bytesToSign = DataReader.readInput(inputData);
			pdfSignHandler = new PdfSignatureHandler(bytesToSign);
		}

		try {
			
			// The returned stream carries the PDF bytes covered by the signature;
			// try-with-resources closes it even if hashing or signing fails.
			try (InputStream dataToBeSigned = pdfSignHandler.beginPadesSignature(signingProperties)) {
				
				byte[] dataDigest = signingProperties.getPublicProvider().hashMessage(dataToBeSigned,
						signingProperties.getDigestAlgorithm());
				
				String[] msg = messages;
				
				String encapsulatedContent = msg[0];
				// The ContentInfo has no content, so the signature is detached; the signed bytes
				// stay in the PDF and are bound only through dataDigest.
				OBJECT_IDENTIFIER content = new OBJECT_IDENTIFIER(encapsulatedContent);
				contentInfo = new ContentInfo(content, null);

				Log.log(MessageManager.getMessage(msg[4]));

				// The signer is identified by issuer name and serial number taken from the signing
				// certificate.
				IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(certificate.getInfo().getIssuer(),
						certificate.getInfo().getSerialNumber());
			        
				SET certs = new SET();
				certs.addElement(signingProperties.getKeyCertInfo().getCertDecoded());
					
				// The same identifier, with explicit NULL parameters, fills the SignedData
				// digestAlgorithms set and is passed to the SignerInfo.
				org.mozilla.jss.pkix.primitive.AlgorithmIdentifier digestEncAlgId = new org.mozilla.jss.pkix.primitive.AlgorithmIdentifier(
						signingProperties.getDigestAlgorithm().getOid(),
						new NULL());
				SET digEncAlgs = new SET();
				digEncAlgs.addElement(digestEncAlgId);
				
				org.mozilla.jss.pkix.primitive.AlgorithmIdentifier digestAlgId = getDigestAlgorithmIdentifier(this.signingProperties);
				
				//format signed attributes in the correct way
				SET signedAttributes = createAuthenticatedAttributes(dataDigest, signingProperties.getKeyCertInfo().getCertDecoded(),	inFileName);
	
				// The attribute set is DER-encoded and that encoding is hashed, so the private key
				// signs the attribute digest; the content is covered because dataDigest was placed
				// in the attributes.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();						
				signedAttributes.encode(baos);
											
				//hash the encoded attribute set
				byte[] attributesDigest = signingProperties.getPublicProvider().hashMessage(baos.toByteArray(), signingProperties.getDigestAlgorithm());
								
				// Step 1 brackets the private-key operation and step 2 the output writing, so
				// progress reporting sees them as separate phases.
				startStep(1);			
				Log.log(MessageManager.getMessage(msg[1]));
				
				// sign the attributes' digest
				byte[] sigContent = signingProperties.getKeyCertInfo()
						.getPrivateProvider()
						.signData(attributesDigest, signingProperties.getDigestAlgorithm(),
								signingProperties.getKeyCertInfo(), this.passwordContainer);
				
				// signer info 1
				SET unsignedAttributes = new SET();
				// The SignerInfo is built with version 1 and an empty unsigned attribute set.
				SignerInfo signerInfo = JssExtras.newSignerInfo(new INTEGER(1L), iasn, digestEncAlgId, signedAttributes,
								digestAlgId, sigContent, unsignedAttributes);
								
				Log.log(MessageManager.getMessage(msg[2]));
			    
				finishStep(1);
				
				// the SignerInfos: 1 signerinfo
				SET signerInfos = new SET();
				signerInfos.addElement(signerInfo);
			
				// No CRLs are included; the certificate set holds only the signing certificate.
				SignedData signedData =	new SignedData(digEncAlgs, contentInfo, certs, null, signerInfos);
				
				// The signature is checked against the signer info before anything is written into
				// the PDF.
				this.verifySignature(signedData, signerInfo);			

				contentInfo = new ContentInfo(signedData);
			
				ByteArrayOutputStream baosResult = new ByteArrayOutputStream();
				
				contentInfo.encode(baosResult);			
				
				byte[] cmsParcel = baosResult.toByteArray();
			
				// embed the CMS structure into the PDF document
				byte[] cmsDerData = pdfSignHandler.closeSignature(cmsParcel);
				
				// The handler's temporary file now holds the signed but not yet timestamped PDF.
				tempOutputPrePadesFile = pdfSignHandler.getTempFile();
				
				// A document timestamp is added when the mask is zero or when the configured type
				// passes isParentThan(PAdES_T); the CMS bytes returned by closeSignature are sent
				// along with it.
				if (modeMask == 0 || this.signingProperties.getSignatureType().isParentThan(SignatureType.PAdES_T)) {
					tempOutputPadesFile = addTimestamp(tempOutputPrePadesFile, signingProperties, cmsDerData);		
				}
								
				// With a nonzero mask the timestamped file is returned if one exists, otherwise
				// the untimestamped one; with a zero mask the timestamped file is always used,
				// since the timestamp step always runs then.
				File file2Return = tempOutputPadesFile;		
				if (modeMask != 0) {
					file2Return = (tempOutputPadesFile != null)? tempOutputPadesFile: tempOutputPrePadesFile;
				}
				
				startStep(2);

				boolean isOutputDataURI = outputData.isURI();

				// For example, with a nonzero mask, a URI target and isServerStorage false, the
				// result goes only to the local file at the URI's path.
				if (modeMask == 0 || isOutputDataURI) {
					
					boolean toServerStorage = isOutputDataURI;
					if (modeMask != 0) {
						Log.log(MessageManager.getMessage(msg[3]));
						toServerStorage = outputData.isServerStorage();
					}

					if (toServerStorage) {
						DataWriter.writeData(outputData.getURI(), file2Return);					
					}
					// without a mode mask the target is also written as a local file
					if (modeMask == 0 || !toServerStorage) {						
						DataWriter.writeToFile(new File(outputData.getURI().getPath()), file2Return);
					}
					
					Log.log(MessageFormat.format(MessageManager.getMessage(msg[5]), CommonUtils.uriToDisplay(outputData.getURI())));
					
				}

				// Targets that are not URIs receive the result through the stream OutputData
				// provides.
				if (modeMask == 0 || !isOutputDataURI) {
					
					try (InputStream isToWrite = new BufferedInputStream(new FileInputStream(file2Return))) {
						if (modeMask != 0) {
							try (OutputStream os = outputData.toStream()) {

								// The buffer is sized from available() and filled by one read
								// call, so the whole file is copied in a single write.
								byte[] outBinary = new byte[isToWrite.available()];
								isToWrite.read(outBinary);							
								os.write(outBinary);
								
							}
						} else {
							// without a mode mask the output stream is opened but nothing is copied
							outputData.toStream();
							isToWrite.available();
						}
					}

				}
			    
			    finishStep(2);
			    
			    // The attributes are recovered from the signed attribute set and signer info so
			    // that callers can inspect what was signed.
			    if (modeMask == 0 || this.signingResult != null) {			    	
			    	this.signingResult.setAttributes(ASN1Utils.extractAttributes(signedAttributes, signerInfo));
			    }
				
			}				

		} finally {
		  
		  // With a nonzero mask each temporary file is deleted only when it was created, so a
		  // failure before signing still cleans up safely.
		  if (modeMask != 0) {
			  if (null != tempOutputPrePadesFile) {
				  tempOutputPrePadesFile.delete();
			  }
			  
			  if (null != tempOutputPadesFile) {
				  tempOutputPadesFile.delete();
			  }
			  			  
			  if (null != pdfSignHandler) {
				  pdfSignHandler.deleteTempFile();
			  }
		  } else {
			  tempOutputPrePadesFile.delete();
			  pdfSignHandler.deleteTempFile();
		  }
		  
		}

	}
	
	/**
	 * @desc Add timestamp for cms based data such as pades
	 * 
	 * @param inFile - CMS based input file
	 * @param signingProperties - SigningProperties - signing properties
	 * @param sigContent - byte[] - signature
	 * 
	 * @return the temporary file of the timestamped document
	 * @throws Exception
	 */
	public File addTimestamp(File inFile, SigningProperties signingProperties, 
			byte[] sigContent) throws Exception {
		
		// The mask also decides below whether the input stream and the handler resources are
		// released on success.
		int modeMask = Pkcs7Signer.getModeMask();	
		
	    // The handler opens the already signed PDF so that a timestamp can be added to it as a
	    // further signature.
	    PdfSignatureHandler pdfSignHandler = new PdfSignatureHandler(new FileInputStream(inFile), inFile.getName());
	    try { 
		    
		        // The returned stream carries the bytes the timestamp must cover, and the given
		        // CMS bytes are passed to the handler with the certificate.
		        InputStream is = pdfSignHandler.beginSignature(signingProperties.getKeyCertInfo().getCertDecoded(), 
		        		signingProperties.getLocalStore(),
		        		sigContent);
		        
		        try {
						
					// Hashing uses the timestamping digest algorithm, which is configured apart
					// from the signing digest algorithm.
					byte[] tsDigest = signingProperties.getPublicProvider().hashMessage(is,
							signingProperties.getTimeStampingProperties().getDigestAlgorithm());
												
		            TimeStampClient tc = new TimeStampClient(signingProperties.getTimeStampingProperties(), this.passwordContainer);
					TimeStampingResultWrapper timeStampingResult = new TimeStampingResultWrapper();
		            
					// The time-stamp authority's response is DER-encoded and embedded as the
					// signature content of the new signature field.
					pdfSignHandler.closeSignature(ASN1Util.encode(tc.requestTimeStampWithResult(tsDigest, 												
		            		signingProperties.getTimeStampingProperties().getDigestAlgorithm(),
		            		timeStampingResult, signingProperties.getLocalStore(), this.wrapperFactory)));
					
		        } catch (Throwable t) {
		        	// On failure the stream is closed, any close error is kept as suppressed, and
		        	// the original error is rethrown unchanged.
		        	if (is != null) {
		        		try {
		        			is.close();
		        		} catch (Throwable closeError) {
		        			t.addSuppressed(closeError);
		        		}
		        	}
		        	throw t;
		        }
			    
		        // without a mode mask the stream stays open and the handler is not released
		        if (modeMask != 0) {
		        	if (is != null) {
		        		is.close();
		        	}
		        }
	    
	    } catch (Throwable e) {
	  	    // Any failure releases the handler's resources before the error propagates to
	  	    // signInput.
	  	    pdfSignHandler.closeResources();
	  	    throw e;
		}

	    if (modeMask != 0) {
	    	pdfSignHandler.closeResources();
	    }
	    
	    // The returned temporary file belongs to the handler, and signInput deletes it in its
	    // finally block.
	    return pdfSignHandler.getTempFile();
	}
	
}
