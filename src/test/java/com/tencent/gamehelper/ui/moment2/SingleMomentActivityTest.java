package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: open a moment, like it (its 赞 tab then turns to the like list) and comment on it; the server's store gets both and the comment is listed. */
@RunWith(RobolectricTestRunner.class)
public class SingleMomentActivityTest {

    @Test
    public void likeAndCommentReachTheServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class)
                .putExtra("feedId", 600002L);
        SingleMomentActivity activity = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        JobEnv.await(() -> JobEnv.shows(root, "Looking for a team for tonight."));

        activity.findViewById(MomentResIds.likeButton).performClick();
        JobEnv.await(() -> server.store().hasPair("likes", 10001, 600002));
        // the 赞 tab over the comments turns the pager to the moment's like list (the third page), 评论 back
        activity.findViewById(MomentResIds.imageTab).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(MomentResIds.viewPager)).getCurrentItem());
        activity.findViewById(MomentResIds.languageTab).performClick();

        activity.findViewById(MomentResIds.replyButton).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(MomentResIds.inputEdit)).setText("Which hero did you play?");
        input.findViewById(MomentResIds.sendButton).performClick();
        JobEnv.await(() -> server.store().first("comments", c -> c.get("momentId").getAsLong() == 600002
                && "Which hero did you play?".equals(c.get("text").getAsString())) != null);
        JobEnv.await(() -> JobEnv.shows(root, "Which hero did you play?"));
        // the seed's moment as other tests expect it
        server.store().removePair("likes", 10001, 600002);
        server.store().remove("comments", c -> "Which hero did you play?".equals(c.getAsJsonObject().get("text").getAsString()));
    }
}
