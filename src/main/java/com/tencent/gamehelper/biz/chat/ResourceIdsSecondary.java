/*
 * Declares 160 public static int fields on ResourceIdsSecondary, each set to the number that
 * follows id in its name, for example id2131820764 holding 2131820764. The class has no behavior
 * of its own: callers read a field by class and name, and the value is assigned once when the
 * class initializes on first access. None of the fields is final, so values are read at run time
 * instead of being copied into callers at compile time. An assignment anywhere changes them for
 * every later read.
 */
package com.tencent.gamehelper.biz.chat;

/**
 * Abstract without abstract members, so it exists only as a static holder and cannot be
 * instantiated directly.
 */
public abstract class ResourceIdsSecondary {
  /**
   * As with every field here, the name's digits and the value must match. Java refuses duplicate
   * names, so the match also keeps all 160 values distinct.
   */
  public static int id2131820764 = 2131820764;
  
  /**
   * Being non-final, this field cannot be used where Java requires a constant expression, such as
   * a switch case label or an annotation element.
   */
  public static int id2131821378 = 2131821378;
  
  public static int id2131821501 = 2131821501;
  
  public static int id2131820766 = 2131820766;
  
  public static int id2131821394 = 2131821394;
  
  public static int id2131821502 = 2131821502;
  
  public static int id2131820769 = 2131820769;
  
  public static int id2131821396 = 2131821396;
  
  public static int id2131821503 = 2131821503;
  
  public static int id2131820770 = 2131820770;
  
  public static int id2131821422 = 2131821422;
  
  public static int id2131821504 = 2131821504;
  
  /**
   * Values are not contiguous: 2131820770 jumps to 2131820773 and then to 2131820819, so most
   * integers in the range have no field.
   */
  public static int id2131820773 = 2131820773;
  
  public static int id2131821426 = 2131821426;
  
  public static int id2131821506 = 2131821506;
  
  public static int id2131820819 = 2131820819;
  
  public static int id2131821427 = 2131821427;
  
  public static int id2131821592 = 2131821592;
  
  public static int id2131820846 = 2131820846;
  
  public static int id2131821429 = 2131821429;
  
  public static int id2131821595 = 2131821595;
  
  public static int id2131820847 = 2131820847;
  
  public static int id2131821430 = 2131821430;
  
  public static int id2131821604 = 2131821604;
  
  public static int id2131820864 = 2131820864;
  
  public static int id2131821431 = 2131821431;
  
  public static int id2131821605 = 2131821605;
  
  public static int id2131820865 = 2131820865;
  
  public static int id2131821432 = 2131821432;
  
  public static int id2131821614 = 2131821614;
  
  public static int id2131820866 = 2131820866;
  
  public static int id2131821433 = 2131821433;
  
  public static int id2131821621 = 2131821621;
  
  public static int id2131820881 = 2131820881;
  
  public static int id2131821434 = 2131821434;
  
  public static int id2131821633 = 2131821633;
  
  public static int id2131820882 = 2131820882;
  
  public static int id2131821435 = 2131821435;
  
  public static int id2131821637 = 2131821637;
  
  public static int id2131820955 = 2131820955;
  
  public static int id2131821442 = 2131821442;
  
  public static int id2131821638 = 2131821638;
  
  public static int id2131820958 = 2131820958;
  
  public static int id2131821444 = 2131821444;
  
  public static int id2131821666 = 2131821666;
  
  public static int id2131820959 = 2131820959;
  
  public static int id2131821445 = 2131821445;
  
  public static int id2131821681 = 2131821681;
  
  public static int id2131820960 = 2131820960;
  
  public static int id2131821446 = 2131821446;
  
  public static int id2131821703 = 2131821703;
  
  public static int id2131820974 = 2131820974;
  
  public static int id2131821451 = 2131821451;
  
  public static int id2131821735 = 2131821735;
  
  public static int id2131820975 = 2131820975;
  
  public static int id2131821454 = 2131821454;
  
  /**
   * Consecutive numbers such as 2131820974 through 2131820978 still sit on separate lines in
   * separate blocks, each an independent field.
   */
  public static int id2131821736 = 2131821736;
  
  public static int id2131820976 = 2131820976;
  
  public static int id2131821455 = 2131821455;
  
