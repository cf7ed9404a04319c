/*
 * Helpers for strings, numbers, JSON, colors, URLs and hashes. Most parsers return 0, a default
 * color or null instead of throwing; getJsonLong rethrows instead. appendJsonParams feeds
 * appendParams, which merges the URL's existing query into the caller's map and serializes it
 * through buildQueryTrimmed and urlEncode. The hash helpers share the two-digit lowercase hex
 * encoding.
 */
package com.tencent.common.util;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    public static final Random random = new Random();

    /**
     * A string whose first character is the digit 0 gives 0 at once, so "0123" gives 0 while "-5"
     * reaches parseLongSafe. The string must be non-empty, because charAt(0) is read first.
     */
    public static long parseLongNoLeadingZero(String str) {
        int firstDigit = Character.digit(str.charAt(0), 10);
        if (firstDigit == 0) {
            return 0L;
        }
        return parseLongSafe(str);
    }

    /**
     * Returns 0 for an empty input, a missing or non-numeric key (optInt's default), or
     * unparseable JSON, whose exception is only printed.
     */
    public static int optIntFromJson(String jsonString, String key) {
        int ret = 0;
        if (!TextUtils.isEmpty(jsonString) && (!TextUtils.isEmpty(key))) {
            try {
                JSONObject json = new JSONObject(jsonString);
                ret = json.optInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 12345 becomes 1.2345, formatted "1.2", giving "1.2万+". 20000 formats as "2.0", whose ".0" is
     * removed, giving "2万+".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return "" + count;
        }
        double unit = 10000.0;
        DecimalFormat df = new DecimalFormat("#.0");
        String result = df.format((double) count * 1.0 / unit);
        if (result.endsWith(".0")) {
            result = result.replace(".0", "");
        }
        return result + "万+";
    }


    /**
     * Reads the digits as a decimal number and uses its hex form as a color: "16711680" gives
     * "ff0000", opaque red. Eight hex digits carry alpha too. Any other length, such as "255"
     * giving "ff", or non-digit input, yields black.
     */
    public static int parseColorHex(String str) {
        int defaultColor ;
        int color;
        String strDefColor = "#000000";
        defaultColor = Color.parseColor(strDefColor);
        color = defaultColor;
        try {
            if (!TextUtils.isEmpty(str)) {
                if (TextUtils.isDigitsOnly(str)) {
                    long value = parseLongSafe(str);
                    String res = Long.toHexString(value);
                    if (res.length() == 6) {
                        color = Color.parseColor("#" + res);
                    } else if(res.length() == 8) {
                        color = Color.parseColor("#" + res);
                    } else {
                        color = defaultColor;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            color = defaultColor;
        }
        return color;
    }

    public static long parseLongDigits(String str) {
        long value = 0L;
        if (!TextUtils.isEmpty(str)) {
            if (TextUtils.isDigitsOnly(str)) {
                value = Long.valueOf(str).longValue();
            }
        }
        return value;
    }

    /**
     * Keys also present in ignore are skipped in the first pass. Every ignore entry is then
     * appended, so those keys come last with ignore's values: param {a=1, b=2} with ignore {b=3}
     * gives "a=1&b=3&". trim URL-encodes names and values, and each pair keeps its trailing "&".
     */
    public static String buildQuery(Map<String, Object> param, Map<String, Object> ignore, boolean trim) {
        if (param == null || param.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String name = entry.getKey();
            if (ignore != null && ignore.containsKey(name)) continue;

            Object objValue = entry.getValue();
            String value = objValue == null ? "" : objValue.toString();
            if (trim) {
                name = urlEncode(name);
                value = urlEncode(value);
            }
            sb.append(name).append("=").append(value).append("&");
        }

        if (ignore != null && ignore.size() > 0) {
            for (Map.Entry<String, Object> entry : ignore.entrySet()) {
                String name = entry.getKey();
                Object objValue = entry.getValue();
                String value = objValue == null ? "" : objValue.toString();
                if (trim) {
                    name = urlEncode(name);
                    value = urlEncode(value);
                }
                sb.append(name).append("=").append(value).append("&");
            }
        }

        return sb.toString();
    }

    /**
     * Same serialization without the ignore map, but with the final "&" removed, so {a=1} gives
     * "a=1".
     */
    private static String buildQueryTrimmed(Map<String, Object> param, boolean trim) {
        if (param == null || param.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String name = entry.getKey();
            Object objValue = entry.getValue();
            String value = objValue == null ? "" : objValue.toString();
            if (trim) {
                name = urlEncode(name);
                value = urlEncode(value);
            }
            sb.append(name).append("=").append(value).append("&");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * A missing key throws from getString. A value that is not a whole number, such as "1.5", is
     * rethrown as a JSONException carrying the parse message.
     */
    public static long getJsonLong(JSONObject obj, String name) throws JSONException {
        String ret = obj.getString(name);
        try {
            long v = Long.valueOf(ret).longValue();
            return v;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static long getJsonLongOrZero(JSONObject obj, String name) {
        return getJsonLongWithDefault(obj, name, 0);
    }

    /**
     * Parses through Double, so "12.7" returns 12 after truncation. A missing key gives an empty
     * string, whose parse failure is printed before def is returned.
     */
    public static long getJsonLongWithDefault(JSONObject obj, String name, long def) {
        try {
            String ret = obj.optString(name, "");
            double v = Double.valueOf(ret).doubleValue();
            return (long) v;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * The first character is dropped without checking it. In the eight-digit branch "#ff000080"
     * gives 0x80FF0000: the last two digits move to the top byte.
     */
    public static int parseColorArgb(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            String argb = color.substring(1);
            if (!TextUtils.isEmpty(argb)) {
                if (argb.length() == 6) {
                    return Integer.parseInt(argb.toLowerCase(), 16) | 0xFF000000; // 6位 RGB，补全不透明 alpha
                } else if (argb.length() == 8) { // 8位 RGBA，alpha 在末尾两位
                    int alpha = Integer.parseInt(argb.substring(0, argb.length() - 2).toLowerCase(), 16);
                    int rgb = Integer.parseInt(argb.substring(argb.length() - 2, argb.length()).toLowerCase(), 16);
                    return alpha | (rgb << 24);
                }
            }
        } catch (Exception e) {}
        // 其他 返回 #00000000
        return 0;
    }

    public static String appendParams(String strUrl, Map<String, Object> param) {
        if (TextUtils.isEmpty(strUrl) || param == null || param.isEmpty()) {
            return strUrl;
        }

        try {
            Uri uri = Uri.parse(strUrl);
            if (!strUrl.contains("?")) {
                strUrl = strUrl + "?";
            }
            String baseUrl = strUrl.split("[?#]")[0];

            for (String key : uri.getQueryParameterNames()) {
                if (!TextUtils.isEmpty(key)) {
                    param.put(key, uri.getQueryParameter(key));
                }
            }

            String fragment = uri.getEncodedFragment();
            strUrl = baseUrl + "?" + buildQueryTrimmed(param, true) + (fragment == null ? "" : "#" + fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strUrl;
    }

    /**
     * Copies keys that are non-empty and have a non-null opt value into a new HashMap, then
     * delegates; if nothing is copied the URL is returned unchanged.
     */
    public static String appendJsonParams(String strUrl, JSONObject param) {
        if (TextUtils.isEmpty(strUrl) || param == null || !param.keys().hasNext()) {
            return strUrl;
        }

        Map<String, Object> params = new HashMap<>();
        Iterator<String> keys = param.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            if (!TextUtils.isEmpty(key)) {
                Object value = param.opt(key);
                if (value == null) {
                    continue;
                }
                params.put(key, value);
            }
        }
        if (!params.isEmpty()) {
            return appendParams(strUrl, params);
        }
        return strUrl;
    }

    /**
     * Gives the same output as toHex, for example 0x0a as "0a" and -1 as "ff", but needs a
     * non-null array.
     */
    private static String toHexPadded(byte[] bArr) {
        StringBuilder stringBuffer = new StringBuilder();
        for (byte b : bArr) {
            String temp = Integer.toHexString(b & 255);
            if (temp.length() == 1) {
                stringBuffer.append("0").append(temp);
            } else {
                stringBuffer.append(temp);
            }
        }
        return stringBuffer.toString();
    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (byte byteS : buf) {
            int t = byteS & 0xff;
            if (t < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(t));
        }
        return sb.toString();
    }

    public static synchronized int randomDiceValue() {
        return random.nextInt(6) + 1;
    }

    /**
     * Keeps only ASCII digits, in order: "a1b2" gives "12". Null or empty input gives an empty
     * string.
     */
    public static String extractDigits(String s) {
        String digitStr = "";
        if ((s != null) && (!"".equals(s))) {
            for (int i = 0; i < s.length(); i++) {
                if ((s.charAt(i) >= '0') && (s.charAt(i) <= '9')) {
                    digitStr = digitStr + s.charAt(i);
                }
            }
            return digitStr;
        }
        return digitStr;
    }

    public static String padTwoDigits(long number) {
        if (number > 9l) {
            return "" + number;
        }
        return "0" + number;

    }
    /**
     * Multiplies by growing powers of ten until the remaining fraction is at most 0.000001, then
     * returns the pair unreduced: 0.5 becomes 5.0 at ten, giving {5, 10}.
     */
    public static long toLong(String str) {
        return parseLongSafe(str);
    }

    public static long optLong(JSONObject obj, String name) {
        return getJsonLongOrZero(obj, name);
    }

    public static long getLong(JSONObject obj, String name) {
        return getJsonLongOrZero(obj, name);
    }

    public static int[] toFraction(float number) {
        return toFractionParts(number);
    }

    public static int[] toFractionParts(float number) {
        int mul = 1;
        float num = 0;
        int value = 0;
        // 不断乘以 10，直到小数部分可忽略，得到 {分子, 分母}
        while (true) {
            num = number * mul;
            value = (int) num;
            if (num - value > 0.000001f) {
                mul *= 10;
            } else {
                break;
            }
        }
        return new int[]{value, mul};
    }

    /**
     * getBytes uses the platform default charset. The result is 32 lowercase hex characters, or
     * null if MD5 is unavailable.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return toHex(hash);
    }

    /**
     * Minutes are not capped: 125000 ms gives "02:05", and 3725000 ms gives 62 minutes, "62:05".
     */
    public static String formatDuration(long ms) {
        if (ms <= 0) {
            return "00:00";
        }

        long seconds = ms / 1000;
        long min = seconds / 60;
        long sec = seconds % 60;

        return padTwoDigits(min) + ":" + padTwoDigits(sec);
    }

    /**
     * Returns 40 hex characters; if SHA-1 is unavailable the failure is logged and null is
     * returned.
     */
    public static String sha1(String source) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(source.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.errorWithThrowable("DataUtil", "SHA-1算法初始化失败!", e);
        }
        if (hash == null) {
            return null;
        }
        return StringUtil.toHexPadded(hash);
    }

    /**
     * Null becomes an empty string, and form encoding turns spaces into "+".
     */
    public static String urlEncode(String s) {
        if (s == null) {
            s = "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(s);
        }
    }

    public static boolean isNullOrEmpty(List list) {
        return (list == null) || (list.size() == 0);
    }

    private static boolean matchesRegex(String regex, String s) {
        if ((s == null) || (s.trim().equals(""))) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    public static boolean isNegativeInteger(String s) {
        return matchesRegex("^-[1-9]\\d*", s);
    }

    public static boolean isPositiveInteger(String s) {
        return matchesRegex("^\\+{0,1}[1-9]\\d*", s);
    }

    public static boolean isHttpUrl(String url) {
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    /**
     * The first pattern accepts "0", "+0" and "-0"; the other two accept signed integers with no
     * leading zero, so "007" fails. Length is not checked.
     */
    public static boolean isIntegerString(String s) {
        return (matchesRegex("[+-]{0,1}0", s)) || (isPositiveInteger(s)) || (isNegativeInteger(s));
    }

    /**
     * del starts empty and becomes the delimiter after the first element, so ["a", "b"] with ","
     * gives "a,b".
     */
    public static String joinStrings(List<String> strList, String delimter) {
        if ((strList == null) || (strList.size() < 1)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String del = "";
        for (String s : strList) {
            sb.append(del).append(s);
            del = delimter;
        }
        return sb.toString();
    }

    public static double logBase(double num, double base) {
        return Math.log(num) / Math.log(base);
    }

    /**
     * Any failure, including null or out-of-range input, yields 0, the same result as a parsed
     * "0".
     */
    public static int parseIntOrZero(String str) {
        try {
            return Integer.valueOf(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLongSafe(String str) {
        try {
            return Long.valueOf(str);
        } catch (Exception e) {
            return 0;
        }
    }

}
