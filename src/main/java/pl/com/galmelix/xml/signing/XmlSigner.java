/*
 * Signs an XML document with an enveloped-style XMLDSig signature. It adds the signature under the
 * last element whose tag name comes from the string table. signFile and signStream both set
 * signingProperties and then call signDocument. signDocument hashes the canonical document,
 * buildSignature wraps that digest in a signature template, and signSignedInfo adds the
 * private-key signature value and the KeyInfo. The static currentTarget is shared by every
 * instance and changes what signDocument checks and what signStream does after writing. The string
 * table is filled in the static initializer before any of this code can run.
 */
package pl.com.galmelix.xml.signing;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.XmlSignatureContext;
import pl.com.galmelix.crypto.library.adapters.SigningAdapter;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlUtil;
import pl.com.galmelix.xml.keyinfo.XmlEscaper;
import pl.com.galmelix.xml.base.CanonicalizationMethod;
import pl.com.galmelix.xml.base.KeyInfo;
import pl.com.galmelix.xml.base.Reference;
import pl.com.galmelix.xml.base.Signature2;
import pl.com.galmelix.xml.base.SignatureMethod;
import pl.com.galmelix.xml.base.SignatureValue;
import pl.com.galmelix.xml.base.SignedInfo;
import pl.com.galmelix.xml.base.Transform;
import pl.com.galmelix.xml.base.XPathSelector;
import pl.com.galmelix.xml.base.XmlNamespace;
import pl.com.galmelix.xml.base.XmlTextElement2;

public class XmlSigner extends SigningAdapter
{
		
	/**
	 * Only read and written through its accessors; nothing in this class checks it.
	 */
	private boolean inProgress=false;

	public boolean getInProgress()
	{
		return inProgress;
	}
	
	public void setInProgress(boolean inProgress)
	{
		this.inProgress=inProgress;
	}
	/**
	 * Builds the signature without a SignatureValue; digestB64 is the Base64 SHA-1 digest of the
	 * whole canonicalized document, set as the reference's DigestValue.
	 */
	private Signature2 buildSignature(String digestB64) throws URISyntaxException			// signature template with digest of document signed
	{
		Log.log(MessageManager.getMessage(strings[20]));
		Signature2 sig=new Signature2();
		
		XmlNamespace.register("");
		sig.setId(XmlUtil.newId());
		
				// ds:Reference
		Reference ref=new Reference();
		// An empty URI is a same-document reference in XMLDSig, so the digest covers the whole
		// containing document.
		ref.setUri(new URI(""));
		XPathSelector sel=null;
		try
		{
			sel=new XPathSelector(strings[14]);
			sel.setSchemaType(strings[10]);
		} catch (Exception e) {
			// selector stays null if it cannot be built
		}
		KeyInfo ki=new KeyInfo();
		ki.setSelector(sel);
		ref.setKeyInfo(ki);
		Transform tr=new Transform();
		tr.setAlgorithm(strings[15]);
		XmlTextElement2 digestValue=new XmlTextElement2();
		digestValue.setValue(digestB64);
		ref.setTransform(tr);
		ref.setDigestValue(digestValue);
		
		CanonicalizationMethod cm=new CanonicalizationMethod();
		cm.setAlgorithm(XmlSignatureContext.C14N_WITH_COMMENTS.toString());

		SignatureMethod sm=new SignatureMethod();
		sm.setAlgorithm(strings[5]);
		
		SignedInfo si=new SignedInfo();
		si.getReferences().add(ref);
		si.setCanonicalizationMethod(cm);
		si.setSignatureMethod(sm);
		sig.setSignedInfo(si);
		
		Log.log(MessageManager.getMessage(strings[8]));
		return sig;
	}
	
