/*
 * Registers five information and schedule routes with UiRouter, each with its own RouteParams.
 * Keys are grouped by type through setObjectKeys, setIntKeys and setLongKeys. No RouteParams here
 * is shared between two route names.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

import com.tencent.bible.router.RouteParams;
import com.tencent.gamehelper.ui.information.InfoVideoFeedActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.SubmitWorksActivity;
import com.tencent.gamehelper.ui.information.schedule.InforScheduleCourseListActivity;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;

public final class InformationRouteRegistrar {

    public static void registerInformationRoutes(Context context) {
        // infoVideoList
        RouteParams paramsinfoVideoList = new RouteParams();
        // VIDEO_LIST_CHANNEL is the only key placed in an object list in these registrars; every
        // other video list key is an int.
        paramsinfoVideoList.setObjectKeys(new String[]{"VIDEO_LIST_CHANNEL"});
        paramsinfoVideoList.setIntKeys(new String[]{"VIDEO_LIST_GAME_ID", "VIDEO_LIST_POSITION", "VIDEO_LIST_CUR_PAGE", "VIDEO_LIST_CHANNEL_POS", "VIDEO_LIST_SUB_CHANNEL_POS", "VIDEO_LIST_EVENT_ID", "VIDEO_LIST_MOD_ID", "VIDEO_LIST_ROLE_ID"});
        UiRouter.registerActivity("infoVideoList", InfoVideoFeedActivity.class, paramsinfoVideoList);

        // infodetail
        RouteParams paramsinfodetail = new RouteParams();
        paramsinfodetail.setIntKeys(new String[]{"information_comment_amount"});
        // game_ID is a long key here, whereas circle, search_type, webview and webview2 list
        // game_ID as int; information_detail_type and iInfoId are long as well.
        paramsinfodetail.setLongKeys(new String[]{"information_detail_type", "game_ID", "iInfoId"});
        UiRouter.registerActivity("infodetail", InformationDetailActivity.class, paramsinfodetail);

        // submit_work
        RouteParams paramssubmit_work = new RouteParams();
        paramssubmit_work.setIntKeys(new String[]{"submit_work_type", "submit_work_game_id"});
        UiRouter.registerActivity("submit_work", SubmitWorksActivity.class, paramssubmit_work);

        // schedule_course_detail
        RouteParams paramsschedule_course_detail = new RouteParams();
        // schedule_type is declared long, not int, alongside schedule_mid.
        paramsschedule_course_detail.setLongKeys(new String[]{"schedule_mid", "schedule_type"});
        UiRouter.registerActivity("schedule_course_detail", ScheduleCourseDetailActivity.class, paramsschedule_course_detail);

        // match_schedule_list
        RouteParams paramsmatch_schedule_list = new RouteParams();
        // schedule_select_team_id is the single long key for the schedule list.
        paramsmatch_schedule_list.setLongKeys(new String[]{"schedule_select_team_id"});
        UiRouter.registerActivity("match_schedule_list", InforScheduleCourseListActivity.class, paramsmatch_schedule_list);

    }
}
