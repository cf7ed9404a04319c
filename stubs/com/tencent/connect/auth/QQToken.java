// Stand-in for QQ connect's QQToken (app id, open id and access token of a signed-in QQ user).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = expiresInSeconds == null ? 0 : Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException ignored) {
        }
        expireTimeMillis = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    public long getExpireTimeInSecond() {
        return expireTimeMillis;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && openId != null && !openId.isEmpty()
                && (expireTimeMillis == 0 || System.currentTimeMillis() < expireTimeMillis);
    }
}
