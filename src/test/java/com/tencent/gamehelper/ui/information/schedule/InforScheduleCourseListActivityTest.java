package com.tencent.gamehelper.ui.information.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.router.Router;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.manager.EventRemainderHelper;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.information.StaticRefHolder;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.utils.TimeTracer;
import com.tencent.gamehelper.view.datepicker.PickerView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The schedule list (route match_schedule_list) shows the server's matches; a match opens its detail
 * screen (the server's match), where the user subscribes to it and votes for a team (the server counts the vote).
 * The calendar reminder itself is not checked: the test device has no calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InforScheduleCourseListActivityTest {

    @Test
    public void scheduleShownAndMatchSubscribed() throws Exception {
        StandInServer server = JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        InforScheduleCourseListActivity list = scheduleList(app);

        ViewGroup rows = list.findViewById(BizInfoResourceIds.courseList);
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            return JobEnv.childShowing(rows, RecyclerView.class, "Blue Owls") != null;
        });
        JobEnv.childShowing(rows, RecyclerView.class, "Blue Owls").performClick();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull("no detail opened", detail);
        assertEquals(470001L, detail.getLongExtra("schedule_mid", 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ScheduleCourseDetailActivity screen = Robolectric.buildActivity(ScheduleCourseDetailActivity.class, detail)
                .setup().get();
        TextView subscribe = screen.findViewById(BizInfoResourceIds.subscribe_button);
        JobEnv.await(() -> "订阅".contentEquals(subscribe.getText()));   // the match came from the server

        subscribe.performClick();
        JobEnv.await(() -> "已订阅".contentEquals(subscribe.getText()));

        // a vote for the first team reaches the server's count for the match
        long me = JobEnv.me().get("userId").getAsLong();
        screen.findViewById(BizInfoResourceIds.team_a_vote_button).performClick();
        JobEnv.await(() -> server.store().first("matchVotes", v -> v.get("mId").getAsLong() == 470001L
                && v.get("userId").getAsLong() == me && v.get("teamId").getAsLong() == 1) != null);
    }

    @Test
    public void theTimeFiltersDatePickerOffersThisYear() throws Exception {
        JobEnv.signedIn();
        InforScheduleCourseListActivity list = scheduleList(RuntimeEnvironment.getApplication());
        list.findViewById(BizInfoResourceIds.timeFilter).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        list.findViewById(BizInfoResourceIds.calendarTitle).performClick();   // the calendar's month title opens the picker

        PickerView years = ShadowDialog.getLatestDialog().findViewById(BizInfoResourceIds.datePickerYear);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + " 年", years.getSelectedValue());
    }

    /** The schedule list as its route opens it, the app set up as MainApplication leaves it. */
    private static InforScheduleCourseListActivity scheduleList(Application app) {
        StaticRefHolder.cache = new TimeTracer("AppLaunch", "");   // as MainApplication does (the detail's News tab traces into it)
        SkinBridge.install();
        ImageLoader2.getLoader();   // as MainApplication inits its image loader: Glide's view tag key before any image request
        StorageInitializer.init(app);
        Router.init(app);
        StorageManager.getInstance().init();
        EventRemainderHelper.INSTANCE.initHelper(app);   // as MainApplication does: the calendar reminders' context
        Intent route = UiRouter.resolveIntent(app, "match_schedule_list");
        return Robolectric.buildActivity(InforScheduleCourseListActivity.class, route).setup().get();
    }
}
