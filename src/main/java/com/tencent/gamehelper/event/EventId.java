/*
 * Declares the event identifiers passed to EventDispatcher.dispatch alongside an untyped payload
 * object. The constants carry no fields or methods, so each is told apart only by its name and its
 * place in the list. Many ON_STG_ groups come as ADD, MOD and DEL triplets. Many interface events
 * come in pairs: show and hide, add and delete, or success and failure.
 */
package com.tencent.gamehelper.event;

public enum EventId {
    /**
     * Declared first, so its ordinal() is 0; each constant's ordinal is its position here, so
     * inserting or reordering entries renumbers every constant after it, which matters anywhere an
     * ordinal rather than a name is stored or sent.
     */
    ON_REPLAY_END,
    ON_ZTSDK_DOWNLOAD_STATUS_CHANGE,



    //stg表数据变动时候发送的事件
    ON_STG_MSG_ADD,
    /**
     * The message group has a CLEAR member besides ADD, MOD and DEL, so a switch over the message
     * events needs four cases rather than three.
     */
    ON_STG_MSG_MOD,
    ON_STG_MSG_DEL,
    ON_STG_MSG_CLEAR,
    /**
     * The session group has five members: the ADD, MOD and DEL triplet plus HANDLE and CHANGE,
     * each a separate constant that a handler must match on its own.
     */
    ON_STG_SESSION_ADD,
    ON_STG_SESSION_MOD,
    ON_STG_SESSION_DEL,
    ON_STG_SESSION_HANDLE,
    ON_STG_SESSION_CHANGE,
    ON_STG_CONTACT_ADD,
    ON_STG_CONTACT_MOD,
    ON_STG_CONTACT_DEL,
    /**
     * These three user events sit inside the ON_STG_ run but follow no ADD, MOD, DEL pattern.
     */
    ON_USER_SET_RANKING,
    ON_USER_EXTRA_INFO_MOD,
    ON_GET_NEW_USER_INFO,
    /**
     * APPCONTACT and CONTACT are distinct triplets; constants compare by identity, so handling
     * ON_STG_CONTACT_ADD does not cover ON_STG_APPCONTACT_ADD, and the same holds for
     * APPFRIENDSHIP below.
     */
    ON_STG_APPCONTACT_ADD,
    ON_STG_APPCONTACT_MOD,
    ON_STG_APPCONTACT_DEL,
    ON_STG_APPFRIENDSHIP_ADD,
    ON_STG_APPFRIENDSHIP_MOD,
    ON_STG_APPFRIENDSHIP_DEL,
    ON_STG_ROLE_ADD,
    ON_STG_ROLE_MOD,
    ON_STG_ROLE_DEL,
    /**
     * Only an ADD constant exists for this group; no matching MOD or DEL is declared anywhere in
     * the enum.
     */
    ON_STG_STEAM_ADD,
    ON_STG_ROLE_CARD_ADD,
    ON_STG_ROLE_CARD_MOD,
    ON_STG_ROLE_CARD_DEL,
    ON_STG_GAME_ADD,
    ON_STG_GAME_MOD,
    ON_STG_GAME_DEL,
    /**
     * ROLEFRIENDSHIP, GAMEROLEFRIENDSHIP and SNSFRIENDSHIP are three separate triplets, each
     * needing its own cases.
     */
    ON_STG_ROLEFRIENDSHIP_ADD,
    ON_STG_ROLEFRIENDSHIP_MOD,
    ON_STG_ROLEFRIENDSHIP_DEL,
    ON_STG_GAMEROLEFRIENDSHIP_ADD,
    ON_STG_GAMEROLEFRIENDSHIP_MOD,
    ON_STG_GAMEROLEFRIENDSHIP_DEL,
    ON_STG_SNSFRIENDSHIP_ADD,
    ON_STG_SNSFRIENDSHIP_MOD,
    ON_STG_SNSFRIENDSHIP_DEL,
    ON_STG_GROUPMEMBERSHIP_ADD,
    ON_STG_GROUPMEMBERSHIP_MOD,
    ON_STG_GROUPMEMBERSHIP_DEL,


