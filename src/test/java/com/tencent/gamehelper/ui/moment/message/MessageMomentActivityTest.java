/*
 * Seeds the server's store with a moment by user 10001, a comment on it by 10002 and a like by
 * 10003, then opens MessageMomentActivity and counts MessageItemView rows with rows(). Two rows
 * mean both the comment and the like are listed; the filter toggle must cut that to one row that
 * still shows the comment. The finally block removes all three records whether or not the
 * assertions pass. A second test checks that the list view and the toggle label exist again after
 * recreate().
 */
package com.tencent.gamehelper.ui.moment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message centre lists others' comments and likes on my moments; "comments only" leaves the likes out. */
@RunWith(RobolectricTestRunner.class)
public class MessageMomentActivityTest {

    @Test
    public void commentsAndLikesOnMyMomentAreListed() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // Times are in seconds (ms / 1000), and the moment is dated 60 s before the comment.
        long now = System.currentTimeMillis() / 1000;
        JsonObject moment = new JsonObject();
        moment.addProperty("momentId", 600901);
        moment.addProperty("userId", 10001);
        moment.addProperty("gameId", 20001);
        moment.addProperty("type", 1);
        moment.addProperty("text", "Anyone up for ranked?");
        moment.addProperty("time", now - 60);
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", 800901);
        comment.addProperty("momentId", 600901);
        comment.addProperty("userId", 10002);
        comment.addProperty("roleId", 3000201);
        comment.addProperty("text", "Count me in");
        comment.addProperty("time", now);
        comment.addProperty("replyCommentId", 0);
        server.store().add("moments", moment);
        server.store().add("comments", comment);
        // The like is stored as a (user, moment) pair: user 10003 on moment 600901.
        server.store().addPair("likes", 10003, 600901);
        try {
            MessageMomentActivity activity = Robolectric.buildActivity(MessageMomentActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // Both conditions are polled together, since the comment text alone could show before
            // the like row arrives.
            JobEnv.await(() -> JobEnv.shows(root, "Count me in") && rows(root) == 2);
            assertEquals("Anyone up for ranked?", ((TextView) activity.findViewById(MomentResIds.messageTimeText)).getText().toString());   // the moment's summary

            // After the toggle, the count must drop to exactly 1 while the comment stays, so the
            // like row is the one left out.
            activity.findViewById(MomentResIds.messageFilterToggle).performClick();
            JobEnv.await(() -> rows(root) == 1 && JobEnv.shows(root, "Count me in"));
        } finally {
            server.store().removePair("likes", 10003, 600901);
            server.store().remove("comments", c -> c == comment);
            server.store().remove("moments", m -> m == moment);
        }
    }

    @Test
    public void screenIsBuiltAgainAfterRecreate() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<MessageMomentActivity> controller = Robolectric.buildActivity(MessageMomentActivity.class).setup();
        controller.recreate();   // as after a rotation: onCreate gets the saved state
        MessageMomentActivity activity = controller.get();
        // The views are looked up on the instance controller.get() returns after recreate().
        assertNotNull(activity.findViewById(MomentResIds.messageListView));
        // The label is checked with the filter never tapped, so it is the toggle's starting text.
        assertEquals("只看评论", ((TextView) activity.findViewById(MomentResIds.messageFilterToggle)).getText().toString());
    }

    /**
     * Counts the view itself if it is a MessageItemView, then recurses into every child of a
     * ViewGroup. Each MessageItemView in the tree, nested or not, counts once, and a tree without
     * any gives 0.
     */
    private static int rows(View view) {
        int count = view instanceof MessageItemView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += rows(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
