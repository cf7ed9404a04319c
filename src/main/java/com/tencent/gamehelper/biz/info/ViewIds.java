/*
 * Holds a table of int view ids as public static fields, each set once by the static initializer
 * below and read by other code as ViewIds.name. Nothing here computes or checks the values, so
 * every declared field needs its own assignment in the static block, or it reads as 0. The fields
 * are not final, so they are not compile-time constants. Readers get the value at run time, after
 * class initialization, and cannot use these fields as switch case labels.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Being abstract, the class cannot be created with new ViewIds(), and its values are reached only
 * through the static fields. Reading any field from outside first triggers class initialization,
 * which runs the whole static block. That reader therefore sees the assigned value, not the
 * default 0.
 */
public abstract class ViewIds {
    /**
     * Uppercase fields come in 0 and 1 pairs for A through O, such as viewIdA0 and viewIdA1. From
     * P onward only the 0 form exists.
     */
    public static int viewIdA0;

    public static int viewIdA1;

    public static int viewIdB0;

    public static int viewIdB1;

    public static int viewIdC0;

    public static int viewIdC1;

    public static int viewIdD0;

    public static int viewIdD1;

    public static int viewIdE0;

    public static int viewIdE1;

    public static int viewIdF0;

    public static int viewIdF1;

    public static int viewIdG0;

    public static int viewIdG1;

    public static int viewIdH0;

    public static int viewIdH1;

    public static int viewIdI0;

    public static int viewIdI1;

    public static int viewIdJ0;

    public static int viewIdJ1;

    public static int viewIdK0;

    public static int viewIdK1;

    public static int viewIdL0;

    public static int viewIdL1;

    public static int viewIdM0;

    public static int viewIdM1;

    public static int viewIdN0;

    public static int viewIdN1;

    public static int viewIdO0;

    public static int viewIdO1;

    /**
     * From here to viewIdZ0 there is no matching 1 field, so viewIdP1 and later names do not
     * exist.
     */
    public static int viewIdP0;

    public static int viewIdQ0;

    public static int viewIdR0;

    public static int viewIdS0;

    public static int viewIdT0;

    public static int viewIdU0;

    public static int viewIdV0;

    public static int viewIdW0;

    public static int viewIdX0;

    public static int viewIdY0;

    public static int viewIdZ0;

    /**
     * The plain uppercase group, viewIdA through viewIdZ, has no digit suffix and is assigned
     * separately in the static block.
     */
    public static int viewIdA;

    public static int viewIdB;

    public static int viewIdC;

    public static int viewIdD;

    public static int viewIdE;

    public static int viewIdF;

    public static int viewIdG;

    public static int viewIdH;

    public static int viewIdI;

    public static int viewIdJ;

    public static int viewIdK;

    public static int viewIdL;

    public static int viewIdM;

    public static int viewIdN;

    public static int viewIdO;

    public static int viewIdP;

    public static int viewIdQ;

    public static int viewIdR;

    public static int viewIdS;

    public static int viewIdT;

    public static int viewIdU;

    public static int viewIdV;

    public static int viewIdW;

    public static int viewIdX;

    public static int viewIdY;

    public static int viewIdZ;

    /**
     * Lowercase-named fields pair a 0 and a 1 for every letter from A to Z, unlike the uppercase
     * group.
     */
    public static int viewIdLowerA0;

    public static int viewIdLowerA1;

    public static int viewIdLowerB0;

    public static int viewIdLowerB1;

    public static int viewIdLowerC0;

    public static int viewIdLowerC1;

    public static int viewIdLowerD0;

    public static int viewIdLowerD1;

    public static int viewIdLowerE0;

    public static int viewIdLowerE1;

    public static int viewIdLowerF0;

    public static int viewIdLowerF1;

    public static int viewIdLowerG0;

    public static int viewIdLowerG1;

    public static int viewIdLowerH0;

    public static int viewIdLowerH1;

    public static int viewIdLowerI0;

    public static int viewIdLowerI1;

    public static int viewIdLowerJ0;

    public static int viewIdLowerJ1;

    public static int viewIdLowerK0;

    public static int viewIdLowerK1;

    public static int viewIdLowerL0;

    public static int viewIdLowerL1;

    public static int viewIdLowerM0;

    public static int viewIdLowerM1;

    public static int viewIdLowerN0;

    public static int viewIdLowerN1;

    public static int viewIdLowerO0;

    public static int viewIdLowerO1;

    public static int viewIdLowerP0;

    public static int viewIdLowerP1;

