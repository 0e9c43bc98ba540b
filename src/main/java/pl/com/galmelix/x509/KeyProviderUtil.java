package pl.com.galmelix.x509;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.net.URISyntaxException;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.provider.CryptoException;
import pl.com.galmelix.crypto.provider.GeneratedKey;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.ProviderManager;
import pl.com.galmelix.crypto.provider.file.FileKeyProvider;
import pl.com.galmelix.crypto.provider.hardware.Pkcs11Provider;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.xml.NodeHolder;

public class KeyProviderUtil {

  public static GeneratedKey createKey(KeyCertInfo info, boolean isCsr, IPasswordHandler pwdHandler) throws PasswordException, ProviderException, CryptoException {   
    PasswordContainer pc = new PasswordContainer(pwdHandler);
    GeneratedKey key;
    if( !isCsr ){
      key = info.getPrivateProvider().generateKey(info, pc);
    } else{
      key = info.getPrivateProvider().createCertRequest(info, pc);
    }
    return key;
  }

    private static String lastStatus = "";
    private static final String[] hardwareHints;

    // Decodes the messages and the library name and serial number prefixes used by findKey.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        outer: while (true) {
            int key = 19;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    hardwareHints = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 31;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int charKey = currentKey;
                    int charIndex = index;
                    while (true) {
                        char original = chars[charIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 87;
                                break;
                            case 1:
                                mask = 90;
                                break;
                            case 2:
                                mask = 1;
                                break;
                            case 3:
                                mask = 106;
                                break;
                            case 4:
                                mask = 31;
                                break;
                            case 5:
                                mask = 38;
                                break;
                            default:
                                mask = 117;
                                break;
                        }
                        chars[charIndex] = (char) (original ^ (charKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        charKey = currentKey;
                        charIndex = currentKey;
                    }
                }
            }
        }
    }

    public static int login(KeyCertInfo info, PasswordContainer pc) throws PasswordException {
    lastStatus = "";
    int cnt = 0;
    try{
        FileKeyProvider p = new FileKeyProvider();
        cnt = p.importCertificates(info, pc);
        lastStatus = p.getLastImportPath();
        p.close();
        return cnt;
    } catch (PasswordException e) {
      throw e;
    } catch (java.security.ProviderException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new java.security.ProviderException(e.getMessage());
    }
    
  }

  public static String getLastStatus() {
      return lastStatus;
  }

  public static GeneratedKey findKey(KeyCertInfo info, PasswordContainer pc, Settings settings) throws ProviderException, URISyntaxException, IOException, PasswordException, InvalidBERException {
      GeneratedKey gk = new GeneratedKey();
      NodeHolder[] entries = X509ErrorException.getEntries();
      for (IPrivateProvider provider : ProviderManager.getInstance().getProviders()) {
            if (entries != null) {
              return gk;
            }
            if (provider.isHardware()) {
              if (!(provider instanceof Pkcs11Provider))	{
                continue;
              }
              Pkcs11Provider hp = (Pkcs11Provider) provider;
                try {
                  System.out.println(hardwareHints[6] + info.getModuleSerialNumber());

                  System.out.println(hardwareHints[4] + hp.getLibraryName().toLowerCase());
                  if (hp.getLibraryName().toLowerCase().contains(hardwareHints[1])) {
                    if (info.getModuleSerialNumber().startsWith(hardwareHints[5])
                        || info.getModuleSerialNumber().startsWith(hardwareHints[2])) {
                      return hp.findKey(info, pc);
                    }
                  }

                if (hp.getLibraryName().toLowerCase().contains(hardwareHints[0])
                    && info.getModuleSerialNumber().startsWith(hardwareHints[3])) {
                  return hp.findKey(info, pc);
                }
              } catch (PKCS11Exception e) {
                e.printStackTrace();
                throw new java.security.ProviderException(e.getMessage());
              }
            }
      }

      gk.setStatus(2);
      return gk;
  }
}
