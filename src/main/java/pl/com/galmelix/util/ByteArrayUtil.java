package pl.com.galmelix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Udost&#281;pnia metody do operowania na tablicy bajt&oacute;w.
 */
public class ByteArrayUtil {

	private ByteArrayUtil() {
	}
	
	/**
	 * Tworzy kopi&#281; zawarto&#347;&#263; tablicy.
	 */
    public static byte[] clone(byte[] byteArray) {
        byte[] result = null;
        if (byteArray != null) {
            result = new byte[byteArray.length];
            for (int i=0; i<byteArray.length; i++) {
                result[i] = byteArray[i]; 
            }
            return result;
        }
        else {
            return result;
        }
    }
	
    /**
     * Konwertuje tablic&#281; byte'&oacute;w na szesnastkowy ci&#261;g znak&oacute;w 
     * bez separator&oacute;w oraz prefiksu.
     */
	public static String toHexString(byte[] byteArray) {
		return toHexString(byteArray, null);
	}
	
    /**
     * Konwertuje tablic&#281; byte'&oacute;w na szesnastkowy ci&#261;g znak&oacute;w.
     * W razie potrzeby wstawia separatory podane w parametrze.
     */
	public static String toHexString(byte[] byteArray, String byteSeparator) {
		String result = null;
        if (byteArray != null) {
            result = "";
            for (int i=0; i<byteArray.length; i++) {
                byte b = byteArray[i];
                String value = (b >= 0? Integer.toHexString(b): Integer.toHexString(b + 256));
                if (value.length() == 2) {
                    result += value;
                }
                else {
                    result += "0" + value;
                }
                if (byteSeparator != null && i < byteArray.length - 1) {
                    result += byteSeparator;
                }
            }
            return result;
        }
        else {
            return result;
        }
	}

	/**
	 * Konwertuje szesnastkowy ci&#261;g znak&oacute;w na tablic&#281; byte'&oacute;w.
	 * Kolejne warto&#347;ci musz&#261; sk&#322;ada&cacute; si&#281; z dw&oacute;ch cyfr.
	 */
    public static byte[] toByteArray(String hexString) {
        return toByteArray(hexString, null);
    }
	
    /**
     * Konwertuje zapis szesnastkowy do warto&#347;ci jednobajtowej.
     * Je&#347;li byteSeparator jest pusty warto&#347;ci musz&#261; by&acute; dwucyfrowe.
     * Dopuszczalne s&#261; warto&#347;ci szesnastkowe dodatnie lub ujemne.
     * @param hexString String do konwersji.
     * @param byteSeparator Separator.
     */
    public static byte[] toByteArray(String hexString, String byteSeparator) { 
    	byte[] result = null;
    	
     	ParameterValidator.assertNotNull("hexString", hexString);

        if (StringUtil.isEmpty(byteSeparator)) {
            if (hexString.length() % 2 != 0) {
                throw new IllegalArgumentException();
            }
        }

        String[] value = null;
        if (StringUtil.isEmpty(byteSeparator)) {
            value = StringUtil.toTokenArray(hexString, 2);
        }
        else {
        	value = StringUtil.toTokenArray(hexString, byteSeparator);
        }

        result = new byte[value.length];
        
        try {
            for (int i=0; i<result.length; i++) {
            	String hex =  value[i];
            	// ka&#380;da warto&#347;&#263; musi mie&#263; dok&#322;adnie dwa znaki
            	if (hex.length() != 2) {
            		throw new IllegalArgumentException();
            	}
                result[i] = Integer.valueOf(value[i], 16).byteValue();
            }
        }
        catch (Exception e) {
        	throw new IllegalArgumentException();
        }

        return result;
    }
    
