/*
 * Registers moment, topic, reply and video routes with UiRouter: mostly activities, plus three
 * fragments registered without RouteParams. Each RouteParams groups its key names into boolean,
 * int and long lists. paramssingleMomentActivity is reused for the moment_detail alias.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

import com.tencent.bible.router.RouteParams;
import com.tencent.gamehelper.immersionvideo.ImmersionVideoListActivity;
import com.tencent.gamehelper.ui.moment.ContactMomentFragment;
import com.tencent.gamehelper.ui.moment.LeagueMomentFragment;
import com.tencent.gamehelper.ui.moment.SubmitLongMomentFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.mapinfo.MapInfoEditActivity;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.moment2.AllTopicActivity;
import com.tencent.gamehelper.ui.moment2.QAReplyActivity;
import com.tencent.gamehelper.ui.moment2.ReplyActivity;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

public final class MomentRouteRegistrar {

    public static void registerMomentRoutes(Context context) {
        // singleMomentActivity
        RouteParams paramssingleMomentActivity = new RouteParams();
        // feedGameId and type are int keys; the five id keys on the next line are long.
        paramssingleMomentActivity.setIntKeys(new String[]{"feedGameId", "type"});
        paramssingleMomentActivity.setLongKeys(new String[]{"feedId", "momentId", "relCommentId", "commentId", "subCommentId"});
        // The moment_detail registration after this passes the same RouteParams object and class,
        // so the two names share one key list; a key added here applies to both.
        UiRouter.registerActivity("singleMomentActivity", SingleMomentActivity.class, paramssingleMomentActivity);

        // moment_detail
        UiRouter.registerActivity("moment_detail", SingleMomentActivity.class, paramssingleMomentActivity);

        // momentCommentReplyList
        RouteParams paramsmomentCommentReplyList = new RouteParams();
        paramsmomentCommentReplyList.setBooleanKeys(new String[]{"isShowTop"});
        // commentId and feedId are long here, as in singleMomentActivity; isShowTop is the only
        // boolean.
        paramsmomentCommentReplyList.setLongKeys(new String[]{"commentId", "feedId", "momentUserId"});
        UiRouter.registerActivity("momentCommentReplyList", ReplyActivity.class, paramsmomentCommentReplyList);

        // all_moment_topic
        RouteParams paramsall_moment_topic = new RouteParams();
        // showTitleBar and formTopicSelect are booleans; tagType is int while tagId is long.
        paramsall_moment_topic.setBooleanKeys(new String[]{"showTitleBar", "formTopicSelect"});
        paramsall_moment_topic.setIntKeys(new String[]{"tagType"});
        paramsall_moment_topic.setLongKeys(new String[]{"tagId"});
        UiRouter.registerActivity("all_moment_topic", AllTopicActivity.class, paramsall_moment_topic);

        // QAReplay
        RouteParams paramsQAReplay = new RouteParams();
        // QAReplay uses gameId as int and feedId as long, matching the types of the same names
        // elsewhere in this method.
        paramsQAReplay.setIntKeys(new String[]{"gameId"});
        paramsQAReplay.setLongKeys(new String[]{"feedId"});
        UiRouter.registerActivity("QAReplay", QAReplyActivity.class, paramsQAReplay);

        // submitMoment
        RouteParams paramssubmitMoment = new RouteParams();
        paramssubmitMoment.setBooleanKeys(new String[]{"IS_FORCE_SHOW_CIRCLE", "enableEmojiOnly"});
        // topicGameId and gameId are int keys along with PUBLISH_MODE; circle_id is long, as in
        // the circle route.
        paramssubmitMoment.setIntKeys(new String[]{"topicGameId", "gameId", "PUBLISH_MODE"});
        paramssubmitMoment.setLongKeys(new String[]{"circle_id"});
        UiRouter.registerActivity("submitMoment", SubmitMomentActivity.class, paramssubmitMoment);

        // followCircleContactFragment
        UiRouter.registerFragment("followCircleContactFragment", ContactMomentFragment.class, null);

        // momentTopic
        RouteParams paramsmomentTopic = new RouteParams();
        // id and tabIndex are both int keys, so this route's id is an int while the moment ids
        // above are long.
        paramsmomentTopic.setIntKeys(new String[]{"id", "tabIndex"});
        UiRouter.registerActivity("momentTopic", TopicMomentActivity.class, paramsmomentTopic);

        // message_moment_page
        UiRouter.registerActivity("message_moment_page", MessageMomentActivity.class, null);

        // immersionVideoList
        RouteParams paramsimmersionVideoList = new RouteParams();
        // momentId and fromTime are long keys; momentId has the same long type
        // singleMomentActivity gives it.
        paramsimmersionVideoList.setLongKeys(new String[]{"momentId", "fromTime"});
        UiRouter.registerActivity("immersionVideoList", ImmersionVideoListActivity.class, paramsimmersionVideoList);

        // mapInfoEdit
        UiRouter.registerActivity("mapInfoEdit", MapInfoEditActivity.class, null);

        // submitLongMoment
        UiRouter.registerFragment("submitLongMoment", SubmitLongMomentFragment.class, null);

        // leagueMomentFragment
        UiRouter.registerFragment("leagueMomentFragment", LeagueMomentFragment.class, null);

    }
}