    public static int viewIdLowerQ0;

    public static int viewIdLowerQ1;

    public static int viewIdLowerR0;

    public static int viewIdLowerR1;

    public static int viewIdLowerS0;

    public static int viewIdLowerS1;

    public static int viewIdLowerT0;

    public static int viewIdLowerT1;

    public static int viewIdLowerU0;

    public static int viewIdLowerU1;

    public static int viewIdLowerV0;

    public static int viewIdLowerV1;

    public static int viewIdLowerW0;

    public static int viewIdLowerW1;

    public static int viewIdLowerX0;

    public static int viewIdLowerX1;

    public static int viewIdLowerY0;

    public static int viewIdLowerY1;

    public static int viewIdLowerZ0;

    public static int viewIdLowerZ1;

    /**
     * The plain lowercase group, viewIdLowerA through viewIdLowerZ, has no digit suffix.
     */
    public static int viewIdLowerA;

    public static int viewIdLowerB;

    public static int viewIdLowerC;

    public static int viewIdLowerD;

    public static int viewIdLowerE;

    public static int viewIdLowerF;

    public static int viewIdLowerG;

    public static int viewIdLowerH;

    public static int viewIdLowerI;

    public static int viewIdLowerJ;

    public static int viewIdLowerK;

    public static int viewIdLowerL;

    public static int viewIdLowerM;

    public static int viewIdLowerN;

    public static int viewIdLowerO;

    public static int viewIdLowerP;

    public static int viewIdLowerQ;

    public static int viewIdLowerR;

    public static int viewIdLowerS;

    public static int viewIdLowerT;

    public static int viewIdLowerU;

    public static int viewIdLowerV;

    public static int viewIdLowerW;

    public static int viewIdLowerX;

    public static int viewIdLowerY;

    public static int viewIdLowerZ;