  public static int id2131821740 = 2131821740;
  
  public static int id2131820977 = 2131820977;
  
  public static int id2131821456 = 2131821456;
  
  public static int id2131821742 = 2131821742;
  
  public static int id2131820978 = 2131820978;
  
  public static int id2131821457 = 2131821457;
  
  public static int id2131821744 = 2131821744;
  
  public static int id2131820982 = 2131820982;
  
  public static int id2131821460 = 2131821460;
  
  public static int id2131821745 = 2131821745;
  
  public static int id2131820986 = 2131820986;
  
  public static int id2131821463 = 2131821463;
  
  public static int id2131821748 = 2131821748;
  
  public static int id2131820996 = 2131820996;
  
  public static int id2131821464 = 2131821464;
  
  public static int id2131821749 = 2131821749;
  
  public static int id2131820999 = 2131820999;
  
  public static int id2131821465 = 2131821465;
  
  public static int id2131821777 = 2131821777;
  
  /**
   * Smallest value in the class, 2131820629. It appears mid-file because declaration order is not
   * numeric order. That has no effect, since each initializer is a literal independent of the
   * others.
   */
  public static int id2131820629 = 2131820629;
  
  public static int id2131821000 = 2131821000;
  
  public static int id2131821467 = 2131821467;
  
  public static int id2131821783 = 2131821783;
  
  public static int id2131820632 = 2131820632;
  
  public static int id2131821002 = 2131821002;
  
  public static int id2131821468 = 2131821468;
  
  public static int id2131821790 = 2131821790;
  
  public static int id2131820633 = 2131820633;
  
  public static int id2131821003 = 2131821003;
  
  public static int id2131821470 = 2131821470;
  
  public static int id2131821791 = 2131821791;
  
  public static int id2131820639 = 2131820639;
  
  public static int id2131821004 = 2131821004;
  
  public static int id2131821471 = 2131821471;
  
  /**
   * Largest value, 2131821796, giving a span of 2131821796 minus 2131820629, or 1167.
   */
  public static int id2131821796 = 2131821796;
  
  public static int id2131820646 = 2131820646;
  
  public static int id2131821006 = 2131821006;
  
  public static int id2131821472 = 2131821472;
  
  public static int id2131820647 = 2131820647;
  
  public static int id2131821008 = 2131821008;
  
  public static int id2131821473 = 2131821473;
  
  public static int id2131820650 = 2131820650;
  
  public static int id2131821009 = 2131821009;
  
  public static int id2131821475 = 2131821475;
  
  public static int id2131820651 = 2131820651;
  
  public static int id2131821010 = 2131821010;
  
  public static int id2131821476 = 2131821476;
  
  public static int id2131820657 = 2131820657;
  
  /**
   * Gaps within a column can be wide: 2131821010 is followed by 2131821061 and then by 2131821120.
   */
  public static int id2131821061 = 2131821061;
  
  public static int id2131821477 = 2131821477;
  
  public static int id2131820658 = 2131820658;
  
  public static int id2131821120 = 2131821120;
  
  public static int id2131821479 = 2131821479;
  
  public static int id2131820698 = 2131820698;
  
  public static int id2131821191 = 2131821191;
  
  public static int id2131821480 = 2131821480;
  
  public static int id2131820699 = 2131820699;
  
  public static int id2131821192 = 2131821192;
  
  public static int id2131821481 = 2131821481;
  
  public static int id2131820726 = 2131820726;
  
  public static int id2131821224 = 2131821224;
  
  public static int id2131821483 = 2131821483;
  
  public static int id2131820727 = 2131820727;
  
  public static int id2131821324 = 2131821324;
  
  public static int id2131821484 = 2131821484;
  
  public static int id2131820730 = 2131820730;
  
  public static int id2131821325 = 2131821325;
  
  /**
   * The whole range sits between ResourceIdsLarge, which ends at 2131494256, and
   * ResourceIdsTertiary, which begins at 2131886108. No value here is shared with another class.
   */
  public static int id2131821485 = 2131821485;
  
  public static int id2131820744 = 2131820744;
  
  public static int id2131821327 = 2131821327;
  
  public static int id2131821486 = 2131821486;
  
  public static int id2131820745 = 2131820745;
  
