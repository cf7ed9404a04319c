// Stand-in for the MNA ZTSDK download kit's shaded helper library: ParamUtils (a value from a "key=value&..." text).
package mna.com.bihe0832.android.lib.utils;

import android.net.Uri;

public final class ParamUtils {
    private ParamUtils() {
    }

    /** The decoded value of key, or "" when absent. */
    public static String getParamValue(String params, String key) {
        if (params == null || key == null) {
            return "";
        }
        String text = params.contains("?") ? params.substring(params.indexOf('?') + 1) : params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }
}