    static {
        // These assignments run once, top to bottom, during class initialization. The 0 fields
        // from viewIdA0 to viewIdQ0 take consecutive values, 2131493652 up to 2131493668. The run
        // breaks at viewIdR0, so a value cannot be worked out from a field's letter and has to be
        // read from this block.
        ViewIds.viewIdA0 = 2131493652;
        // A pair has no fixed offset between its two values. viewIdA1 − viewIdA0 is 2131494030 −
        // 2131493652 = 378, while viewIdB1 − viewIdB0 is 2131494032 − 2131493653 = 379.
        ViewIds.viewIdA1 = 2131494030;
        ViewIds.viewIdB0 = 2131493653;
        ViewIds.viewIdB1 = 2131494032;
        ViewIds.viewIdC0 = 2131493654;
        ViewIds.viewIdC1 = 2131494066;
        ViewIds.viewIdD0 = 2131493655;
        ViewIds.viewIdD1 = 2131494101;
        ViewIds.viewIdE0 = 2131493656;
        ViewIds.viewIdE1 = 2131494102;
        ViewIds.viewIdF0 = 2131493657;
        ViewIds.viewIdF1 = 2131494103;
        ViewIds.viewIdG0 = 2131493658;
        ViewIds.viewIdG1 = 2131494112;
        ViewIds.viewIdH0 = 2131493659;
        ViewIds.viewIdH1 = 2131494123;
        ViewIds.viewIdI0 = 2131493660;
        ViewIds.viewIdI1 = 2131494173;
        ViewIds.viewIdJ0 = 2131493661;
        ViewIds.viewIdJ1 = 2131494174;
        ViewIds.viewIdK0 = 2131493662;
        ViewIds.viewIdK1 = 2131494186;
        ViewIds.viewIdL0 = 2131493663;
        ViewIds.viewIdL1 = 2131494194;
        ViewIds.viewIdM0 = 2131493664;
        ViewIds.viewIdM1 = 2131494257;
        ViewIds.viewIdN0 = 2131493665;
        ViewIds.viewIdN1 = 2131494271;
        ViewIds.viewIdO0 = 2131493666;
        ViewIds.viewIdO1 = 2131494272;
        ViewIds.viewIdP0 = 2131493667;
        ViewIds.viewIdQ0 = 2131493668;
        // The 0 run breaks here: viewIdR0 is 2131493672, four above viewIdQ0's 2131493668 rather
        // than one.
        ViewIds.viewIdR0 = 2131493672;
        ViewIds.viewIdS0 = 2131493673;
        ViewIds.viewIdT0 = 2131493674;
        ViewIds.viewIdU0 = 2131493675;
        ViewIds.viewIdV0 = 2131493676;
        ViewIds.viewIdW0 = 2131493684;
        ViewIds.viewIdX0 = 2131493685;
        ViewIds.viewIdY0 = 2131493691;
        ViewIds.viewIdZ0 = 2131493692;
        // Numeric order does not follow field order across groups. The plain uppercase values,
        // from 2131493445 for viewIdA to 2131493530 for viewIdZ, are all smaller than viewIdA0
        // above.
        ViewIds.viewIdA = 2131493445;
        ViewIds.viewIdB = 2131493457;
        ViewIds.viewIdC = 2131493458;
        ViewIds.viewIdD = 2131493459;
        ViewIds.viewIdE = 2131493468;
        ViewIds.viewIdF = 2131493469;
        ViewIds.viewIdG = 2131493470;
        ViewIds.viewIdH = 2131493471;
        ViewIds.viewIdI = 2131493473;
        ViewIds.viewIdJ = 2131493474;
        ViewIds.viewIdK = 2131493475;
        ViewIds.viewIdL = 2131493476;
        ViewIds.viewIdM = 2131493477;
        ViewIds.viewIdN = 2131493478;
        ViewIds.viewIdO = 2131493479;
        ViewIds.viewIdP = 2131493480;
        ViewIds.viewIdQ = 2131493481;
        ViewIds.viewIdR = 2131493482;
        ViewIds.viewIdS = 2131493487;
        ViewIds.viewIdT = 2131493499;
        ViewIds.viewIdU = 2131493517;
        ViewIds.viewIdV = 2131493519;
        ViewIds.viewIdW = 2131493520;
        ViewIds.viewIdX = 2131493523;
        ViewIds.viewIdY = 2131493526;
        ViewIds.viewIdZ = 2131493530;
        // Lowercase assignments alternate a 0 field and its 1 partner. The lowercase 0 values run
        // from 2131493532 to 2131493651, just below viewIdA0's 2131493652.
        ViewIds.viewIdLowerA0 = 2131493532;
        ViewIds.viewIdLowerA1 = 2131493698;
        ViewIds.viewIdLowerB0 = 2131493556;
        ViewIds.viewIdLowerB1 = 2131493699;
        ViewIds.viewIdLowerC0 = 2131493593;
        ViewIds.viewIdLowerC1 = 2131493715;
        ViewIds.viewIdLowerD0 = 2131493594;
        ViewIds.viewIdLowerD1 = 2131493748;
        ViewIds.viewIdLowerE0 = 2131493595;
        ViewIds.viewIdLowerE1 = 2131493784;
        ViewIds.viewIdLowerF0 = 2131493596;
        ViewIds.viewIdLowerF1 = 2131493790;
        ViewIds.viewIdLowerG0 = 2131493597;
        ViewIds.viewIdLowerG1 = 2131493791;
        ViewIds.viewIdLowerH0 = 2131493598;
        ViewIds.viewIdLowerH1 = 2131493792;
        ViewIds.viewIdLowerI0 = 2131493599;
        ViewIds.viewIdLowerI1 = 2131493793;
        ViewIds.viewIdLowerJ0 = 2131493600;
        ViewIds.viewIdLowerJ1 = 2131493794;
        ViewIds.viewIdLowerK0 = 2131493601;
        ViewIds.viewIdLowerK1 = 2131493795;
        ViewIds.viewIdLowerL0 = 2131493602;
        ViewIds.viewIdLowerL1 = 2131493796;
        ViewIds.viewIdLowerM0 = 2131493603;
        ViewIds.viewIdLowerM1 = 2131493797;
        // viewIdLowerN0 is 2131493606, skipping 2131493604 and 2131493605 after viewIdLowerM0's
        // 2131493603. Gaps like this occur throughout, so a value cannot be inferred from its
        // neighbours.
        ViewIds.viewIdLowerN0 = 2131493606;
        ViewIds.viewIdLowerN1 = 2131493800;
        ViewIds.viewIdLowerO0 = 2131493607;
        ViewIds.viewIdLowerO1 = 2131493802;
        ViewIds.viewIdLowerP0 = 2131493608;
        ViewIds.viewIdLowerP1 = 2131493804;
        ViewIds.viewIdLowerQ0 = 2131493609;
        ViewIds.viewIdLowerQ1 = 2131493807;
        ViewIds.viewIdLowerR0 = 2131493610;
        ViewIds.viewIdLowerR1 = 2131493816;
        ViewIds.viewIdLowerS0 = 2131493612;
        ViewIds.viewIdLowerS1 = 2131493817;
        ViewIds.viewIdLowerT0 = 2131493613;
        ViewIds.viewIdLowerT1 = 2131493848;
        ViewIds.viewIdLowerU0 = 2131493616;
        ViewIds.viewIdLowerU1 = 2131493870;
        ViewIds.viewIdLowerV0 = 2131493647;
        ViewIds.viewIdLowerV1 = 2131493968;
        ViewIds.viewIdLowerW0 = 2131493648;
        ViewIds.viewIdLowerW1 = 2131493976;
        ViewIds.viewIdLowerX0 = 2131493649;
        ViewIds.viewIdLowerX1 = 2131493977;
        ViewIds.viewIdLowerY0 = 2131493650;
        ViewIds.viewIdLowerY1 = 2131493978;
        ViewIds.viewIdLowerZ0 = 2131493651;
        ViewIds.viewIdLowerZ1 = 2131493988;
        // The plain lowercase group holds the smallest values in the class, starting at 2131492920
        // for viewIdLowerA.
        ViewIds.viewIdLowerA = 2131492920;
        ViewIds.viewIdLowerB = 2131492921;
        ViewIds.viewIdLowerC = 2131492932;
        ViewIds.viewIdLowerD = 2131492941;
        ViewIds.viewIdLowerE = 2131492951;
        ViewIds.viewIdLowerF = 2131492962;
        ViewIds.viewIdLowerG = 2131492965;
        ViewIds.viewIdLowerH = 2131493042;
        ViewIds.viewIdLowerI = 2131493071;
        ViewIds.viewIdLowerJ = 2131493081;
        ViewIds.viewIdLowerK = 2131493150;
        ViewIds.viewIdLowerL = 2131493181;
        ViewIds.viewIdLowerM = 2131493182;
        ViewIds.viewIdLowerN = 2131493183;
        ViewIds.viewIdLowerO = 2131493184;
        ViewIds.viewIdLowerP = 2131493204;
        ViewIds.viewIdLowerQ = 2131493247;
        ViewIds.viewIdLowerR = 2131493248;
        ViewIds.viewIdLowerS = 2131493249;
        ViewIds.viewIdLowerT = 2131493251;
        ViewIds.viewIdLowerU = 2131493252;
        ViewIds.viewIdLowerV = 2131493282;
        ViewIds.viewIdLowerW = 2131493292;
        ViewIds.viewIdLowerX = 2131493348;
        ViewIds.viewIdLowerY = 2131493442;
        ViewIds.viewIdLowerZ = 2131493444;
    }

