package br.gov.rs.procergs.vpr.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of voter titles, dates and costs.
 */
public class Format {

    private static final Locale BRASIL = new Locale("pt", "BR");

    /**
     * The voter title as the 12 digits that Validacao checks, zero-padded on the left.
     */
    public static String titulo(String numero) {
        StringBuilder sb = new StringBuilder(numero == null ? "" : numero.trim());
        while (sb.length() < 12) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Now, as yyyy-MM-dd HH:mm:ss.
     */
    public static String hoje() {
        return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Null when the text does not parse with the pattern.
     */
    public static Date stringToDate(String data, String pattern) {
        try {
            return new SimpleDateFormat(pattern, BRASIL).parse(data);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Empty when there is no date.
     */
    public static String dateToString(Date data, String pattern) {
        return data == null ? "" : new SimpleDateFormat(pattern, BRASIL).format(data);
    }

    /**
     * A cost in Brazilian reais, such as "R$ 1.500,00"; text that is no number gives "".
     */
    public static String currency(String valor) {
        try {
            return new DecimalFormat("R$ #,##0.00", new DecimalFormatSymbols(BRASIL)).format(Double.parseDouble(valor));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
