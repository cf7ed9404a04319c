/*
 * Declares a fixed table of 148 public static int fields on ResourceIdsPrimary. Each field is set
 * to the number its name spells after the id prefix, so id2131231298 holds 2131231298. There are
 * no methods or instance state, and code reads a value by naming the field on the class. The
 * fields are not final, so each class loader has one shared copy of each value. Any assignment
 * from any code changes what every later read sees, and readers get the value at run time instead
 * of having it inlined when compiled.
 */
package com.tencent.gamehelper.biz.chat;

/**
 * Abstract with no abstract members, so it cannot be created with new and works only as a holder.
 * Every member is static and is reached through the class name, for example
 * ResourceIdsPrimary.id2131232616.
 */
public abstract class ResourceIdsPrimary {
  /**
   * The field is not final, so its initializer is not a constant expression. It cannot appear as a
   * switch case label or an annotation value, and its value is set when the class is initialized
   * on first access.
   */
  public static int id2131231298 = 2131231298;
  
  /**
   * Keep the suffix equal to the value when adding or changing a field: id2131232119 holds
   * 2131232119. Java forbids two fields with the same name, so keeping this rule also keeps every
   * value in this class distinct.
   */
  public static int id2131232119 = 2131232119;
  
  /**
   * Declaration order is not numeric order: 2131232616 here comes before 2131231326 below. Each
   * initializer is a literal that reads no other field, so reordering lines never changes any
   * value.
   */
  public static int id2131232616 = 2131232616;
  
  public static int id2131231326 = 2131231326;
  
  public static int id2131232120 = 2131232120;
  
  public static int id2131232632 = 2131232632;
  
  public static int id2131231327 = 2131231327;
  
  public static int id2131232137 = 2131232137;
  
  public static int id2131232679 = 2131232679;
  
  public static int id2131231328 = 2131231328;
  
  public static int id2131232139 = 2131232139;
  
  public static int id2131232680 = 2131232680;
  
  public static int id2131231329 = 2131231329;
  
  public static int id2131232145 = 2131232145;
  
  public static int id2131232681 = 2131232681;
  
  public static int id2131231330 = 2131231330;
  
  public static int id2131232146 = 2131232146;
  
  public static int id2131232683 = 2131232683;
  
  public static int id2131231331 = 2131231331;
  
  public static int id2131232147 = 2131232147;
  
  public static int id2131232684 = 2131232684;
  
  public static int id2131231332 = 2131231332;
  
  public static int id2131232149 = 2131232149;
  
  public static int id2131232685 = 2131232685;
  
  /**
   * The numbers have gaps: 2131231332 jumps to 2131231334, and 2131231337 jumps to 2131231379.
   * Stepping an int by one therefore does not always land on a declared field.
   */
  public static int id2131231334 = 2131231334;
  
  public static int id2131232150 = 2131232150;
  
  public static int id2131232899 = 2131232899;
  
  public static int id2131231335 = 2131231335;
  
  public static int id2131232152 = 2131232152;
  
  public static int id2131232919 = 2131232919;
  
  public static int id2131231337 = 2131231337;
  
  public static int id2131232153 = 2131232153;
  
  public static int id2131232921 = 2131232921;
  
  public static int id2131231379 = 2131231379;
  
  public static int id2131232154 = 2131232154;
  
  public static int id2131232922 = 2131232922;
  
  public static int id2131231459 = 2131231459;
  
  public static int id2131232155 = 2131232155;
  
  public static int id2131232932 = 2131232932;
  
  public static int id2131231460 = 2131231460;
  
  public static int id2131232157 = 2131232157;
  
  public static int id2131233047 = 2131233047;
  
  public static int id2131231466 = 2131231466;
  
  public static int id2131232158 = 2131232158;
  
  public static int id2131233243 = 2131233243;
  
  public static int id2131231467 = 2131231467;
  
  public static int id2131232159 = 2131232159;
  
  public static int id2131233244 = 2131233244;
  
  public static int id2131231472 = 2131231472;
  
  public static int id2131232160 = 2131232160;
  
  public static int id2131233270 = 2131233270;
  
  public static int id2131231473 = 2131231473;
  
  public static int id2131232161 = 2131232161;
  
  /**
   * 2131233339 is the largest value in this class. The smallest, 2131230838, appears further down,
   * so the class spans 2501 numbers.
   */
  public static int id2131233339 = 2131233339;
  
  public static int id2131231480 = 2131231480;
  
  public static int id2131232162 = 2131232162;
  
  public static int id2131231481 = 2131231481;
  
  public static int id2131232164 = 2131232164;
  
  public static int id2131231536 = 2131231536;
  
  public static int id2131232165 = 2131232165;
  
  public static int id2131231549 = 2131231549;
  
