/*
 * Hides a URL's query string inside a single _p parameter and reads it back. encryptUrlParam
 * encrypts everything after the first "?" with XxteaCipher, using the key from JsEncryptScene,
 * then encodes it as URL-safe Base64 and URL-encodes the result. decryptUrlParam reverses the
 * Base64 and cipher steps on _p and returns the recovered query text.
 */
package com.tencent.gamehelper.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.common.util.StringUtil;
import com.tencent.common.util.XxteaCipher;
import com.tencent.gamehelper.netscene.JsEncryptScene;

public class UrlParamCrypto {
    public static String decryptUrlParam(String url){
        if (TextUtils.isEmpty(url)){
            return url;
        }
        Uri uri = Uri.parse(url);
        String urlEncodedParams = uri.getQueryParameter("_p");
        if (TextUtils.isEmpty(urlEncodedParams)){
            // With no _p parameter the method returns that null or empty value, not the original
            // URL.
            return urlEncodedParams;
        }
        byte[] bytes = Base64.decode(urlEncodedParams.getBytes(), Base64.URL_SAFE);
        bytes = XxteaCipher.decrypt(bytes, JsEncryptScene.getCipherKey(null).getBytes());
        return bytes == null ? null : new String(bytes);
    }

    public static String encryptUrlParam(String url){
        if (TextUtils.isEmpty(url)){
            return url;
        }
        int index = url.indexOf("?");
        // A URL without "?", or ending in it, is returned unchanged; "a?b=1" becomes "a?_p=..."
        // while "a?" stays as is.
        if (index < 0 || index + 1 == url.length()){
            return url;
        }
        String params = url.substring(index + 1);
        if (TextUtils.isEmpty(params)){
            return url;
        }
        byte[] bytes = XxteaCipher.encrypt(params.getBytes(), JsEncryptScene.getCipherKey(null).getBytes());
        String encryptParams = Base64.encodeToString(bytes, Base64.URL_SAFE);
        encryptParams = StringUtil.urlEncode(encryptParams);
        return url.substring(0, index) + "?_p=" +encryptParams;
    }
}
