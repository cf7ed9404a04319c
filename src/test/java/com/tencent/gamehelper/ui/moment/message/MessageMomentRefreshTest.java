/*
 * Seeds a moment and one comment, opens MessageMomentActivity and, once the first comment shows,
 * adds a second comment to the store. It then drags the SwipeRefreshLayout down with synthetic
 * touch events; the second comment must then be shown and the spinner must stop. comment() builds
 * comment records on moment 600911, and touch() sends one MotionEvent. The finally block tears the
 * activity down and deletes every comment on 600911 and the moment.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rule pull-to-refresh lists rest on: pulling the message centre down fetches what came since it opened. */
@RunWith(RobolectricTestRunner.class)
public class MessageMomentRefreshTest {

    /**
     * Every record is on moment 600911 by user 10002 and dated now, in seconds. Only the id and
     * the text vary.
     */
    private static JsonObject comment(long id, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", id);
        comment.addProperty("momentId", 600911);
        comment.addProperty("userId", 10002);
        comment.addProperty("roleId", 3000201);
        comment.addProperty("text", text);
        comment.addProperty("time", System.currentTimeMillis() / 1000);
        comment.addProperty("replyCommentId", 0);
        return comment;
    }

    /**
     * x is the view's horizontal centre. The event goes through dispatchTouchEvent so the layout's
     * own touch handling sees it, and it is recycled once dispatched.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingDownShowsWhatCameSince() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        JsonObject moment = new JsonObject();
        moment.addProperty("momentId", 600911);
        moment.addProperty("userId", 10001);
        moment.addProperty("gameId", 20001);
        moment.addProperty("type", 1);
        moment.addProperty("text", "Who is online?");
        moment.addProperty("time", System.currentTimeMillis() / 1000 - 60);
        server.store().add("moments", moment);
        server.store().add("comments", comment(800911, "Me"));
        ActivityController<MessageMomentActivity> controller = Robolectric.buildActivity(MessageMomentActivity.class).setup().visible();
        try {
            View root = controller.get().getWindow().getDecorView();
            JobEnv.await(() -> JobEnv.shows(root, "Me"));
            // This comment is added after the first load, so only a new fetch can bring it to the
            // screen.
            server.store().add("comments", comment(800912, "Me too"));

            SwipeRefreshLayout refresh = controller.get().findViewById(MomentResIds.messageRefreshLayout);
            // Drag math: for a height of 1500 px, the gesture starts at y = 150, moves in 10 steps
            // of 100 px and lifts at 150 + 1000 = 1150, a pull of two thirds of the height.
            float top = refresh.getHeight() / 10f;
            touch(refresh, MotionEvent.ACTION_DOWN, top);
            for (int step = 1; step <= 10; step++) {
                touch(refresh, MotionEvent.ACTION_MOVE, top + step * refresh.getHeight() / 15f);
            }
            // UP is sent at the last MOVE position, so the release adds no extra distance.
            touch(refresh, MotionEvent.ACTION_UP, top + refresh.getHeight() * 10 / 15f);
            JobEnv.spinnerSettled(refresh);
            JobEnv.await(() -> JobEnv.shows(root, "Me too"));
            // The refresh must also end: isRefreshing() has to turn false once the data has come.
            JobEnv.await(() -> !refresh.isRefreshing());
        } finally {
            controller.pause().stop().destroy();
            // Removal is by momentId, so the comment added during the run goes too.
            server.store().remove("comments", c -> c.getAsJsonObject().get("momentId").getAsLong() == 600911);
            server.store().remove("moments", m -> m == moment);
        }
    }
}
