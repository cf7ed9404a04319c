/*
 * Exercises the game-authorisation page for game 20001, opened through the router, and the WeChat
 * bind notice dialog. The first test picks a new account choice from the popup menu, confirms,
 * reads the saved value from the server config's auth entry for 20001 and reopens the page to see
 * the label again. The second reads the row's two description texts. The third shows the notice in
 * a plain fragment activity and recreates that activity. open() and row() are shared: row() waits
 * for the single-row list and lays it out so that its first view holder exists.
 */
package com.tencent.gamehelper.ui.setting.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.settings.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A game's data-sharing choice, saved on the authorisation page, is kept by the server and shown again; each says what it shares. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

    @Test
    public void changedChoiceStaysChangedOnTheServer() throws Exception {
        JobEnv.signedIn();
        AuthorizationActivity page = open();
        View row = row(page);
        // Tapping the account button opens a dialog menu, which is taken as the latest dialog; the
        // option row is found by its shown text, and then its text view is clicked.
        row.findViewById(R.id.btn_account_authorization).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        JobEnv.childShowing(menu.findViewById(ViewIds.llMenusContainer), LinearLayout.class, "仅自己可见")
                .findViewById(ViewIds.menuItemText).performClick();
        page.findViewById(R.id.btn_confirm).performClick();

        // The page finishing is taken as the sign that confirm has completed before the server
        // config is read.
        JobEnv.await(page::isFinishing);
        JsonObject auth = JobEnv.config().getAsJsonObject("auth").getAsJsonObject("20001");
        assertEquals(GameAuthorization.AUTH_MYSELF_ONLY, auth.get("account").getAsInt());

        // A fresh page instance has to load the choice back from the server, so a matching label
        // shows the choice was kept and not only changed on screen.
        TextView shown = row(open()).findViewById(R.id.btn_account_authorization);
        assertEquals("仅自己可见", shown.getText().toString());
    }

    /** Each choice says what it shares, as the server describes it for the game. */
    @Test
    public void eachChoiceSaysWhatItShares() throws Exception {
        JobEnv.signedIn();
        View row = row(open());
        assertTrue(((TextView) row.findViewById(R.id.account_authorization_des)).getText().toString().contains("Sample Arena account"));
        assertTrue(((TextView) row.findViewById(R.id.friendship_authorization_des)).getText().toString().contains("Sample Arena friends"));
    }

    /** The game-data notice before a WeChat account is bound still names the account and its games after the screen turns. */
    @Test
    public void bindNoticeKeepsItsAccountWhenTheScreenTurns() throws Exception {
        JobEnv.signedIn();
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        com.tencent.gamehelper.ui.login.acctbinding.GameAuthDialog.Companion.show(
                host.get().getSupportFragmentManager(), 1, null, "wx-code", 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // recreate() destroys and rebuilds the host as a rotation would; idling the looper before
        // and after lets the pending fragment transactions run, so the dialog can be found again
        // by its tag.
        host.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View notice = ((androidx.fragment.app.DialogFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag("GameAuthDialog")).getView();
        assertEquals("微信", ((TextView) notice.findViewById(com.tencent.gamehelper.IdRes.tv_account_type)).getText().toString());
        assertEquals(3, ((RecyclerView) notice.findViewById(com.tencent.gamehelper.IdRes.rv_game_list)).getAdapter().getItemCount());
    }

    private static AuthorizationActivity open() {
        // The route carries gameIds=20001, which is why row() expects the list to hold exactly one
        // item.
        Intent route = UiRouter.resolveIntent(RuntimeEnvironment.getApplication(), "game_authorization?gameIds=20001");
        return Robolectric.buildActivity(AuthorizationActivity.class, route).setup().get();
    }

    private static View row(AuthorizationActivity page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.game_list);
        JobEnv.await(() -> list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out at 1080 by 1920 by hand so that position 0 has a bound
        // view holder; without a layout pass findViewHolderForAdapterPosition(0) has nothing to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

}
