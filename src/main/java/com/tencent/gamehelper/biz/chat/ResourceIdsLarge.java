/*
 * Declares 214 public static int fields on ResourceIdsLarge, each set to the number written after
 * the id prefix in its name, such as id2131493054 holding 2131493054. There are no methods,
 * constructors or instance fields, so the class is a flat set of named values read by class name.
 * The values are set once when the class initializes on first use. None is final, so readers fetch
 * the current value at run time, and an assignment anywhere replaces it for all later reads.
 * Values run from 2131492893 to 2131494256 and never repeat.
 */
package com.tencent.gamehelper.biz.chat;

/**
 * Abstract with no abstract methods, so the class cannot be instantiated directly. All access goes
 * through static fields such as ResourceIdsLarge.id2131493233.
 */
public abstract class ResourceIdsLarge {
  /**
   * Not final, so not a compile-time constant. It cannot be used as a switch case label, and code
   * that reads it sees whatever value the field holds at that moment.
   */
  public static int id2131493054 = 2131493054;
  
  /**
   * The suffix-equals-value rule holds on every line: id2131493233 is 2131493233. Java rejects
   * duplicate field names, so keeping the rule also stops two fields in this class from holding
   * the same number.
   */
  public static int id2131493233 = 2131493233;
  
  public static int id2131493670 = 2131493670;
  
  public static int id2131493984 = 2131493984;
  
  public static int id2131493055 = 2131493055;
  
  public static int id2131493234 = 2131493234;
  
  public static int id2131493671 = 2131493671;
  
  public static int id2131493985 = 2131493985;
  
  /**
   * 2131493054, 2131493055 and 2131493056 are consecutive, but runs break elsewhere (2131493092
   * jumps to 2131493094). Not every integer in the range has a field.
   */
  public static int id2131493056 = 2131493056;
  
  public static int id2131493235 = 2131493235;
  
  /**
   * Lines are grouped by position, not sorted: this value follows 2131493235 and comes before
   * 2131493986. Each initializer is an independent literal, so moving a line changes nothing.
   */
  public static int id2131493690 = 2131493690;
  
  public static int id2131493986 = 2131493986;
  
  public static int id2131493089 = 2131493089;
  
  public static int id2131493236 = 2131493236;
  
  public static int id2131493693 = 2131493693;
  
  public static int id2131494005 = 2131494005;
  
  public static int id2131493090 = 2131493090;
  
  public static int id2131493237 = 2131493237;
  
  public static int id2131493694 = 2131493694;
  
  public static int id2131494007 = 2131494007;
  
  public static int id2131493091 = 2131493091;
  
  public static int id2131493238 = 2131493238;
  
  public static int id2131493695 = 2131493695;
  
  public static int id2131494008 = 2131494008;
  
  public static int id2131493092 = 2131493092;
  
  public static int id2131493239 = 2131493239;
  
  public static int id2131493696 = 2131493696;
  
  public static int id2131494009 = 2131494009;
  
  public static int id2131493094 = 2131493094;
  
  public static int id2131493240 = 2131493240;
  
  public static int id2131493697 = 2131493697;
  
  public static int id2131494010 = 2131494010;
  
  public static int id2131493095 = 2131493095;
  
  public static int id2131493242 = 2131493242;
  
  public static int id2131493701 = 2131493701;
  
  public static int id2131494011 = 2131494011;
  
  public static int id2131493096 = 2131493096;
  
  public static int id2131493243 = 2131493243;
  
  public static int id2131493718 = 2131493718;
  
  public static int id2131494023 = 2131494023;
  
  public static int id2131493097 = 2131493097;
  
  public static int id2131493245 = 2131493245;
  
  public static int id2131493721 = 2131493721;
  
  public static int id2131494024 = 2131494024;
  
  public static int id2131493099 = 2131493099;
  
  public static int id2131493246 = 2131493246;
  
  public static int id2131493724 = 2131493724;
  
  public static int id2131494028 = 2131494028;
  
  public static int id2131493100 = 2131493100;
  
  public static int id2131493261 = 2131493261;
  
  public static int id2131493727 = 2131493727;
  
  public static int id2131494029 = 2131494029;
  
  public static int id2131493101 = 2131493101;
  
  public static int id2131493279 = 2131493279;
  
  public static int id2131493742 = 2131493742;
  
