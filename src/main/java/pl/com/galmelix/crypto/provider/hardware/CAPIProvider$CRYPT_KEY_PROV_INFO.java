package pl.com.galmelix.crypto.provider.hardware;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinCrypt;
import com.sun.jna.win32.W32APITypeMapper;

@Structure.FieldOrder({ "pwszContainerName", "pwszProvName", "dwProvType", "dwFlags", "cProvParam", "rgProvParam", "dwKeySpec" })
public class CAPIProvider$CRYPT_KEY_PROV_INFO extends Structure {
    	public String pwszContainerName;
    	public String pwszProvName;
    	public int dwProvType;
    	public int dwFlags;
    	public int cProvParam;
		public Pointer rgProvParam;
		public int dwKeySpec;	    	
    	        
        public CAPIProvider$CRYPT_KEY_PROV_INFO() {
            super(W32APITypeMapper.UNICODE);
        }

        public CAPIProvider$CRYPT_KEY_PROV_INFO(Pointer p) {
        	super(p, Structure.ALIGN_DEFAULT, W32APITypeMapper.UNICODE);
        	read();
        }

    	public WinCrypt.CRYPT_KEY_PROV_PARAM[] getProvParams() {
    		WinCrypt.CRYPT_KEY_PROV_PARAM[] params = new WinCrypt.CRYPT_KEY_PROV_PARAM[cProvParam];
    		String[] state = StringSource.getState();
    		for (int i = 0; i < params.length; i++) {
    			params[i] = Structure.newInstance(WinCrypt.CRYPT_KEY_PROV_PARAM.class, rgProvParam.getPointer(Native.POINTER_SIZE * i));
    			if (state != null) {
    				return params;
    			}
    			params[i].read();
    		}
    		return params;
    	}
}
