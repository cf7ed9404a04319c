/*
 * Holds a second flat table of named int values. Each is a public static, non-final field,
 * assigned once by its initializer when the class is first loaded and read elsewhere by name. No
 * logic lives here; the class only gives each value a package-qualified name. Because the fields
 * lack final, a later assignment from any code replaces the value for every reader, since reads of
 * a non-final static go to the field itself at run time.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * The class is abstract and has only static members, so no instance is needed and access goes
 * through MomentStringRes plus the field name.
 */
public abstract class MomentStringRes {
   /**
    * These are not constant expressions, so they cannot serve as switch case labels or annotation
    * arguments; ordinary code compares them with ==.
    */
   public static int momentString7f110237 = 2131821111;
   public static int momentString7f110344 = 2131821380;
   public static int momentString7f110253 = 2131821139;
   public static int momentString7f11035d = 2131821405;
   public static int momentString7f110254 = 2131821140;
   public static int momentString7f1103c4 = 2131821508;
   public static int momentString7f110255 = 2131821141;
   public static int momentString7f110426 = 2131821606;
   public static int momentString7f110256 = 2131821142;
   public static int momentString7f110429 = 2131821609;
   public static int momentString7f11025d = 2131821149;
   public static int momentString7f11042a = 2131821610;
   public static int momentString7f1102a9 = 2131821225;
   public static int momentString7f11046e = 2131821678;
   public static int momentString7f1102ab = 2131821227;
   public static int momentString7f110488 = 2131821704;
   public static int momentString7f1102ac = 2131821228;
   public static int momentString7f1104ab = 2131821739;
   public static int momentString7f1102ad = 2131821229;
   public static int momentString7f1104ac = 2131821740;
   public static int momentString7f1102ae = 2131821230;
   public static int momentString7f1104cb = 2131821771;
   public static int momentString7f1102af = 2131821231;
   public static int momentString7f1104cd = 2131821773;
   public static int momentString7f1102b0 = 2131821232;
   public static int momentString7f1104e2 = 2131821794;
   public static int momentString7f1102b2 = 2131821234;
   public static int momentString7f1104fa = 2131821818;
   /**
    * From here, a run of consecutive names is listed without interleaving, and then the file
    * returns to alternating between a low run and a high run. The order has no effect, since no
    * initializer reads another field.
    */
   public static int momentString7f1102b3 = 2131821235;
   public static int momentString7f1102b6 = 2131821238;
   public static int momentString7f1102b7 = 2131821239;
   public static int momentString7f1102b8 = 2131821240;
   public static int momentString7f1102ba = 2131821242;
   public static int momentString7f1102bc = 2131821244;
   public static int momentString7f1102bd = 2131821245;
   public static int momentString7f1102be = 2131821246;
   public static int momentString7f1102bf = 2131821247;
   public static int momentString7f1102c0 = 2131821248;
   public static int momentString7f1102c1 = 2131821249;
   public static int momentString7f1102c2 = 2131821250;
   public static int momentString7f11005d = 2131820637;
   public static int momentString7f1102c3 = 2131821251;
   public static int momentString7f110076 = 2131820662;
   public static int momentString7f1102c4 = 2131821252;
   public static int momentString7f11008f = 2131820687;
   public static int momentString7f1102c6 = 2131821254;
   public static int momentString7f1100bb = 2131820731;
   public static int momentString7f1102c7 = 2131821255;
   public static int momentString7f1100f3 = 2131820787;
   public static int momentString7f1102c8 = 2131821256;
   public static int momentString7f1100f9 = 2131820793;
   public static int momentString7f1102c9 = 2131821257;
   public static int momentString7f110131 = 2131820849;
   public static int momentString7f1102ca = 2131821258;
   public static int momentString7f11015e = 2131820894;
   public static int momentString7f1102cb = 2131821259;
   public static int momentString7f110162 = 2131820898;
   public static int momentString7f1102cf = 2131821263;
   public static int momentString7f110163 = 2131820899;
   public static int momentString7f1102d0 = 2131821264;
   public static int momentString7f110181 = 2131820929;
   public static int momentString7f1102d1 = 2131821265;
   public static int momentString7f110182 = 2131820930;
   public static int momentString7f1102d5 = 2131821269;
   public static int momentString7f110183 = 2131820931;
   public static int momentString7f1102d6 = 2131821270;
   public static int momentString7f110184 = 2131820932;
   public static int momentString7f1102d7 = 2131821271;
   public static int momentString7f110185 = 2131820933;
   public static int momentString7f1102d8 = 2131821272;
   public static int momentString7f110188 = 2131820936;
   public static int momentString7f1102d9 = 2131821273;
   public static int momentString7f110189 = 2131820937;
   public static int momentString7f1102dc = 2131821276;
   public static int momentString7f11018b = 2131820939;
   public static int momentString7f1102dd = 2131821277;
   public static int momentString7f11018c = 2131820940;
   public static int momentString7f1102de = 2131821278;
   public static int momentString7f11018d = 2131820941;
   public static int momentString7f1102df = 2131821279;
   public static int momentString7f11018e = 2131820942;
   /**
    * Names must be unique within the class, which javac enforces, so an accidentally repeated name
    * fails to compile instead of overwriting an earlier entry.
    */
   public static int momentString7f1102e3 = 2131821283;
   public static int momentString7f1101d5 = 2131821013;
   public static int momentString7f11030c = 2131821324;
   public static int momentString7f1101d6 = 2131821014;
   public static int momentString7f11032d = 2131821357;
   public static int momentString7f110234 = 2131821108;
   public static int momentString7f110334 = 2131821364;
   public static int momentString7f110235 = 2131821109;
   public static int momentString7f110342 = 2131821378;
   public static int momentString7f110236 = 2131821110;
   /**
    * This is the last entry. As with every field here, the value seen at run time is whatever was
    * last assigned, so finding what callers get means searching for all writes to the name, not
    * only this line.
    */
   public static int momentString7f110343 = 2131821379;


