package com.tencent.gamehelper.storage;

import static org.junit.Assert.assertEquals;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Role;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A role saved through its storage reads back from the app's database, and the storage's add event
 * reaches a handler registered through the event center.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleStorageTest {
    @Test
    public void savedRoleReadsBackAndItsAddEventReachesTheHandler() throws Exception {
        JobEnv.app();
        JobEnv.gameChosen();   // roles are stored once the start has chosen a zone
        List<Object> added = new CopyOnWriteArrayList<>();
        EventCenter.newHelper()
                .registerEventIds(EventId.ON_STG_ROLE_ADD)
                .addEventIdHandler((eventId, data) -> {
                    added.add(data);
                    return Unit.INSTANCE;
                });
        Role role = new Role();
        role.f_roleId = 3000201;
        role.f_roleName = "BobShield";

        RoleStorage.getInstance().add(role);

        List<Role> found = RoleStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{"3000201"});
        assertEquals(1, found.size());
        assertEquals("BobShield", found.get(0).f_roleName);
        JobEnv.await(() -> !added.isEmpty());
    }
}