  public static int id2131494032 = 2131494032;
  
  public static int id2131493103 = 2131493103;
  
  public static int id2131493283 = 2131493283;
  
  public static int id2131493745 = 2131493745;
  
  public static int id2131494033 = 2131494033;
  
  public static int id2131493106 = 2131493106;
  
  public static int id2131493291 = 2131493291;
  
  public static int id2131493750 = 2131493750;
  
  public static int id2131494034 = 2131494034;
  
  public static int id2131493107 = 2131493107;
  
  public static int id2131493295 = 2131493295;
  
  public static int id2131493763 = 2131493763;
  
  public static int id2131494035 = 2131494035;
  
  /**
   * Values in the same position of neighboring blocks mostly rise down the file, as with
   * 2131493106, 2131493107 and 2131493108. The blocks interleave several separate runs.
   */
  public static int id2131493108 = 2131493108;
  
  public static int id2131493302 = 2131493302;
  
  public static int id2131493765 = 2131493765;
  
  public static int id2131494076 = 2131494076;
  
  public static int id2131493110 = 2131493110;
  
  public static int id2131493306 = 2131493306;
  
  public static int id2131493776 = 2131493776;
  
  public static int id2131494077 = 2131494077;
  
  public static int id2131493111 = 2131493111;
  
  public static int id2131493315 = 2131493315;
  
  public static int id2131493798 = 2131493798;
  
  public static int id2131494098 = 2131494098;
  
  public static int id2131493112 = 2131493112;
  
  public static int id2131493316 = 2131493316;
  
  public static int id2131493809 = 2131493809;
  
  public static int id2131494099 = 2131494099;
  
  public static int id2131493113 = 2131493113;
  
  public static int id2131493317 = 2131493317;
  
  public static int id2131493813 = 2131493813;
  
  public static int id2131494105 = 2131494105;
  
  public static int id2131493115 = 2131493115;
  
  public static int id2131493320 = 2131493320;
  
  public static int id2131493826 = 2131493826;
  
  public static int id2131494113 = 2131494113;
  
  public static int id2131493116 = 2131493116;
  
  public static int id2131493340 = 2131493340;
  
  public static int id2131493827 = 2131493827;
  
  public static int id2131494114 = 2131494114;
  
  public static int id2131493117 = 2131493117;
  
  public static int id2131493341 = 2131493341;
  
  public static int id2131493828 = 2131493828;
  
  public static int id2131494115 = 2131494115;
  
  public static int id2131493118 = 2131493118;
  
  public static int id2131493342 = 2131493342;
  
  public static int id2131493830 = 2131493830;
  
  public static int id2131494116 = 2131494116;
  
  /**
   * Smallest value in the class, 2131492893. From here each block briefly holds five fields
   * instead of four. This is layout only, and the order has no effect on any value.
   */
  public static int id2131492893 = 2131492893;
  
  public static int id2131493119 = 2131493119;
  
  public static int id2131493343 = 2131493343;
  
  public static int id2131493831 = 2131493831;
  
  public static int id2131494208 = 2131494208;
  
  public static int id2131492894 = 2131492894;
  
  public static int id2131493120 = 2131493120;
  
  public static int id2131493344 = 2131493344;
  
  public static int id2131493832 = 2131493832;
  
  public static int id2131494209 = 2131494209;
  
  public static int id2131492895 = 2131492895;
  
  public static int id2131493121 = 2131493121;
  
  public static int id2131493353 = 2131493353;
  
  public static int id2131493833 = 2131493833;
  
  public static int id2131494215 = 2131494215;
  
  public static int id2131492917 = 2131492917;
  
  public static int id2131493122 = 2131493122;
  
  public static int id2131493354 = 2131493354;
  
  public static int id2131493834 = 2131493834;
  
  public static int id2131494246 = 2131494246;
  
  public static int id2131492922 = 2131492922;
  
  public static int id2131493124 = 2131493124;
  
  public static int id2131493355 = 2131493355;
  
  public static int id2131493835 = 2131493835;
  
  public static int id2131494247 = 2131494247;
  
  public static int id2131492933 = 2131492933;
  
  public static int id2131493125 = 2131493125;
  
  public static int id2131493359 = 2131493359;
  
  public static int id2131493836 = 2131493836;
  