   public static int DELETE_LABELS_SUCCESS = R.string.delete_labels_success;
   public static int DELETE_SUCCESS_TOAST = R.string.delete_success_toast;
   public static int addBlackConfirm = R.string.add_black_confirm;
   public static int addBlackConfirmMessage = R.string.add_black_confirm_message;
   public static int addBlackTips = R.string.add_black_tips;
   public static int addBlacklistMessage = R.string.add_blacklist_message;
   public static int addGoodsHint = R.string.add_goods_hint;
   public static int addGoodsSelectedPrefix = R.string.add_goods_selected_prefix;
   public static int add_black_tips = R.string.add_black_tips;
   public static int answerEmptyHint = R.string.answer_empty_hint;
   public static int backToContent = R.string.back_to_content;
   public static int ban = R.string.ban;
   public static int blockConfirmText = R.string.block_confirm_text;
   public static int bottomFailed = R.string.bottom_failed;
   public static int cameraNotFound = R.string.camera_not_found;
   public static int cameraPermissionTip = R.string.camera_permission_tip;
   public static int cameraSaveError = R.string.camera_save_error;
   public static int cancelBottom = R.string.cancel_bottom;
   public static int circle_suggest_title_format = R.string.circle_suggest_title_format;
   public static int comment = R.string.comment;
   public static int contentEmptyTip = R.string.content_empty_tip;
   public static int coverEmptyTip = R.string.cover_empty_tip;
   public static int createFileFailed = R.string.create_file_failed;
   public static int createImageFileFailed = R.string.create_image_file_failed;
   public static int deleteConfirmMessage = R.string.delete_confirm_message;
   public static int deleteFeedConfirm = R.string.delete_feed_confirm;
   public static int deleteFromCircleConfirm = R.string.delete_from_circle_confirm;
   public static int deleteLabelsConfirm = R.string.delete_labels_confirm;
   public static int deleteMomentConfirm = R.string.delete_moment_confirm;
   public static int deleteSuccessTip = R.string.delete_success_tip;
   public static int ellipsisText = R.string.ellipsis_text;
   public static int emptyContentTip = R.string.empty_content_tip;
   public static int emptyHintPrefix = R.string.empty_hint_prefix;
   public static int emptyMomentText = R.string.empty_moment_text;
   public static int emptyMomentTip = R.string.empty_moment_tip;
   public static int empty_tip = R.string.empty_tip;
   public static int exitMessage = R.string.exit_message;
   public static int exitTitle = R.string.exit_title;
   public static int expandSuffix = R.string.expand_suffix;
   public static int follow = R.string.follow;
   public static int followSuccess = R.string.follow_success;
   public static int followed = R.string.followed;
   public static int friend_moment_title = R.string.friend_moment_title;
   public static int hasVideoTip = R.string.has_video_tip;
   public static int heatUpdated = R.string.heat_updated;
   public static int imageCountMaxTip = R.string.image_count_max_tip;
   public static int imageCountMinTip = R.string.image_count_min_tip;
   public static int imageEmptyHint = R.string.image_empty_hint;
   public static int languageEmptyHint = R.string.language_empty_hint;
   public static int likeCountPrimaryFormat = R.string.like_count_primary_format;
   public static int likeCountSecondaryFormat = R.string.like_count_secondary_format;
   public static int likeNumZero = R.string.like_num_zero;
   public static int localVideoCountMaxTip = R.string.local_video_count_max_tip;
   public static int location_permission_dialog_message = R.string.location_permission_dialog_message;
   public static int location_permission_tip = R.string.location_permission_tip;
   public static int longMomentLabel = R.string.long_moment_label;
   public static int lotteryHelpUrl = R.string.lottery_help_url;
   public static int lotteryHelpUrlPre = R.string.lottery_help_url_pre;
   public static int lotteryHelpUrlTest = R.string.lottery_help_url_test;
   public static int mediaConflictTip = R.string.media_conflict_tip;
   public static int messageActionFormat = R.string.message_action_format;
   public static int messageEmptyHint = R.string.message_empty_hint;
   public static int messageMomentTitle = R.string.message_moment_title;
   public static int messageReplyFormat = R.string.message_reply_format;
   public static int moment2_lobby_fixed_begin_label = R.string.moment2_lobby_fixed_begin_label;
   public static int moment2_lobby_fixed_hope_tip = R.string.moment2_lobby_fixed_hope_tip;
   public static int moment2_lobby_fixed_hope_title = R.string.moment2_lobby_fixed_hope_title;
   public static int momentDetail = R.string.moment_detail;
   public static int momentNotExist = R.string.moment_not_exist;
   public static int momentTitle = R.string.moment_title;
   public static int moreTextEnd = R.string.more_text_end;
   public static int moreTextStart = R.string.more_text_start;
   public static int noCameraApp = R.string.no_camera_app;
   public static int noRoleTip = R.string.no_role_tip;
   public static int noRoleToast = R.string.no_role_toast;
   public static int operateFailed = R.string.operate_failed;
   public static int operateSuccess = R.string.operate_success;
   public static int operationFailed = R.string.operation_failed;
   public static int operationFailedTip = R.string.operation_failed_tip;
   public static int operationSucceededTip = R.string.operation_succeeded_tip;
   public static int operationSuccess = R.string.operation_success;
   public static int outerVideoEmpty = R.string.outer_video_empty;
   public static int outerVideoInvalid = R.string.outer_video_invalid;
   public static int outerVideoLoaded = R.string.outer_video_loaded;
   public static int outerVideoLoading = R.string.outer_video_loading;
   public static int outerVideoTips = R.string.outer_video_tips;
   public static int outerVideoTipsHighlight = R.string.outer_video_tips_highlight;
   public static int paster_moment_comment_empty_toast = R.string.paster_moment_comment_empty_toast;
   public static int paster_moment_comment_reply_hint = R.string.paster_moment_comment_reply_hint;
   public static int remom_moment_comment_max_length_toast = R.string.remom_moment_comment_max_length_toast;
   public static int remom_moment_comment_min_length_toast = R.string.remom_moment_comment_min_length_toast;
   public static int replyLabel = R.string.reply_label;
   public static int requestFailedToast = R.string.request_failed_toast;
   public static int requestSucceededToast = R.string.request_succeeded_toast;
   public static int roleSharePicTip = R.string.role_share_pic_tip;
   public static int separatorText = R.string.separator_text;
   public static int setBottom = R.string.set_bottom;
   public static int setBottomFailed = R.string.set_bottom_failed;
   public static int setTopFailed = R.string.set_top_failed;
   public static int shareTitleEllipsis = R.string.share_title_ellipsis;
   public static int silence = R.string.silence;
   public static int sinkBottomFailed = R.string.sink_bottom_failed;
   public static int submitText = R.string.submit_text;
   public static int teamCircleName = R.string.team_circle_name;
   public static int titleCountFormat = R.string.title_count_format;
   public static int titleEmptyTip = R.string.title_empty_tip;
   public static int titleHint = R.string.title_hint;
   public static int topic_select_title = R.string.topic_select_title;
   public static int videoCountMaxTip = R.string.video_count_max_tip;
   public static int videoCountMinTip = R.string.video_count_min_tip;
   public static int voteConflictTip = R.string.vote_conflict_tip;
   public static int wordCountFormat = R.string.word_count_format;
   public static int wordCountMaxTip = R.string.word_count_max_tip;
   public static int wordCountMinTip = R.string.word_count_min_tip;
}
