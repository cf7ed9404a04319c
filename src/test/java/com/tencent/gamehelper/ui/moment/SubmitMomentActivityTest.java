/*
 * Drives SubmitMomentActivity and the screens around it (AddVoteActivity,
 * CircleChooseDialogFragment, CircleListActivity) against the server that JobEnv.signedIn()
 * returns, checking what lands in its store's "moments" collection. Each posting test types text,
 * clicks the editor's submit button, waits with JobEnv.await until a moment with that text
 * appears, asserts on its fields and then removes it, so later lookups by the same text don't find
 * an old copy. Results that other screens would hand back, a picked picture or a vote, are
 * injected by calling the editor fragment's onActivityResult directly. Every test first calls
 * JobEnv.signedIn() and then JobEnv.gameChosen().
 */
package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.model.VoteItemInfoBean;
import com.tencent.gamehelper.netscene.GameCircleScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.ui.circle.CircleChooseDialogFragment;
import com.tencent.gamehelper.ui.circle.CircleListActivity;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The user writes a moment, adds a picture and publishes it; the server's store holds it with the picture and the square lists it, picture shown. */
@RunWith(RobolectricTestRunner.class)
public class SubmitMomentActivityTest {

    @Test
    public void postedMomentReachesTheServer() throws Exception {
        // The returned server is kept because the posting assertions read its store.
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class);
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class, intent).setup().get();
        // Runs the work queued on the main looper during setup before the vote entry is polled.
        ShadowLooper.idleMainLooper();
        // the server's moment home says the user may add votes: the editor's bar offers the vote entry
        JobEnv.await(() -> activity.findViewById(MomentIdRes.voteEntry).isShown());

        EditText input = activity.findViewById(MomentIdRes.momentInput);
        input.setText("first run of the moment job");
        // the picture the image selector hands back
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team.png");
        // A real 40x30 PNG is written to the cache directory so the post has a decodable file, and
        // its size reappears in the 40x30 check below.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImgUri> picked = new ArrayList<>();
        // ImgUri pairs the string "0" with the absolute path of the file just written.
        picked.add(new ImgUri("0", picture.getAbsolutePath()));
        // Index 0 takes the first fragment the manager lists. The pick result is delivered to it
        // directly, so no selector screen is launched.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT", picked));
        activity.findViewById(MomentResIds.submitButton).performClick();

        // first() returns null until a matching moment is stored, so the wait polls until it is
        // not null.
        JobEnv.await(() -> server.store().first("moments",
                m -> "first run of the moment job".equals(m.get("text").getAsString())) != null);
        // The record is looked up again out here because a lambda can't assign to a local
        // variable.
        JsonObject posted = server.store().first("moments",
                m -> "first run of the moment job".equals(m.get("text").getAsString()));
        // The picked file is a PNG, yet the stored content is expected to name a .jpg file.
        // posted.toString() is the failure message, so the whole record shows if this fails.
        assertTrue(posted.toString(), posted.get("content").getAsString().contains(".jpg"));
        // 40x30 is the width and height of the bitmap created above, so the post must carry the
        // picture's dimensions unchanged.
        assertTrue("the picture keeps its size: " + posted, posted.get("content").getAsString().contains("40x30"));

        // the square's feed lists it, picture and all
        Intent square = new Intent(RuntimeEnvironment.getApplication(), FocusMomentActivity.class)
                .putExtra("lobbyParam", "{\"tagName\":\"Square\",\"tagId\":\"1\",\"tagType\":1}");
        // The feed is a separate activity. Only the server's store links it to the post made
        // above.
        View root = Robolectric.buildActivity(FocusMomentActivity.class, square).setup().get().getWindow().getDecorView();
        JobEnv.await(() -> JobEnv.shows(root, "first run of the moment job"));
        // The photo is looked up inside the list row that shows this moment's text, so another
        // moment's picture can't satisfy the check.
        ImageView photo = JobEnv.childShowing(root, RecyclerView.class, "first run of the moment job").findViewById(MomentResIds.singlePhoto);
        // Waits until the view holds a BitmapDrawable, that is, until a bitmap has been set on it.
        JobEnv.await(() -> photo.getDrawable() instanceof BitmapDrawable);
        // Removes by reference: only the exact object first() returned matches m == posted.
        server.store().remove("moments", m -> m == posted);

        // a vote from the vote editor (its result, as AddVoteActivity hands it back) is posted with its options
        SubmitMomentActivity second = Robolectric.buildActivity(SubmitMomentActivity.class, intent).setup().get();
        ((EditText) second.findViewById(MomentIdRes.momentInput)).setText("Which lane tonight?");
        // The second VoteItemInfoBean argument, which carries a picture path in the picture-vote
        // test, is empty here for both options.
        List<VoteItemInfoBean> options = Arrays.asList(new VoteItemInfoBean("Top", "", ""), new VoteItemInfoBean("Mid", "", ""));
        // The bean goes in under USER_SET_VOTE_DATA_KEY, the key AddVoteActivity's result is read
        // from in reopenedVoteKeepsItsEndTime. Its last argument is 86,400,000 ms, one day, past
        // now.
        second.getSupportFragmentManager().getFragments().get(0).onActivityResult(13, Activity.RESULT_OK,
                new Intent().putExtra("USER_SET_VOTE_DATA_KEY", new UserSetVoteInfoBean(1, options, 1, System.currentTimeMillis() + 86400000L)));
        second.findViewById(MomentResIds.submitButton).performClick();
        JobEnv.await(() -> server.store().first("moments", m -> "Which lane tonight?".equals(m.get("text").getAsString())) != null);
        JsonObject vote = server.store().first("moments", m -> "Which lane tonight?".equals(m.get("text").getAsString()));
        // momentVoteInfo is stored as a JSON string, so the option is found by substring. Finding
        // "Mid", the second option, shows more than the first option was sent.
        assertTrue(vote.toString(), vote.has("momentVoteInfo") && vote.get("momentVoteInfo").getAsString().contains("\"voteOptText\":\"Mid\""));
        server.store().remove("moments", m -> m == vote);
    }

    /** A mention the user types over is no longer posted with the moment. */
    @Test
    public void typedOverMentionIsNotPosted() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // The view is taken as a MomentInputComponent because that type offers insertAtMention.
        MomentInputComponent input = activity.findViewById(MomentIdRes.momentInput);
        // In "Hi , ready?", offset 3 is the comma, just after "Hi ".
        input.setText("Hi , ready?");
        input.setSelection(3);
        // Inserts a mention for user 10002 at offset 3. The last argument, true, is passed as
        // given.
        input.insertAtMention(3, "10002", "Bob", true);
        input.setSelection(3, 7);   // "@Bob" selected and typed over
        // Replacing offsets 3 to 7 swaps out exactly the four characters the mention took. "Hi " +
        // "all" + ", ready?" gives the text the assertion below expects, so the mention must have
        // added no trailing space.
        input.getText().replace(3, 7, "all");
        activity.findViewById(MomentResIds.submitButton).performClick();

        // The match uses only the "Hi " prefix, because the full text is checked separately below.
        JobEnv.await(() -> server.store().first("moments", m -> m.get("text").getAsString().startsWith("Hi ")) != null);
        JsonObject posted = server.store().first("moments", m -> m.get("text").getAsString().startsWith("Hi "));
        assertEquals("Hi all, ready?", posted.get("text").getAsString());
        // The id 10002 must appear nowhere in the posted record, neither in the text nor in any
        // other field.
        assertTrue(posted.toString(), !posted.toString().contains("10002"));
        server.store().remove("moments", m -> m == posted);
    }

    /** The vote editor opened again on a vote keeps its end time when the end-time picker is opened and cancelled. */
    @Test
    public void reopenedVoteKeepsItsEndTime() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // The end time is two days ahead: 2 × 86,400,000 = 172,800,000 ms after now.
        long end = System.currentTimeMillis() + 2 * 86400000L;
        UserSetVoteInfoBean preset = new UserSetVoteInfoBean(1, Arrays.asList(new VoteItemInfoBean("Top", "", ""), new VoteItemInfoBean("Mid", "", "")), 1, end);
        // The preset goes in under the same key that the result comes back under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVoteActivity.class).putExtra("USER_SET_VOTE_DATA_KEY", preset);
        AddVoteActivity editor = Robolectric.buildActivity(AddVoteActivity.class, intent).setup().get();
        // Opening the end-time picker and then tapping 取消 in its dialog must leave the preset end
        // time untouched.
        editor.findViewById(MomentResIds.endTimeLayout).performClick();
        JobEnv.tapInDialog("取消");
        // Clicking the editor's function view produces the result intent that is read from the
        // shadow next.
        editor.getFunctionView().performClick();
        UserSetVoteInfoBean result = Shadows.shadowOf(editor).getResultIntent().getParcelableExtra("USER_SET_VOTE_DATA_KEY");
        // The comparison is in exact milliseconds, so any rounding of the time by the picker would
        // fail it.
        assertEquals(end, result.mVoteEndTime);
    }

    /** The circle page's post button opens the editor for its circle; the post goes to that circle (cleIds), so the circle's list holds it. */
    @Test
    public void postFromACirclePageLandsInTheCircle() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)
                .putExtra("fromPage", "CircleFragment").putExtra("circle_id", 400001L);
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(MomentIdRes.momentInput)).setText("Veterans, ranked at nine?");
        activity.findViewById(MomentResIds.submitButton).performClick();

        JobEnv.await(() -> server.store().first("moments", m -> "Veterans, ranked at nine?".equals(m.get("text").getAsString())) != null);
        JsonObject posted = server.store().first("moments", m -> "Veterans, ranked at nine?".equals(m.get("text").getAsString()));
        // cleIds is read as a string and checked with contains(), so other ids may sit beside
        // 400001.
        assertTrue(posted.toString(), posted.get("cleIds").getAsString().contains("400001"));
        server.store().remove("moments", m -> m == posted);
    }

    /** A team code's circle page (TeamCodeUtil's dialog opens it) has its post button open the editor with the code written. */
    @Test
    public void teamCodePostOpensWithTheCode() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)
                .putExtra("fromPage", "CircleFragment").putExtra("circle_id", 400001L)
                .putExtra("circle_content", "Team code 8F3K2 ").putExtra("is_from_team_code", true);
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // startsWith leaves out the trailing space of circle_content, so the check holds whether
        // or not the editor trims it.
        assertTrue(((EditText) activity.findViewById(MomentIdRes.momentInput)).getText().toString().startsWith("Team code 8F3K2"));
    }

    /** The circle picker opened with a joined circle already chosen counts it and enables confirm once its circles have loaded. */
    @Test
    public void circlePickerCountsPreselectedCircle() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        Circle circle = new Circle();
        circle.f_circleId = 400001L;
        circle.f_name = "Team Finders";
        // Storing the circle locally before the picker is shown gives it a record with id 400001
        // to match the ids in the arguments.
        CircleStorage.getInstance().addOrUpdate(circle);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CircleChooseDialogFragment picker = new CircleChooseDialogFragment();
        Bundle args = new Bundle();
        // Both arrays hold 400001, so the circle is both joined and already chosen.
        args.putLongArray("joined_circle", new long[]{400001L});
        args.putLongArray("choosed_circle_id", new long[]{400001L});
        picker.setArguments(args);
        picker.show(host.getSupportFragmentManager(), "circles");
        // The selection is filled only after the picker's circles load, so the wait polls until
        // the size reaches 1.
        JobEnv.await(() -> picker.getSelectedCircles().size() == 1);
        // The action text must begin with the selected count, "(1/". What follows the slash is not
        // checked.
        assertTrue(((TextView) picker.getDialog().findViewById(R.id.action)).getText().toString().startsWith("(1/"));
        // With one circle selected, the section view must be enabled.
        assertTrue(picker.getDialog().findViewById(R.id.section).isEnabled());
    }

    /**
     * A label's circle list (as a moment's label opens it) has 发布, the question editor (SUBMIT_TYPE 2) with the
     * game's Q&A circle's labels, that label chosen; the question with its title goes to that circle with the label, so the
     * list holds it.
     */
    @Test
    public void questionFromTheCircleListIsListedInIt() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // After the scene is sent, the wait below holds until CircleMomentManager knows circle
        // 400001, the circle the route names.
        SceneCenter.getInstance().sendWithPriority(new GameCircleScene());   // as MainActivity sends it at start
        JobEnv.await(() -> CircleMomentManager.getInstance(RuntimeEnvironment.getApplication()).getCircleByid(400001) != null);
        Application app = RuntimeEnvironment.getApplication();
        // The route names tag Lanes with tag type 1005, circle 400001, game 20001 and label 1. The
        // editor opened from this list must later show "Lanes".
        String lanes = "circleTagList?circleTag=Lanes&circleTagType=1005&circleId=400001&circleGameId=20001&circleLabelId=1";
        // Robolectric records the intent that UiRouter.open starts instead of running it, so the
        // intent is fetched with getNextStartedActivity and the activity is built by hand.
        UiRouter.open(app, lanes);
        ActivityController<CircleListActivity> list = Robolectric.buildActivity(CircleListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        ActivityController<SubmitMomentActivity> editor = null;
        try {
            // The floating create button starts the editor from the list activity, so the intent
            // is read from the list's shadow, not the application's.
            list.get().findViewById(IdRes.circleListCreateFloat).performClick();
            editor = Robolectric.buildActivity(SubmitMomentActivity.class, Shadows.shadowOf(list.get()).getNextStartedActivity()).setup();
            View editorRoot = editor.get().getWindow().getDecorView();
            // Each poll advances the main looper by 20 ms, so posted and delayed UI work can run
            // between checks.
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(editorRoot, "Lanes");
            });
            ((EditText) editor.get().findViewById(R.id.title_edit)).setText("Which lane suits a new player?");
            ((EditText) editor.get().findViewById(R.id.input_text_component)).setText("Ten games in, mid feels hard");
            editor.get().findViewById(MomentResIds.submitButton).performClick();
            JobEnv.await(() -> server.store().first("moments", m -> "Ten games in, mid feels hard".equals(m.get("text").getAsString())) != null);
            JsonObject posted = server.store().first("moments", m -> "Ten games in, mid feels hard".equals(m.get("text").getAsString()));
            // The title field's text must reach the stored record as its own "title" property,
            // apart from the body text.
            assertEquals(posted.toString(), "Which lane suits a new player?", posted.get("title").getAsString());
        } finally {
            if (editor != null) {
                // editor stays null if building it threw, so only a built editor is torn down.
                editor.pause().stop().destroy();
            }
            list.pause().stop().destroy();
        }

        // A fresh list is opened through the same route. The question appearing there shows it was
        // stored under that circle and label.
        UiRouter.open(app, lanes);
        ActivityController<CircleListActivity> again = Robolectric.buildActivity(CircleListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        try {
            View root = again.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(root, "Which lane suits a new player?");
            });
        } finally {
            again.pause().stop().destroy();
        }
    }

    /** The editor title's 动态 tab, tapped while the moment editor is already shown, keeps the typed draft and asks nothing. */
    @Test
    public void sameKindTabKeepsTheDraft() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(MomentIdRes.momentInput)).setText("half-written draft");
        // Tapping the title opens a PopupWindow, which Robolectric's shadow application records as
        // the latest popup.
        activity.findViewById(MomentResIds.title).performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Picks the moment kind, the same kind as the editor already on screen.
        popup.getContentView().findViewById(MomentResIds.momentItem).performClick();
        ShadowLooper.idleMainLooper();
        // Every fragment on the manager is checked, and any DialogFragment among them would be a
        // prompt about the draft.
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            assertFalse("no question to drop the draft: " + shown, shown instanceof DialogFragment);
        }
        assertEquals("half-written draft", ((EditText) activity.findViewById(MomentIdRes.momentInput)).getText().toString());
    }

    /** The editor's 长文 (SUBMIT_TYPE 1, as a map's edit page hands it a title and cover): a text block is added and the article posted. */
    @Test
    public void longEditorPostsAnArticle() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class).putExtra("SUBMIT_TYPE", 1)
                .putExtra("title", "Map notes").putExtra("coverUrl", "http://127.0.0.1/button/team.png");
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Clicking v7_store adds a text block, and input_edit is the field that receives its text.
        activity.findViewById(R.id.v7_store).performClick();
        ((EditText) activity.findViewById(R.id.input_edit)).setText("Jungle route for the new map");
        activity.findViewById(MomentResIds.submitButton).performClick();

        // For the article, the typed text is matched inside "content", not in the "text" property
        // the short moments use.
        JobEnv.await(() -> server.store().first("moments", m -> m.get("content").getAsString().contains("Jungle route for the new map")) != null);
        JsonObject posted = server.store().first("moments", m -> m.get("content").getAsString().contains("Jungle route for the new map"));
        // The title passed in the intent must appear in the same content string.
        assertTrue(posted.toString(), posted.get("content").getAsString().contains("Map notes"));
        server.store().remove("moments", m -> m == posted);
    }
}
