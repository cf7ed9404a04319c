/*
 * Holds string ids as public static ints named stringIdA through stringIdX. The class is abstract,
 * has no methods, and serves only as a namespace. The fields are not final, so an assignment
 * elsewhere changes the value for every reader.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class StringIds {

    /**
     * The values rise in step with the letters, from 2131034142 for A to 2131034217 for X, but
     * with gaps, so neighbouring letters are not always consecutive numbers.
     */
    public static int stringIdA = 2131034142;

    public static int stringIdB = 2131034149;

    public static int stringIdC = 2131034151;

    public static int stringIdD = 2131034152;

    public static int stringIdE = 2131034162;

    public static int stringIdF = 2131034163;

    public static int stringIdG = 2131034169;

    public static int stringIdH = 2131034170;

    public static int stringIdI = 2131034171;

    public static int stringIdJ = 2131034172;

    public static int stringIdK = 2131034177;

    public static int stringIdL = 2131034180;

    public static int stringIdM = 2131034186;

    public static int stringIdN = 2131034187;

    public static int stringIdO = 2131034188;

    public static int stringIdP = 2131034189;

    public static int stringIdQ = 2131034190;

    public static int stringIdR = 2131034193;

    public static int stringIdS = 2131034194;

    public static int stringIdT = 2131034195;

    public static int stringIdU = 2131034200;

    public static int stringIdV = 2131034215;

    public static int stringIdW = 2131034216;

    public static int stringIdX = 2131034217;

    public static int checkEmptyVoteItems = R.bool.check_empty_vote_items;
    public static int circleRecommendSwitch = R.bool.circle_recommend_switch;
    public static int enableAddGoods = R.bool.enable_add_goods;
    public static int enablePublishVisibleConfig = R.bool.enable_publish_visible_config;
    public static int featureSwitch = R.bool.feature_switch;
    public static int imageTextRule = R.bool.image_text_rule;
    public static int largeGrid = R.bool.large_grid;
    public static int longMomentGuideSwitch = R.bool.long_moment_guide_switch;
    public static int longMomentSwitch = R.bool.long_moment_switch;
    public static int momentVideoAdaptive = R.bool.moment_video_adaptive;
    public static int moment_single_not_found = R.bool.moment_single_not_found;
    public static int moment_single_title = R.string.moment_single_title;
    public static int qaMomentSwitch = R.bool.qa_moment_switch;
    public static int roleShareEnabled = R.bool.role_share_enabled;
    public static int scrollToNewFeedAfterPublish = R.bool.scroll_to_new_feed_after_publish;
    public static int showAllGameDesc = R.bool.show_all_game_desc;
    public static int showCircleSyncTip = R.bool.show_circle_sync_tip;
    public static int showPublishGuideline = R.bool.show_publish_guideline;
    public static int showPublishRuleTips = R.bool.show_publish_rule_tips;
    public static int useFlutterCommentDetail = R.bool.use_flutter_comment_detail;
    public static int userRecommendSwitch = R.bool.user_recommend_switch;
    public static int videoSizeAdaptive = R.bool.video_size_adaptive;
}
