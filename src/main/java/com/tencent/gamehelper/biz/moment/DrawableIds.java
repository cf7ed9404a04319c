/*
 * Holds drawable ids as public static, non-final ints in four letter-named groups inside an
 * abstract class with no methods. Declaration order and value order differ. Sorted by value, the
 * groups run plain A–Z, then UpperA–UpperZ, then A0–Z0, then UpperA0–UpperB0, although the source
 * lists A0–Z0 before the Upper groups.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class DrawableIds {
    /**
     * The plain group rises from 2131230898 to 2131231403 for Z. drawableIdUpperA is 2131231404,
     * so it follows drawableIdZ directly in value.
     */
    public static int drawableIdA = 2131230898;
    public static int drawableIdB = 2131230922;
    public static int drawableIdC = 2131231035;
    public static int drawableIdD = 2131231081;
    public static int drawableIdE = 2131231082;
    public static int drawableIdF = 2131231107;
    public static int drawableIdG = 2131231138;
    public static int drawableIdH = 2131231139;
    public static int drawableIdI = 2131231143;
    public static int drawableIdJ = 2131231144;
    public static int drawableIdK = 2131231152;
    public static int drawableIdL = 2131231254;
    public static int drawableIdM = 2131231283;
    public static int drawableIdN = 2131231288;
    public static int drawableIdO = 2131231289;
    public static int drawableIdP = 2131231295;
    public static int drawableIdQ = 2131231296;
    public static int drawableIdR = 2131231319;
    public static int drawableIdS = 2131231320;
    public static int drawableIdT = 2131231327;
    public static int drawableIdU = 2131231334;
    public static int drawableIdV = 2131231354;
    public static int drawableIdW = 2131231381;
    public static int drawableIdX = 2131231386;
    public static int drawableIdY = 2131231398;
    public static int drawableIdZ = 2131231403;

    /**
     * The 0-suffixed group starts at 2131232377, one above drawableIdUpperZ at 2131232376, and
     * rises to 2131233305 for Z0. Sorted by value, it sits after the Upper group declared below
     * it.
     */
    public static int drawableIdA0 = 2131232377;
    public static int drawableIdB0 = 2131232378;
    public static int drawableIdC0 = 2131232379;
    public static int drawableIdD0 = 2131232380;
    public static int drawableIdE0 = 2131232812;
    public static int drawableIdF0 = 2131232813;
    public static int drawableIdG0 = 2131232827;
    public static int drawableIdH0 = 2131232853;
    public static int drawableIdI0 = 2131232919;
    public static int drawableIdJ0 = 2131232962;
    public static int drawableIdK0 = 2131232963;
    public static int drawableIdL0 = 2131232964;
    public static int drawableIdM0 = 2131232969;
    public static int drawableIdN0 = 2131232970;
    public static int drawableIdO0 = 2131233017;
    public static int drawableIdP0 = 2131233018;
    public static int drawableIdQ0 = 2131233057;
    public static int drawableIdR0 = 2131233061;
    public static int drawableIdS0 = 2131233088;
    public static int drawableIdT0 = 2131233107;
    public static int drawableIdU0 = 2131233228;
    public static int drawableIdV0 = 2131233232;
    public static int drawableIdW0 = 2131233255;
    public static int drawableIdX0 = 2131233303;
    public static int drawableIdY0 = 2131233304;
    public static int drawableIdZ0 = 2131233305;

    public static int drawableIdUpperA = 2131231404;
    public static int drawableIdUpperB = 2131231551;
    public static int drawableIdUpperC = 2131231560;
    public static int drawableIdUpperD = 2131231566;
    public static int drawableIdUpperE = 2131231568;
    public static int drawableIdUpperF = 2131231578;
    public static int drawableIdUpperG = 2131231580;
    public static int drawableIdUpperH = 2131231584;
    public static int drawableIdUpperI = 2131231585;
    public static int drawableIdUpperJ = 2131231854;
    public static int drawableIdUpperK = 2131231859;
    public static int drawableIdUpperL = 2131232297;
    public static int drawableIdUpperM = 2131232298;
    public static int drawableIdUpperN = 2131232299;
    public static int drawableIdUpperO = 2131232301;
    public static int drawableIdUpperP = 2131232304;
    public static int drawableIdUpperQ = 2131232305;
    public static int drawableIdUpperR = 2131232306;
    public static int drawableIdUpperS = 2131232317;
    public static int drawableIdUpperT = 2131232329;
    public static int drawableIdUpperU = 2131232336;
    public static int drawableIdUpperV = 2131232337;
    public static int drawableIdUpperW = 2131232365;
    public static int drawableIdUpperX = 2131232374;
    public static int drawableIdUpperY = 2131232375;
    public static int drawableIdUpperZ = 2131232376;

    /**
     * These two fields hold the largest values in the class, 2131233307 and 2131233350. They start
     * two above drawableIdZ0, since 2131233306 is not held by any field.
     */
    public static int drawableIdUpperA0 = 2131233307;
    public static int drawableIdUpperB0 = 2131233350;
    public static int addCircleIcon = R.drawable.add_circle_icon;
    public static int addGoodsIcon = R.drawable.add_goods_icon;
    public static int addGoodsSelectedIcon = R.drawable.add_goods_selected_icon;
    public static int addImageLarge = R.drawable.add_image_large;
    public static int adoptedPlaceholder = R.drawable.adopted_placeholder;
    public static int arrowDown = R.drawable.arrow_down;
    public static int circleDefaultIcon = R.drawable.circle_default_icon;
    public static int clprogressSel = R.drawable.clprogress_sel;
    public static int clprogressUnsel = R.drawable.clprogress_unsel;
    public static int commentBackIcon = R.drawable.comment_back_icon;
    public static int commentBgBottom = R.drawable.comment_bg_bottom;
    public static int commentBgSingle = R.drawable.comment_bg_single;
    public static int commentBgTop = R.drawable.comment_bg_top;
    public static int commentIcon = R.drawable.comment_icon;
    public static int defaultCircleIcon = R.drawable.default_circle_icon;
    public static int emojiButtonBg = R.drawable.emoji_button_bg;
    public static int emojiDelete = R.drawable.emoji_delete;
    public static int emojiDeleteIcon = R.drawable.emoji_delete_icon;
    public static int emojiIcon = R.drawable.emoji_icon;
    public static int feedDivider = R.drawable.feed_divider;
    public static int feedDividerAlt = R.drawable.feed_divider_alt;
    public static int followBackground = R.drawable.follow_background;
    public static int formFunctionBackground = R.drawable.form_function_background;
    public static int forwardBackground = R.drawable.forward_background;
    public static int forwardDefaultImage = R.drawable.forward_default_image;
    public static int forwardVideoBackground = R.drawable.forward_video_background;
    public static int gameIcon10011 = R.drawable.game_icon10011;
    public static int gameIcon10038 = R.drawable.game_icon10038;
    public static int gameIcon20003 = R.drawable.game_icon20003;
    public static int gameTagBackground = R.drawable.game_tag_background;
    public static int gifBadge = R.drawable.gif_badge;
    public static int hotLevel1 = R.drawable.hot_level1;
    public static int hotLevel2 = R.drawable.hot_level2;
    public static int hotLevel3 = R.drawable.hot_level3;
    public static int hotLevelOne = R.drawable.hot_level_one;
    public static int hotLevelThree = R.drawable.hot_level_three;
    public static int hotLevelTwo = R.drawable.hot_level_two;
    public static int hotTagIcon = R.drawable.hot_tag_icon;
    public static int ic_share = R.drawable.ic_share;
    public static int iconHotFirst = R.drawable.icon_hot_first;
    public static int iconHotSecond = R.drawable.icon_hot_second;
    public static int iconHotThird = R.drawable.icon_hot_third;
    public static int iconPriceDown = R.drawable.icon_price_down;
    public static int iconPriceUp = R.drawable.icon_price_up;
    public static int imageSpanPlaceholder = R.drawable.image_span_placeholder;
    public static int keyboardIcon = R.drawable.keyboard_icon;
    public static int likeIcon = R.drawable.like_icon;
    public static int likedIcon = R.drawable.liked_icon;
    public static int lobbySuggestItemUpperMask = R.drawable.lobby_suggest_item_upper_mask;
    public static int longImageBadge = R.drawable.long_image_badge;
    public static int lotteryTipIcon = R.drawable.lottery_tip_icon;
    public static int messageIcon = R.drawable.message_icon;
    public static int messageIconCf = R.drawable.message_icon_cf;
    public static int photo_preview_border_bg = R.drawable.photo_preview_border_bg;
    public static int praiseDefault = R.drawable.praise_default;
    public static int praiseDefaultActive = R.drawable.praise_default_active;
    public static int praiseHiTopic = R.drawable.praise_hi_topic;
    public static int praiseHiTopicActive = R.drawable.praise_hi_topic_active;
    public static int praiseIcon = R.drawable.praise_icon;
    public static int praiseIconSelected = R.drawable.praise_icon_selected;
    public static int praiseNormal = R.drawable.praise_normal;
    public static int praiseSelected = R.drawable.praise_selected;
    public static int rankFirst = R.drawable.rank_first;
    public static int rankSecond = R.drawable.rank_second;
    public static int rankThird = R.drawable.rank_third;
    public static int recoTagIcon = R.drawable.reco_tag_icon;
    public static int sexFemale = R.drawable.sex_female;
    public static int sexMale = R.drawable.sex_male;
    public static int sex_female = R.drawable.sex_female;
    public static int sex_male = R.drawable.sex_male;
    public static int shareCardDefaultIcon = R.drawable.share_card_default_icon;
    public static int shareIcon = R.drawable.share_icon;
    public static int shareIconNewCommon = R.drawable.share_icon_new_common;
    public static int sortNormalBackground = R.drawable.sort_normal_background;
    public static int sortSelectedBackground = R.drawable.sort_selected_background;
    public static int tabSelectedBackground = R.drawable.tab_selected_background;
    public static int tagIcon = R.drawable.tag_icon;
    public static int thumbnailPlaceholder = R.drawable.thumbnail_placeholder;
    public static int tip_gif = R.drawable.tip_gif;
    public static int topicBackgroundDefault = R.drawable.topic_background_default;
    public static int videoCoverPlaceholder = R.drawable.video_cover_placeholder;
    public static int voteIcon = R.drawable.vote_icon;
    public static int voteProgressChecked = R.drawable.vote_progress_checked;
    public static int voteProgressNormal = R.drawable.vote_progress_normal;
}
