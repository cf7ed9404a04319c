/*
 * Passes the form body from BaseNetScene and the raw response bytes through XxteaCipher, keyed by
 * getTeaKey(), and decompresses responses marked as gzip. Subclasses change the plain body by
 * overriding buildOriginBody.
 */
package com.tencent.gamehelper.netscene.base;

import android.text.TextUtils;

import com.tencent.bible.utils.GzipUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.XxteaCipher;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.SceneDescriptor;
import com.tencent.gamehelper.netscene.report.NetSceneReportManager;

import java.util.Map;
import java.util.Set;

public abstract class TeaEncryptedNetScene extends BaseNetScene {
    public static String getTeaKey(String keyName) {
        return "YOUR_TEA_KEY_16B";
    }

    /**
     * A null origin body or any cipher exception gives a null request body; the exception is only
     * printed.
     */
    public byte[] buildRequestDatas() {
        byte[] buildOriginBody = buildOriginBody();
        if (buildOriginBody != null) {
            try {
                return XxteaCipher.decrypt(buildOriginBody, getTeaKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The channel provider's extra string, as bytes, is the key when present and non-empty;
     * otherwise the value from the static getTeaKey is used.
     */
    protected byte[] getTeaKey() {
        SceneDescriptor channelProvider = NetSceneModule.getChannelProvider();
        if (channelProvider != null) {
            String extra = channelProvider.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                return extra.getBytes();
            }
        }
        return getTeaKey("").getBytes();
    }

    /**
     * Any Throwable from the cipher or decompression is logged and reported with the raw bytes.
     * The method then returns result, which is null if the cipher step failed and the
     * undecompressed cipher output if only decompression failed. Header names are matched
     * case-insensitively.
     */
    protected byte[] transformResponseDatas(Map map, byte[] responseBytes) {
        byte[] result = null;
        try {
            result = XxteaCipher.encrypt(responseBytes, getTeaKey());
            if (map != null && result != null) {
                // a GH-gzip header marks a gzip-compressed body
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if (GH_ZIP_HEADER.equalsIgnoreCase((String) entry.getKey())) {
                        return GzipUtils.decompress(result);
                    }
                }
            }
            return result;
        } catch (Throwable e) {
            TLog.e("ProtocolRequest", "decrypt and gzip fail", e);
            reportDecryptError(map, responseBytes, e);
            return result;
        }
    }

    private void reportDecryptError(Map map, byte[] responseBytes, Throwable error) {
        NetSceneReportManager.getInstance().reportFailure(getCmd(), map, responseBytes, error);
    }

    protected byte[] buildOriginBody() {
        return super.buildRequestDatas();
    }
}
