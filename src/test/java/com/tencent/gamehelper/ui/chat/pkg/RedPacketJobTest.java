package com.tencent.gamehelper.ui.chat.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.FragmentPkgNormalBinding;
import com.tencent.gamehelper.biz.chat.databinding.FragmentPkgRandomBinding;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.MoneyConfigScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sending a red packet stops where the payment stand-in answers unpaid; a chat's red packet is grabbed. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobTest {

    /** Signed in with game 20001 chosen, Alice's role and the game's red-packet config as the chat screen fetches it. */
    private static StandInServer chatReady() throws Exception {
        // The server is returned so the tests can look up the orders, grabs and exchanges that it
        // records.
        StandInServer server = JobEnv.signedIn();
        JsonObject seedGame = server.store().byId("games", "id", 20001);
        // The seeded game record is changed in place before gameChosen runs, so the game settings
        // fetched from here on carry this payment offer.
        seedGame.getAsJsonObject("param").addProperty("midasCid", "1450000201");   // the game's payment offer
        JobEnv.gameChosen();
        // The uin and role name come from the seeded role, so the local role matches the server's
        // record for 3000101.
        JsonObject seedRole = server.store().byId("roles", "roleId", 3000101);
        Role role = new Role();
        role.f_roleId = 3000101;
        role.f_gameId = 20001;
        role.f_uin = seedRole.get("uin").getAsString();
        role.f_roleName = seedRole.get("roleName").getAsString();
        role.f_isMainRole = true;
        RoleStorage.getInstance().addOrUpdate(role);
        // as BaseChatFragment.requestPkgMoney keeps the config the chat's red-packet button fetches
        MoneyConfigScene config = new MoneyConfigScene(3000101, 20001);
        // The callback saves the response's "data" object under the key built from the game id
        // followed by PKG_MONEY_JSON.
        config.setCallback((ret, code, msg, data, extra) ->
                MmkvPrefs.getDefault().putStringSync("20001PKG_MONEY_JSON", data.optJSONObject("data").toString()));
        // The scene is only queued here. The await below is what blocks, polling
        // loadPkgConfig(20001) until it returns a config.
        SceneCenter.getInstance().sendWithPriority(config);
        JobEnv.await(() -> PkgMoneyUtils.loadPkgConfig(20001) != null);
        return server;
    }

    /** A record of the server's store, read while the server (which writes it on its own threads) leaves it alone. */
    private static JsonObject stored(StandInServer server, String list, Predicate<JsonObject> filter) {
        // Locking the store's own monitor keeps first() from scanning a list while a server thread
        // that holds the same lock adds to it. It returns the first match, or whatever first()
        // gives when nothing matches.
        synchronized (server.store()) {
            return server.store().first(list, filter);
        }
    }

    /**
     * Follows the group-chat path: agreement, then the random form, then the payment answer. It
     * checks that the order carries the form's values and the receiving group.
     */
    @Test
    public void sendingStopsUnpaid() throws Exception {
        StandInServer server = chatReady();
        Application app = RuntimeEnvironment.getApplication();
        // as BaseChatFragment.openLicenseActivity opens the agreement for the group chat 710001
        Intent intent = new Intent(app, PkgLicenseActivity.class)
                .putExtra("open_url", app.getString(ResourceIdsSecondary.pkgLicenseUrlFormat, 20001))
                .putExtra("PKG_RECEIVE_ROLE_ID", 710001L)
                .putExtra("PKG_SEND_ROLE_ID", 3000101L)
                .putExtra("key_chat_type", 1)
                .putExtra("PKG_SEND_GAME_ID", 20001)
                .putExtra("PKG_GROUP_MEMBER", "2人");
        // The extras name the receiving group 710001, the sending role 3000101 and the game.
        // Together they become the order's receiver and game.
        ActivityController<PkgLicenseActivity> license = Robolectric.buildActivity(PkgLicenseActivity.class, intent).setup();
        ((CheckBox) license.get().findViewById(R.id.license_agree_check_box)).setChecked(true);
        // The agree box is checked first, and only then is the button clicked, which starts the
        // group packet screen.
        license.get().findViewById(ChatResourceIds.licenseAgreeButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the same started screen is not
        // read twice.
        Intent next = org.robolectric.Shadows.shadowOf(license.get()).getNextStartedActivity();
        assertEquals(PkgGroupActivity.class.getName(), next.getComponent().getClassName());
        // The agreement screen is torn down before the group screen is built from the intent it
        // started.
        license.pause().stop().destroy();

        ActivityController<PkgGroupActivity> group = Robolectric.buildActivity(PkgGroupActivity.class, next).setup();
        final PkgRandomFragment[] random = new PkgRandomFragment[1];
        // The pager's fragments may not have views yet after setup, so the loop polls until a
        // PkgRandomFragment with a view exists.
        JobEnv.await(() -> {
            for (Fragment f : group.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof PkgRandomFragment && f.getView() != null) {
                    random[0] = (PkgRandomFragment) f;
                }
            }
            return random[0] != null;
        });
        // Binding the fragment's existing view gives typed access to its fields without inflating
        // a new layout.
        FragmentPkgRandomBinding form = FragmentPkgRandomBinding.bind(random[0].getView());
        form.editText1.setText("2");    // count
        form.editText3.setText("50");   // amount
        form.editText2.setText("Have fun");
        form.checkBox.setChecked(true);
        form.button.performClick();

        // await only gives back a boolean, so the order is looked up again once it exists.
        JobEnv.await(() -> stored(server, "orders", o -> o.has("message") && "Have fun".equals(o.get("message").getAsString())) != null);
        JsonObject order = stored(server, "orders", o -> o.has("message") && "Have fun".equals(o.get("message").getAsString()));
        assertEquals(10001, order.get("userId").getAsLong());
        assertEquals(2, order.get("number").getAsLong());
        assertEquals(50, order.get("currency").getAsLong());
        // The receiver is the group id passed as PKG_RECEIVE_ROLE_ID.
        assertEquals(710001, order.get("receiver").getAsLong());
        // the payment stand-in answers unpaid: the screen says so and stays open, the order stays unpaid
        JobEnv.await(() -> ShadowToast.showedToast("取消支付"));
        assertFalse(group.get().isFinishing());
        // The "paid" flag is false, so the unpaid answer left the order as it was stored.
        assertFalse(order.get("paid").getAsBoolean());
        group.pause().stop().destroy();
    }

    /** The group form's 普通红包 tab, tapped, shows the normal form in place of the random (拼手气) one. */
    @Test
    public void normalTabShowsTheNormalForm() throws Exception {
        chatReady();
        // Only the game id is passed, which is enough for the form to build its tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgGroupActivity.class)
                .putExtra("PKG_SEND_GAME_ID", 20001);   // as PkgLicenseActivity opens it for a group chat
        ActivityController<PkgGroupActivity> group = Robolectric.buildActivity(PkgGroupActivity.class, intent).setup();
        View root = group.get().getWindow().getDecorView();
        JobEnv.first(root, v -> v instanceof TextView && "普通红包".contentEquals(((TextView) v).getText())).performClick();
        // Page 1 of the group pager holds the normal form. The random form is on page 0.
        assertEquals(1, ((ViewPager) root.findViewById(ChatResourceIds.pkgGroupPager)).getCurrentItem());   // PkgNormalFragment
        assertFalse(((RadioButton) root.findViewById(ChatResourceIds.pkgGroupSecondTab)).isChecked());
        group.pause().stop().destroy();
    }

    /** The normal form's agreement text opens the red-packet protocol of the form's game. */
    @Test
    public void normalFormAgreementOpensTheProtocol() throws Exception {
        chatReady();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PkgGroupActivity.class).putExtra("PKG_SEND_GAME_ID", 20001);
        ActivityController<PkgGroupActivity> group = Robolectric.buildActivity(PkgGroupActivity.class, intent).setup();
        View root = group.get().getWindow().getDecorView();
        // The normal tab is tapped first, so that the pager brings up the PkgNormalFragment that
        // the loop below looks for.
        JobEnv.first(root, v -> v instanceof TextView && "普通红包".contentEquals(((TextView) v).getText())).performClick();
        final PkgNormalFragment[] normal = new PkgNormalFragment[1];
        JobEnv.await(() -> {
            for (Fragment f : group.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof PkgNormalFragment && f.getView() != null) {
                    normal[0] = (PkgNormalFragment) f;
                }
            }
            return normal[0] != null;
        });
        // textView7 is the form's agreement text, and clicking it starts the protocol page.
        FragmentPkgNormalBinding.bind(normal[0].getView()).textView7.performClick();
        Intent page = Shadows.shadowOf(group.get()).getNextStartedActivity();
        assertNotNull(page);
        // The started page's "url" extra equals pkg_protocol_url formatted with the form's game
        // id, 20001.
        assertEquals(app.getString(R.string.pkg_protocol_url, 20001), page.getStringExtra("url"));
        group.pause().stop().destroy();
    }

    /** From Carol's chat: its packet button opens the agreement, then the single packet form, whose order stays unpaid. */
    @Test
    public void chatPacketButtonSendsUnpaidSinglePacket() throws Exception {
        StandInServer server = chatReady();
        // With the read flag removed, the packet button goes through the agreement instead of
        // going straight to the form.
        MmkvPrefs.getDefault().removeSync("PKG_LICENSE_ALREADY_READ");   // as on a device where it was never agreed
        JobEnv.ownZoneChosen(20001);   // Sample Arena's own zone, as chosen on the zone selection screen
        // The own contact must be stored before the chat opens, and the await below waits for it.
        new GetUserInfo(10001, 20001).doScene();   // the own profile, as MainActivity.requestUserInfo stores it
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
        // A bare BaseActivity stands in for the message tab, only so that the chat can be started
        // from it.
        ActivityController<BaseActivity> tab = Robolectric.buildActivity(BaseActivity.class).setup();
        ChatActivity.openChatByRoleIds(tab.get(), 10003, 0, 10001, 0, false, null);   // as Carol's row on the message tab
        JobEnv.await(() -> Shadows.shadowOf(tab.get()).peekNextStartedActivity() != null);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(tab.get()).getNextStartedActivity()).setup();
        View money = chat.get().findViewById(ChatResourceIds.moneyButton);
        // The button is waited on until it is both shown and has a listener. Clicking it earlier
        // would do nothing.
        JobEnv.await(() -> money.isShown() && money.hasOnClickListeners());
        money.performClick();
        JobEnv.await(() -> {
            // Each pass moves the main looper's clock 100 ms, so the half-second loading dialog
            // has ended after about five passes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the loading dialog's half second
            return Shadows.shadowOf(chat.get()).peekNextStartedActivity() != null;
        });
        Intent intent = Shadows.shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(PkgLicenseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PkgLicenseActivity> license = Robolectric.buildActivity(PkgLicenseActivity.class, intent).setup();
        // This time the box is ticked by clicking it, where sendingStopsUnpaid called setChecked.
        license.get().findViewById(R.id.license_agree_check_box).performClick();
        license.get().findViewById(ChatResourceIds.licenseAgreeButton).performClick();
        intent = Shadows.shadowOf(license.get()).getNextStartedActivity();
        assertEquals(PkgSingleActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PkgSingleActivity> single = Robolectric.buildActivity(PkgSingleActivity.class, intent).setup();
        ((TextView) single.get().findViewById(ChatResourceIds.pkgSingleMessageInput)).setText("30");   // the amount, as PkgSingleActivity binds it
        ((TextView) single.get().findViewById(ChatResourceIds.pkgSingleAmountInput)).setText("Good luck, Carol");
        single.get().findViewById(ChatResourceIds.pkgSingleCheckBox).performClick();
        single.get().findViewById(ChatResourceIds.pkgSingleSubmitButton).performClick();

        JobEnv.await(() -> ShadowToast.showedToast("取消支付"));
        // The order is read after the toast has shown.
        JsonObject order = stored(server, "orders", o -> o.has("message") && "Good luck, Carol".equals(o.get("message").getAsString()));
        // The receiver is Carol's role 3000301, although the chat was opened by user ids.
        assertEquals(3000301, order.get("receiver").getAsLong());
        assertEquals(30, order.get("currency").getAsLong());
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(single.get().isFinishing());
        single.pause().stop().destroy();
        license.pause().stop().destroy();
        chat.pause().stop().destroy();
        // The screens are torn down from the newest to the oldest.
        tab.pause().stop().destroy();
    }

    /**
     * Builds one chat row for Carol's packet without a chat screen, grabs the packet through the
     * row, then follows the result dialog to the receivers' detail and to Carol's home page.
     */
    @Test
    public void chatRowGrabsThePacket() throws Exception {
        StandInServer server = chatReady();
        // Carol's red packet in the group chat 710001, as the chat stores it
        MsgInfo msg = new MsgInfo();
        msg.f_type = 4;
        msg.f_msgType = 0;
        msg.f_groupId = 710001;
        msg.f_gameId = 20001;
        msg.f_fromRoleId = 3000301;
        msg.f_fromRoleName = "CarolArrow";
        Map<String, Object> extra = new HashMap<>();
        // moneyId points the grab at the seeded order order900002, and the message is the text the
        // row must show.
        extra.put("moneyId", "order900002");
        extra.put("message", "Good luck tonight");
        msg.f_emojiLinks = ChatMessageUtils.buildEmojiJsonString(3, 0, 2, extra);

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The item is built for Alice's role 3000101, the role that grabs and is recorded at 749.
        ChatMsgItem item = new ChatMsgItem(msg, 3000101);
        ChatItemView row = ChatItemView.createItemView(item, host.get());
        host.get().setContentView(row);
        // Binding the item fills the row's views, which the shows check below depends on.
        row.setFriendShipData(item, null, null);
        assertTrue(JobEnv.shows(row, "Good luck tonight"));
        // Opening the packet sends the grab for role 3000101 to the server.
        row.findViewById(ChatResourceIds.pkgOpenButton).performClick();

        JobEnv.await(() -> stored(server, "moneyGrabs", g -> g.get("roleId").getAsLong() == 3000101) != null);
        JsonObject grab = stored(server, "moneyGrabs", g -> g.get("roleId").getAsLong() == 3000101);
        assertEquals("order900002", grab.get("moneyId").getAsString());
        // The seeded packet holds 100 split into 2, so an even share is 100 / 2 = 50.
        assertEquals(50, grab.get("packet").getAsLong());   // an even share of the 100 in 2 packets
        // the row shows the result after its loading dialog has been up for half a second
        JobEnv.await(() -> {
            // The clock advances 100 ms per pass until the packet's dialog is the latest one
            // shown.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() instanceof PkgOpenDialog;
        });
        Dialog opened = ShadowDialog.getLatestDialog();
        // The dialog's amount may fill in after the dialog appears, so the test waits for "50".
        JobEnv.await(() -> JobEnv.shows(opened.getWindow().getDecorView(), "50"));

        // tvLucky starts the receivers' detail from the host activity.
        opened.findViewById(ChatResourceIds.tvLucky).performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(host.get()).getNextStartedActivity();
        assertNotNull(detail);
        ActivityController<PkgReceiveDetailActivity> details = Robolectric.buildActivity(PkgReceiveDetailActivity.class, detail).setup();
        // the detail lists who took a share: Alice, with her 50
        ListView receivers = details.get().findViewById(ChatResourceIds.pkgReceiveList);
        // Headers and footers are subtracted so that only receiver rows count, and exactly one is
        // expected: Alice.
        JobEnv.await(() -> receivers.getAdapter().getCount() - receivers.getHeaderViewsCount() - receivers.getFooterViewsCount() == 1);
        // The first receiver row sits at position getHeaderViewsCount, just after the headers.
        View first = receivers.getAdapter().getView(receivers.getHeaderViewsCount(), null, receivers);
        assertTrue(JobEnv.shows(first.findViewById(ChatResourceIds.packetCountText), "50"));
        // the sender's avatar opens Carol's home page once the detail has named her
        JobEnv.await(() -> JobEnv.shows(details.get().findViewById(ChatResourceIds.pkgReceiveFooterText1), "CarolArrow"));
        details.get().findViewById(ChatResourceIds.pkgAvatar).performClick();
        Intent home = org.robolectric.Shadows.shadowOf(details.get()).getNextStartedActivity();
        assertNotNull(home);
        // String.valueOf compares the extra as text, whatever numeric type it was put in with.
        assertEquals("10003", String.valueOf(home.getExtras().get("TO_USER_ID")));
        details.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    /**
     * Seeds a grabbed share, takes it on the pick screen, then checks that the record's time is
     * shown as the exchange's day and minute.
     */
    @Test
    public void takenShareIsListedOnTheDayItWasTaken() throws Exception {
        StandInServer server = chatReady();
        // Alice's role holds 50 from a packet she grabbed (chatRowGrabsThePacket goes through the grab)
        JsonObject grab = new JsonObject();
        grab.addProperty("moneyId", "order900002");
        grab.addProperty("roleId", 3000101);
        grab.addProperty("userId", 10001);
        grab.addProperty("packet", 50);
        // Like the server's times, this one is in seconds.
        grab.addProperty("time", System.currentTimeMillis() / 1000);
        // The same lock as stored() is taken, so the add does not overlap the server's own writes.
        synchronized (server.store()) {
            server.store().add("moneyGrabs", grab);
        }
        // 捡红包: the role's 领取 takes the 50 into the game and opens 领取详情
        ActivityController<PkgPickActivity> pick = Robolectric.buildActivity(PkgPickActivity.class).setup();
        ListView roles = pick.get().findViewById(ChatResourceIds.pkgPickList);
        JobEnv.await(() -> roles.getAdapter().getCount() > 0);
        // Every row is checked, and only the button tagged with Long 3000101 is clicked. A tag of
        // another numeric type, such as Integer, would not match.
        for (int row = 0; row < roles.getAdapter().getCount(); row++) {
            View get = roles.getAdapter().getView(row, null, roles).findViewById(ChatResourceIds.btnGet);
            if (Long.valueOf(3000101).equals(get.getTag())) {
                get.performClick();
            }
        }
        JobEnv.await(() -> stored(server, "moneyExchanges", e -> e.get("roleId").getAsLong() == 3000101) != null);
        // The exchange's server time, in seconds, is what the detail row must show.
        long taken = stored(server, "moneyExchanges", e -> e.get("roleId").getAsLong() == 3000101).get("time").getAsLong();
        JobEnv.await(() -> {
            // Idling the main looper lets the exchange's answer start the detail screen.
            ShadowLooper.idleMainLooper();
            return Shadows.shadowOf(pick.get()).peekNextStartedActivity() != null;
        });
        Intent opened = Shadows.shadowOf(pick.get()).getNextStartedActivity();
        ActivityController<PkgPickDetailActivity> detail = Robolectric.buildActivity(PkgPickDetailActivity.class, opened).setup();
        ListView records = detail.get().findViewById(ChatResourceIds.pkgDetailList);
        JobEnv.await(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
        // the server's time is in seconds: the row shows the day and minute of the exchange, not one in January 1970
        TextView time = records.getAdapter().getView(0, null, records).findViewById(ChatResourceIds.recordTime);
        // Multiplying the seconds by 1000 gives the milliseconds that SimpleDateFormat expects.
        // Without that, the time would land in January 1970. Both sides use the default time zone.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(taken * 1000), time.getText().toString());
        detail.pause().stop().destroy();
        pick.pause().stop().destroy();
    }
}