    /**
     * Zwraca podtablic&#281; wej&#347;ciowej na podstawie &#347;cis&#322;o okre&#347;lonych jej indeks&oacute;w pocz&#261;tkowego
     * oraz d&#322;ugo&#347;ci.
     * @param buffer Wej&#347;ciowa tablica.
     * @param index Indeks od kt&oacute;rego zaczyna si&#281; kopiowanie.
     * @param length D&#322;gugo&#347;&#263; zwracanej, kopiowanej tablicy.
     * @return Podtablica wej&#347;ciowej tablicy.
     * 
     * @throws IllegalArgumentException Zostanie wyrzucony, gdy przekazane parametry s&#261; nieprawid&#322;owe vel niesp&#322;nialne.
     * @throws NullPointerException Gdy buffer jest nullem.
     */
    public static byte[] getArray(byte[] buffer, int index, int length) 
        throws IllegalArgumentException, NullPointerException {
        
        ParameterValidator.assertNotNull("buffer", buffer);
        ParameterValidator.assertRange("index", index, 0, Integer.MAX_VALUE);
        ParameterValidator.assertRange("length", length, 0, Integer.MAX_VALUE);
        
        byte[] result = null;
        int size = -1;
        if (buffer.length < index) {
            size = 0;
        }
        else if (index + length <= buffer.length) {
            size = length;
        }
        else {
            size = buffer.length - index;
        }
        result = new byte[size];
        for (int i=0; i<size; i++) {
            result[i] = buffer[index + i];
        }
        return result;
    }
    
    /**
     * Por&oacute;wnuje dwie podane tablice bajt&oacute;w na r&oacute;wno&#347;&#263;.
     * 
     * @throws IllegalArgumentException Zostanie wyrzucony, gdy przekazane parametry s&#261; nieprawid&#322;owe vel niesp&#322;nialne.
     * @throws NullPointerException Gdy ttablice s&#261; nullami.
     */
    public static boolean equals(byte[] bufferA, byte[] bufferB)
    	throws IllegalArgumentException, NullPointerException {
    	
    	ParameterValidator.assertNotNull("bufferA", bufferA);
    	ParameterValidator.assertNotNull("bufferB", bufferB);
    	
    	boolean result = true;
    	if (bufferA.length != bufferB.length) {
    		result = false;
    	}
    	else {
    		for (int i=0; result && i<bufferA.length; i++) {
    			result = bufferA[i] == bufferB[i];
    		}
    	}
    	
		return result;
	}
    
    /**
     * Dokonuje przeszukania tablicy w celu znalezienia indeksu pierwszego wyst&#261;pienia szerszego ci&#261;gu bajt&oacute;w.
	 * @param buffer Tablica, w kt&oacute;rej odbywa si&#281; poszukiwanie.
	 * @return Indeks wyst&#261;pienia ci&#261;gu bajt&oacute;w lub -1 gdy ta metoda zawiedzie.
	 */
    public static int search(byte[] buffer, byte[] fragment) {
    	
    	ParameterValidator.assertNotNull("buffer", buffer);
    	ParameterValidator.assertNotNull("fragment", fragment);
    	
    	int result = -1;

		if (buffer.length > 0 && fragment.length > 0) {

			for (int i=0; result<0 && i<=buffer.length-fragment.length ;i++) {

				if (buffer[i] == fragment[0]) {
					boolean matches = true;			
					for (int q=1; matches && q<fragment.length; q++) {
						matches = buffer[i+q] == fragment[q];
					}
					if (matches) {
						result = i;
					}
				}
				
			}
			
		}

    	return result;
    }
    
    /**
     * Sprawdza czy przekazana tablica jest <i>null</i> lub ma d&#322;ugo&#347;&#263; 0. 
     */
    public static boolean isEmpty(byte[] buffer) {
    	if (buffer == null || buffer.length == 0) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    /**
     * Skleja zawarto&#347;&#263; dw&oacute;ch tablic w jedn&#261;.
	 * @param array1 Pierwsza tablica.
	 * @param array2 Druga tablica.
	 */
	public static byte[] sum(byte[] array1, byte[] array2) {
		byte[] result = null;
		
		if (array1 != null || array2 != null) {
			try {
				ByteArrayOutputStream out =  new ByteArrayOutputStream();				
				if (!ByteArrayUtil.isEmpty(array1)) {
					out.write(array1);
				}				
				if (!ByteArrayUtil.isEmpty(array2)) {
					out.write(array2);
				}
				result = out.toByteArray();
			}
			catch (IOException e) {
				result = null;
			}			
		}
		return result;
	}
    
}