    //普通事件发送时机
    ON_PLATFORM_ACCOUNT_LOGIN, // 登录事件被发送的时机
    ON_PLATFORM_ACCOUNT_LOGOUT, // 登出事件被发送的时机
    ON_ACCOUNT_UN_BIND_SUCCESS, // 解绑ACCOUNT的时候使用
    ON_APP_LAUNCH_COMPLETE, // App主流程启动完毕
    /**
     * The _DB_READY variants are separate constants from plain LOGIN and LOGOUT, so matching one
     * of a pair never matches the other.
     */
    ON_PLATFORM_ACCOUNT_LOGIN_DB_READY,
    ON_PLATFORM_ACCOUNT_LOGOUT_DB_READY,
    ON_UPDATE_GAME_AND_ROLE,
    /**
     * SUCCESS here and FAILS below are an outcome pair sharing the INIT_GAME_AND_ROLE prefix;
     * waiting for either outcome needs cases for both.
     */
    ON_INIT_GAME_AND_ROLE_SUCCESS,
    ON_INIT_GAME_AND_ROLE_FAILS,
    @Deprecated ON_ACCOUNT_SWITCH,
    ON_GAME_SELECT_CHANGED,
    ON_SWITCH_TABBAR,
    SHOW_ADVERTISEMENT, //主页强制弹启动页
    ON_XGPUSH_MSG,
    /**
     * Success and error outcomes sharing one prefix, like the game-and-role pair above.
     */
    ON_GET_INIT_DATA_FROM_NET_SUCCESS,
    ON_GET_INIT_DATA_FROM_NET_ERROR,
    ON_GAMEINFO_UPDATE,
    CHAT_USER_ACCOUNT_CLICK,
    ON_TOOLBOX_CHANGE_SIZE,
    ON_SKIN_UPDATE,
    /**
     * Each of the three ADD_TIP_ON_ constants has a HIDE_TIP_ON_ counterpart below, but the hide
     * list is ordered session tab, message bottom bar, head icon, so the two runs cannot be
     * matched by position.
     */
    ADD_TIP_ON_MSG_BOTTOM_BAR,
    ADD_TIP_ON_SESSION_TAB,
    ADD_TIP_ON_HEAD_ICON,
    HIDE_TIP_ON_SESSION_TAB,
    HIDE_TIP_ON_MSG_BOTTOM_BAR,
    HIDE_TIP_ON_HEAD_ICON,



    /**消息界面发送的事件 begin*/
    ON_UNREAD_CHAT_MESSAGE_CHANGED,
    ON_SLIDE_CLOSED,
    ON_GAMEFRIEND_UPDATE,
    ON_VIDEO_QUALITY_LOADED,
    ON_VIDEO_QUALITY_CHANGED,
    ON_SEND_MESSAGE_DELAY_CHANGE, //消息重发机制修改通知
    ON_SEND_PHOTO_DELAY_CHANGE, //照片重发机制修改通知
    /**消息界面发送的事件 end*/

    ON_SELF_GROUP_MEMBER_MODIFY,
    ON_SELF_GROUP_DISSOLVE,
    /** 联赛信息获取*/
    ON_STG_LEAGUE_ADD,
    /**
     * League group: ADD is on the line above, and ON_LIVE_LEAGUE_INFO_MOD after DEL is a separate
     * constant, not part of the triplet.
     */
    ON_STG_LEAGUE_MOD,
    ON_STG_LEAGUE_DEL,
    ON_LIVE_LEAGUE_INFO_MOD,

    //直播中心 LivingDetailView 事件
    ON_UP_TO_WALL_CLICK,

    ON_LEAGUE_PAGE_CHANGE,
    ON_LIVETEXT_CHAT_MOVE,//直播界面的联赛页的聊天面板的滑动trigger
    /**直播界面的左侧栏移动事件*/
    ON_LEFT_SLIDE_MENU_CHANGE,

    //开黑直播间自定义
    ON_OPENBLACK_WINDOW_CHANGE,
    ON_OPENBLACK_PUSH_MSG, // 接受开黑直播间请求监听
    //官方账号信息
    ON_STG_OFFICIAL_ADD,
    ON_STG_OFFICIAL_MOD,
    ON_STG_OFFICIAL_DEL,

