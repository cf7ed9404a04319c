/*
 * Keeps int string ids in public static fields, set once by the static initializer when the class
 * is first used and read as StringIds.name. The fields are not final, so they are not compile-time
 * constants and cannot serve as switch case labels. A field left out of the static block would
 * read as 0.
 */
package com.tencent.gamehelper.biz.info;

public abstract class StringIds {
    /**
     * The uppercase group has only nine fields, stringIdA through stringIdI, unlike the full A to
     * Z lowercase run below.
     */
    public static int stringIdA;

    public static int stringIdB;

    public static int stringIdC;

    public static int stringIdD;

    public static int stringIdE;

    public static int stringIdF;

    public static int stringIdG;

    public static int stringIdH;

    public static int stringIdI;

    public static int stringIdLowerA;

    public static int stringIdLowerB;

    public static int stringIdLowerC;

    public static int stringIdLowerD;

    public static int stringIdLowerE;

    public static int stringIdLowerF;

    public static int stringIdLowerG;

    public static int stringIdLowerH;

    public static int stringIdLowerI;

    public static int stringIdLowerJ;

    public static int stringIdLowerK;

    public static int stringIdLowerL;

    public static int stringIdLowerM;

    public static int stringIdLowerN;

    public static int stringIdLowerO;

    public static int stringIdLowerP;

    public static int stringIdLowerQ;

    public static int stringIdLowerR;

    public static int stringIdLowerS;

    public static int stringIdLowerT;

    public static int stringIdLowerU;

    public static int stringIdLowerV;

    public static int stringIdLowerW;

    public static int stringIdLowerX;

    public static int stringIdLowerY;

    public static int stringIdLowerZ;

    static {
        // Uppercase values run from 2131821583 to 2131821825. All of them are above the lowercase
        // values, which span 2131820705 to 2131821380.
        StringIds.stringIdA = 2131821583;
        StringIds.stringIdB = 2131821665;
        StringIds.stringIdC = 2131821739;
        StringIds.stringIdD = 2131821740;
        StringIds.stringIdE = 2131821795;
        StringIds.stringIdF = 2131821799;
        StringIds.stringIdG = 2131821823;
        StringIds.stringIdH = 2131821824;
        StringIds.stringIdI = 2131821825;
        StringIds.stringIdLowerA = 2131820705;
        StringIds.stringIdLowerB = 2131820706;
        StringIds.stringIdLowerC = 2131820708;
        StringIds.stringIdLowerD = 2131820709;
        StringIds.stringIdLowerE = 2131820710;
        StringIds.stringIdLowerF = 2131820779;
        StringIds.stringIdLowerG = 2131820883;
        StringIds.stringIdLowerH = 2131820894;
        StringIds.stringIdLowerI = 2131820982;
        StringIds.stringIdLowerJ = 2131820987;
        StringIds.stringIdLowerK = 2131821030;
        StringIds.stringIdLowerL = 2131821061;
        // stringIdLowerM through stringIdLowerT take eight consecutive values, 2131821087 to
        // 2131821094. Elsewhere the gaps vary, so each value must be read here rather than derived
        // from its neighbours.
        StringIds.stringIdLowerM = 2131821087;
        StringIds.stringIdLowerN = 2131821088;
        StringIds.stringIdLowerO = 2131821089;
        StringIds.stringIdLowerP = 2131821090;
        StringIds.stringIdLowerQ = 2131821091;
        StringIds.stringIdLowerR = 2131821092;
        StringIds.stringIdLowerS = 2131821093;
        StringIds.stringIdLowerT = 2131821094;
        StringIds.stringIdLowerU = 2131821114;
        StringIds.stringIdLowerV = 2131821120;
        StringIds.stringIdLowerW = 2131821283;
        StringIds.stringIdLowerX = 2131821323;
        StringIds.stringIdLowerY = 2131821357;
        StringIds.stringIdLowerZ = 2131821380;
    }

    /**
     * Only calls Object's constructor; as the class is abstract, it runs only when a subclass is
     * instantiated.
     */
    public StringIds() {
        super();
    }
    public static int addSubscribe = R.string.add_subscribe;
    public static int add_follow = R.string.add_follow;
    public static int collect = R.string.collect;
    public static int collected = R.string.collected;
    public static int createImageFileFailed = R.string.create_image_file_failed;
    public static int emptyColumnTitle = R.string.empty_column_title;
    public static int emptyListTip = R.string.empty_list_tip;
    public static int emptySubscribed = R.string.empty_subscribed;
    public static int emptyTip = R.string.empty_tip;
    public static int eventEntryText = R.string.event_entry_text;
    public static int followEmptyTip = R.string.follow_empty_tip;
    public static int followText = R.string.follow_text;
    public static int follow_hold = R.string.follow_hold;
    public static int followed = R.string.followed;
    public static int followedText = R.string.followed_text;
    public static int infoHeaderStyle = R.string.info_header_style;
    public static int informationTitle = R.string.information_title;
    public static int leagueAlarmAdded = R.string.league_alarm_added;
    public static int leagueAlarmCanceled = R.string.league_alarm_canceled;
    public static int leagueAlarmContent = R.string.league_alarm_content;
    public static int leagueAlarmTitle = R.string.league_alarm_title;
    public static int leagueStatusFinished = R.string.league_status_finished;
    public static int leagueStatusLive = R.string.league_status_live;
    public static int leagueStatusRemind = R.string.league_status_remind;
    public static int leagueStatusReminded = R.string.league_status_reminded;
    public static int league_event_title = R.string.league_event_title;
    public static int loading = R.string.loading;
    public static int match_alarm_content = R.string.match_alarm_content;
    public static int match_alarm_title = R.string.match_alarm_title;
    public static int noCameraApp = R.string.no_camera_app;
    public static int noCommentPermission = R.string.no_comment_permission;
    public static int noFollow = R.string.no_follow;
    public static int operationSuccess = R.string.operation_success;
    public static int refreshTab = R.string.refresh_tab;
    public static int searchBoxDefaultHint = R.string.search_box_default_hint;
    public static int shareUrlFormat = R.string.share_url_format;
    public static int subscribeSuccessToast = R.string.subscribe_success_toast;
    public static int subscribeText = R.string.subscribe_text;
    public static int subscribeUrl = R.string.subscribe_url;
    public static int subscribedText = R.string.subscribed_text;
    public static int unsubscribeSuccessToast = R.string.unsubscribe_success_toast;
    public static int webviewTitle = R.string.webview_title;
}
