// Stand-in for the TVK player's TVKUserInfo: who is watching (account id, cookie, login and VIP type).
package com.tencent.qqlive.tvkplayer.api;

public class TVKUserInfo {
    public enum VipType {
        NOT_VIP,
        VIP,
        VVIP
    }

    public enum LoginType {
        OTHERS,
        LOGIN_QQ,
        LOGIN_WX
    }

    private String vUserId;
    private String loginCookie;
    private LoginType loginType = LoginType.OTHERS;
    private VipType vipType = VipType.NOT_VIP;

    public TVKUserInfo() {
    }

    public TVKUserInfo(String vUserId, String loginCookie) {
        this.vUserId = vUserId;
        this.loginCookie = loginCookie;
    }

    public String getVUserId() {
        return vUserId;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public VipType getVipType() {
        return vipType;
    }

    public void setVipType(VipType vipType) {
        this.vipType = vipType;
    }
}