    ON_MAINACTIVITY_HIDE_GUIDE,

    //广播：群被踢出的广播
    ON_GROUP_KICK_OUT_USER,

    ON_LIVE_PLAY_INFO_CHANGE,


    /** 首页事件 begin*/
    //看球莫客定时刷新Timeline
    ON_SESSION_FOLDER_DATA_CHANGE,

    //我看世界杯页面，是否显示赛事
    ON_MATCH_VISIBLE_CHANGE,

    //客户端统计
    ON_STG_INFO_CLICKED,
    //时间线 begin
    ON_STG_FEED_ADD,
    /**
     * FEED_RIGHT, HOT_FEED, CIRCLE_HOT_FEED, FEED_ITEM, FEED_LIKE and FEED_COMMENT below are all
     * separate groups; sharing the FEED substring does not make them interchangeable.
     */
    ON_STG_FEED_MOD,
    ON_STG_FEED_DEL,
    ON_STG_FEED_RIGHT_ADD,
    ON_STG_FEED_RIGHT_MOD,
    ON_STG_FEED_RIGHT_DEL,
    ON_STG_HOT_FEED_ADD,
    ON_STG_HOT_FEED_MOD,
    ON_STG_HOT_FEED_DEL,
    ON_MOMENT_LIST_STATE,
    //圈子热门feed表
    ON_STG_CIRCLE_HOT_FEED_ADD,
    ON_STG_CIRCLE_HOT_FEED_MOD,
    ON_STG_CIRCLE_HOT_FEED_DEL,
    //时间线 end

    //社交流 begin
    ON_STG_FEED_ITEM_ADD,
    ON_STG_FEED_ITEM_MOD,
    ON_STG_FEED_ITEM_DEL,

    //社交流点赞 begin
    ON_STG_FEED_LIKE_ADD,
    ON_STG_FEED_LIKE_MOD,
    ON_STG_FEED_LIKE_DEL,
    /**
     * Comment likes have only a MOD constant, unlike the full feed-like triplet just above.
     */
    ON_STG_COMMENT_LIKE_MOD,
    //社交流点赞 end

    //feed流投票进度修改
    ONT_STG_FEED_VOTE_STATUS_CHANGE,

    //消息数量要更新，点赞模块使用
    ON_NEED_UPDATE_MSG_NUM, //你真好看按钮点赞回调

    ON_STG_FEED_COMMENT_ADD,
    ON_STG_FEED_COMMENT_MOD,
    ON_STG_FEED_COMMENT_DEL,
    /**
     * The feed-comment group extends its triplet with STATE_CHANGE here and ADOPT just below.
     */
    ON_STG_FEED_COMMENT_STATE_CHANGE,
    //评论被采纳，关注的人的精彩评论池，逻辑中从未加"关注的人的"三个字
    ON_STG_FEED_COMMENT_ADOPT,
    /**
     * Only a DEL constant exists for feed labels.
     */
    ON_STG_FEED_LABELS_DEL,
    //社交流 end

    //直播间监听服务器推过来的消息  对于后续监听消息有碍于统一
    ON_LIVEROOM_PUSH_MSG,
    ON_FRAGMENT_REFRESH,



    ON_STG_MOMENT_PERSONAL_ADD,
    ON_STG_MOMENT_PERSONAL_MOD,
    ON_STG_MOMENT_PERSONAL_DEL,

    //可能想看的人新消息提醒，未读的logo  发送消息的时候需要更改
    ON_STG_MOMENT_NEW_MSG_TIP,
    //是否看过新消息，取消可能想看的人图标右上角红点  关掉可能想看的人页面的时候需要更改
    ON_STG_MOMENT_NEW_MSG_READ,

    //VIP房间进入与退出 老版本的直播间使用
    ON_CHAT_VIP_ENTER,
    /**
     * Pairs with ON_CHAT_VIP_ENTER above.
     */
    ON_CHAT_VIP_EXIT,

    ON_MESSAGE_TAB_VISIBLE,
    //关闭WebView
    ON_WEB_PAGE_CLOSE,
    //对方触发的提醒信息
    ON_REMIND_MSG_VISITED,
    ON_REMIND_MSG_RECEIVE,
    //滑动的时候更改底部菜单栏的状态
    ON_MOMENT_UNREAD_NUM,
    ON_STG_MOMENT_NEW_MSG_REFRESH,

