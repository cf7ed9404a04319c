// Stand-in for QQ connect's UserInfo: answers the signed-in stand-in user's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (token == null || !token.isSessionValid()) {
            handler.post(() -> listener.onError(new UiError(100030, "token is invalid", null)));
            return;
        }
        // The profile is built locally from system properties with ret 0, where the QQ SDK fetches
        // it over the network.
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("msg", "");
            json.put("nickname", System.getProperty("standin.qq.nickname", "qquser"));
            json.put("gender", "");
            json.put("figureurl", System.getProperty("standin.qq.figureurl", ""));
        } catch (JSONException ignored) {
        }
        handler.post(() -> listener.onComplete(json));
    }
}