  public static int id2131232167 = 2131232167;
  
  public static int id2131231551 = 2131231551;
  
  public static int id2131232168 = 2131232168;
  
  public static int id2131231554 = 2131231554;
  
  public static int id2131232172 = 2131232172;
  
  public static int id2131231555 = 2131231555;
  
  public static int id2131232173 = 2131232173;
  
  public static int id2131231556 = 2131231556;
  
  public static int id2131232174 = 2131232174;
  
  /**
   * Smallest value here. The lowest value in the sibling classes, 2131361794 in ResourceIdsSmall,
   * is above the largest one here, so no value in this class falls inside their ranges and a
   * number's range alone tells which class declares it.
   */
  public static int id2131230838 = 2131230838;
  
  public static int id2131231606 = 2131231606;
  
  public static int id2131232202 = 2131232202;
  
  public static int id2131230839 = 2131230839;
  
  public static int id2131231607 = 2131231607;
  
  public static int id2131232203 = 2131232203;
  
  public static int id2131230841 = 2131230841;
  
  public static int id2131231609 = 2131231609;
  
  public static int id2131232285 = 2131232285;
  
  public static int id2131230842 = 2131230842;
  
  public static int id2131231610 = 2131231610;
  
  public static int id2131232286 = 2131232286;
  
  public static int id2131230896 = 2131230896;
  
  public static int id2131231611 = 2131231611;
  
  public static int id2131232289 = 2131232289;
  
  public static int id2131230898 = 2131230898;
  
  public static int id2131231615 = 2131231615;
  
  public static int id2131232290 = 2131232290;
  
  public static int id2131230901 = 2131230901;
  
  public static int id2131231692 = 2131231692;
  
  public static int id2131232396 = 2131232396;
  
  public static int id2131230914 = 2131230914;
  
  public static int id2131231693 = 2131231693;
  
  public static int id2131232410 = 2131232410;
  
  public static int id2131231030 = 2131231030;
  
  public static int id2131231704 = 2131231704;
  
  public static int id2131232411 = 2131232411;
  
  public static int id2131231033 = 2131231033;
  
  public static int id2131231714 = 2131231714;
  
  public static int id2131232435 = 2131232435;
  
  public static int id2131231044 = 2131231044;
  
  public static int id2131231715 = 2131231715;
  
  public static int id2131232438 = 2131232438;
  
  public static int id2131231083 = 2131231083;
  
  public static int id2131231716 = 2131231716;
  
  public static int id2131232440 = 2131232440;
  
  public static int id2131231084 = 2131231084;
  
  public static int id2131231717 = 2131231717;
  
  public static int id2131232476 = 2131232476;
  
  public static int id2131231085 = 2131231085;
  
  public static int id2131231718 = 2131231718;
  
  public static int id2131232480 = 2131232480;
  
  public static int id2131231094 = 2131231094;
  
  public static int id2131231719 = 2131231719;
  
  public static int id2131232481 = 2131232481;
  
  public static int id2131231095 = 2131231095;
  
  public static int id2131231720 = 2131231720;
  
  public static int id2131232482 = 2131232482;
  
  public static int id2131231098 = 2131231098;
  
  public static int id2131231721 = 2131231721;
  
  public static int id2131232483 = 2131232483;
  
  public static int id2131231107 = 2131231107;
  
  public static int id2131231722 = 2131231722;
  
  public static int id2131232488 = 2131232488;
  
  public static int id2131231152 = 2131231152;
  
  public static int id2131231791 = 2131231791;
  
  public static int id2131232513 = 2131232513;
  
  public static int id2131231186 = 2131231186;
  
  public static int id2131231814 = 2131231814;
  
  public static int id2131232514 = 2131232514;
  
  public static int id2131231189 = 2131231189;
  
  public static int id2131231820 = 2131231820;
  
  public static int id2131232567 = 2131232567;
  
  public static int id2131231192 = 2131231192;
  
  public static int id2131231838 = 2131231838;
  
  public static int id2131232568 = 2131232568;
  
  public static int id2131231193 = 2131231193;
  
  public static int id2131231841 = 2131231841;
  
  public static int id2131232577 = 2131232577;
  
  public static int id2131231195 = 2131231195;
  
  public static int id2131231870 = 2131231870;
  
  public static int id2131232587 = 2131232587;
  
  public static int id2131231219 = 2131231219;
  
  public static int id2131231911 = 2131231911;
  
  public static int id2131232590 = 2131232590;
  
  public static int id2131231237 = 2131231237;
  
  public static int id2131231937 = 2131231937;
  