  public static int id2131821328 = 2131821328;
  
  public static int id2131821487 = 2131821487;
  
  public static int id2131820746 = 2131820746;
  
  public static int id2131821330 = 2131821330;
  
  public static int id2131821488 = 2131821488;
  
  public static int id2131820751 = 2131820751;
  
  public static int id2131821331 = 2131821331;
  
  public static int id2131821489 = 2131821489;
  
  public static int id2131820752 = 2131820752;
  
  public static int id2131821332 = 2131821332;
  
  public static int id2131821491 = 2131821491;
  
  public static int id2131820754 = 2131820754;
  
  public static int id2131821347 = 2131821347;
  
  public static int id2131821492 = 2131821492;
  
  public static int id2131820755 = 2131820755;
  
  public static int id2131821348 = 2131821348;
  
  public static int id2131821493 = 2131821493;
  
  public static int id2131820756 = 2131820756;
  
  public static int id2131821352 = 2131821352;
  
  public static int id2131821494 = 2131821494;
  
  public static int id2131820760 = 2131820760;
  
  public static int id2131821353 = 2131821353;
  
  public static int id2131821497 = 2131821497;
  
  public static int id2131820761 = 2131820761;
  
  public static int id2131821358 = 2131821358;
  
  public static int id2131821498 = 2131821498;
  
  public static int id2131820762 = 2131820762;
  
  public static int id2131821359 = 2131821359;
  