    /** 底部导航栏红点 */
    ADD_TIP_ON_MOMENT_BOTTOM_BAR,
    /**
     * Pairs with ADD_TIP_ON_MOMENT_BOTTOM_BAR above; unlike the three earlier tip pairs, these two
     * sit next to each other.
     */
    HIDE_TIP_ON_MOMENT_BOTTOM_BAR,

    /** 通知更新红点 */
    ON_NEW_MOMENT_TIP,
    /**设置推荐到广播页面已进入    **/
    ON_ENTER_MOMENT_ACTIVITY,
    ON_FEED_PAGE_REFRESH,
    /** 首页事件 end*/

    //个人备注信息
    ON_STG_USER_REMARK_ADD,
    ON_STG_USER_REMARK_MOD,
    ON_STG_USER_REMARK_DEL,

    //角色备注信息
    ON_STG_ROLE_REMARK_ADD,
    ON_STG_ROLE_REMARK_MOD,
    ON_STG_ROLE_REMARK_DEL,

    //静音设置信息
    ON_STG_REJECT_PHONE_ADD,
    /**
     * Mute settings for phone and message each have ADD and DEL but no MOD constant.
     */
    ON_STG_REJECT_PHONE_DEL,
    ON_STG_REJECT_MSG_ADD,
    ON_STG_REJECT_MSG_DEL,

    /** 资产界面  **/
    ON_STG_HONOR_PIC_AVAIL,  //荣耀战绩状态改变
    /**
     * Honor pictures add an AVAIL member and list their triplet as ADD, DEL, MOD rather than the
     * usual ADD, MOD, DEL; the order matters only for ordinal values.
     */
    ON_STG_HONOR_PIC_ADD,
    ON_STG_HONOR_PIC_DEL,
    ON_STG_HONOR_PIC_MOD,
    /**
     * Separate from ON_STG_ROLE_MOD in the role triplet.
     */
    ON_STG_ROLE_CHANGED,

    //资讯频道监听
    ON_STG_COLUMNINFO_ADD,
    ON_STG_COLUMNINFO_MOD,
    ON_STG_COLUMNINFO_DEL,
    /**
     * Lacks the STG_ prefix and is a distinct constant from the column-info triplet above it.
     */
    ON_COLUMNINFO_CHANGE,
    //频道工作模式改变
    ON_JOB_PATTERN_CLOSE,
    //取消订阅频道
    ON_UNRSS_COLUMN_SUCCESS,
    //订阅频道
    ON_RSS_COLUMN_SUCCESS,
    //关闭信息流
    ON_CLOSE_COLUMN_INFO_DETAIL,
    //关闭资讯详情页
    ON_CLOSE_INFORMATION_DETAIL,
    //关闭全部标签
    ON_CLOSE_INFORMATION_TAGS,
    //外部事件重置欢呼通知
    ON_CHEER_CHANGE,
    //成就截图完成
    ON_ATTAINMENT_PIC_COMPLETE,
    // 主角色更新
    ON_MAIN_ROLE_CHANGE,
    /** 闹钟事件 */
    ON_STG_ALARM_ADD,
    ON_STG_ALARM_MOD,
    ON_STG_ALARM_DEL,
    //取消订阅英雄
    ON_HERO_SUBSCRIBE_CHANGE,
    // 推荐队伍列表
    ON_GET_LEAGUE_LIKE_TEAM_INFO,
    // 进入侧栏
    ON_STG_MOMENT_SLIDER_ENTER,
    // 进入首页
    ON_STG_MOMENT_HOMEPAGE_ENTER,
    // 侧栏是否有未读消息
    ON_STG_MOMENT_SLIDER_UNREAD,
    // 首页是否有未读消息
    ON_STG_MOMENT_LOBBY_UNREAD,
    //圈子创建成功
    ON_STG_MOMENT_CIRCLE_VIEW_CREATED,
    //当前臭脸的未读数量
    ON_STG_FRIEND_MOMENT_LAST_MOMENTID,
    //获取s2sdk返回的数据
    ON_COMMON_ROLE_CARD_DATA_UPDATE,
    //获取s2sdk返回的数据，只更新图标
    ON_COMMON_ROLE_ICON_UPDATE,
    //隐藏提示icon消息
    ON_HOMEPAGE_TIPS_HIDE,
    //臭脸分享
    ON_SHARE_RESULT,
    //左滑侧边栏点击了分享渠道
    ON_SHARE_CHANNEL_CLICK,
    //更新推荐聊天室列表
    ON_RECOMMEND_CHAT_ROOM_UPDATE,
    //订阅动态状态变化
    ON_JOB_SUBSCRIBE_STATE_CHANGE,
    //不跳转重置角色
    ON_ROLE_CHANGE_NOVEST,
    //C2C开关变化
    ON_C2C_CHANGE,
    //进入游戏到上报成功
    GAME_START_TIME,
    //暂停视频播放
    ON_MOMENT_VIDEO_PAUSE,
    //暂停视频播放
    ON_ARTICLE_VIDEO_PAUSE,
    /** 切换频道 */
    ON_INFO_CHANNEL_CHANGED,
    ON_INFO_LIST_VIDEO_PLAY,
    ON_BANNER_VIDEO_PLAY,
    /** 网络状态 */
    NET_STAT,

