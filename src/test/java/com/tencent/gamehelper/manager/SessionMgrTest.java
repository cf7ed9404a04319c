package com.tencent.gamehelper.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A contact saved through its storage reads back through ContactManager, and a private message from it
 * opens a session that reads back through SessionMgr, named after the contact and counted once.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionMgrTest {
    @Test
    public void messageFromContactOpensOneSessionNamedAfterIt() throws Exception {
        Contact contact = new Contact();
        contact.f_roleId = 3000301;
        contact.f_roleName = "CarolBlade";
        ContactStorage.getInstance().addOrUpdate(contact);
        assertEquals("CarolBlade", ContactManager.getInstance().getContact(3000301).f_roleName);

        MsgInfo msg = new MsgInfo();
        msg.f_msgId = 77;
        msg.f_msgType = 0;
        msg.f_fromRoleId = 3000301;
        msg.f_toRoleId = 3000201;
        msg.f_content = "gg";
        SessionMgr.getInstance().onNewMsg(msg);
        SessionMgr.getInstance().onNewMsg(msg);

        Session session = SessionMgr.getInstance().getSession(0, 3000301, 3000201);
        assertNotNull(session);
        assertEquals("CarolBlade", session.f_roleName);
        assertEquals("gg", session.f_msgContent);
        assertEquals(1, session.f_newMsg);
    }
}
