/*
 * Opens InfoVideoFeedActivity through UiRouter with the infoVideoList route, game 20001, page 1
 * and a video Channel passed in a Bundle. The started intent is read back from the shadow
 * application and the activity is built from it. One test waits for a single paged video, taps the
 * full-screen layer and checks that the server's infoLikes store gains the signed-in user's pair
 * with video 500003. The other checks that the display badge hides and then shows the footer.
 */
package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The info video feed (route infoVideoList, for the video channel) pages the server's videos; a like reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class InfoVideoFeedActivityTest {

    @Test
    public void videosListedAndLiked() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        Application app = RuntimeEnvironment.getApplication();
        Channel channel = new Channel();
        channel.channelId = 3;
        channel.channelName = "Videos";
        channel.type = "video";
        Bundle extras = new Bundle();
        // The channel travels as a Parcelable extra next to the route's query parameters.
        extras.putParcelable("VIDEO_LIST_CHANNEL", channel);
        // open returns whether the route resolved. Robolectric only records the activity start
        // instead of running it, so the next lines read the intent back and build the activity
        // from it.
        assertTrue(UiRouter.open(app, "infoVideoList?VIDEO_LIST_GAME_ID=20001&VIDEO_LIST_CUR_PAGE=1", extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Checks that the route maps to this class, so the controller below builds the same screen
        // the route would open.
        assertEquals(InfoVideoFeedActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InfoVideoFeedActivity> controller = Robolectric.buildActivity(InfoVideoFeedActivity.class, intent).setup();
        try {
            View root = controller.get().getWindow().getDecorView();
            ViewPager2 pager = root.findViewById(BizInfoResourceIds.video_view_pager);
            // Waits for three things: exactly one item in the pager, the full-screen layer bound,
            // and the text 99 on screen from the server's record.
            JobEnv.await(() -> pager.getAdapter().getItemCount() == 1 && root.findViewById(BizInfoResourceIds.image_full_layer) != null
                    && JobEnv.shows(root, "99"));

            // Read before the tap, so the awaited pair is keyed by the signed-in user.
            long me = JobEnv.me().get("userId").getAsLong();
            // Tapping the full-screen layer is the gesture this test uses to like the video. The
            // server store is then checked for the like.
            root.findViewById(BizInfoResourceIds.image_full_layer).performClick();
            JobEnv.await(() -> server.store().hasPair("infoLikes", me, 500003));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The full-screen badge hides the video's footer, as a bind in landscape does, and a second tap shows it again. */
    @Test
    public void fullScreenBadgeHidesTheFooter() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        Application app = RuntimeEnvironment.getApplication();
        Channel channel = new Channel();
        channel.channelId = 3;
        channel.type = "video";
        Bundle extras = new Bundle();
        extras.putParcelable("VIDEO_LIST_CHANNEL", channel);
        assertTrue(UiRouter.open(app, "infoVideoList?VIDEO_LIST_GAME_ID=20001&VIDEO_LIST_CUR_PAGE=1", extras));
        ActivityController<InfoVideoFeedActivity> controller = Robolectric.buildActivity(InfoVideoFeedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        try {
            View root = controller.get().getWindow().getDecorView();
            // The badge exists only once the video is bound, so the test waits for it before
            // looking the views up.
            JobEnv.await(() -> root.findViewById(BizInfoResourceIds.display_sub_icon) != null && JobEnv.shows(root, "99"));
            View badge = root.findViewById(BizInfoResourceIds.display_sub_icon);
            View footer = root.findViewById(BizInfoResourceIds.footer_view);
            assertEquals(View.VISIBLE, footer.getVisibility());
            // No looper idling is needed between taps. performClick runs the listener directly, so
            // the footer's visibility can be checked at once.
            badge.performClick();
            assertEquals(View.GONE, footer.getVisibility());
            badge.performClick();
            assertEquals(View.VISIBLE, footer.getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
