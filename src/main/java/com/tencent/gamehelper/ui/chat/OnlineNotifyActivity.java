/*
 * Opens a page listing contacts for one role, given its role id and a list of contact ids. start
 * checks the input and builds the intent. init reads the same extras back and shows them through
 * ContactListAdapter2 in a PageListView.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.ui.adapter.ContactListAdapter2;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineNotifyActivity extends BaseActivity {

    private long roleId;

    /**
     * Returns without starting anything for a zero role id, a null context, or a null or empty
     * list. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, long roleId, ArrayList idlist) {
        if (roleId == 0 || context == null || idlist == null || idlist.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, OnlineNotifyActivity.class);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
        intent.putExtra("KEY_CHAT_CONTACT_LIST", idlist);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.activityOnlineNotify);
        init();
    }

    private void init() {
        setTitle(getString(ResourceIdsSecondary.onlineNotifyTitle));

        Intent intent = getIntent();
        roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0);
        Serializable ids = intent.getSerializableExtra("KEY_CHAT_CONTACT_LIST");
        List<Long> idlist;
        // This check is stricter than the one in start: a negative role id such as -5 passes start
        // but closes the page here. The list is cast unchecked to List<Long>, so its elements must
        // be Long.
        if (ids == null || roleId <= 0 || (idlist=(List<Long>)ids).size() <= 0) {
            finish();
            return;
        }

        PageListView listView = findViewById(ChatResourceIds.onlineNotifyList);
        // The adapter lists contacts, so each id is looked up; ids with no stored contact are left out.
        List<Contact> contacts = new ArrayList<>();
        for (Long id : idlist) {
            Contact contact = ContactManager.getInstance().getContact(id);
            if (contact != null) {
                contacts.add(contact);
            }
        }
        ContactListAdapter2 adapter = new ContactListAdapter2(this, contacts, roleId);
        listView.setPageAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
}