	/**
	 * Progress step 1 covers only the private-key operation, so a failure there, including a
	 * PasswordException, leaves the step started but not finished.
	 */
	private Signature2 signSignedInfo(Signature2 sig, byte[] digestHash) throws PasswordException,Exception
	{
		startStep(1);
		Log.log(MessageManager.getMessage(strings[11]));
		byte signature[]=signingProperties.getKeyCertInfo().getPrivateProvider().signData(digestHash,SupportedDigestAlgorithm.SHA1,signingProperties.getKeyCertInfo(),
				passwordContainer);
		Log.log(MessageManager.getMessage(strings[4]));

		finishStep(1);
		SignatureValue sv=new SignatureValue();
		sv.setValue(signingProperties.getPublicProvider().binToB64(signature));
		sig.setSignatureValue(sv);

		// KeyInfo is set after SignatureValue, so it is not part of what was signed here.
		sig.setKeyInfo(XmlEscaper.toKeyInfo(signingProperties.getKeyCertInfo()));
		
		return sig;
	}
	/**
	 * Returns the whole document serialized with the signature appended; the input stream is
	 * closed here only when parsing fails.
	 */
	public byte[] signDocument(InputData src) throws PasswordException,Exception
	{
		String signatureTarget=getCurrentTarget();
		DocumentBuilderFactory dbf=XmlUtil.getBuilderFactory();
		DocumentBuilder db=dbf.newDocumentBuilder();
		Document doc=null;
		InputStream input=null;
		try
		{
			input=DataReader.openInputStream(src);
			doc=db.parse(input);
		}
		catch (Exception e)
		{
			try
			{
				if (input!=null) input.close();
			}
			catch (Exception e1)
			{
			}
			throw e;
		}
		NodeList nl=doc.getElementsByTagName(strings[3]);
		// These empty checks apply only when no current target is set.
		if (signatureTarget==null) if (nl==null) throw new Exception(strings[13]+strings[3]+"");
		if (signatureTarget==null) if (nl.getLength()==0) throw new Exception(strings[1]+strings[3]+"");
		// Takes the last matching element, so in a document with several matches the signature
		// goes into the final one.
		Node si=nl.item(nl.getLength()-1);
		if (si==null) throw new Exception(strings[1]+strings[3]+"");
		// Canonicalizes the whole document with comments before any signature is added; this
		// string is what the Reference digest covers.
		final String digestSi=XmlUtil.serializeToString(XmlSignatureContext.C14N_WITH_COMMENTS,doc);
		byte digestHash[]=signingProperties.getPublicProvider().hashMessage(digestSi.getBytes(strings[6]),SupportedDigestAlgorithm.SHA1);
		Signature2 sig=buildSignature(signingProperties.getPublicProvider().binToB64(digestHash));


		
		Log.log(MessageManager.getMessage(strings[0]));

		// the unsigned signature is inserted temporarily to hash its SignedInfo in document context
		Node siWithSignature=XmlUtil.appendXmlWithNamespace(si,sig.toXml("",strings[7]));

		// Takes child index 1 of the node returned by the append as the SignedInfo to hash, so it
		// relies on the layout that appendXmlWithNamespace produces.
		String digestSiNew=XmlUtil.serializeToString(XmlSignatureContext.C14N_WITH_COMMENTS,siWithSignature.getChildNodes().item(1));
		byte digestHashSi[]=signingProperties.getPublicProvider().hashMessage(digestSiNew.getBytes(strings[7]),SupportedDigestAlgorithm.SHA1);
		// The template is removed again, so the second append below is the only signature left in
		// the output.
		XmlUtil.removeChildNode(si,siWithSignature);
		Log.log(MessageManager.getMessage(strings[19]));
		sig=signSignedInfo(sig,digestHashSi);
		try
		{
			XmlUtil.appendXmlString(si,sig.toXml("",strings[7]));
		} catch (Exception e) {
			throw e;
		}
		
		byte signed[]=DomSerializer.toBytes((Node)doc);
		// After signing for a set target, the root path is reset to an empty string.
		if (signatureTarget!=null) NodeHolder.setRootPath("");
		return signed; 
	}
    
