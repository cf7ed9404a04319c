/*
 * Drives the sign-in gift page and the sign-in board against the server object returned by
 * JobEnv.signedIn(), whose store keeps each sign-in as a pair of a role id and a day number. Each
 * test first signs in, chooses the game and fetches roles through GetRolesScene, so the pages have
 * a role to work with. The gift test finds the tile tagged with a gift, receives it and checks the
 * store. The board tests count the grid's make-up days, make up one day twice, open today's
 * dialog, and switch to a role not yet signed today. tapDay() finds days by their record title,
 * and confirm() presses a dialog fragment's confirm button, looked up by its tag.
 */
package com.tencent.gamehelper.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.model.GiftBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.signin.vo.SignInRecord;

import java.time.LocalDate;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * On the sign-in gift page the user receives today's gift; the server keeps today as signed. On the sign-in
 * board a missed day is made up once a day, and today's day tells how today is signed.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInForGiftActivityTest {

    @Test
    public void todaysGiftSignsInAndIsShownReceived() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // Roles are fetched before the activity is built, so they are already in place when the
        // page first loads.
        rolesFetched();

        ActivityController<SignInForGiftActivity> controller = Robolectric.buildActivity(SignInForGiftActivity.class).setup();
        HorizontalListView week = controller.get().findViewById(IdRes.horizontal_list);
        JobEnv.await(() -> week.getAdapter().getCount() > 0);
        ListAdapter days = week.getAdapter();
        View tile = null;
        // Builds each day's tile in turn and stops at the first one that carries a GiftBean tag; a
        // tile without the tag is reset to null so the loop keeps looking.
        for (int i = 0; i < days.getCount() && tile == null; i++) {
            tile = days.getView(i, null, week);
            tile = tile.getTag(IdRes.giftBeanTag) != null ? tile : null;   // the tile of the gift there to receive
        }
        assertTrue("a gift to receive is on the page", tile != null);
        GiftBean gift = (GiftBean) tile.getTag(IdRes.giftBeanTag);
        // The gift on offer must be today's, compared in LocalDate's ISO text form.
        assertEquals(LocalDate.now().toString(), gift.date);
        week.performItemClick(tile, 0, 0);

        // A progress dialog shows first; only the result dialog contains the giftTitle view, so
        // the wait checks for that view and not only for a dialog that is showing.
        JobEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(IdRes.giftTitle) != null);   // the result, after the progress
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(shown.getContext().getString(R.string.gift_received, "Daily Chest"), ((TextView) shown.findViewById(IdRes.giftTitle)).getText().toString());
        // The same GiftBean object read from the tile is expected to have state 1 after the gift
        // is received.
        assertEquals(1, gift.state);
        LocalDate now = LocalDate.now();
        // The day number is year*10000 + month*100 + day, for example month 5 and day 7 add 507 to
        // the year times 10000; the year factor is long, so the sum is a long like the stored
        // value.
        assertTrue(server.store().hasPair("signins", 3000101, now.getYear() * 10000L + now.getMonthValue() * 100 + now.getDayOfMonth()));
        shown.dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void switchRoleListsTheAccountAndItsRoles() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);   // the zone Sample Arena, whose roles the switcher lists
        rolesFetched();
        ActivityController<SignInForGiftActivity> controller = Robolectric.buildActivity(SignInForGiftActivity.class).setup();
        controller.get().findViewById(R.id.check_box).performClick();   // 切换角色
        // The popup that the role switch opens is read back through the application's shadow as
        // its latest popup window.
        PopupWindow popup = shadowOf(controller.get().getApplication()).getLatestPopupWindow();
        View list = popup.getContentView();
        JobEnv.await(() -> JobEnv.shows(list, "AliceBlade"));
        assertTrue(JobEnv.shows(list, "登录)"));   // the account row, (QQ登录) or (微信登录), over its roles
        popup.dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void boardTakesOneMakeUpADayAndTellsHowTodayIsSigned() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);   // the zone Sample Arena, whose roles the board's role header lists
        rolesFetched();
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity board = controller.get();
        GridView days = board.findViewById(IdRes.calendarGrid);
        JobEnv.await(() -> board.findViewById(IdRes.contentLayout).getVisibility() == View.VISIBLE
                && board.findViewById(IdRes.progressBar).getVisibility() == View.GONE);   // the role's board loaded
        // The number of sign-ins stored before any make-up; the later checks compare against it
        // plus one.
        int signed = server.store().list("signins").size();
        // Counts the grid records titled retroactive; the tip must begin with that count, so 3
        // such days give a tip that starts 还有 3 天需要补签.
        long makeUps = IntStream.range(0, days.getAdapter().getCount())
                .filter(i -> "retroactive".equals(((SignInRecord) days.getAdapter().getItem(i)).getTitle())).count();
        assertTrue("the tip counts the board's make-up days",
                ((TextView) board.findViewById(IdRes.tipText)).getText().toString().startsWith("还有 " + makeUps + " 天需要补签"));

        // Makes up the first missed day: the store should grow by exactly one, and the tip should
        // then show no chances left today.
        tapDay(days, "retroactive", 0);
        confirm(board, "retroactive_dialog");
        JobEnv.await(() -> server.store().list("signins").size() == signed + 1);
        assertTrue(((TextView) board.findViewById(IdRes.tipText)).getText().toString().contains("今天有 0 次补签机会"));
        tapDay(days, "retroactive", 0);   // a second make-up the same day: refused
        confirm(board, "retroactive_dialog");
        JobEnv.await(() -> board.getSupportFragmentManager().findFragmentByTag("retroactive_failed") != null);
        // The count staying at signed + 1 shows that the refused make-up wrote nothing to the
        // store.
        assertEquals(signed + 1, server.store().list("signins").size());
        assertTrue(((TextView) board.findViewById(IdRes.tipText)).getText().toString().contains("今天有 0 次补签机会"));

        tapDay(days, "have_not_sign_in", 0);   // today's day
        JobEnv.await(() -> board.getSupportFragmentManager().findFragmentByTag("today_sign_in") != null);
        // The dialog must show the today sign-in text, which shows that the tapped day was handled
        // as today.
        View today = ((DialogFragment) board.getSupportFragmentManager().findFragmentByTag("today_sign_in")).requireView();
        assertTrue(JobEnv.shows(today, board.getString(R.string.sign_in_today_text)));
        controller.pause().stop().destroy();
    }

    @Test
    public void boardOfAnotherRoleLetsItSignInToday() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);
        rolesFetched();
        LocalDate now = LocalDate.now();
        // Today is stored as signed for this role before the board is built, so the first load has
        // no have_not_sign_in day; the key is computed as in the gift test.
        server.store().addPair("signins", 3000101, now.getYear() * 10000L + now.getMonthValue() * 100 + now.getDayOfMonth());
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity board = controller.get();
        GridView days = board.findViewById(IdRes.calendarGrid);
        JobEnv.await(() -> board.findViewById(IdRes.contentLayout).getVisibility() == View.VISIBLE
                && board.findViewById(IdRes.progressBar).getVisibility() == View.GONE);   // AliceBlade, signed today
        assertTrue(IntStream.range(0, days.getAdapter().getCount())
                .noneMatch(i -> "have_not_sign_in".equals(((SignInRecord) days.getAdapter().getItem(i)).getTitle())));

        Role other = new Role();   // the user's role of another game, not signed today, as the role picker hands it over
        other.f_roleId = 3000111;
        other.f_roleName = "AliceSniper";
        // Selecting another role reloads the board, and the second wait covers that reload;
        // afterwards today must be tappable as not yet signed.
        board.onRoleSelected(other);
        JobEnv.await(() -> board.findViewById(IdRes.contentLayout).getVisibility() == View.VISIBLE
                && board.findViewById(IdRes.progressBar).getVisibility() == View.GONE);
        tapDay(days, "have_not_sign_in", 0);   // today's day, still to sign
        JobEnv.await(() -> board.getSupportFragmentManager().findFragmentByTag("today_sign_in") != null);
        controller.pause().stop().destroy();
    }

    /** The user's roles, as the app fetches them. */
    private static void rolesFetched() throws InterruptedException {
        // A one-element array lets the callback lambda set a flag the method can read, because
        // locals captured by a lambda must be effectively final.
        boolean[] roles = new boolean[1];
        GetRolesScene getRoles = new GetRolesScene(20001, "Sample Arena");
        // The flag is set on any callback, whatever its result, so this waits only for the request
        // to end, not for it to succeed.
        getRoles.setCallback((flag, code, msg, data, extra) -> roles[0] = true);
        SceneCenter.getInstance().sendWithPriority(getRoles);
        JobEnv.await(() -> roles[0]);
    }

    /** Taps the n-th day of the board in that state. */
    private static void tapDay(GridView days, String state, int n) {
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // n-- == 0 compares before decrementing, so n = 0 picks the first matching day and n =
            // 1 the second.
            if (state.equals(((SignInRecord) days.getAdapter().getItem(i)).getTitle()) && n-- == 0) {
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
                return;
            }
        }
        // A missing day fails the test instead of doing nothing.
        throw new AssertionError("no day " + state);
    }

    private static void confirm(SignInActivity board, String dialog) throws InterruptedException {
        // Waits until the fragment exists and has its view, since the dialog is added
        // asynchronously and requireView() throws before its view is created.
        JobEnv.await(() -> board.getSupportFragmentManager().findFragmentByTag(dialog) != null
                && ((DialogFragment) board.getSupportFragmentManager().findFragmentByTag(dialog)).getView() != null);
        ((DialogFragment) board.getSupportFragmentManager().findFragmentByTag(dialog)).requireView()
                .findViewById(R.id.confirm_button).performClick();
    }
}
