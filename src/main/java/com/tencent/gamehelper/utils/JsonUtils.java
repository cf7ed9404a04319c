/*
 * Lenient number helpers: they parse JSON fields or strings into long, falling back to a value
 * instead of throwing. They also check integer strings with regexes and shorten large counts for
 * display.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JsonUtils {

    public static final Random random = new Random();

    /**
     * 对 jsonobject 进行解析，解析成 Long，会有一个默认值
     */
    public static long optLong(JSONObject jsonObject, String key) {
        return optLongOrDefault(jsonObject, key, 0L);
    }

    /**
     * 对JSONObject 进行解析,会有一个默认值
     */
    public static long optLongOrDefault(JSONObject jsonObject, String key, long defaultValue) {
        // The value is read as a string, so numbers and quoted numbers both parse. A missing key,
        // text such as "1.5", or a null jsonObject all throw inside the try and give defaultValue.
        try {
            return Long.valueOf(jsonObject.optString(key, ""));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * The pattern must match the whole input, not just a part of it. Null or blank input is
     * rejected before compiling.
     */
    private static boolean matches(String regex, String input) {
        if (input == null || input.trim().equals("")) {
            return false;
        }

        Pattern mPattern = Pattern.compile(regex);
        Matcher isNum = mPattern.matcher(input);

        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    // 负整数
    public static boolean isNegativeInt(String input) {
        String regex = "^-[1-9]\\d*";
        return matches(regex, input);
    }

    // 正整数
    public static boolean isPositiveInt(String input) {
        String regex = "^\\+{0,1}[1-9]\\d*";
        return matches(regex, input);
    }

    /**
     * Accepts "0", "+0" and "-0" plus any non-zero integer without leading zeros. For example,
     * "007" fails all three patterns.
     */
    public static boolean isInt(String input) {
        String regex = "[+-]{0,1}0";
        return matches(regex, input) || isPositiveInt(input) || isNegativeInt(input);
    }

    public static long parseLong(String value) {
        try {
            return Long.valueOf(value);
        } catch (Exception ex) {
        }
        return 0;
    }

    //格式化4位小于展示全部，超过5位 展示 10万+
    public static String formatCount(int count){
        DecimalFormat decimalFormat=new DecimalFormat("#.0");
        if (count<10000){
            //小于4位展示全部 4位-5位 展示一位小数 5位（10万）以上展示10万+
            return count+"";
        }
        //超过5位的 保持在10万
        if (count>10*10000){
            count=10*10000;
        }
        String result  =  decimalFormat.format(count*1.0/10000);
        if (result.endsWith(".0")) {
            result=result.replace(".0","");
        }
        return result+"万+";
    }

    /**
     * Only pure digit strings are parsed, so a sign or space gives 0. Here Long.valueOf is not
     * wrapped in a try.
     */
    public static long parseDigitsLong(String value) {
        long retVal = 0;
        if (!TextUtils.isEmpty(value)) {
            if (TextUtils.isDigitsOnly(value)) {
                retVal = Long.valueOf(value);
            }
        }
        return retVal;
    }

    // The names other callers use for the readers above.
    public static long getLong(JSONObject jsonObject, String key) { return optLong(jsonObject, key); }
    public static long getLongValue(JSONObject jsonObject, String key) { return optLong(jsonObject, key); }
    public static long getJsonLong(JSONObject jsonObject, String key) { return optLong(jsonObject, key); }
    public static long getLongOr(JSONObject jsonObject, String key, long defaultValue) { return optLongOrDefault(jsonObject, key, defaultValue); }
    public static long toLong(String value) { return parseLong(value); }
    public static long optLong(JSONObject jsonObject, String key, long defaultValue) { return optLongOrDefault(jsonObject, key, defaultValue); }
    /**
     * True when the text is a JSON object or array, e.g. "{\"a\":1}" or "[1,2]"; plain values are not.
     */
    public static boolean isJson(String text) {
        return parse(text) != null;
    }

    /**
     * Parses the text as a JSON object or array; null when it is neither.
     */
    public static Object parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Object value;
        try {
            value = new org.json.JSONTokener(text.trim()).nextValue();
        } catch (org.json.JSONException e) {
            return null;
        }
        return (value instanceof JSONObject || value instanceof org.json.JSONArray) ? value : null;
    }
}
