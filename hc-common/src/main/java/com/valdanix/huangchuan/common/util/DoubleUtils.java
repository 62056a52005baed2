/*
 * Formats, rounds and parses Double values, mostly through DecimalFormat patterns built from a
 * digit count. Each method has its own answer for null, such as "/", 0.0, null or a zero string.
 */
package com.valdanix.huangchuan.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DoubleUtils {

    /**
     * One decimal place with at least one integer digit, e.g. 2.06 formats as "2.1" and 0.04 as
     * "0.0". One format per thread, as DecimalFormat is not thread-safe.
     */
    private static final ThreadLocal<DecimalFormat> df = ThreadLocal.withInitial(() -> new DecimalFormat("#0.0"));

    public static String doubleToString(Double value) {
        if (value == null) {
            return "/";
        }
        return df.get().format(value);
    }

    public static String getString(Double value) {
        if (value == null) {
            return "/";
        }
        // Unlike doubleToString, this keeps every digit Double.toString gives, e.g. 2.06 stays
        // "2.06" and 1.0E7 stays in scientific form.
        return String.valueOf(value);
    }

    /*** 若为null则返回0
     * @param value
     * @return java.lang.Double
     **/
    public static Double nullToZero(Double value) {
        if (value == null) {
            return 0.0;
        }
        return value;
    }

    /**
     * @param value
     * @param len
     * @return java.lang.Double
     **/
    public static Double fixNumber(Double value, int len) {
        if (value == null) {
            return null;
        }
        StringBuilder format = new StringBuilder("#0.");
        for (int i = 0; i < len; i++) {
            format.append("0");
        }
        // The pattern is "#0." plus len zeros, e.g. len 2 gives "#0.00", and len 0 falls back to
        // "#0" for whole numbers. DecimalFormat rounds half-even, so 0.125 with len 2 becomes
        // 0.12.
        if (len == 0) {
            format = new StringBuilder("#0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(format.toString());
        return Double.parseDouble(decimalFormat.format(value));
    }

    public static Double fixNumber(String value, int len) {
        return fixNumber(Double.valueOf(value), len);
    }

    public static String fixStringNumber(Double value, int len) {
        if (value == null) {
            // Null yields zero padded to len places, e.g. len 3 gives "0.000".
            if (len == 0) {
                return "0";
            }
            StringBuilder str = new StringBuilder("0.");
            for (int i = 0; i < len; i++) {
                str.append("0");
            }
            return str.toString();
        }
        StringBuilder format = new StringBuilder("#0.");
        for (int i = 0; i < len; i++) {
            format.append("0");
        }
        if (len == 0) {
            format = new StringBuilder("#0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(format.toString());
        return decimalFormat.format(value);
    }

    public static String fixStringNumber(String value, int len) {
        try {
            return fixStringNumber(Double.valueOf(value), len);
        } catch (Exception e) {
            // Null or non-numeric text lands here and gives "0.00" whatever len is.
            return "0.00";
        }
    }

    public static Double parseDouble(String string) {
        if (string == null) {
            return 0.0;
        }
        // Only null is mapped to 0.0; blank or non-numeric text throws NumberFormatException.
        return Double.parseDouble(string);
    }

    /**
     * Truncates toward zero by cutting the text at the point, e.g. -3.7 gives "-3" and 1.0E7 gives
     * "10000000". A null value returns the text "null".
     */
    public static String getInterger(Double value) {
        String str = String.valueOf(value);
        if (str.contains("E")) {
            // scientific notation, e.g. 1.0E7, is written out in full first
            str = BigDecimal.valueOf(value).toPlainString();
        }
        if (str.indexOf(".") > 0) {
            String[] strs = str.split("\\.");
            return strs[0];
        }
        return str;
    }

    public static Boolean isDouble(String string) {
        Boolean flag = false;
        try {
            // Accepts whatever Double.parseDouble accepts, including "NaN", "1e3" and padding
            // whitespace; null and bad text both end in the catch.
            Double.valueOf(Double.parseDouble(string));
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

}