    //收到邀请
    ON_REGION_RECEIVE_INVITATION,
    //同意邀请
    ON_REGION_AGREED_INVITATION,

    //匹配
    ON_BATTLE_AUTO_MATCH,
    //推荐好友
    ON_BATTLE_RECOMMEND_INVITE,

    //app启动，新增
    APP_START,

    //地图标注删除事件
    ON_MARK_PIC_DEL,
    //地图标注新增事件，可以不需要，这里也用del事件
    ON_MARK_PIC_ADD,

////////////// 信息界面事件 begin //////////////
    /** info tab页可见 */
    ON_INFO_TAB_VISIBLE_CHANGE,
////////////// 信息界面事件 end //////////////

    /** recommend相关表通知 */
    ON_STG_SUGGEST_ADD,
    ON_STG_SUGGEST_MOD,
    ON_STG_SUGGEST_DEL,

    /** circle相关表通知 */
    ON_STG_CIRCLE_ADD,
    ON_STG_CIRCLE_MOD,
    ON_STG_CIRCLE_DEL,
    /** 加入并进入圈子 */
    ON_STG_CIRCLE_JOIN,
    /** 直接跳转圈子大厅 */
    ON_STG_CIRCLE_JUMP_LOBBY,

    /**
     * Paired success events for joining and leaving a circle; ON_JOIN_CIRCLE_HAPPEN below is a
     * third, separate constant.
     */
    ON_JOIN_CIRCLE_SUCCESS,
    ON_LEAVE_CIRCLE_SUCCESS,
    //点击圈子对应的文字链接已经实现加入
    ON_JOIN_CIRCLE_HAPPEN,
    /** 归档未读消息反馈 */
    ON_CIRCLE_READ,

    /** circle-user 对应表的通知*/
    ON_STG_CIRCLESHIP_ADD,
    /**
     * CIRCLESHIP is a triplet distinct from the CIRCLE one above, with its own three constants.
     */
    ON_STG_CIRCLESHIP_MOD,
    ON_STG_CIRCLESHIP_DEL,

    /** 推荐进行实时推荐 */
    ON_STG_RECOMMAND_FEED_ADD,
    ON_STG_RECOMMAND_FEED_MOD,
    ON_STG_RECOMMAND_FEED_DEL,


    /** 关注的人关注列表中点击分享成功*/
    ON_STG_SHARE_SUCCESS,

    //包括关注，加入，和离开
    ON_STG_CIRCLE_DATA_CHANGE,

    //与主界面无关的tab页面切换，比如画廊tab
    ON_HOMEPAGE_TAB_DATA_CHANGE,
    //轮播图滚动监听：开始划动，结束划动
    ON_INFORMATION_SCROLL_IDLE,
    //首页画廊Tab切换
    ON_GALLERY_TAB_CHANGE,
    //Title切区
    ON_ROLE_AREA_CHANGED,

