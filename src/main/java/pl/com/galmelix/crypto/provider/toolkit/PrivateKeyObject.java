package pl.com.galmelix.crypto.provider.toolkit;

/*
 * PrivateKeyObject
 * 
 * TokenObject of private key type. The label and the handle are those of the
 * key object, the value is its identifier (CKA_ID) in hexadecimal form.
 */
public class PrivateKeyObject extends TokenObject {

	/**
	 * Default Constructor.
	 */
	public PrivateKeyObject() {
		// The type field comes from TokenObject, so every instance reports PRIVATEKEY_TYPE.
		type = ObjectType.PRIVATEKEY_TYPE;
	}
}
