package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The role-server route lists the game's areas and servers; on a server the account's unbound
 * role is added, the server binds it to the user and the app stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleServerActivityTest {

    @Test
    public void roleAddedOnAServerIsBoundAndStored() throws Exception {
        StandInServer server = JobEnv.signedIn();
        Intent route = UiRouter.resolveIntent(RuntimeEnvironment.getApplication(), "weg_select_role?gameId=20001");
        RoleServerActivity servers = Robolectric.buildActivity(RoleServerActivity.class, route).setup().get();
        ListView serverList = servers.findViewById(IdRes.roleList);
        // Checks the adapter for null before its count, since the list has no adapter until the
        // areas load.
        JobEnv.await(() -> serverList.getAdapter() != null && serverList.getAdapter().getCount() == 2);

        clickRow(serverList, 1);   // "East 2" of the first area
        // There is no await here: the item click must queue the start synchronously, or next would
        // be null.
        Intent next = Shadows.shadowOf(servers).getNextStartedActivity();
        assertEquals(AddRoleActivity.class.getName(), next.getComponent().getClassName());

        AddRoleActivity add = Robolectric.buildActivity(AddRoleActivity.class, next).setup().get();
        ListView roles = add.findViewById(IdRes.lv_add_role_list);
        JobEnv.await(() -> roles.getAdapter().getCount() == 1);
        clickRow(roles, 0);

        // stored() queries the local table on each poll and stays empty until the add has been
        // stored.
        JobEnv.await(() -> !stored().isEmpty());
        assertEquals("AliceSpark", stored().get(0).f_roleName);
        JsonObject bound = server.store().byId("roles", "roleId", 3000102);
        assertEquals(10001, bound.get("userId").getAsLong());
        assertEquals(1, bound.get("add").getAsInt());
        assertEquals(102, bound.get("serverId").getAsInt());
        assertFalse(bound.get("isMainRole").getAsBoolean());   // Alice's first role stays her main one
    }

    private static List<Role> stored() {
        // Selection with a bound argument: the string "3000102" fills the placeholder for
        // f_roleId.
        return RoleStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{"3000102"});
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row for the position with no convertView. performItemClick then fires the
        // list's OnItemClickListener with that row, position and adapter id, which a plain click
        // on the row would not do.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
