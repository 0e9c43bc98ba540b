package pl.com.galmelix.crypto.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Dates as the library shows and reads them.
 */
public class DateUtils
{
    private static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils()
    {
    }

    /**
     * @return the date and time in the local time zone, e.g. {@code 2024-05-10 12:00:00}
     */
    public static String formatDate(Date date)
    {
        return date == null ? null : new SimpleDateFormat(DISPLAY_FORMAT).format(date);
    }

    /**
     * @return the date and time in the local time zone with the zone, e.g.
     * {@code 2024-05-10 12:00:00 CEST}
     */
    public static String toDateString(Date date)
    {
        return date == null ? null : new SimpleDateFormat(DISPLAY_FORMAT + " z").format(date);
    }

    /**
     * Reads an xsd:dateTime, e.g. {@code 2024-05-10T12:00:00Z} (the dates of a trusted list).
     */
    public static Date parseDate(String text) throws ParseException
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text.trim()).toGregorianCalendar()
                    .getTime();
        }
        catch (IllegalArgumentException e)
        {
            throw new ParseException(text, 0);
        }
        catch (DatatypeConfigurationException e)
        {
            throw new ParseException(text, 0);
        }
    }

    /**
     * Reads a PDF date (ISO 32000-1, 7.9.4): {@code D:YYYYMMDDHHmmSSOHH'mm'}, where all but
     * the year may be left out.
     */
    public static Date parsePdfDate(String text) throws ParseException
    {
        if (text == null)
        {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("D:"))
        {
            s = s.substring(2);
        }
        int[] fields = { 0, 1, 1, 0, 0, 0 };
        int[] widths = { 4, 2, 2, 2, 2, 2 };
        int pos = 0;
        for (int i = 0; i < fields.length && pos + widths[i] <= s.length()
                && Character.isDigit(s.charAt(pos)); i++)
        {
            try
            {
                fields[i] = Integer.parseInt(s.substring(pos, pos + widths[i]));
            }
            catch (NumberFormatException e)
            {
                throw new ParseException(text, pos);
            }
            pos += widths[i];
        }
        if (pos < 4)
        {
            throw new ParseException(text, 0);
        }
        TimeZone zone = TimeZone.getDefault();
        if (pos < s.length())
        {
            char sign = s.charAt(pos);
            if (sign == 'Z')
            {
                zone = TimeZone.getTimeZone("GMT");
            }
            else if (sign == '+' || sign == '-')
            {
                String digits = s.substring(pos + 1).replace("'", "");
                int hours = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : 0;
                int minutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
                zone = TimeZone.getTimeZone(String.format("GMT%c%02d:%02d", sign, hours, minutes));
            }
        }
        Calendar calendar = new GregorianCalendar(zone);
        calendar.clear();
        calendar.set(fields[0], fields[1] - 1, fields[2], fields[3], fields[4], fields[5]);
        return calendar.getTime();
    }

    /**
     * Reads the signing time of a signer: an ASN.1 UTCTime ({@code YYMMDDHHmmSSZ}) or
     * GeneralizedTime ({@code YYYYMMDDHHmmSS[.fff]Z}) string, or a date as
     * {@link #formatDate(Date)} writes it.
     */
    public static Date parseSigningTime(String text) throws ParseException
    {
        if (text == null)
        {
            return null;
        }
        String s = text.trim();
        if (s.matches("\\d{12}(\\d{2})?Z"))
        {
            SimpleDateFormat format = new SimpleDateFormat(s.length() == 13 ? "yyMMddHHmmss" : "yyyyMMddHHmmss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (s.length() == 13)
            {
                // UTCTime: years 50-99 are 19xx, 00-49 are 20xx (RFC 5280, 4.1.2.5.1)
                Calendar start = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                start.clear();
                start.set(1950, 0, 1);
                format.set2DigitYearStart(start.getTime());
            }
            return format.parse(s.substring(0, s.length() - 1));
        }
        if (s.matches("\\d{14}\\.\\d+Z"))
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date seconds = format.parse(s.substring(0, 14));
            String fraction = (s.substring(15, s.length() - 1) + "00").substring(0, 3);
            return new Date(seconds.getTime() + Integer.parseInt(fraction));
        }
        return new SimpleDateFormat(DISPLAY_FORMAT).parse(s);
    }
}
