/*
 * Helpers for the clipboard, the dialer, formatting counts in units of ten thousand, finding a
 * view's Activity, reflective click-listener lookup, JSON role names, memory class, package
 * checks, and parsing server parameter strings and URL queries. The methods are independent. The
 * only shared state is the cached memory class, and the only internal call chains are
 * getOnClickListener over getOnClickListenerV14 and parseQueryParams over extractQuery. Most
 * parsers return an empty map, null or "" on empty input instead of throwing.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.SoftInputUtil;
import com.tencent.hook.MATIHookConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class CommonUtils {

    /**
     * 复制文字到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        // Null text is ignored, and the clip is created with no label.
        if (text == null) return;
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(data);
    }

    /**
     * 拨打电话
     */
    public static void dialPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 格式化成万为单位
     */
    public static String formatCountWan(long count) {
        // Counts below 10000, negatives included, are returned as plain digits. Otherwise the
        // count is rounded to tenths of 万. For example, 12345 gives round(12.345) = 12, shown as
        // "1.2万". 19999 rounds to 20 and drops the decimal, giving "2万". Exact multiples such as
        // 30000 give "3万" directly.
        if (count < 10000) {
            return count + "";
        }
        if (count % 10000 == 0) {
            return (count / 10000) + "万";
        } else {
            long value = Math.round(count / 10000.0 * 10);
            if (value % 10 == 0) {
                return (value / 10) + "万";
            } else {
                return String.format("%.1f万", value * 0.1f);
            }
        }
    }

    /**
     * 格式化成w为单位
     */
    public static String formatCountW(long count){
        // Truncates instead of rounding, so 19999 gives "1w" and 25000 gives "2w".
        if (count < 10000){
            return count + "";
        }
        return count/10000+"w";
    }

    /**
     * Same rounding as formatCountWan with a "w" suffix; 15500 gives round(15.5) = 16, shown as
     * "1.6w".
     */
    public static String formatCountWShort(long count) {
        if (count < 10000) {
            return count + "";
        }
        if (count % 10000 == 0) {
            return (count / 10000) + "w";
        } else {
            long value = Math.round(count / 10000.0 * 10);
            if (value % 10 == 0) {
                return (value / 10) + "w";
            } else {
                return String.format("%.1fw", value * 0.1f);
            }
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity, so a view
     * inflated with a themed wrapper still resolves. A chain that ends without an Activity, as
     * under the application context, yields null.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Swallows any exception from the reflective lookup, so callers get either the listener or
     * null.
     */
    public static View.OnClickListener getOnClickListener(View view) {
        View.OnClickListener onClickListener = null;
        try {
            onClickListener = getOnClickListenerV14(view);
        }catch (Exception e){

        }
        return onClickListener;
    }

    /**
     * Reads the View's mListenerInfo field and then that object's mOnClickListener, using classes
     * resolved by name through MATIHookConfig.invokeForName. A view with no listener info, or a
     * missing field or class, gives null; the catches only log.
     */
    private static View.OnClickListener getOnClickListenerV14(View view) {
        Field listenerField;
        View.OnClickListener retrievedListener = null;
        Object listenerInfo = null;
        try {
            listenerField = MATIHookConfig.invokeForName("android.view.View","com.tencent.gamehelper.utils.GHUtils.getOnClickListenerV14").getDeclaredField("mListenerInfo");
            if(listenerField != null){
                listenerField.setAccessible(true);
                listenerInfo = listenerField.get(view);
            }

            Field listenerFieldObj= MATIHookConfig.invokeForName("android.view.View$ListenerInfo","com.tencent.gamehelper.utils.GHUtils.getOnClickListenerV14").getDeclaredField("mOnClickListener");

            if (listenerFieldObj != null && listenerInfo != null) {
                retrievedListener = (View.OnClickListener) listenerFieldObj.get(listenerInfo);
            }

        } catch (NoSuchFieldException ex) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException ex) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException ignored) {
            Log.e("Reflection", "Class Not Found.");
        }
        return retrievedListener;
    }

    /**
     * Prefers nickname whenever the key exists, even with an empty value. Otherwise it uses
     * roleName, which optString turns into "" when absent. Input that is not a JSON object also
     * gives "".
     */
    public static String getRoleName(String role){
        String result = "";
        try{
            JSONObject jobj = new JSONObject(role);
            if(jobj.has("nickname")){
                result = jobj.optString("nickname");
            }else{
                result = jobj.optString("roleName");
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * -1 marks the memory class as not yet read.
     */
    private static int memoryClassCache = -1;

    // 获取不到内存大小时默认使用196
    public static int getMemoryClassMb(Context context) {
        // Queried only while the cache is -1 and a context is given. A zero, negative or unread
        // value is replaced by 196 and cached, so a first call with a null context fixes 196 for
        // all later calls.
        if(memoryClassCache == -1 && context != null){
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am != null) {
                memoryClassCache = am.getMemoryClass();
            }
        }
        if(memoryClassCache <= 0){
            memoryClassCache = 196;
        }
        return memoryClassCache;
    }


    /**
     * NameNotFoundException means not installed. The flag only selects extra package data and does
     * not change the check.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 解析服务器返回的参数，如"name12"解析为name对应12，跳过dp开头的项
     */
    public static HashMap parseServerParams(String commonName) {
        HashMap rst = new HashMap();
        if (TextUtils.isEmpty(commonName)) {
            return rst;
        }
        // Items are split on commas and trimmed. Blank items and those starting with dp, which
        // includes dpi, are skipped; those belong to parseDpSize.
        String[] params = commonName.split(",");
        if (params == null || params.length <= 0) {
            return rst;
        }
        for (int i = 0; i < params.length; i++) {
            String num = params[i].trim();
            if (TextUtils.isEmpty(num)) {
                continue;
            }
            if (num.startsWith("dp") || num.startsWith("dpi")) {
                continue;
            }
            // One item may hold several letter-run/digit-run pairs. "w3h4" yields w=3 and h=4,
            // "name12" yields name=12, and text with no letters before its digits adds nothing. A
            // later duplicate key overwrites an earlier one.
            Pattern p = Pattern.compile("([a-zA-Z_]+)(\\d+)");
            Matcher m = p.matcher(num);
            while (m.find()) {
                String key = m.group(1);
                String value = m.group(2);
                try {
                    // Digit runs beyond int range, such as "a99999999999", fail to parse and are
                    // only logged.
                    int tmp = Integer.parseInt(value);
                    rst.put(key, tmp);
                } catch (Exception e) {
                    TLog.w("GHUtils", "服务器数据格式异常");
                }
            }
        }
        return rst;
    }

    /**
     * @param commonName  dp大小"dp280*120"
     */
    public static Point parseDpSize(Context context, String commonName) {
        if (TextUtils.isEmpty(commonName)) {
            return null;
        }
        String[] params = commonName.split(",");
        if (params == null || params.length <= 0) {
            return null;
        }
        // Returns the first item that starts with dp or dpi and contains "*" after at least one
        // character. For example, "dp280*120" becomes 280 and 120, each converted to pixels. A
        // non-numeric width or height throws NumberFormatException to the caller. No matching item
        // gives null.
        for (int i = 0; i < params.length; i++) {
            String num = params[i].trim();
            if (TextUtils.isEmpty(num)) {
                continue;
            }
            int startIndex = -1;
            // dpi must be tested first, because every dpi item also starts with dp and would
            // otherwise leave the "i" in the number.
            if (num.startsWith("dpi")) {
                startIndex = 3;
            } else if (num.startsWith("dp")) {
                startIndex = 2;
            }
            if (startIndex != -1) {
                String aval = num.substring(startIndex);
                int pos = aval.indexOf("*");
                if (pos > 0) {
                    int w = Integer.parseInt(aval.substring(0, pos));
                    int h = Integer.parseInt(aval.substring(pos + 1));
                    w = DensityUtils.dpToPx(context, w);
                    h = DensityUtils.dpToPx(context, h);
                    return new Point(w,h);
                }
            }
        }
        return null;
    }

    public static void toggleSoftInput(Activity mContext ,boolean visible){
        SoftInputUtil.toggleSoftInput(mContext,visible);
    }

    public static void setSoftInputVisible(View view, boolean visible){
        SoftInputUtil.setSoftInputVisible(view,visible);
    }

    /**
     * 获取？后面的参数的map
     */
    public static Map parseQueryParams(String url) {
        Map params = new HashMap();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String queryPart = extractQuery(url);
        if (queryPart == null) {
            return params;
        }
        String[] parts = queryPart.split("&");
        if (parts == null) {
            return params;
        }

        // Each &-separated part is split on "=" and only the first two pieces count. So "a=1=2"
        // stores a=1, "flag" stores flag="", and an empty part is skipped. Keys and values are
        // lowercased by extractQuery, and duplicate keys keep the last value.
        for (int i = 0; i < parts.length; i++) {
            String[] urls = parts[i].split("=");
            if (urls.length > 1) {
                params.put(urls[0], urls[1]);
            } else if (!TextUtils.isEmpty(urls[0])) {
                params.put(urls[0], "");
            }
        }
        return params;
    }

    /**
     * 获取?后面的参数
     */
    private static String extractQuery(String url) {
        String lastUrl = url.trim().toLowerCase();
        String[] parts = lastUrl.split("\\?");

        if (lastUrl.length() > 1 && parts.length > 1) {
            if (parts[1] != null) {
                return parts[1];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // The names other callers use for the helpers above.
    public static boolean isAppInstalled(Context context, String packageName) { return isPackageInstalled(context, packageName); }
    public static Activity findActivity(View view) { return getActivity(view); }
    public static Activity getActivityFromView(View view) { return getActivity(view); }
    public static String formatNumber(long count) { return formatCountWan(count); }
    public static String formatCount(long count) { return formatCountW(count); }
    public static String formatTodayCount(long count) { return formatCountWShort(count); }
    public static HashMap parseStyleMap(String commonName) { return parseServerParams(commonName); }
    public static Point parseImageSize(Context context, String commonName) { return parseDpSize(context, commonName); }
    public static String parseUserName(String role) { return getRoleName(role); }
    public static void showSoftInput(Activity activity, boolean visible) { toggleSoftInput(activity, visible); }
    public static int getMemoryClass(Context context) { return getMemoryClassMb(context); }
    public static Map parseUrlParams(String url) { return parseQueryParams(url); }
    public static HashMap toMap(String commonName) { return parseServerParams(commonName); }
    public static void copyText(Context context, String text) { copyToClipboard(context, text); }
    public static void setupEditText(View view, boolean visible) { setSoftInputVisible(view, visible); }
    public static String toPlainText(String html) { return TextUtilsExt.getPlainText(html); }
    public static void setSoftInputVisible(Activity activity, boolean visible) { toggleSoftInput(activity, visible); }
    /**
     * Display text of a parsed JSON value: the values of an array or object joined with "/", nested
     * ones the same way; e.g. [12,3,5] gives "12/3/5". Null gives "--".
     */
    public static String formatJsonText(Object json) {
        if (json == null || json == JSONObject.NULL) {
            return "--";
        }
        StringBuilder text = new StringBuilder();
        if (json instanceof org.json.JSONArray) {
            org.json.JSONArray array = (org.json.JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    text.append('/');
                }
                text.append(formatJsonText(array.opt(i)));
            }
        } else if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                if (text.length() > 0) {
                    text.append('/');
                }
                text.append(formatJsonText(object.opt(keys.next())));
            }
        } else {
            text.append(json);
        }
        return text.toString();
    }
}
