package pl.com.galmelix.crypto.settings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.provider.LibraryEntry;
import pl.com.galmelix.crypto.provider.hardware.HardwareModule;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;

/**
 * Класс для работы с файлом настроек
 */
public class ProviderStore {

    private static final String[] STRINGS;
    public static final String PROVIDER_ELEMENT;
    public static final String PROVIDERS_ROOT;
    public static final String EMPTY_ROOT;
    public static final String FILE_NAME;

    static {
        // расшифровка строковых констант
        String[] decoded = new String[18];
        int count = unpack("", '\u000f', 51, decoded, 0);
        unpack("", '\u0016', 74, decoded, count);
        STRINGS = decoded;
        PROVIDER_ELEMENT = STRINGS[14];
        FILE_NAME = STRINGS[7];
        PROVIDERS_ROOT = STRINGS[10];
        EMPTY_ROOT = STRINGS[16];
    }

    /**
     * Проверяет, есть ли данные о настройках в файле, а если их нет - пытается создать файл по
     * умолчанию
     *
     * @return true, если файл-хранилище настроек есть или удалось его создать
     */
    public static boolean exists() {
        boolean ret;
        File s = new File(settingsPath());
        ret = s.exists();
        if (!ret) {
            ret = createDefaultFile();
        }
        return ret;
    }

    /**
     * Пытается создать файл хранилища настроек по умолчанию
     * В случае неудачи выдает отладочное сообщение
     *
     * @return true, если файл удалось создать
     */
    public static boolean createDefaultFile() {
        boolean ret;
        try {
            byte[] newData = encodeEmpty(STRINGS[4]);
            DataWriter.writeData(settingsPath(), newData);
            ret = true;
        } catch (Exception th) {
            ret = false;
            th.printStackTrace();
        }
        return ret;
    }

    /**
     * Добавляет информацию о считыватели с ЭЦП в файл-хранилище
     *
     * @return Список, содержащий информацию о хранилищах ЭЦП, имеющихся в системе
     */
    public static List<LibraryEntry> addProvider(LibraryEntry provider) {
        List<LibraryEntry> ret = null;
        try {
            ret = loadProviders();
            if (ret == null) {
                ret = new ArrayList<>();
            }
            if (provider.indexIn(ret) == null) {
                ret.add(provider);
                saveProviders(ret);
            }
        } catch (Exception th) {
            ret = null;
            th.printStackTrace();
        }
        return ret;
    }

    /**
     * Удаляет информацию о считыватели с ЭЦП из файла хранилища, если она там есть
     *
     * @return true, если ключ был удален успешно
     */
    public static boolean removeProvider(LibraryEntry provider) {
        boolean ret = false;
        try {
            List<LibraryEntry> providers = loadProviders();
            int index = provider.indexIn(providers);
            ret = providers.remove(index) != null;
            saveProviders(providers);
        } catch (Exception th) {
            th.printStackTrace();
        }
        return ret;
    }

    /**
     * Пытается открыть считыватель
     *
     * @return true, если считыватель открыт нормально
     */
    public static boolean canOpen(LibraryEntry provider) {
        boolean ret = false;
        try {
            File lib = new File(provider.getUrl().getPath());
            HardwareModule el = new HardwareModule(lib.getAbsolutePath());
            el.open();
            el.close();
            ret = true;
        } catch (Exception th) {
            th.printStackTrace();
        }
        return ret;
    }

    /**
     * Пытается загрузить данные из файла о хранилищах ЭЦП
     *
     * @return Список, содержащий информацию о хранилищах ЭЦП, имеющихся в системе
     */
    public static List<LibraryEntry> loadProviders() throws UnsupportedEncodingException, TransportException, XmlException {
        List<LibraryEntry> ret = null;
        String filePath = settingsPath();
        byte[] data = DataReader.readFromFile(filePath);
        String dataStr = new String(data, STRINGS[4]);
        Node d = new XMLDecoder().parse(new ByteArrayInputStream(dataStr.getBytes(STRINGS[4])));
        Node root = d.getFirstChild();
        ret = parseProviders(root);
        return ret;
    }