    /** 选择角色页面操作现在整改为选择app了 */
    ON_ROLE_LIST_CHANGE_ROLE,
    /** 关注/取消关注人、圈子、主播 */
    ON_INFO_FOLLOW_USER_CHANGE,
    /** 修改信息流首页浏览记录开源、闭关、删除 */
    ON_RECORD_HISTORY_CONFIG_CHANGE,
    /** 滑动菜单增加模块 */
    ON_SLIDE_MENU_ITEM_ADD,
    /** 滑动菜单修改模块: status为0时，则将数据从abtest动态更新从db中删除，status为1时，则修改db中的icon */
    ON_SLIDE_MENU_ITEM_MOD,
    /** 动态存在的时候滑动侧栏后设置侧栏的某项红点状态 */
    ON_DYNAMIC_SHOW_RED_POINT,
    /** 滑动菜单删除模块 */
    ON_SLIDE_MENU_ITEM_DEL,
    /** 信息选择频道 tinyApp或者webView焦点在选择频道弹框上 */
    ON_CHANNEL_SELECT,
    /** js侧的事件被post回来了 */
    ON_JS_POST_EVENT,

    /**
     * Mixed-case unlike most constants; Enum.valueOf matches the exact name, case included, so a
     * string lookup must use this spelling, as with ReCreateMainPage and ToChangeMainBottomTabBar
     * further down.
     */
    kLoginVerifyWithUinFinish,
    //重新进行游戏配置更新
    ON_REFRESH_GAME_TAB,
    // 账号解绑事件
    ON_UNBIND_ACCOUNT,
    //解绑的是当前绑定的账号
    ON_UNBIND_LOGIN_ACCOUNT,
    //个人信息页切换回来时，要刷新侧栏添加账号按钮位置
    ON_ADD_ACCOUNT_FINISH,
    //好友设置主角色
    ON_FRIEND_SWITCH_ROLE,
    //登录后get_main_role返回后再刷新一次
    ON_GET_MAIN_ROLE_INFO,
    /**
     * ON_SET_MOMENT_CLASSIFY and ON_SET_CLASSIFY on the next line are two constants; one does not
     * stand in for the other.
     */
    ON_SET_MOMENT_CLASSIFY,
    /** 修改分类 */
    ON_SET_CLASSIFY,
    /** 添加好友关系数据 */
    ON_ADD_FRIEND,
    /** 删除好友关系数据 */
    ON_DEL_FRIEND,
    /** 拉黑好友关系数据 */
    ON_ADD_FRIEND_TO_BLACKLIST,
    /** 解除拉黑好友关系数据 */
    ON_DEL_FRIEND_FROM_BLACKLIST,
    /** 删除陌生人数据 */
    ON_DEL_STRANGER,
    //绑定手机移除手机登录窗口
    ON_BIND_TEL,
    //推荐列表可以给用户点赞
    ON_GET_RECOMMEND_USER_DATA_FINISH,
    ON_REFRESH_CHANNELS,
    //左滑侧栏网络请求结束，动态收到事件后刷新信息和设置
    ON_SLIDE_DRAWER_NEED_DYNAMIC_UPDATE,
    //侧栏打开
    ON_MAIN_DRAWER_OPEN,
    //qq游戏 隐藏角色
    ON_OPEN_HIDE_ROLE,

    //五个通用游戏，分别选择完主角色和分区/服务器后
    ON_COMMON_TWO_ROLE_CHANGE,


    //blue的内容改变，不要关心是哪个，直接通知就好
    ON_FEED_STATE_CHANGED,

