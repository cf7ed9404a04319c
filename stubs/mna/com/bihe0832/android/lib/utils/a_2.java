// Stand-in for the MNA ZTSDK download kit's shaded helper library: text helpers under their shortened name (b: a parameter's value, c: text to a number).
package mna.com.bihe0832.android.lib.utils;

public final class a_2 {
    private a_2() {
    }

    public static String b(String params, String key) {
        return ParamUtils.getParamValue(params, key);
    }

    /** 0 when the text is not a number. */
    public static int c(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