  /**
   * Last field. Integer.MAX_VALUE, 2147483647, exceeds this literal by 15662147, and a literal
   * beyond that limit would not compile.
   */
  public static int id2131821500 = 2131821500;
  public static int W = R.string.w;
  public static int adminTitle = R.string.admin_title;
  public static int agreeLicenseTips = R.string.agree_license_tips;
  public static int allReceivedFormat = R.string.all_received_format;
  public static int appFriendsTitle = R.string.app_friends_title;
  public static int appFriendsTitleSelected = R.string.app_friends_title_selected;
  public static int autoLoadSettingToast = R.string.auto_load_setting_toast;
  public static int auto_load_img_setting_saved = R.string.auto_load_img_setting_saved;
  public static int blacklistTitle = R.string.blacklist_title;
  public static int blacklistTitleSelected = R.string.blacklist_title_selected;
  public static int cancel = R.string.cancel;
  public static int cancelStickTop = R.string.cancel_stick_top;
  public static int chatSettingTitle = R.string.chat_setting_title;
  public static int chat_secondary_app_friend = R.string.chat_secondary_app_friend;
  public static int chat_secondary_game_friend = R.string.chat_secondary_game_friend;
  public static int chat_secondary_invoke_group = R.string.chat_secondary_invoke_group;
  public static int chat_secondary_qq_friend = R.string.chat_secondary_qq_friend;
  public static int chat_secondary_select_friends_please = R.string.chat_secondary_select_friends_please;
  public static int chat_secondary_select_friends_please2 = R.string.chat_secondary_select_friends_please2;
  public static int chat_secondary_sns_friend = R.string.chat_secondary_sns_friend;
  public static int chat_secondary_wx_friend = R.string.chat_secondary_wx_friend;
  public static int chat_secondary_wx_or_qq_friend = R.string.chat_secondary_wx_or_qq_friend;
  public static int circleAdminSettingTitle = R.string.circle_admin_setting_title;
  public static int circleTitle = R.string.circle_title;
  public static int confirm = R.string.confirm;
  public static int confirmDeleteAdmin = R.string.confirm_delete_admin;
  public static int confirmRemove = R.string.confirm_remove;
  public static int contactsTitle = R.string.contacts_title;
  public static int creatingOrderTips = R.string.creating_order_tips;
  public static int currentCurrencyLink = R.string.current_currency_link;
  public static int defaultManagerName = R.string.default_manager_name;
  public static int defaultNotice = R.string.default_notice;
  public static int defaultWish = R.string.default_wish;
  public static int delete = R.string.delete;
  public static int deleteAdminTitle = R.string.delete_admin_title;
  public static int deleteAdminToast = R.string.delete_admin_toast;
  public static int doneText = R.string.select_text;   // ChatMembersActivity shows it while nothing is being edited
  public static int emptyReceiverHint = R.string.empty_receiver_hint;
  public static int emptyTextDefault = R.string.empty_text_default;
  public static int emptyTextFriendGroup = R.string.empty_text_friend_group;
  public static int emptyTextSelected = R.string.empty_text_selected;
  public static int exchangeCountFormat = R.string.exchange_count_format;
  public static int exitActionText = R.string.exit_action_text;
  public static int expiredRefundFormat = R.string.expired_refund_format;
  public static int followSuccess = R.string.follow_success;
  public static int functionLimitTip = R.string.function_limit_tip;
  public static int functionLimitTips = R.string.function_limit_tips;
  public static int functionLimitedTip = R.string.function_limited_tip;
  public static int function_limited = R.string.function_limited;
  public static int guestCountText = R.string.guest_count_text;
  public static int hallInfoText = R.string.hall_info_text;
  public static int highlightedSectionTitle = R.string.highlighted_section_title;
  public static int insufficient_permission = R.string.insufficient_permission;
  public static int invalidAmountTips = R.string.invalid_amount_tips;
  public static int licenseTipsFormat = R.string.license_tips_format;
  public static int licenseUrlFormat = R.string.license_url_format;
  public static int loadingTips = R.string.loading_tips;
  public static int location_permission_request = R.string.location_permission_request;
  public static int longPressAction = R.string.long_press_action;
  public static int luckyTextNormal = R.string.lucky_text_normal;
  public static int luckyTextPing = R.string.lucky_text_ping;
  public static int maxExchangeTip = R.string.max_exchange_tip;
  public static int memberCountFormat = R.string.member_count_format;
  public static int memberTotalFormat = R.string.member_total_format;
  public static int modifyGroupNameTitle = R.string.modify_group_name_title;
  public static int modifySuccess = R.string.modify_success;
  public static int nonWifiLoadImageTip = R.string.non_wifi_load_image_tip;
  public static int normalModeTitle = R.string.normal_mode_title;
  public static int notSentFormat = R.string.not_sent_format;
  public static int noteFormat = R.string.note_format;
  public static int officialCancelFollowCancel = R.string.official_cancel_follow_cancel;
  public static int officialCancelFollowConfirm = R.string.official_cancel_follow_confirm;
  public static int officialCancelFollowFailed = R.string.official_cancel_follow_failed;
  public static int officialCancelFollowMessage = R.string.official_cancel_follow_message;
  public static int officialFollowFailed = R.string.official_follow_failed;
  public static int officialFollowSuccess = R.string.official_follow_success;
  public static int officialFollowing = R.string.official_following;
  public static int officialSwitchSettingTitle = R.string.official_switch_setting_title;
  public static int onlineCountFormat = R.string.online_count_format;
  public static int onlineNotifyTitle = R.string.online_notify_title;
  public static int openBlackCountFormat = R.string.open_black_count_format;
  public static int openBlackInfoText = R.string.open_black_info_text;
  public static int operationSuccess = R.string.operation_success;
  public static int overMaxTipFormat = R.string.over_max_tip_format;
  public static int ownerActionText = R.string.owner_action_text;
  public static int ownerLabel = R.string.owner_label;
  public static int ownerNameFormat = R.string.owner_name_format;
  public static int packetOpened = R.string.packet_opened;
  public static int packetUnopened = R.string.packet_unopened;
  public static int pickDetailTitle = R.string.pick_detail_title;
  public static int pkgAgreementUnchecked = R.string.pkg_agreement_unchecked;
  public static int pkgCountHint = R.string.pkg_count_hint;
  public static int pkgCreatingOrder = R.string.pkg_creating_order;
  public static int pkgCurrencyUrl = R.string.pkg_currency_url;
  public static int pkgDefaultMessage = R.string.pkg_default_message;
  public static int pkgGameNameFormat = R.string.pkg_game_name_format;
  public static int pkgGroupMember = R.string.pkg_group_member;
  public static int pkgInputInvalid = R.string.pkg_input_invalid;
  public static int pkgLicenseUrlFormat = R.string.pkg_license_url_format;
  public static int pkgMaxAmountTip = R.string.pkg_max_amount_tip;
  public static int pkgMaxCountTip = R.string.pkg_max_count_tip;
  public static int pkgMaxPerOneTip = R.string.pkg_max_per_one_tip;
  public static int pkgMinAmountTip = R.string.pkg_min_amount_tip;
  public static int pkgMinCountTip = R.string.pkg_min_count_tip;
  public static int pkgMinPerOneTip = R.string.pkg_min_per_one_tip;
  public static int pkgNoneTextState0 = R.string.pkg_none_text_state0;
  public static int pkgNoneTextState3 = R.string.pkg_none_text_state3;
  public static int pkgOpenedText = R.string.pkg_opened_text;
  public static int pkgPickDetail = R.string.pkg_pick_detail;
  public static int pkgPickMaxExchange = R.string.pkg_pick_max_exchange;
  public static int pkgPickRemain = R.string.pkg_pick_remain;
  public static int pkgPickTitle = R.string.pkg_pick_title;
  public static int pkgReceivedCount = R.string.pkg_received_count;
  public static int pkgRulesLink = R.string.pkg_rules_link;
  public static int pkgRulesUrl = R.string.pkg_rules_url;
  public static int pkgSendAction = R.string.pkg_send_action;
  public static int pkgSentAmountTitle = R.string.pkg_sent_amount_title;
  public static int pkgSentCount = R.string.pkg_sent_count;
  public static int pkgStatusExpired = R.string.pkg_status_expired;
  public static int pkgStatusFinished = R.string.pkg_status_finished;
  public static int pkgStatusOngoing = R.string.pkg_status_ongoing;
  public static int pkgStatusUnsent = R.string.pkg_status_unsent;
  public static int pkgTipsFormat = R.string.pkg_tips_format;
  public static int pkgTotalPrice = R.string.pkg_total_price;
  public static int pkgTypeDefault = R.string.pkg_type_default;
  public static int pkgTypeOther = R.string.pkg_type_other;
  public static int pkgUnopenedText = R.string.pkg_unopened_text;
  public static int receivedCountFormat = R.string.received_count_format;
  public static int receivedTitlePrefix = R.string.received_title_prefix;
  public static int receivedTitleSuffix = R.string.received_title_suffix;
  public static int rechargeHelpUrlFormat = R.string.recharge_help_url_format;
  public static int remindDefaultTips = R.string.remind_default_tips;
  public static int removeMemberFormat = R.string.remove_member_format;
  public static int removedToast = R.string.removed_toast;
  public static int resendText = R.string.resend_text;
  public static int robotHeaderTitle = R.string.robot_header_title;
  public static int ruleLinkFormat = R.string.rule_link_format;
  public static int ruleUrlFormat = R.string.rule_url_format;
  public static int save = R.string.save;
  public static int searchModeTitle = R.string.search_mode_title;
  public static int selectText = R.string.done_text;   // and this while the ✕ marks show
  public static int selectedEmptyTip = R.string.selected_empty_tip;
  public static int sendAgainText = R.string.send_again_text;
  public static int sendButtonFormat = R.string.send_button_format;
  public static int sendPkgButton = R.string.send_pkg_button;
  public static int setAdminSuccess = R.string.set_admin_success;
  public static int shareDescription = R.string.share_description;
  public static int shareTitle = R.string.share_title;
  public static int shareUrl = R.string.share_url;
  public static int statusFailed = R.string.status_failed;
  public static int statusFailedRetry = R.string.status_failed_retry;
  public static int statusSuccess = R.string.status_success;
  public static int statusWaiting = R.string.status_waiting;
  public static int stickTop = R.string.stick_top;
  public static int strangersTitle = R.string.strangers_title;
  public static int strangersTitleSelected = R.string.strangers_title_selected;
  public static int supporting = R.string.supporting;
  public static int ticketLinkFormat = R.string.ticket_link_format;
  public static int titleEditNotice = R.string.title_edit_notice;
  public static int titleFormat = R.string.title_format;
  public static int titleNoticeBoard = R.string.title_notice_board;
  public static int titleRes = R.string.title_res;
  public static int totalPriceFormat = R.string.total_price_format;
  public static int underMinTipFormat = R.string.under_min_tip_format;
  public static int unfollowSuccess = R.string.unfollow_success;
  public static int unreceivedSuffix = R.string.unreceived_suffix;
  public static int webviewTitleRes = R.string.webview_title_res;
}
