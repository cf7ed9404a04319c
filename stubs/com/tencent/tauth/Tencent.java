// Stand-in for QQ connect's Tencent: sign-in and share answer as a QQ user who agreed would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";
    private static boolean permissionGranted;

    private final Context context;
    private final QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context, String fileProviderAuthority) {
        if (appId == null || appId.isEmpty() || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    /** Kept for the caller; the stand-in sends nothing anywhere, so it needs no consent before signing in. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** Results are delivered straight to the listener passed at login or share, so no activity result is left to read. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Unlike the real SDK, which hands sign-in to the QQ app or a web page, this opens no UI and
     * uses no network, and it ignores activity, scope and qrcode. It builds a session with a fresh
     * random access token and pay token and the open id from openId(). It saves that session under
     * the app id, then posts it to the listener on the main thread. It returns 0 at once.
     */
    public int login(Activity activity, String scope, final IUiListener listener, boolean qrcode) {
        if (listener == null) {
            return -1;
        }
        final JSONObject json = new JSONObject();
        try {
            String openId = openId();
            String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            json.put("ret", 0);
            json.put("openid", openId);
            json.put("access_token", accessToken);
            json.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            json.put("expires_in", EXPIRES_IN);
            json.put("pf", "openmobile_android");
            json.put("pfkey", md5(openId + accessToken));
            json.put("msg", "");
        } catch (JSONException ignored) {
        }
        saveSession(json);
        handler.post(() -> listener.onComplete(json));
        return 0;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public JSONObject loadSession(String appId) {
        String saved = prefs().getString("session_" + appId, null);
        if (saved == null) {
            return null;
        }
        try {
            return new JSONObject(saved);
        } catch (JSONException e) {
            return null;
        }
    }

    public void initSessionCache(JSONObject session) {
        if (session == null) {
            return;
        }
        token.setAccessToken(session.optString("access_token", null), session.optString("expires_in", null));
        token.setOpenId(session.optString("openid", null));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /**
     * The real SDK passes a share on to the QQ app. Here nothing is sent: any non-empty params get
     * a posted onComplete with ret 0, and empty or null params get error -6.
     */
    private void share(Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (params == null || params.isEmpty()) {
            handler.post(() -> listener.onError(new UiError(-6, "share params are empty", null)));
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
        } catch (JSONException ignored) {
        }
        handler.post(() -> listener.onComplete(json));
    }

    private void saveSession(JSONObject json) {
        prefs().edit().putString("session_" + token.getAppId(), json.toString()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("standin_qq_connect", Context.MODE_PRIVATE);
    }

    /** The open id of the stand-in QQ user: system property standin.qq.openid, else one derived from the app id. */
    private String openId() {
        return System.getProperty("standin.qq.openid", md5("qquser:" + token.getAppId()).toUpperCase());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