  /**
   * Last field. Every literal must stay at or below Integer.MAX_VALUE, 2147483647, or the file
   * does not compile. This one leaves 2147483647 minus 2131232595, which is 16251052, of headroom.
   */
  public static int id2131232595 = 2131232595;
  public static int A1 = R.drawable.a1;
  public static int agreeBackground = R.drawable.agree_background;
  public static int arrowCollapsed = R.drawable.arrow_collapsed;
  public static int arrowExpanded = R.drawable.arrow_expanded;
  public static int atIcon = R.drawable.at_icon;
  public static int bannedContentBg = R.drawable.banned_content_bg;
  public static int bgResSpecialRank = R.drawable.bg_res_special_rank;
  public static int bgResSystemTip = R.drawable.bg_res_system_tip;
  public static int cameraOffIcon = R.drawable.camera_off_icon;
  public static int cameraOnIcon = R.drawable.camera_on_icon;
  public static int changeRoleHintBackground = R.drawable.change_role_hint_background;
  public static int chatImageError = R.drawable.chat_image_error;
  public static int chatImagePlaceholder = R.drawable.chat_image_placeholder;
  public static int chat_room_community_icon = R.drawable.chat_room_community_icon;
  public static int chat_room_indicator = R.drawable.chat_room_indicator;
  public static int chat_room_more_games = R.drawable.chat_room_more_games;
  public static int chat_vip_divider = R.drawable.chat_vip_divider;
  public static int collapsedIcon = R.drawable.collapsed_icon;
  public static int commentIcon = R.drawable.comment_icon;
  public static int contact_add_game = R.drawable.contact_add_game;
  public static int contact_community_icon = R.drawable.contact_community_icon;
  public static int containerBackground = R.drawable.container_background;
  public static int defaultBadge = R.drawable.default_badge;
  public static int defaultGroupAvatar = R.drawable.default_group_avatar;
  public static int defaultIcon = R.drawable.default_icon;
  public static int defaultImage = R.drawable.default_image;
  public static int defaultShareIcon = R.drawable.default_share_icon;
  public static int default_game_icon = R.drawable.default_game_icon;
  /** The emoji grid's delete key: the icon EmojiManager gives each page's last cell. */
  public static int deleteEmojiIcon = com.tencent.gamehelper.lib_emojis.EmojiDrawableIds.emojiIconLarge;
  public static int diceRollAnimation = R.drawable.dice_roll_animation;
  public static int emptyIconAll = R.drawable.empty_icon_all;
  public static int emptyIconFemale = R.drawable.empty_icon_female;
  public static int emptyIconMale = R.drawable.empty_icon_male;
  public static int expandedIcon = R.drawable.expanded_icon;
  public static int fansIcon = R.drawable.fans_icon;
  public static int femaleIcon = R.drawable.female_icon;
  public static int follow_bg = R.drawable.follow_bg;
  public static int followed_bg = R.drawable.followed_bg;
  public static int friendItemBackground = R.drawable.friend_item_background;
  public static int gameTagBackground1 = R.color.game_tag_background1;
  public static int gameTagBackground2 = R.color.game_tag_background2;
  public static int gameTagBackground3 = R.color.game_tag_background3;
  public static int getButtonBgDisabled = R.drawable.get_button_bg_disabled;
  public static int getButtonBgEnabled = R.drawable.get_button_bg_enabled;
  public static int groupRecruitBadge = R.drawable.group_recruit_badge;
  public static int heartRes0 = R.drawable.heart_res0;
  public static int heartRes1 = R.drawable.heart_res1;
  public static int heartRes2 = R.drawable.heart_res2;
  public static int heartRes3 = R.drawable.heart_res3;
  public static int heartRes4 = R.drawable.heart_res4;
  public static int heartRes5 = R.drawable.heart_res5;
  public static int heartRes6 = R.drawable.heart_res6;
  public static int heartRes7 = R.drawable.heart_res7;
  public static int heartRes8 = R.drawable.heart_res8;
  public static int heartSizeRes = R.drawable.heart_size_res;
  public static int htmlTipBackgroundRes = R.drawable.html_tip_background_res;
  public static int i = R.drawable.i;
  public static int iconArrow = R.drawable.icon_arrow;
  public static int iconFemale = R.drawable.icon_female;
  public static int iconGroupRecruit = R.drawable.icon_group_recruit;
  public static int iconMale = R.drawable.icon_male;
  public static int iconMessage = R.drawable.icon_message;
  public static int iconOnlineStatus1 = R.drawable.icon_online_status1;
  public static int iconOnlineStatus2 = R.drawable.icon_online_status2;
  public static int iconOnlineStatus3 = R.drawable.icon_online_status3;
  public static int iconOnlineStatus4 = R.drawable.icon_online_status4;
  public static int iconOnlineStatusDefault = R.drawable.icon_online_status_default;
  public static int iconPackage = R.drawable.icon_package;
  public static int iconPicture = R.drawable.icon_picture;
  public static int iconSexFemale = R.drawable.icon_sex_female;
  public static int iconSexMale = R.drawable.icon_sex_male;
  public static int imageDefault = R.drawable.image_default;
  public static int imageError = R.drawable.image_error;
  public static int imagePlaceholder = R.drawable.image_placeholder;
  public static int img_load_failed = R.drawable.img_load_failed;
  public static int img_loading = R.drawable.img_loading;
  public static int img_tap_to_load = R.drawable.img_tap_to_load;
  public static int itemCheckedIcon = R.drawable.item_checked_icon;
  public static int itemUncheckedIcon = R.drawable.item_unchecked_icon;
  public static int j = R.drawable.j;
  public static int levelOneIcon = R.drawable.level_one_icon;
  public static int levelTwoIcon = R.drawable.level_two_icon;
  public static int likeIcon = R.drawable.like_icon;
  public static int livePauseImage = R.drawable.live_pause_image;
  public static int live_danmaku_layout_bg = R.drawable.live_danmaku_layout_bg;
  public static int maleIcon = R.drawable.male_icon;
  public static int memberCountIcon = R.drawable.member_count_icon;
  public static int menuItemBackground = R.drawable.menu_item_background;
  public static int menuItemSingleBackground = R.drawable.menu_item_single_background;
  public static int msg_bubble_bg = R.drawable.msg_bubble_bg;
  public static int myFrameFemale = R.drawable.my_frame_female;
  public static int myFrameMale = R.drawable.my_frame_male;
  public static int myFrameUnknown = R.drawable.my_frame_unknown;
  public static int my_msg_bubble_bg = R.drawable.my_msg_bubble_bg;
  public static int otherFrameFemale = R.drawable.other_frame_female;
  public static int otherFrameMale = R.drawable.other_frame_male;
  public static int otherFrameUnknown = R.drawable.other_frame_unknown;
  public static int otherTextBackground = R.drawable.other_text_background;
  public static int panelCollapseIcon = R.drawable.panel_collapse_icon;
  public static int panelExpandIcon = R.drawable.panel_expand_icon;
  public static int placeholderImage = R.drawable.placeholder_image;
  public static int popupBackground = R.drawable.popup_background;
  public static int privacyOffIcon = R.drawable.privacy_off_icon;
  public static int privacyOnIcon = R.drawable.privacy_on_icon;
  public static int privacy_cover_landscape = R.drawable.privacy_cover_landscape;
  public static int privacy_cover_portrait = R.drawable.privacy_cover_portrait;
  public static int privacy_off = R.drawable.privacy_off;
  public static int privacy_on = R.drawable.privacy_on;
  public static int rankBubbleLeft = R.drawable.rank_bubble_left;
  public static int rankBubbleRight = R.drawable.rank_bubble_right;
  public static int rankFirstBackground = R.drawable.rank_first_background;
  public static int rankSecondBackground = R.drawable.rank_second_background;
  public static int rankThirdBackground = R.drawable.rank_third_background;
  public static int redPacketImage = R.drawable.red_packet_image;
  public static int refusedBackground = R.drawable.refused_background;
  public static int roomBackground1 = R.color.room_background1;
  public static int roomBackground2 = R.color.room_background2;
  public static int roomBackground3 = R.color.room_background3;
  public static int selectedImage = R.drawable.selected_image;
  public static int selfTextBackground = R.drawable.self_text_background;
  public static int sendFailIcon = R.drawable.send_fail_icon;
  public static int sexFemaleIcon = R.drawable.sex_female_icon;
  public static int sexIconFemale = R.drawable.sex_icon_female;
  public static int sexIconMale = R.drawable.sex_icon_male;
  public static int sexMaleIcon = R.drawable.sex_male_icon;
  public static int sex_female = R.drawable.sex_female;
  public static int sex_male = R.drawable.sex_male;
  public static int sortArrowDown = R.drawable.sort_arrow_down;
  public static int sortArrowUp = R.drawable.sort_arrow_up;
  public static int sourceBadge = R.drawable.source_badge;
  public static int specialTextBackground = R.drawable.special_text_background;
  public static int statusOffline = R.drawable.status_offline;
  public static int statusOnline = R.drawable.status_online;
  public static int support_a_bg = R.drawable.support_a_bg;
  public static int support_b_bg = R.drawable.support_b_bg;
  public static int support_disabled_bg = R.drawable.support_disabled_bg;
  public static int tabNormalBackground = R.drawable.tab_normal_background;
  public static int tabSelectedBackground = R.drawable.tab_selected_background;
  public static int teamRecruitIcon = R.drawable.team_recruit_icon;
  public static int textBackground = R.drawable.text_background;
  public static int tipBackgroundRes = R.drawable.tip_background_res;
  public static int titleArrow = R.drawable.title_arrow;
}
