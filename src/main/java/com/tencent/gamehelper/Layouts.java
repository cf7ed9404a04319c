/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class Layouts {
    public static final int cfHomeOperate = R.layout.cf_home_operate;
    public static final int dialogPickPhoto = R.layout.dialog_pick_photo;
    public static final int dnfIpNicknameView = R.layout.dnf_ip_nickname_view;
    public static final int fragmentPrivateEditName = R.layout.fragment_private_edit_name;
    public static final int friendHomeHeader = R.layout.friend_home_header;
    public static final int gameRoleListActivity = R.layout.game_role_list_activity;
    public static final int gameSelectActivity = R.layout.game_select_activity;
    public static final int gameSelectItem = R.layout.game_select_item;
    public static final int gameSelectView = R.layout.game_select_view;
    public static final int myMomentView = R.layout.my_moment_view;
    public static final int roleListItem = R.layout.role_list_item;
    public static final int smobaMomentView = R.layout.smoba_moment_view;
}
