package com.tencent.gamehelper.games;

public abstract class GameLayoutIds {
    public static int layoutA = 2131493061;
    public static int layoutB = 2131493062;
    public static int layoutC = 2131493448;
    public static int layoutD = 2131493515;
    public static int layoutE = 2131493516;
    public static int layoutF = 2131493716;
    public static int layoutG = 2131493945;
    public static int layoutH = 2131494037;
    public static int layoutI = 2131494084;
    public static int layoutJ = 2131494085;
    public static int layoutK = 2131494086;
    public static int layoutL = 2131494163;
    public static int layoutM = 2131494164;
    public static int layoutN = 2131494168;
    public static int layoutO = 2131494171;
    public static int battleListItem = R.layout.battle_list_item;
    public static int collectionPopup = R.layout.collection_popup;
    public static int couponRowLarge = R.layout.coupon_row_large;
    public static int couponRowSmall = R.layout.coupon_row_small;
    public static int fragment_speed_role_info = R.layout.fragment_speed_role_info;
    public static int privilegeBlock = R.layout.privilege_block;
    public static int recentInfoBlock = R.layout.recent_info_block;
    public static int roleAreaInfo = R.layout.role_area_info;
    public static int roleCard = R.layout.role_card;
    public static int roleCardContent = R.layout.role_card_content;
    public static int speedRoleCardFull = R.layout.speed_role_card_full;
    public static int widgetLarge = R.layout.widget_large;
    public static int widgetSmall = R.layout.widget_small;
}