  /**
   * Largest value in the class, 2131494256. The class therefore spans 2131494256 minus 2131492893,
   * or 1363 numbers, and only 214 of them have fields.
   */
  public static int id2131494256 = 2131494256;
  
  public static int id2131492934 = 2131492934;
  
  public static int id2131493128 = 2131493128;
  
  public static int id2131493360 = 2131493360;
  
  public static int id2131493837 = 2131493837;
  
  /**
   * This class's range lies wholly between ResourceIdsSmall, which tops out at 2131361814, and
   * ResourceIdsSecondary, which starts at 2131820629. A value alone tells which class declares it.
   */
  public static int id2131492948 = 2131492948;
  
  public static int id2131493129 = 2131493129;
  
  public static int id2131493363 = 2131493363;
  
  public static int id2131493838 = 2131493838;
  
  public static int id2131492964 = 2131492964;
  
  public static int id2131493130 = 2131493130;
  
  public static int id2131493364 = 2131493364;
  
  public static int id2131493839 = 2131493839;
  
  public static int id2131492966 = 2131492966;
  
  public static int id2131493131 = 2131493131;
  
  public static int id2131493365 = 2131493365;
  
  public static int id2131493840 = 2131493840;
  
  public static int id2131492971 = 2131492971;
  
  public static int id2131493132 = 2131493132;
  
  public static int id2131493366 = 2131493366;
  
  public static int id2131493841 = 2131493841;
  
  public static int id2131492988 = 2131492988;
  
  public static int id2131493133 = 2131493133;
  
  public static int id2131493449 = 2131493449;
  
  public static int id2131493842 = 2131493842;
  
  public static int id2131492990 = 2131492990;
  
  public static int id2131493134 = 2131493134;
  
  public static int id2131493487 = 2131493487;
  
  public static int id2131493843 = 2131493843;
  
  public static int id2131492991 = 2131492991;
  
  public static int id2131493135 = 2131493135;
  
  public static int id2131493488 = 2131493488;
  
  public static int id2131493844 = 2131493844;
  
  public static int id2131492992 = 2131492992;
  
  public static int id2131493136 = 2131493136;
  
  public static int id2131493504 = 2131493504;
  
  public static int id2131493845 = 2131493845;
  
  public static int id2131492993 = 2131492993;
  
  public static int id2131493137 = 2131493137;
  
  public static int id2131493505 = 2131493505;
  
  public static int id2131493848 = 2131493848;
  
  /**
   * Gaps between neighbors in a run can be large: 2131492993 jumps to 2131492999 in this column,
   * and 2131493507 later jumps to 2131493524.
   */
  public static int id2131492999 = 2131492999;
  
  public static int id2131493138 = 2131493138;
  
  public static int id2131493506 = 2131493506;
  
  public static int id2131493867 = 2131493867;
  
  public static int id2131493000 = 2131493000;
  
  public static int id2131493139 = 2131493139;
  
  public static int id2131493507 = 2131493507;
  
  public static int id2131493868 = 2131493868;
  
  public static int id2131493001 = 2131493001;
  
  public static int id2131493140 = 2131493140;
  
  public static int id2131493524 = 2131493524;
  
  public static int id2131493912 = 2131493912;
  
  public static int id2131493002 = 2131493002;
  
  public static int id2131493141 = 2131493141;
  
  public static int id2131493548 = 2131493548;
  
  public static int id2131493958 = 2131493958;
  
  public static int id2131493003 = 2131493003;
  
  public static int id2131493143 = 2131493143;
  
  public static int id2131493550 = 2131493550;
  
  public static int id2131493960 = 2131493960;
  
  public static int id2131493004 = 2131493004;
  
  public static int id2131493144 = 2131493144;
  
  public static int id2131493551 = 2131493551;
  
  public static int id2131493973 = 2131493973;
  
  public static int id2131493018 = 2131493018;
  
  public static int id2131493145 = 2131493145;
  
  public static int id2131493592 = 2131493592;
  
  public static int id2131493980 = 2131493980;
  
  public static int id2131493020 = 2131493020;
  
  public static int id2131493146 = 2131493146;
  
  public static int id2131493629 = 2131493629;
  
  public static int id2131493981 = 2131493981;
  
  public static int id2131493045 = 2131493045;
  
  public static int id2131493148 = 2131493148;
  
  public static int id2131493630 = 2131493630;
  
  public static int id2131493982 = 2131493982;
  
