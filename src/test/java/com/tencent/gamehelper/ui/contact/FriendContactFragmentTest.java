package com.tencent.gamehelper.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.netscene.ChatRolesScene;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.chat.MessageFragment;
import com.tencent.gamehelper.ui.chat.PrivateChatSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The message tab's friend page lists the friend the server holds for the signed-in user, and a friend
 * blocked from the chat settings is listed on its blacklist page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FriendContactFragmentTest {
    private ActivityController<BaseActivity> tab;

    @Test
    public void friendPageListsTheServersFriend() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        View root = openFriendPage();
        // the community friends' group, counting the server's friend, opens on a tap
        View group = groupRow(root, "1/100");
        group.findViewById(R.id.group_panel).performClick();
        awaitRowIn(group, "Carol");
    }

    @Test
    public void blockedFriendIsListedOnTheBlacklistPage() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // the private chat's settings with Carol, as PrivateChatFragment.openChatSetting opens them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatSettingActivity.class)
                .putExtra("KEY_CHAT_RECEIVED_USER_ID", 10001L).putExtra("KEY_CHAT_FRIEND_USER_ID", 10003L);
        ActivityController<PrivateChatSettingActivity> settings = Robolectric.buildActivity(PrivateChatSettingActivity.class, intent).setup();
        try {
            settings.get().findViewById(R.id.res_idh).performClick();
            ShadowLooper.idleMainLooper();
            CustomDialogFragment confirm = (CustomDialogFragment) settings.get().getSupportFragmentManager()
                    .findFragmentByTag("add_or_del_blacklist");
            confirm.getView().findViewById(R.id.confirm_button).performClick();
            JobEnv.await(() -> server.store().hasPair("blacklist", 10001, 10003));
        } finally {
            settings.pause().stop().destroy();
        }

        View root = openFriendPage();
        View group = groupRow(root, "黑名单");
        group.findViewById(R.id.group_panel).performClick();
        awaitRowIn(group, "Carol");
    }

    /**
     * The friend page's server-configured header (the game's friendMenu) opens the search by id, which finds
     * a player and opens their home page, where the user adds them.
     */
    @Test
    public void friendHeaderFindsPlayerById() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        View root = openFriendPage();
        View[] entry = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            entry[0] = JobEnv.first(root, v -> v.hasOnClickListeners() && JobEnv.shows(v, "Find player"));
            return entry[0] != null;
        });
        entry[0].performClick();
        Intent open = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        ActivityController<SearchFriendActivity> search = Robolectric.buildActivity(SearchFriendActivity.class, open).setup();
        try {
            ((EditText) search.get().findViewById(R.id.search_input)).setText("10004");
            search.get().findViewById(R.id.search_button).performClick();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return Shadows.shadowOf(search.get()).peekNextStartedActivity() != null;
            });
            assertEquals(10004L, Shadows.shadowOf(search.get()).getNextStartedActivity().getLongExtra("TO_USER_ID", 0));
        } finally {
            search.pause().stop().destroy();
        }
    }

    @Test
    public void singleGameZoneHidesTheRoleSwitcher() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);   // Sample Arena's own zone: the role switcher is for gathering zones only
        View root = openFriendPage();
        groupRow(root, "社区好友");
        assertFalse(root.findViewById(R.id.role_switch_text).isShown());
    }

    /** The group section of the role's contact menu stores its groups' members, which a group packet form counts. */
    @Test
    public void groupSectionStoresTheGroupsMembers() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);
        new ChatRolesScene(20001, false, false).doScene();   // the game's chat roles with their contact menu, as the start fetches them
        JobEnv.await(() -> RoleManager.getInstance().getRoleByRoleId(3000101) != null);
        View root = openFriendPage();
        groupRow(root, "我的群组");
        JobEnv.await(() -> GroupMemberShipManager.getInstance().getGroupMemberCount(710001) == 2);   // Alice and Carol
    }

    /** The message tab, opened on its friend page as MainActivity's MESSAGE_TO_TAB argument asks. */
    private View openFriendPage() {
        tab = Robolectric.buildActivity(BaseActivity.class).setup();   // MainActivity's base, hosting the tab
        BaseActivity host = tab.get();
        FrameLayout container = new FrameLayout(host);
        container.setId(IdRes.tabContentContainer);
        host.setContentView(container);
        MessageFragment messages = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE_TO_TAB", "friend");
        messages.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(IdRes.tabContentContainer, messages).commitNow();
        return host.getWindow().getDecorView();
    }

    private static View groupRow(View root, String text) throws InterruptedException {
        View[] row = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            row[0] = JobEnv.childShowing(root, ExpandableListView.class, text);
            return row[0] != null;
        });
        return row[0];
    }

    /** Waits for a row showing the text among the children of the group whose row is given. */
    private static void awaitRowIn(View groupRow, String text) throws InterruptedException {
        ExpandableListView list = (ExpandableListView) groupRow.getParent();
        int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getPositionForView(groupRow)));
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
                if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                        && ExpandableListView.getPackedPositionGroup(packed) == group && JobEnv.shows(row, text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Later tests see the tab gone and the friend page's per-role "loaded" marks cleared. */
    @After
    public void release() {
        if (tab != null) {
            tab.pause().stop().destroy();
        }
        for (Object key : MmkvPrefs.getDefault().getAllKeys()) {
            if (String.valueOf(key).startsWith("FriendContactFragment-load-status")) {
                MmkvPrefs.getDefault().removeSync(String.valueOf(key));
            }
        }
    }
}