    /**
     * @param providers Список, содержащий информацию о хранилищах ЭЦП, имеющихся в системе
     * @return true, если данные удалось записать в файл
     */
    public static boolean saveProviders(List<LibraryEntry> providers) {

        boolean ret;
        try {
            byte[] newData = encodeProviders(STRINGS[5], providers);
            DataWriter.writeData(settingsPath(), newData);
            ret = true;
        } catch (Exception th) {
            ret = false;
            th.printStackTrace();
        }

        return ret;
    }

    /**
     * Создает пустой список ключей
     */
    public static byte[] encodeEmpty(String charset) {
        XmlWriter xmlWriter = new XmlWriter("", charset);
        xmlWriter.writeText(StringUtil.replace(STRINGS[3], STRINGS[0], charset), true);
        xmlWriter.writeIndentedLine(STRINGS[14], true);
        xmlWriter.writeElement(STRINGS[14]);
        return xmlWriter.toByteArray();
    }

    /**
     * Кодирует список сохраненных в системе хранилищ ключей ЭЦП
     *
     * @param providers список хранилищ ключей
     * @return кодированный список
     */
    public static byte[] encodeProviders(String charset, List<LibraryEntry> providers) {
        XmlWriter xmlWriter = new XmlWriter("", charset);
        xmlWriter.writeText(StringUtil.replace(STRINGS[11], STRINGS[17], charset), true);
        xmlWriter.writeIndentedLine(STRINGS[12], true);
        for (int i = 0; i < providers.size(); ++i) {
            xmlWriter.writeRawBytes(providers.get(i).buildXml(charset));
        }
        xmlWriter.writeElement(STRINGS[14]);
        return xmlWriter.toByteArray();
    }

    /**
     * Читает весь список хранилищ ключей ЭЦП
     *
     * @return список хранилищ ключей
     */
    public static List<LibraryEntry> parseProviders(Node root) {
        List<LibraryEntry> ret = new ArrayList<>();
        String expectedTagName = STRINGS[2];
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {

            //все наши параметры хранятся в тегах
            Node element = nodes.item(i);
            String tagName = element.getLocalName();
            if (tagName == null) {
                continue;
            }

            //взаимодействуем с узлами
            if (tagName.equals(expectedTagName)) {
                LibraryEntry entry = LibraryEntry.fromXml(element);
                if (entry != null) {
                    ret.add(entry);
                }
            }
        }
        if (ret.isEmpty()) {
            ret = null;
        }
        return ret;
    }

    /**
     * @return Путь к файлу-хранилищу настроек для криптографии
     */
    private static String settingsPath() {
        String dir = null;
        Path opt = null;
        StringBuilder sBuilder = new StringBuilder();
        try {
            dir = System.getenv(STRINGS[9]);
            if (dir != null) {
                opt = new File(dir).toPath();
            }
        } catch (Exception th) {
            th.printStackTrace();
        }
        if (dir != null && opt != null && Files.exists(opt)) {
            sBuilder.append(dir);
        } else {
            sBuilder.append(System.getProperty(STRINGS[15]));
        }
        sBuilder.append(File.separatorChar).append(STRINGS[6]);
        return sBuilder.toString();
    }

    public static void main(String[] args) throws Exception {
        System.out.println(settingsPath());
        File f = new File(STRINGS[13]);
        URL uri = f.toURI().toURL();
        URL url = f.toURL();
        System.out.println(STRINGS[1] + uri.getPath());
        System.out.println(STRINGS[8] + url.getPath());
    }

    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= (char) (key ^ mask(index));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 20;
            case 1:
                return 127;
            case 2:
                return 47;
            case 3:
                return 15;
            case 4:
                return 66;
            case 5:
                return 124;
            default:
                return 122;
        }
    }

}