    public void signFile(URI xmlSource, URI xmlTarget, SigningProperties properties) throws PasswordException,Exception
    {
    	signingProperties=properties;
    	Log.log(MessageManager.getMessage(strings[18]));
    	InputData src=new InputData(xmlSource);
    	byte signed[]=signDocument(src);
    	
		Log.log(MessageManager.getMessage(strings[16]));
		startStep(2);
		Log.log(MessageManager.getMessage(strings[9]));
    	
		DataWriter.writeData(xmlTarget, signed);
    	Log.log(MessageFormat.format(MessageManager.getMessage(strings[12]),CommonUtils.uriToDisplay(xmlTarget)));
		finishStep(2);
		// Clears the shared target to an empty string only when no root path is held.
		if (NodeHolder.getRootPath()==null) setCurrentTarget("");
}
		/**
		 * Static, so one target is shared by every XmlSigner and by concurrent calls.
		 */
		private static String currentTarget;
		public static void setCurrentTarget(String target)
		{
			currentTarget=target;
		}
		public static String getCurrentTarget()
		{
			return currentTarget;
		}
		public void signStream(InputData src, OutputData dest, SigningProperties properties) throws PasswordException,Exception
    	{
			signingProperties=properties;
			// Read once before signing, so a change made during signDocument does not affect the
			// early return below.
			String tt=getCurrentTarget();
			Log.log(MessageManager.getMessage(strings[17]));
			OutputStream os=dest.toStream();
			// The stream is closed here, so dest.toBytes() below is read only after all signed
			// bytes have been written.
			os.write(signDocument(src));
			os.flush();
			os.close();
			// With a target set, the method skips the server-storage write, the final log and step
			// 2.
			if (tt!=null) return;
			if (dest.isServerStorage())
			{
				DataWriter.writeData(dest.getURI(),dest.toBytes());
			}
			Log.log(MessageManager.getMessage(strings[2]));
			startStep(2);
			finishStep(2);
	    }
				
		private static final String[] strings;
		static
		{
			// Holds 21 slots, filled in order by count; strings must end up assigned before the
			// class can be used.
			String[] decoded=new String[21];
			int count=0;
			setCurrentTarget(null);
			// two blocks of length-prefixed strings, each character XOR-ed with a block seed and a 7-step key
			String packed="";
			int packedLength="".length();
			int chunkLength='%';
			int position=-1;
			int seed=53;
			boolean secondBlock=false;
			while (true)
			{
				position++;
				// The first loop pass starts at position 0 with a chunk length of 37, the code of
				// '%'.
				char[] chars=packed.substring(position,position+chunkLength).toCharArray();
				int index=0;
				do
				{
					int key;
					switch (index%7)
					{
						case 0:
							key=122;
							break;
						case 1:
							key=26;
							break;
						case 2:
							key=81;
							break;
						case 3:
							key=81;
							break;
						case 4:
							key=110;
							break;
						case 5:
							key=103;
							break;
						default:
							key=85;
							break;
					}
					// Each character is XOR-ed with seed^key, where the key cycles with index
					// modulo 7 and so restarts at 0 for each string.
					chars[index]=(char)(chars[index]^(seed^key));
					index++;
				}
				while (index<chars.length);
				decoded[count++]=new String(chars).intern();
				// After a 37-character chunk, position becomes 37 and points at the length
				// character of the next string; the ++ at the top of the loop then steps past it.
				position+=chunkLength;
				if (position<packedLength)
				{
					chunkLength=packed.charAt(position);
					continue;
				}
				// When the first block runs out, the loop switches to the second block with seed
				// 90 and a first length of 44, the code of ','; when the second block runs out,
				// the loop stops.
				if (secondBlock) break;
				packed="";
				packedLength="".length();
				chunkLength=',';
				position=-1;
				seed=90;
				secondBlock=true;
			}
			strings=decoded;
		}
		
}
