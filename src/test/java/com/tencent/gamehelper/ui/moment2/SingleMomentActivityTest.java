/*
 * Opens SingleMomentActivity by feedId and checks what its actions write to the server's store and
 * show on screen. The cases are a like and a comment, deleting a comment, voting on a poll, a poll
 * that has ended, and a picture poll posted from SubmitMomentActivity. Moments are seeded into the
 * store as JSON, with momentVoteInfo itself held as a JSON string. Waits go through JobEnv.await
 * on the decor view, and rows are found by their text with JobEnv.childShowing.
 */
package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.model.VoteItemInfoBean;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment2.section.VoteInfoPicItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Open a moment, like it (its 赞 tab then turns to the like list) and comment on it; the server's store gets both and
 * the comment is listed. A vote on a moment's poll is kept and listed when the moment is opened again; a picture poll
 * from the editor lists its options with their pictures.
 */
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
        // Moment 600002 is not added here; its text comes from the store as the server starts with
        // it, so the changes made to it are undone at the end.
        JobEnv.await(() -> JobEnv.shows(root, "Looking for a team for tonight."));

        activity.findViewById(MomentResIds.likeButton).performClick();
        // The like reaches the store asynchronously, so the wait polls for the pair (10001,
        // 600002).
        JobEnv.await(() -> server.store().hasPair("likes", 10001, 600002));
        // the 赞 tab over the comments turns the pager to the moment's like list (the third page), 评论 back
        activity.findViewById(MomentResIds.imageTab).performClick();
        // Index 2 is read right after the click with no wait, so the page switch must be
        // immediate.
        assertEquals(2, ((ViewPager) activity.findViewById(MomentResIds.viewPager)).getCurrentItem());
        activity.findViewById(MomentResIds.languageTab).performClick();

        activity.findViewById(MomentResIds.replyButton).performClick();
        // The reply button opens a Dialog, and ShadowDialog.getLatestDialog() returns the most
        // recently shown one.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(MomentResIds.inputEdit)).setText("Which hero did you play?");
        input.findViewById(MomentResIds.sendButton).performClick();
        // The match needs both the moment id and the text, so a comment with the same text on
        // another moment can't satisfy it.
        JobEnv.await(() -> server.store().first("comments", c -> c.get("momentId").getAsLong() == 600002
                && "Which hero did you play?".equals(c.get("text").getAsString())) != null);
        // The stored comment alone is not enough; the list on screen must show it too.
        JobEnv.await(() -> JobEnv.shows(root, "Which hero did you play?"));
        // the seed's moment as other tests expect it
        server.store().removePair("likes", 10001, 600002);
        server.store().remove("comments", c -> "Which hero did you play?".equals(c.getAsJsonObject().get("text").getAsString()));
    }

    @Test
    public void deletedCommentLowersTheCommentTabCount() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // Carol's moment with one comment of Alice's
        long now = System.currentTimeMillis() / 1000;
        // JsonParser.parseString reads leniently, so unquoted keys and single-quoted strings are
        // accepted. The moment is 300 s old and its comment 60 s old.
        server.store().add("moments", JsonParser.parseString("{momentId: 600203, userId: 10003, gameId: 20001, type: 1,"
                + " text: 'Ranked tonight?', time: " + (now - 300) + "}").getAsJsonObject());
        server.store().add("comments", JsonParser.parseString("{commentId: 800203, momentId: 600203, userId: 10001, roleId: 3000101,"
                + " replyCommentId: 0, text: 'Count me in', time: " + (now - 60) + ", likeTotal: 0}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class).putExtra("feedId", 600203L);
        SingleMomentActivity activity = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        JobEnv.await(() -> JobEnv.shows(root, "Count me in"));
        // The third nav title carries the comment count, "评论 1" for the one seeded comment.
        assertTrue(JobEnv.shows(activity.findViewById(MomentResIds.navThirdTitle), "评论 1"));

        // Alice deletes it from its 更多: the comment tab counts none
        JobEnv.childShowing(root, RecyclerView.class, "Count me in").findViewById(MomentResIds.moreButton).performClick();
        JobEnv.tapInDialog("删除");
        // The store must lose comment 800203 first, and the tab must then read "评论 0".
        JobEnv.await(() -> server.store().first("comments", c -> c.get("commentId").getAsLong() == 800203) == null);
        JobEnv.await(() -> JobEnv.shows(activity.findViewById(MomentResIds.navThirdTitle), "评论 0"));
    }

    @Test
    public void voteIsKeptAndListedWithTheMoment() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // Carol's moment with a poll (as /moment/add keeps one) from five minutes ago, not voted on yet
        JsonObject moment = JsonParser.parseString("{momentId: 600201, userId: 10003, gameId: 20001, type: 10, text: 'Which lane tonight?',"
                + " time: " + (System.currentTimeMillis() / 1000 - 300) + "}").getAsJsonObject();
        // The poll has two options with ids 1 and 2, maxVotedOptNum 1 and no voteEndTime.
        moment.addProperty("momentVoteInfo", "{\"momentVoteId\": \"600201\", \"voteType\": 1, \"maxVotedOptNum\": 1, \"voteOpts\": ["
                + "{\"voteOptId\": \"1\", \"voteOptText\": \"Top lane\"}, {\"voteOptId\": \"2\", \"voteOptText\": \"Mid lane\"}]}");
        server.store().add("moments", moment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class).putExtra("feedId", 600201L);
        SingleMomentActivity activity = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // With no vote yet the header reads "0人参与", and the moment dated now − 300 s must read
        // "5分钟前".
        JobEnv.await(() -> JobEnv.shows(root, "0人参与"));
        assertTrue(JobEnv.shows(root, "5分钟前"));

        // choose Mid lane, then 投票 (VoteAdapter's rows send MomentVoteScene)
        JobEnv.childShowing(root, RecyclerView.class, "Mid lane").performClick();
        JobEnv.childShowing(root, RecyclerView.class, "投票").performClick();
        JobEnv.await(() -> server.store().first("momentVotes", b -> b.get("userId").getAsLong() == 10001) != null);

        // the moment opened again lists the vote: one voter, Alice's choice counted, no second vote offered
        SingleMomentActivity again = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().get();
        View againRoot = again.getWindow().getDecorView();
        JobEnv.await(() -> JobEnv.shows(againRoot, "1人参与"));
        // "1票" is looked for only inside the "Mid lane" row, so the count belongs to the chosen
        // option.
        assertTrue(JobEnv.shows(JobEnv.childShowing(againRoot, RecyclerView.class, "Mid lane"), "1票"));
        assertTrue(JobEnv.shows(againRoot, "已投票"));
    }

    @Test
    public void closedVoteReadsAsEndedWithItsEndTime() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // Carol's poll that ended an hour ago, nobody voted in it
        long end = System.currentTimeMillis() / 1000 - 3600;
        JsonObject moment = JsonParser.parseString("{momentId: 600202, userId: 10003, gameId: 20001, type: 10, text: 'Which map?',"
                + " time: " + (end - 86400) + "}").getAsJsonObject();
        moment.addProperty("momentVoteInfo", "{\"momentVoteId\": \"600202\", \"voteType\": 1, \"maxVotedOptNum\": 1, \"voteEndTime\": "
                + end + ", \"voteOpts\": [{\"voteOptId\": \"1\", \"voteOptText\": \"Forest\"}, {\"voteOptId\": \"2\", \"voteOptText\": \"Desert\"}]}");
        server.store().add("moments", moment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class).putExtra("feedId", 600202L);
        View root = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().get().getWindow().getDecorView();
        JobEnv.await(() -> JobEnv.shows(root, "0人参与"));
        // The expected label uses the same MM-dd HH:mm pattern in the JVM's default time zone,
        // with end converted back to milliseconds, followed by " 截止".
        assertTrue(JobEnv.shows(root, new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(end * 1000)) + " 截止"));
        // Past its end time, the poll must read as ended, and with nobody having voted it must not
        // show "已投票".
        assertTrue(JobEnv.shows(root, "已结束"));
        assertFalse(JobEnv.shows(root, "已投票"));
    }

    @Test
    public void pictureVoteFromTheEditorShowsPictureRows() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // the editor posts a picture vote: each option a caption and a gallery picture (as AddVoteActivity hands them back)
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skin.png");
        // One 40x30 PNG serves as the picture for both options.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SubmitMomentActivity editor = Robolectric.buildActivity(SubmitMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(MomentIdRes.momentInput)).setText("Which skin colour is better?");
        // Each option passes the picture's path as its second argument, and the last argument is
        // one day ahead.
        UserSetVoteInfoBean vote = new UserSetVoteInfoBean(1, Arrays.asList(new VoteItemInfoBean("Orange", picture.getAbsolutePath(), ""),
                new VoteItemInfoBean("Blue", picture.getAbsolutePath(), "")), 2, System.currentTimeMillis() + 86400000L);
        // The vote is delivered as in SubmitMomentActivityTest, by calling the editor's first
        // fragment directly.
        editor.getSupportFragmentManager().getFragments().get(0).onActivityResult(13, Activity.RESULT_OK,
                new Intent().putExtra("USER_SET_VOTE_DATA_KEY", vote));
        editor.findViewById(MomentResIds.submitButton).performClick();
        JobEnv.await(() -> server.store().first("moments", m -> "Which skin colour is better?".equals(m.get("text").getAsString())) != null);
        // The id is read from the stored record, since only the text is known beforehand.
        long momentId = server.store().first("moments", m -> "Which skin colour is better?".equals(m.get("text").getAsString()))
                .get("momentId").getAsLong();

        // the moment opened: its options are picture rows
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class).putExtra("feedId", momentId);
        View root = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().get().getWindow().getDecorView();
        JobEnv.await(() -> JobEnv.shows(root, "0人参与"));
        // Each option row must be a VoteInfoPicItemView, not a plain text row.
        assertTrue(JobEnv.childShowing(root, RecyclerView.class, "Orange") instanceof VoteInfoPicItemView);
        assertTrue(JobEnv.childShowing(root, RecyclerView.class, "Blue") instanceof VoteInfoPicItemView);
        // and shows the picture uploaded for it
        ImageView thumbnail = JobEnv.childShowing(root, RecyclerView.class, "Orange").findViewById(MomentResIds.voteThumbnail);
        // Waits until a bitmap is set on the "Orange" row's thumbnail, that is, until the uploaded
        // picture has loaded.
        JobEnv.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
    }
}
