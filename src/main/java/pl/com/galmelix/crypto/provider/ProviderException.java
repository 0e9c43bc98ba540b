package pl.com.galmelix.crypto.provider;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import pl.com.galmelix.crypto.common.utils.CodedException;

public class ProviderException extends CodedException {
  private static final long serialVersionUID = -1496183010847598654L;

  public String translateMessage(long code) {

    switch ((int)code) {
      case 160 /*0xa0*/:
        return messages[0];
      case 161 /*0xa1*/:
        return messages[4];
      case 224 /*0xe0*/:
        return messages[10];
      default:
        break;
    }
    return null;
  }

  public long getErrorCode() {
    return this.errorCode;
  }

  public void setErrorCode(long code) {
    this.errorCode = code;
  }

  @Override
  public int getCode() {
    return (int)this.errorCode + this.codeOffset;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public String getMessage() {
    return this.message;
  }

  public void translateErrorMessage(PKCS11Exception e) {
    switch ((int)e.getErrorCode()) {
      case 161 /*0xa1*/:
        setMessage(messages[5]);
        break;
      case 3:
        setMessage(messages[7]);
        break;
      case 164 /*0xa4*/:
        setMessage(messages[13]);
        break;
      case 224 /*0xe0*/:
        setMessage(messages[12]);
        break;
      case 163 /*0xa3*/:
        setMessage(messages[9]);
        break;
      default:
        setMessage(e.getMessage());
        break;
    }
  }

  public ProviderException(PKCS11Exception e) {
    super(e.getMessage());
    setErrorCode(e.getErrorCode());
    translateErrorMessage(e);
  }

  public ProviderException(String message) {
    super(message);

    setMessage(message);

    if (message == null) {
      return;
    }

    boolean x = message.equals(messages[17]);
    if (x) {
      setErrorCode(0xa1);
      return;
    }

    x = message.equals(messages[2]);
    if (x) {
      setErrorCode(3L);
      return;
    }

    x = message.equals(messages[6]);
    if (x) {
      setErrorCode(0xe0);
      return;
    }

    x = message.equals(messages[11]);
    if (x) {
      setErrorCode(3L);
      return;
    }

    x = message.equals(messages[18]);
    if (x) {
      setErrorCode(0xa3);
      return;
    }

    x = message.equals(messages[1]);
    if (x) {
      setErrorCode(164L);
      return;
    }


    setErrorCode(0x80000000L);
  }

  private final int codeOffset = 3200;
  private long errorCode;
  private String message = "";

  // ########## messages data
  public static final String message14;
  public static final String message11;
  public static final String message3;
  public static final String message16;
  public static final String message15;
  public static final String message8;
  private static final String[] messages;
  static {
    String[] texts = new String[19];
    int count = 0;
    String input = "";
    int length = "".length();
    char partLength = '\u0013';
    int position = -1;
    int key = 103;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] word = input.substring(position, position + partLength).toCharArray();
      int i = 0;
      // every part holds at least one character
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 11;
            break;
          case 1:
            mask = 126;
            break;
          case 2:
            mask = 8;
            break;
          case 3:
            mask = 22;
            break;
          case 4:
            mask = 109;
            break;
          case 5:
            mask = 118;
            break;
          default:
            mask = 84;
            break;
        }
        word[i] = (char)(word[i] ^ (key ^ mask));
        i++;
      } while (i < word.length);
      texts[count++] = new String(word).intern();
      if ((position += partLength) < length) {
        partLength = input.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // switch to the second encoded block
      input = "";
      length = "".length();
      partLength = '\u000f';
      position = -1;
      key = 34;
      lastBlock = true;
    }
    messages = texts;
    message15 = messages[15];
    message11 = messages[11];
    message16 = messages[16];
    message8 = messages[8];
    message3 = messages[3];
    message14 = messages[14];
  }
}