  public static int id2131493046 = 2131493046;
  
  public static int id2131493149 = 2131493149;
  
  public static int id2131493634 = 2131493634;
  
  /**
   * Last field. Its literal sits 2147483647 minus 2131493983, which is 15989664, below
   * Integer.MAX_VALUE. Any literal past that limit would stop compilation.
   */
  public static int id2131493983 = 2131493983;
  public static int E = R.layout.e;
  public static int R_id_layout_role_dialog = R.style.r_id_layout_role_dialog;
  public static int actionBarCustomView = R.layout.action_bar_custom_view;
  public static int actionBarLayout = R.layout.action_bar_layout;
  public static int actionButton = R.id.action_button;
  public static int actionPopupLayout = R.layout.action_popup_layout;
  public static int activityChatDistance = R.layout.activity_chat_distance;
  public static int activityChatPreviewImage = R.layout.activity_chat_preview_image;
  public static int activityEditGroupName = R.layout.activity_edit_group_name;
  public static int activityFanRanking = R.layout.activity_fan_ranking;
  public static int activityLicense = R.layout.activity_license;
  public static int activityOfficialSetting = R.layout.activity_official_setting;
  public static int activityOfficialSwitchSetting = R.layout.activity_official_switch_setting;
  public static int activityOnlineNotify = R.layout.activity_online_notify;
  public static int activityPkgPick = R.layout.activity_pkg_pick;
  public static int activityPkgPickDetail = R.layout.activity_pkg_pick_detail;
  public static int activityPkgReceiveDetail = R.layout.activity_pkg_receive_detail;
  public static int activityPkgRecords = R.layout.activity_pkg_records;
  public static int activitySearchFriend = R.layout.activity_search_friend;
  public static int activitySelectFriend = R.layout.activity_select_friend;
  public static int activity_chat_room = R.layout.activity_chat_room;
  public static int activity_official_accounts = R.layout.activity_official_accounts;
  public static int addMemberButton = R.id.add_member_button;
  public static int animation_gift_layout = R.layout.animation_gift_layout;
  public static int announceLayout = R.layout.announce_layout;
  public static int audio_control_layout = R.layout.audio_control_layout;
  public static int avatarItem = R.layout.avatar_item;
  public static int avatarView = R.id.avatar_view;
  public static int bannedChatItem = R.layout.banned_chat_item;
  public static int chatFragment = R.layout.chat_fragment;
  public static int chatItemTextLeft = R.layout.chat_item_text_left;
  public static int chatItemTextRight = R.layout.chat_item_text_right;
  public static int chatItemTextStyle = R.layout.chat_item_text_style;
  public static int chatItemTextStyleLocalImg = R.layout.chat_item_text_style_local_img;
  public static int chatLeftNickNameLayout = R.layout.chat_left_nick_name_layout;
  public static int chatListHeaderLayout = R.layout.chat_list_header_layout;
  public static int chatManageDialog = R.layout.chat_manage_dialog;
  public static int chatManageOptionItem = R.layout.chat_manage_option_item;
  public static int chatMemberItem = R.layout.chat_member_item;
  public static int chatMenuPopup = R.layout.chat_menu_popup;
  public static int chatRoomCardItem = R.layout.chat_room_card_item;
  public static int chatRoomContactFragment = R.layout.chat_room_contact_fragment;
  public static int chatRoomFooterItem = R.layout.chat_room_footer_item;
  public static int chatRoomGridCell = R.layout.chat_room_grid_cell;
  public static int chatRoomGridCellLarge = R.layout.chat_room_grid_cell_large;
  public static int chatRoomGridItem = R.layout.chat_room_grid_item;
  public static int chatRoomInfoItem = R.layout.chat_room_info_item;
  public static int chatRoomListItem = R.layout.chat_room_list_item;
  public static int chatRoomSpacerItem = R.layout.chat_room_spacer_item;
  public static int chatRoomTitleItem = R.layout.chat_room_title_item;
  public static int chatRoomTitleMoreItem = R.layout.chat_room_title_more_item;
  public static int chatSettingLayout = R.layout.chat_setting_layout;
  public static int chat_list_header = R.layout.chat_list_header;
  public static int chat_room_game_indicator = R.layout.chat_room_game_indicator;
  public static int childItemLayout = R.layout.child_item_layout;
  public static int confirmDialogLayout = R.layout.confirm_dialog_layout;
  public static int contactAvatarItem = R.layout.contact_avatar_item;
  public static int contactEmptyLayout = R.layout.contact_empty_layout;
  public static int contactHeaderFunctionItem = R.layout.contact_header_function_item;
  public static int contactHeaderLayout = R.layout.contact_header_layout;
  public static int contactItemLayout = R.layout.contact_item_layout;
  public static int contactListFragment = R.layout.contact_list_fragment;
  public static int contactListHeader = R.layout.contact_list_header;
  public static int contactNotifyItem = R.layout.contact_notify_item;
  public static int contactSectionHeader = R.layout.contact_section_header;
  public static int contactSelectItem = R.layout.contact_select_item;
  public static int contactSelectLayout = R.layout.contact_select_layout;
  public static int contact_game_indicator = R.layout.contact_game_indicator;
  public static int contact_tool_function = R.layout.contact_tool_function;
  public static int countText = R.id.count_text;
  public static int customGroupRow = R.id.custom_group_row;
  public static int customViewDialogLayout = R.layout.custom_view_dialog_layout;
  public static int d0 = R.layout.d0;
  public static int danmakuFloatingLayout = R.layout.danmaku_floating_layout;
  public static int dialogInfoShare = R.layout.dialog_info_share;
  public static int dialogPkgOpen = R.layout.dialog_pkg_open;
  public static int dialog_equipment_chose_role = R.layout.dialog_equipment_chose_role;
  public static int dialog_equipment_share_guide = R.layout.dialog_equipment_share_guide;
  public static int emptyListLayout = R.layout.empty_list_layout;
  public static int fanRankItemLayout = R.layout.fan_rank_item_layout;
  public static int floatingPanelLayout = R.layout.floating_panel_layout;
  public static int floatingViewLayout = R.layout.floating_view_layout;
  public static int fragmentChatRoomGrid = R.layout.fragment_chat_room_grid;
  public static int fragmentFanList = R.layout.fragment_fan_list;
  public static int fragmentFanRanking = R.layout.fragment_fan_ranking;
  public static int fragmentFriendContact = R.layout.fragment_friend_contact;
  public static int fragmentIndicatorViewPager = R.layout.fragment_indicator_view_pager;
  public static int fragmentMessage = R.layout.fragment_message;
  public static int fragmentOfficialAccounts = R.layout.fragment_official_accounts;
  public static int fragment_live_room_chat = R.layout.fragment_live_room_chat;
  public static int fragment_page_chat = R.layout.fragment_page_chat;
  public static int fragment_pkg_sent_record = R.layout.fragment_pkg_sent_record;
  public static int friends_filter_dialog = R.layout.friends_filter_dialog;
  public static int friends_filter_item = R.layout.friends_filter_item;
  public static int functionItemLayout = R.layout.function_item_layout;
  public static int gift_view_layout = R.layout.gift_view_layout;
  public static int goWallTagLayout = R.layout.go_wall_tag_layout;
  public static int groupItemLayout = R.layout.group_item_layout;
  public static int hallMemberGrid = R.id.hall_member_grid;
  public static int hallOnlineCountText = R.id.hall_online_count_text;
  public static int hallOnlineSection = R.id.hall_online_section;
  public static int hall_item_layout = R.layout.hall_item_layout;
  public static int hall_view = R.layout.hall_view;
  public static int headerDefault = R.layout.header_default;
  public static int headerGroupStyle = R.layout.header_group_style;
  public static int headerItem = R.layout.header_item;
  public static int headerStyle1 = R.layout.header_style1;
  public static int headerStyle2 = R.layout.header_style2;
  public static int headerStyle3 = R.layout.header_style3;
  public static int i_activity_nearby_contact_groupinfo = R.layout.i_activity_nearby_contact_groupinfo;
  public static int infoText = R.id.info_text;
  public static int itemChatPreviewImage = R.layout.item_chat_preview_image;
  public static int itemContactSort = R.layout.item_contact_sort;
  public static int itemDistancePeople = R.layout.item_distance_people;
  public static int itemLayout = R.layout.item_layout;
  public static int itemOfficialSwitchIcon = R.layout.item_official_switch_icon;
  public static int itemOfficialSwitchSetting = R.layout.item_official_switch_setting;
  public static int itemPkgPick = R.layout.item_pkg_pick;
  public static int item_official_account = R.layout.item_official_account;
  public static int layoutActionBar = R.layout.layout_action_bar;
  public static int layoutActivity = R.layout.layout_activity;
  public static int layoutActivityTitle = R.layout.layout_activity_title;
  public static int layoutBusinessTab = R.layout.layout_business_tab;
  public static int layoutChargeActivity = R.layout.layout_charge_activity;
  public static int layoutCircleCheck = R.layout.layout_circle_check;
  public static int layoutContactRowDouble = R.layout.layout_contact_row_double;
  public static int layoutContactRowSingle = R.layout.layout_contact_row_single;
  public static int layoutDiceLeft = R.layout.layout_dice_left;
  public static int layoutDiceRight = R.layout.layout_dice_right;
  public static int layoutDistanceLeft = R.layout.layout_distance_left;
  public static int layoutDistanceRight = R.layout.layout_distance_right;
  public static int layoutEmpty = R.layout.layout_empty;
  public static int layoutEquipLeft = R.layout.layout_equip_left;
  public static int layoutEquipPicItem = R.layout.layout_equip_pic_item;
  public static int layoutEquipRight = R.layout.layout_equip_right;
  public static int layoutHeart = R.layout.layout_heart;
  public static int layoutItem = R.layout.layout_item;
  public static int layoutLinkLeft = R.layout.layout_link_left;
  public static int layoutLoading = R.layout.layout_loading;
  public static int layoutMessageTab = R.layout.layout_message_tab;
  public static int layoutMore = R.layout.layout_more;
  public static int layoutNoteDialog = R.layout.layout_note_dialog;
  public static int layoutPkgActionBar = R.layout.layout_pkg_action_bar;
  public static int layoutPkgGroup = R.layout.layout_pkg_group;
  public static int layoutPkgNormal = R.layout.layout_pkg_normal;
  public static int layoutPkgRandom = R.layout.layout_pkg_random;
  public static int layoutPkgReceivedRecord = R.layout.layout_pkg_received_record;
  public static int layoutPkgReceiverItem = R.layout.layout_pkg_receiver_item;
  public static int layoutPkgRight = R.layout.layout_pkg_right;
  public static int layoutPkgSingle = R.layout.layout_pkg_single;
  public static int layoutPkgTips = R.layout.layout_pkg_tips;
  public static int layoutRemoteLeft = R.layout.layout_remote_left;
  public static int layoutRemoteRight = R.layout.layout_remote_right;
  public static int layoutRoleTip = R.layout.layout_role_tip;
  public static int layoutSelfGroupTip = R.layout.layout_self_group_tip;
  public static int layoutSystem = R.layout.layout_system;
  public static int layoutTextImage = R.layout.layout_text_image;
  public static int layoutTextStyle = R.layout.layout_text_style;
  public static int layoutTime = R.layout.layout_time;
  public static int layoutTipChat = R.layout.layout_tip_chat;
  public static int layoutTipsHtml = R.layout.layout_tips_html;
  public static int layout_chat_members = R.layout.layout_chat_members;
  public static int leaderMark = R.id.leader_mark;
  public static int league_live_bar = R.layout.league_live_bar;
  public static int limitDialogLayout = R.layout.limit_dialog_layout;
  public static int linkRightLayout = R.layout.link_right_layout;
  public static int listHeaderLayout = R.layout.list_header_layout;
  public static int liveRoomDiceLayout = R.layout.live_room_dice_layout;
  public static int liveRoomDistanceLayout = R.layout.live_room_distance_layout;
  public static int liveRoomGiftLayout = R.layout.live_room_gift_layout;
  public static int liveRoomTextChatItem = R.layout.live_room_text_chat_item;
  public static int liveTextChatHeaderLayout = R.layout.live_text_chat_header_layout;
  public static int liveTextChatLayout = R.layout.live_text_chat_layout;
  public static int live_input_layout = R.layout.live_input_layout;
  public static int live_room_horizontal = R.layout.live_room_horizontal;
  public static int live_room_vertical = R.layout.live_room_vertical;
  public static int loadingDialogLayout = R.layout.loading_dialog_layout;
  public static int loadingFooterItem = R.layout.loading_footer_item;
  public static int loadingItemLayout = R.layout.loading_item_layout;
  public static int localImgLeftItem = R.layout.local_img_left_item;
  public static int localImgRightItem = R.layout.local_img_right_item;
  public static int makeTeamChatLeftItem = R.layout.make_team_chat_left_item;
  public static int makeTeamChatRightItem = R.layout.make_team_chat_right_item;
  public static int managedInfoLayout = R.id.managed_info_layout;
  public static int managedMemberGrid = R.id.managed_member_grid;
  public static int managedNoticeBadge = R.id.managed_notice_badge;
  public static int managedNoticeEntry = R.id.managed_notice_entry;
  public static int managedNotifyCheckBox = R.id.managed_notify_check_box;
  public static int managedPushTopCheckBox = R.id.managed_push_top_check_box;
  public static int managedSettingLayout = R.id.managed_setting_layout;
  public static int marquee_text_layout = R.layout.marquee_text_layout;
  public static int memberAvatar = R.id.member_avatar;
  public static int memberEntryExtraView = R.id.member_entry_extra_view;
  public static int memberEntryLayout = R.id.member_entry_layout;
  public static int memberNameText = R.id.member_name_text;
  public static int memberOnlineText = R.id.member_online_text;
  public static int memberTotalText = R.id.member_total_text;
  public static int modifyNameEntry = R.id.modify_name_entry;
  public static int musicListItemLayout = R.layout.music_list_item_layout;
  public static int musicSelectLayout = R.layout.music_select_layout;
  public static int muteCheckBox = R.id.mute_check_box;
  public static int netImgLeftItem = R.layout.net_img_left_item;
  public static int netImgRightItem = R.layout.net_img_right_item;
  public static int nonOwnerRow = R.id.non_owner_row;
  public static int normalExtraView = R.id.normal_extra_view;
  public static int normalMemberGrid = R.id.normal_member_grid;
  public static int normalNoticeBadge = R.id.normal_notice_badge;
  public static int normalNoticeEntry = R.id.normal_notice_entry;
  public static int normalNotifyCheckBox = R.id.normal_notify_check_box;
  public static int normalPushTopCheckBox = R.id.normal_push_top_check_box;
  public static int normalSettingLayout = R.id.normal_setting_layout;
  public static int noticeContentText = R.id.notice_content_text;
  public static int officialChatItem = R.layout.official_chat_item;
  public static int officialRemindMsgChatItem = R.layout.official_remind_msg_chat_item;
  public static int officiallyMessageLayout = R.layout.officially_message_layout;
  public static int officially_message_view = R.layout.officially_message_view;
  public static int openBlackOwnerEntry = R.id.open_black_owner_entry;
  public static int openBlackOwnerRow = R.id.open_black_owner_row;
  public static int otherMemberEntryLayout = R.id.other_member_entry_layout;
  public static int pickRecordItem = R.layout.pick_record_item;
  public static int pkgGrabRecordItem = R.layout.pkg_grab_record_item;
  public static int pkgLeftItem = R.layout.pkg_left_item;
  public static int pkgRecordActionBar = R.layout.pkg_record_action_bar;
  public static int pkgSentRecordItem = R.layout.pkg_sent_record_item;
  public static int popupContactSelectSort = R.layout.popup_contact_select_sort;
  public static int popupDistanceSex = R.layout.popup_distance_sex;
  public static int popupDistanceSort = R.layout.popup_distance_sort;
  public static int popupLayout = R.layout.chat_member_popup_layout;
  public static int privateChatHeaderLayout = R.layout.private_chat_header_layout;
  public static int privateChatSettingLayout = R.layout.private_chat_setting_layout;
  public static int publishSettingLayout = R.layout.publish_setting_layout;
  public static int roleSwitchHeader = R.layout.role_switch_header;
  public static int screenRecordLayout = R.layout.screen_record_layout;
  public static int selectLimitDialog = R.layout.select_limit_dialog;
  public static int selectableImageItem = R.layout.selectable_image_item;
  public static int selfGroupRow = R.id.self_group_row;
  public static int sessionHeadLayout = R.layout.session_head_layout;
  public static int sessionHeadNewLayout = R.layout.session_head_new_layout;
  public static int settingHiddenRow = R.id.setting_hidden_row;
  public static int strangerMessageBoxGuideLayout = R.layout.stranger_message_box_guide_layout;
  public static int team_function_header_item = R.layout.team_function_header_item;
  public static int titleText = R.id.title_text;
}
