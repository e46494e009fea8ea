// Stand-in for eeui's eeuiParse (eeui is not served): lenient conversions of page values.
package app.jaltero.framework.extend.module;

public class eeuiParse {
    public static String parseStr(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static boolean parseBool(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        String s = parseStr(o).trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public static long parseLong(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return (long) Double.parseDouble(parseStr(o).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int parseInt(Object o) {
        return parseInt(o, 0);
    }

    public static int parseInt(Object o, int def) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return (int) Double.parseDouble(parseStr(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