    ON_DBUPGRADE_FROM_OLD_COMMON,
    //手画摇骰子
    ON_WEAPON_MAKE_SCORE_SUCCESS,
    //游戏订阅
    ON_GAME_SUBSCRIBE_OR_CANCEL,
    //成功获取绑定角色信息列表
    ON_GET_ROLE_INFO_SUCCESS,
    //游戏专区内的子游戏切换，主要用于切换游戏后的红点刷新
    ON_SUB_GAME_SELECT_CHANGED,
    ON_ROLE_AREA_SELECT_CHANGED,//，游戏右边侧滑列表列表角色或大区切换
    ON_STG_HOT_GROUP_CONTACT_MOD, //热门群组
    /**
     * Pairs with ON_INFO_FLOW_RED_HIDE on the next line.
     */
    ON_INFO_FLOW_RED_SHOW,
    ON_INFO_FLOW_RED_HIDE,
    //游戏页点击加号 唤起游戏选择列表 选择一个游戏后的关闭事件
    ON_GAME_SELECT_GUIDE_CLOSE,
    //登出之前上报的内容
    ON_LOGOUT_FORCE_PENGUIN_REPORT,
    //通知栏转发
    ON_MOMENT_FORWORD,
      //加入收藏，提醒通知
    BOOK_ADD_FAV,
    //取消收藏，提醒通知
    BOOK_DEL_FAV,
    //战场角色信息更新
    ON_BATTLE_ROLE_INFO_UPDATE,
    ON_BATTLE_DETAIL_INFO_UPDATE,
    //战场角色段位刷新
    ON_BATTLE_ROLE_RANKTYPE_UPDATE,

    //显示新邮件
    NEW_MAIL,
    //HomeFragment切换tab
    ON_HOMEPAGE_TAB_TAB_CHANGED,


    APM_FRAGMENT_INFO,

    //网游下载包信息变更
    ON_STG_DOWNLOAD_PKG_INFO_ADD,
    /**
     * Download package info uses the standard ADD, MOD, DEL triplet, with ADD on the line above.
     */
    ON_STG_DOWNLOAD_PKG_INFO_MOD,
    ON_STG_DOWNLOAD_PKG_INFO_DEL,

    /// IM 预览图选择状态通知
    ON_PRE_IMG_SELECT_STATUS_CHANGE,
    /// info视频feed数据状态改变
    ON_VIDEO_FEED_LIST_SCROLL_IDLE,
    //视频feed页面是否在不可显示区
    ON_INFO_VIDEO_FEED_VISIBLE_CHANGE,
    //资讯视频列表有浮层悬浮状态变化，唯一合法的调用者是ListPopCommentView
    ON_INFO_VIDEO_LIST_POP,
    //通知外面停止播放视频简报，由于资讯列表是Fragment无法拿到Activity对象故使用事件
    ON_INFO_VIDEO_RESUME_STATE,
    ////收到手Q通知是关闭webview页面（网页动态没有添加对应toolbar导致的特殊处理方案），只有开直播（超级粉丝）通知UI处理其余无UI
    ON_WEBVIEW_CLOSE_JS,
//    手Q打开果盘后，果盘通知加载webview对于属性集合打开哪个tab情况
    ON_OPEN_DEFAULT_TAB_FROEM_MAIN,

    ON_SWITCH_PERSON_CENTER_SUB_TAB,

    //重新初始化首页控件
    ON_NEED_RE_INIT_MAIN_PAGE,
    //刷新资产页
    REFRESH_ASSETS_VIEW,
    //从scheme跳转到 免贡+页面
    ENTER_STORAGE_MAIN_PAGE_EVENT,
    //点赞数变化s2s组件回调的
    COMMENT_COUNT_CHANGE,
    //评论弹窗状态改变
    COMMENT_DIALOG_VISIBLE_CHANGE,
    //平台账号切换
    ON_PLATFORM_ACCOUNT_SWITCH,
    //平台账号切换结束去登陆
    ON_PLATFORM_ACCOUNT_SWITCH_LOGIN,
    /**
     * Distinct from the earlier ON_SKIN_UPDATE constant.
     */
    ON_CONFIG_SKIN_CHANGE,
    //flutter页面子游戏,新建成功，编辑成功发的事件（C发给D）
    MSG_TEST,
    //地图赛区选择后通知Fragment（A发给B）
    REGION_FILTER_CHANGE,
    //返回地图中心点（A发给B）
    REGION_RETURN_MAP_CENTER,
    //获取赛区信息（C发给A）
    REGION_GET_REGION_INFO,
    //玩家改变（A发给B）
    REGION_PLAYER_CHANGED,
    //点击头像（Ｃ发给Ａ）
    REGION_PLAYER_CLICKED,
    //点击玩家卡片状态改变（Ｃ发给Ｂ）
    REGION_CARD_STATUS,
    //高度边的
    REGION_CARD_HEIGHT,
    //权限
    REGION_MARK_CAMERA_PERMISSION_GOT,
    //地图坐标获取
    REGION_CAMERA_PIC_URL_GOT,
    //地图标识被删除
    REGION_MARK_PIC_DEL,
    //地图标识新增事件
    REGION_MARK_PIC_ADD,
    //添加马克滑动事件
    REGION_CARD_SCROLL,
    //摄像头
    REGION_AVATAR_CAMERA_PERMISSION_GOT,
    //处理图片剪切后的返回结果H5发给M
    REGION_HANDLE_CLIP_RESULT,
    /// 获取本地相册照片的路径结果， ad论坛发起相册请求，封装方：MainActivity
    REGION_LOCAL_PIC_PATH,

