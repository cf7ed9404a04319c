/*
 * Holds 31 resource id values in public static ints that are not final, so any caller can reassign
 * them and they cannot be used as switch case labels.
 */
package com.tencent.gamehelper.games;

public abstract class GameResIds {
    /**
     * Values rise with the field number throughout, from 2131232415 to 2131233224, though the gaps
     * between them vary.
     */
    public static int gameIcon01 = 2131232415;
    public static int gameIcon02 = 2131232416;
    public static int gameIcon03 = 2131232417;
    public static int gameIcon04 = 2131232751;
    public static int gameIcon05 = 2131232762;
    public static int gameIcon06 = 2131233159;
    public static int gameIcon07 = 2131233160;
    public static int gameIcon08 = 2131233170;
    /**
     * gameIcon09 to gameIcon22 are consecutive, 2131233172 to 2131233185.
     */
    public static int gameIcon09 = 2131233172;
    public static int gameIcon10 = 2131233173;
    public static int gameIcon11 = 2131233174;
    public static int gameIcon12 = 2131233175;
    public static int gameIcon13 = 2131233176;
    public static int gameIcon14 = 2131233177;
    public static int gameIcon15 = 2131233178;
    public static int gameIcon16 = 2131233179;
    public static int gameIcon17 = 2131233180;
    public static int gameIcon18 = 2131233181;
    public static int gameIcon19 = 2131233182;
    public static int gameIcon20 = 2131233183;
    public static int gameIcon21 = 2131233184;
    public static int gameIcon22 = 2131233185;
    public static int gameIcon23 = 2131233197;
    public static int gameIcon24 = 2131233201;
    public static int gameIcon25 = 2131233202;
    public static int gameIcon26 = 2131233204;

    public static int gameIcon27 = 2131233207;
    public static int gameIcon28 = 2131233221;
    public static int gameIcon29 = 2131233222;
    public static int gameIcon30 = 2131233223;
    public static int gameIcon31 = 2131233224;
    public static int arrowCollapsed = R.drawable.arrow_collapsed;
    public static int arrowExpanded = R.drawable.arrow_expanded;
    public static int collectionMore = R.drawable.collection_more;
    public static int couponClaimIcon = R.drawable.coupon_claim_icon;
    public static int couponUseIcon = R.drawable.coupon_use_icon;
    public static int headerLoggedIn = R.drawable.header_logged_in;
    public static int headerLoggedOut = R.drawable.header_logged_out;
    public static int matchListHiddenIcon = R.drawable.match_list_hidden_icon;
    public static int matchListShownIcon = R.drawable.match_list_shown_icon;
    public static int onlineStatusIcon1 = R.drawable.online_status_icon1;
    public static int onlineStatusIcon2 = R.drawable.online_status_icon2;
    public static int onlineStatusIconDefault = R.drawable.online_status_icon_default;
    public static int privilegeHidden = R.drawable.privilege_hidden;
    public static int privilegeShown = R.drawable.privilege_shown;
    public static int roleCardPlaceholder = R.drawable.role_card_placeholder;
}
