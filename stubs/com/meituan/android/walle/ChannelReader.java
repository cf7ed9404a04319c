// Stand-in for Walle (com.meituan.android.walle, not served here): reads the channel JSON stored in an APK's signing block.
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChannelReader {

    static final String CHANNEL_KEY = "channel";

    private ChannelReader() {
    }

    /**
     * The channel and the other stored keys of apkFile, or null when the file cannot be read, has
     * no signing block, or holds no channel entry.
     */
    public static ChannelInfo get(File apkFile) {
        Map<String, String> map = getMap(apkFile);
        if (map == null) {
            return null;
        }
        String channel = map.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, map);
    }

    /** Every stored key, channel included, or null as for get. */
    static Map<String, String> getMap(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            byte[] value = ApkSigningBlock.readPairs(file).get(ApkSigningBlock.CHANNEL_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            Map<String, String> map = new LinkedHashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] toJson(String channel, Map<String, String> extraInfo) throws JSONException {
        JSONObject json = new JSONObject();
        if (extraInfo != null) {
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                if (!CHANNEL_KEY.equals(entry.getKey())) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        }
        json.put(CHANNEL_KEY, channel);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