    /**
     * The constructor only calls Object's constructor and touches none of the static fields. Since
     * the class is abstract, it runs only as part of constructing a subclass.
     */
    public ViewIds() {
        super();
    }
    public static int activeLayout = R.layout.active_layout;
    public static int activityChannelAll = R.layout.activity_channel_all;
    public static int activityChannelSelect = R.layout.activity_channel_select;
    public static int activityGameLeague = R.layout.activity_game_league;
    public static int activityLayout = R.layout.activity_information_detail;
    public static int activityLeague = R.layout.activity_league;
    public static int activityScheduleCourseList = R.layout.activity_schedule_course_list;
    public static int activity_info = R.layout.activity_info;
    public static int activity_info_flutter = R.layout.activity_info_flutter;
    public static int activity_info_video_feed = R.layout.activity_info_video_feed;
    public static int activity_schedule_course_detail = R.layout.activity_schedule_course_detail;
    public static int activity_submit_works = R.layout.activity_submit_works;
    public static int adHeaderLayout = R.layout.ad_header_layout;
    public static int authorDescLayout = R.layout.author_desc_layout;
    public static int bannerHeaderLayout = R.layout.banner_header_layout;
    public static int best_img = R.id.best_img;
    public static int bigRecommendHeaderLayout = R.layout.big_recommend_header_layout;
    public static int calendarDayItem = R.layout.calendar_day_item;
    public static int calendarLayout = R.layout.calendar_layout;
    public static int cancelCollect = R.layout.cancel_collect;
    public static int categoryLayout = R.layout.category_layout;
    public static int cfItemInfoNormalLayout = R.layout.cf_item_info_normal_layout;
    public static int checkVideoDialog = R.layout.check_video_dialog;
    public static int columnHeaderLayout = R.layout.column_header_layout;
    public static int columnInfoFragment = R.layout.column_info_fragment;
    public static int commentLayout = R.layout.information_comment_layout;
    public static int commentTabHeaderLayout = R.layout.comment_tab_header_layout;
    public static int commentTipLayout = R.layout.comment_tip_layout;
    public static int compe_team_info_container = R.id.compe_team_info_container;
    public static int compe_team_info_list = R.id.compe_team_info_list;
    public static int courseSelectFragment = R.layout.course_select_fragment;
    public static int courseTimeSelectFragment = R.layout.course_time_select_fragment;
    public static int course_iv = R.id.course_iv;
    public static int datePickerDialog = R.layout.date_picker_dialog;
    public static int downloadRecInfoLayout = R.layout.download_rec_info_layout;
    public static int emptyLayout = R.id.empty_layout;
    public static int empty_icon_iv = R.id.empty_icon_iv;
    public static int event_title_text = R.id.event_title_text;
    public static int event_title_view = R.id.event_title_view;
    public static int followButton = R.id.follow_button;
    public static int footerLayout = R.layout.footer_layout;
    public static int fragmentActiveLayout = R.layout.fragment_active_layout;
    public static int fragmentBannerLayout = R.layout.fragment_banner_layout;
    public static int fragmentCourseDetailPlayer = R.layout.fragment_course_detail_player;
    public static int fragmentGameLeague = R.layout.fragment_game_league;
    public static int fragmentInfo = R.layout.fragment_info;
    public static int fragmentLayout = R.layout.fragment_layout;
    public static int fragmentLeagueChart = R.layout.fragment_league_chart;
    public static int fragmentSubInfo = R.layout.fragment_sub_info;
    public static int fragmentSubmitWorks = R.layout.fragment_submit_works;
    public static int fragment_history_info = R.layout.fragment_history_info;
    public static int fragment_league_chart = R.layout.fragment_league_chart;
    public static int fragment_league_web_view = R.layout.fragment_league_web_view;
    public static int fullInfoLiveUicontrollerLayout = R.layout.full_info_live_uicontroller_layout;
    public static int gameUpdateLayout = R.layout.game_update_layout;
    public static int guidePopupLayout = R.layout.guide_popup_layout;
    public static int headerLayout = R.layout.header_layout;
    public static int heroTv = R.id.hero_tv;
    public static int hero_follow_container = R.id.hero_follow_container;
    public static int icon_special_mediaurl = R.id.icon_special_mediaurl;
    public static int imageTextView2 = R.id.image_text_view2;
    public static int imageViewIcon = R.id.image_view_icon;
    public static int infoBeanTag = R.id.news_channel_layout;   // the tag SearchResultAdapter reads back by that id
    public static int infoFragmentLayout = R.layout.info_fragment_layout;
    public static int infoOpadsColumn = R.layout.info_opads_column;
    public static int infoSectionLayout = R.layout.info_section_layout;
    public static int infoTimeCommentView = R.layout.info_time_comment_view;
    public static int infoTimeCommentViewCf = R.layout.info_time_comment_view_cf;
    public static int infoTimeCommentViewDnf = R.layout.info_time_comment_view_dnf;
    public static int infoTimeCommentViewPlayableVideo = R.layout.info_time_comment_view_playable_video;
    public static int info_big_recommend_view = R.layout.info_big_recommend_view;
    public static int info_promotion_item = R.layout.info_promotion_item;
    public static int info_topic_item = R.layout.info_topic_item;
    public static int informationLeagueHead = R.layout.information_league_head;
    public static int itemChannelAll = R.layout.item_channel_all;
    public static int itemInfoActionLayout = R.layout.item_info_action_layout;
    public static int itemInfoAuthorVideoColumn = R.layout.item_info_author_video_column;
    public static int itemInfoPlayableVideo = R.layout.item_info_playable_video;
    public static int itemInfoSingleLargePicLayout = R.layout.item_info_single_large_pic_layout;
    public static int itemInfoThreePicLayout = R.layout.item_info_three_pic_layout;
    public static int itemInfoVideoLayout = R.layout.item_info_video;
    public static int itemInfoVoteLayout = R.layout.item_info_vote_layout;
    public static int itemSchedulePlayer = R.layout.item_schedule_player;
    public static int itemScheduleTeam = R.layout.item_schedule_team;
    public static int item_league_sub_view_pager = R.id.item_league_sub_view_pager;
    public static int keyword1 = R.id.keyword1;
    public static int keyword2 = R.id.keyword2;
    public static int keyword3 = R.id.keyword3;
    public static int layIcon = R.id.lay_icon;
    public static int layoutContainer = R.id.layout_container;
    public static int layoutTitleDesc = R.layout.layout_title_desc;
    public static int layout_league_header_page = R.layout.layout_league_header_page;
    public static int layout_league_item = R.layout.layout_league_item;
    public static int layout_league_item_single = R.layout.layout_league_item_single;
    public static int leagueChartFooter = R.layout.league_chart_footer;
    public static int leagueChartItem = R.layout.league_chart_item;
    public static int leagueItem = R.layout.league_item;
    public static int leagueItemSingle = R.layout.league_item_single;
    public static int leagueListItem = R.layout.league_list_item;
    public static int leagueScoreFragmentV2 = R.layout.league_score_fragment_v2;
    public static int leagueScoreNavFragment = R.layout.league_score_nav_fragment;
    public static int leagueSubFragment = R.layout.league_sub_fragment;
    public static int leagueVideoItem = R.layout.league_video_item;
    public static int league_banner_img = R.id.league_banner_img;
    public static int league_banner_view = R.id.league_banner_view;
    public static int league_pager = R.id.league_pager;
    public static int leftIcon = R.id.left_icon;
    public static int listFooter = R.layout.list_footer;
    public static int listView = R.id.list_view;
    public static int loadingFooter = R.layout.loading_footer;
    public static int matchCheerLayout = R.layout.match_cheer_layout;
    public static int morePopupLayout = R.layout.more_popup_layout;
    public static int myChannelLayout = R.layout.my_channel_layout;
    public static int otherChannelLayout = R.layout.other_channel_layout;
    public static int pagerIndicator = R.id.pager_indicator;
    public static int placeholder_layout = R.id.placeholder_layout;
    public static int popSelectGameItemLayoutId = R.layout.pop_select_game_item_layout_id;
    public static int positionTag = R.id.position_tag;
    public static int promoAuthorFollowLayout = R.layout.promo_author_follow_layout;
    public static int promoInfoLayout = R.layout.promo_info_layout;
    public static int promoListLayout = R.layout.promo_list_layout;
    public static int promotion_button_item = R.layout.promotion_button_item;
    public static int promotion_info_item = R.layout.promotion_info_item;
    public static int rankTv = R.id.rank_tv;
    public static int recContainerLayout = R.layout.rec_container_layout;
    public static int recUserLayout = R.layout.rec_user_layout;
    public static int recentGameIconLayout = R.layout.recent_game_icon_layout;
    public static int recentGamesLayout = R.layout.recent_games_layout;
    public static int recommend_user_item = R.layout.recommend_user_item;
    public static int refresh_layout = R.id.refresh_layout;
    public static int refresh_tip = R.id.refresh_tip;
    public static int rightIcon = R.id.right_icon;
    public static int roleHeaderLayout = R.layout.role_header_layout;
    public static int scoreGroupItem = R.layout.score_group_item;
    public static int scoreTeamItem = R.layout.score_team_item;
    public static int scoreTitleItem = R.layout.score_title_item;
    public static int score_hour_tv = R.id.score_hour_tv;
    public static int score_img = R.id.score_img;
    public static int score_time_tv = R.id.score_time_tv;
    public static int searchWordItemLayout = R.layout.search_word_item_layout;
    public static int simpleInfoLiveUicontrollerLayout = R.layout.simple_info_live_uicontroller_layout;
    public static int sliding_layout = R.id.sliding_layout;
    public static int subscribeToastLayout = R.layout.subscribe_toast_layout;
    public static int teamSelectItem = R.layout.team_select_item;
    public static int textView1 = R.id.text_view1;
    public static int tipTextView = R.id.tip_text_view;
    public static int titleAuthorLayout = R.layout.title_author_layout;
    public static int topViewPager = R.id.top_view_pager;
    public static int topicItemLayout = R.layout.topic_item_layout;
    public static int tv_credit = R.id.tv_credit;
    public static int tv_link_title = R.id.tv_link_title;
    public static int tv_point = R.id.tv_point;
    public static int tv_shep = R.id.tv_shep;
    public static int tv_subtitle = R.id.tv_subtitle;
    public static int userName = R.id.user_name;
    public static int v_img = R.id.v_img;
    public static int viewPagerParent = R.id.view_pager_parent;
    public static int vs_tv = R.id.vs_tv;
    public static int webHeaderLayout = R.layout.web_header_layout;
    public static int workCoverLayoutId = R.layout.work_cover_layout_id;
    public static int workTextStyleLayoutId = R.layout.work_text_style_layout_id;
    public static int wrapView = R.id.wrap_view;
}
