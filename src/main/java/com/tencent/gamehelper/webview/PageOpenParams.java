/*
 * Everything needed to open a web page in the app's web view: the context to start from, the URL,
 * the game, sub game and role it belongs to, title-bar and orientation choices, and the report
 * ids of the entry that opened it. Callers fill the fields they know; WebViewJumper turns them
 * into the web view activity's intent extras.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;

public class PageOpenParams {
    public Context context;
    public String url;
    public String title;
    public String localUrl;
    public String folder;
    public String buttonName;
    public String functionName;
    public String roleId;
    public String jumpExtra;

    public long userId;
    public int gameId;
    public int subGameId;
    public int belongGameId;
    public int gatherGameId;

    public int eventId;
    public int modId;
    public int buttonId;
    public int cache;
    public String start;

    public int openType;
    public int originalType;
    public int roleMode;
    public int roleSwitchType;
    public int roleSwitchingType;
    public int switchRoleMode;
    public int width;

    public boolean switchRole;
    public boolean needSwitchRole;
    public boolean switchGame;
    public boolean attachRole;
    public boolean useCurRole;
    public boolean keepPageRole;
    public boolean fromRoleUrl;
    public boolean useSubGameId;
    public boolean useRawUrl;
    public boolean checkBindRole;
    public boolean needCheckRole;
    public boolean supportAccountSwitching;
    public boolean isShowAccountSwitch;

    public boolean fromJs;
    public boolean isBack;
    public boolean isEncrypt;
    public boolean isLocalPage;
    public boolean loadLocalUrlDirect;
    public boolean needToAddParamForNormal;
    public boolean withCookie;
    public boolean passContextHashCode;
    public boolean needProxy;
    public boolean openInNewPage;
    public boolean showAsDialog;
    public boolean np;

    public boolean showTitleBar;
    public boolean noTitleBar;
    public boolean titleHidden;
    public boolean isHideTitleBar;
    public boolean simpleStyle;
    public boolean showShare;
    public boolean fullScreen;
    public boolean fullscreen;
    public boolean isFullscreen;
    public boolean allowAutoPlay;
    public boolean isAllowAutoPlay;
    public boolean landscape;
    public boolean isLandScape;
    public boolean portrait;
    public boolean isSpeech;
    public boolean summonerName;
    public boolean log;
    public boolean deleted;
}
