package com.tencent.gamehelper.ui.chat.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.tencent.bible.router.Router;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.bridge.AppFeatureBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GrabMoneyScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The red-packet records screen lists the orders the server holds for the user (unpaid, so unsent). */
@RunWith(RobolectricTestRunner.class)
public class PkgRecordActivityTest {

    /** The records screen as the packet detail's 红包记录 opens it, for the main role chosen on the game selection screen. */
    private static PkgRecordActivity recordsScreen() throws Exception {
        JobEnv.signedIn();
        StorageInitializer.init(RuntimeEnvironment.getApplication());
        AppFeatureBridge.install(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        JobEnv.gameChosen();
        // the main role chosen on the game selection screen
        Role role = new Role();
        role.f_roleId = 3000101;
        role.f_gameId = 20001;
        role.f_uin = "qq10001";
        role.f_isMainRole = true;
        RoleStorage.getInstance().addOrUpdate(role);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgRecordActivity.class)
                .putExtra("PKG_RECORD_TYPE", 2);
        return Robolectric.buildActivity(PkgRecordActivity.class, intent).setup().get();
    }

    @Test
    public void sentRecordsListTheServersOrders() throws Exception {
        PkgRecordActivity activity = recordsScreen();
        final ListView[] sent = new ListView[1];
        JobEnv.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PkgSentRecordFrament && f.getView() != null) {
                    sent[0] = f.getView().findViewById(ChatResourceIds.record_list);
                }
            }
            return sent[0] != null && sent[0].getAdapter().getCount() - sent[0].getFooterViewsCount() > 0;
        });
        // the user's red-packet orders (the store's "orders" also hold others' packets and mall orders)
        assertEquals(JobEnv.server().store().find("orders", o -> o.has("number") && o.get("userId").getAsLong() == 10001).size(), sent[0].getAdapter().getCount() - sent[0].getFooterViewsCount());

        // 捡红包 under the records opens the packets to pick up, under their title bar
        ((View) sent[0].getParent()).findViewById(ChatResourceIds.pickButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PkgPickActivity.class.getName(), pick.getComponent().getClassName());
        PkgPickActivity pickScreen = Robolectric.buildActivity(PkgPickActivity.class, pick).setup().get();
        assertTrue(pickScreen.findViewById(ChatResourceIds.actionBarTitle).isShown());
    }

    /** With no account logged in (signed out), the records screen still opens on the page asked for. */
    @Test
    public void opensWithNoAccountLoggedIn() throws Exception {
        JobEnv.signedIn();
        StorageInitializer.init(RuntimeEnvironment.getApplication());
        AppFeatureBridge.install(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        JobEnv.gameChosen();
        JobEnv.forgetTheSignIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgRecordActivity.class)
                .putExtra("PKG_RECORD_TYPE", 2);
        PkgRecordActivity activity = Robolectric.buildActivity(PkgRecordActivity.class, intent).setup().get();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    /** The title bar's 返回, 红包记录 and 捡红包 read on the bar; 捡红包 opens the packets to pick up. */
    @Test
    public void titleBarTextsReadOnTheBar() throws Exception {
        PkgRecordActivity activity = recordsScreen();
        int bar = ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
        for (int id : new int[] {ChatResourceIds.backButton, ChatResourceIds.titleText, ChatResourceIds.actionText}) {
            TextView text = activity.findViewById(id);
            assertTrue(text.getText() + " reads on the bar", text.isShown()
                    && ColorUtils.calculateContrast(text.getCurrentTextColor(), ColorUtils.setAlphaComponent(bar, 255)) >= 3);
        }
        activity.findViewById(ChatResourceIds.actionText).performClick();
        assertEquals(PkgPickActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A role's grabbed share is listed on the pick screen, and its 领取 exchanges it and opens the pick records. */
    @Test
    public void pickScreenExchangesARolesGrabbedShare() throws Exception {
        PkgRecordActivity activity = recordsScreen();
        StandInServer server = JobEnv.server();
        // the role grabs Carol's seeded packet as the grab dialog does: 50 of its 100
        SceneCenter.getInstance().sendWithPriority(new GrabMoneyScene(3000101, 20001, "order900002"));
        JobEnv.await(() -> !server.store().find("moneyGrabs", g -> g.get("roleId").getAsLong() == 3000101).isEmpty());
        activity.findViewById(ChatResourceIds.actionText).performClick();
        PkgPickActivity pick = Robolectric.buildActivity(PkgPickActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = pick.findViewById(R.id.pkg_pick_list);
        JobEnv.await(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(ChatResourceIds.tvRemain)).getText().toString().contains("50"));

        row.findViewById(ChatResourceIds.btnGet).performClick();
        JobEnv.await(() -> shadowOf(pick).peekNextStartedActivity() != null);
        assertEquals(PkgPickDetailActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50, server.store().first("moneyExchanges", e -> e.get("roleId").getAsLong() == 3000101).get("exchange").getAsLong());
    }

    /** Each row of the pick screen names the role's owner, the signed-in user. */
    @Test
    public void pickScreenRowsNameTheUser() throws Exception {
        PkgRecordActivity activity = recordsScreen();
        activity.findViewById(ChatResourceIds.actionText).performClick();
        PkgPickActivity pick = Robolectric.buildActivity(PkgPickActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = pick.findViewById(R.id.pkg_pick_list);
        JobEnv.await(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.nick_name_id)).getText().toString());
    }
}