    // 网吧信息获取
    NETBAR_LOCATION_GOT,

    ON_UCCMAP_EDIT_FINISH,
    ON_GAME_AUTH_CHANGE,
    //备注修改通知
    REMARK_CHANGE,
    //切换回MainActivity重新初始化
    MAIN_REINIT,
    //需要重新创建MainPage
    NEED_RE_CREATE_MAIN_PAGE,
    //新手引导流程完成通知
    NEW_USER_GUIDE_FINISH,
    //关闭爽一夏入口的通知
    HOME_AD_CLOSE,
    //环境切换通知
    ON_ENVIRONMENT_CHANGE,
    //网络状态变化通知
    ON_NETWORK_STATE_CHANGE,
    //在回答的地方发布
    ON_MOMENT_ANSWER_PUBLISH,
    //评论、点赞、@ 未读数量
    ON_MESSAGE_COMMENT_LIKE_AT,
    //清除 评论、点赞、@ 消息数量
    ON_CLEAR_MESSAGE_COMMENT_LIKE_AT,
    /// 表情选项变化后同步切换表情弹窗内布局
    ON_EMOTION_SET_CHANGE,
    //退出圈子事件  ## 需要重载Integer
    EXIT_CIRCLE_EVENT,
    /**
     * Distinct from ON_GET_ROLE_INFO_SUCCESS declared earlier.
     */
    ON_GET_ROLE_SUCCESS,
    //退出圈子管理事件 ## ｜|分隔 第一个值是退出的時間 第二个值是群id
    QUIT_CIRCLE_ADMIN_EVENT,
    //双击底部tab返回到列表顶部
    DOUBLE_TAB_BACK_TO_TOP,

    ON_FEED_LIKE_ADD_LUCKY,

    //游戏设置修改事件
    ON_GAME_SETTING_CHANGE_EVENT,

    //更新主界面消息角标数
    ON_TAB_GUIDE_MSG,

    //DOTA卡片截图
    ON_TAKE_DNFCARD_SNAP_SHOT,

    //切换角色，重新加载游戏配置
    ReCreateMainPage,

    ON_WEB_SHARE_IMG,

    //更新当前选中的子游戏ID
    UPDATE_SUB_GAME_ID,

    //需要确认角色成功后设置用户信息
    NEED_UPDATE_USER_INFO,
    //特权途中
    ON_PRIVILEGE_RED_POINT_CHANGE,
    //切换底部tab
    ToChangeMainBottomTabBar,
    //game_setting_config.json配置动态更新
    ON_GAME_SETTING_UPDATE,
    //account_bind接口绑定成功
    ON_ACCOUNT_BIND_SUCCESS,
    //切换主角色成功
    SET_MAIN_ROLE_SUCCESS,
    /**
     * Pairs with ON_APP_PAUSED; both are separate from APP_START and ON_APP_LAUNCH_COMPLETE.
     */
    ON_APP_RESUMED,
    ON_APP_PAUSED,
    /**
     * The final constant after this one has no trailing comma, so appending requires adding one
     * there; appending at the end leaves every existing ordinal unchanged.
     */
    CGAME_ID_CHANGE,
    //首页聊天消息浮窗去显示，隐藏一些
    ON_NATIVE_HOME_CHAT_HOST_SHOULD_HIDE
}
