/*
 * Base screen for an expandable contact list. onViewCreated inflates the layout, creates the
 * FriendAdapter and ContactMenuHelper, and wires up the action button and pull-to-refresh.
 * Subclasses fill the adapter by overriding loadContacts and then call bindAdapter. loadContacts,
 * getRole and onActionClick do nothing here and are hooks for subclasses. setGameItem must be
 * called before onViewCreated, because the adapter receives gameItem only when it is created.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.RoleSelectHelper;
import com.tencent.gamehelper.view.PinnedHeaderExpandableListView;

import java.util.List;

public abstract class BaseContactListFragment extends BaseFragment {
    protected FriendAdapter adapter;
    protected PinnedHeaderExpandableListView contactListView;
    protected SwipeRefreshLayout refreshLayout;
    protected ContactMenuHelper contactProvider;
    protected RoleSelectHelper filterView;
    protected PopupWindow popupWindow;
    /**
     * Set by subclasses to the list they last handed to the adapter.
     */
    protected List contactCategories;
    protected ViewGroup container;
    protected TextView actionText;
    protected View actionView;
    /**
     * Called on every pull-to-refresh; the base version does nothing.
     */
    protected void loadContacts() {

    }
    protected Role getRole() {
        return null;
    }
    /**
     * Copied into the adapter in onViewCreated; later changes through setGameItem update only this
     * field.
     */
    protected GameItem gameItem;

    public void setGameItem(GameItem gameItem) {
        this.gameItem = gameItem;
    }

    /**
     * Attaches the adapter only once both the list and the adapter exist;
     * CommunityContactListFragment calls it after adding its header view.
     */
    protected void bindAdapter() {
        if (contactListView != null && adapter != null) {
            contactListView.setAdapter(adapter);
        }
    }

    protected void onActionClick() {

    }

    /**
     * Expands each group whose item is a ContactCategory with at least one contact item; empty
     * categories and groups of other types stay as they are.
     */
    protected void expandNonEmptyGroups() {
        if (adapter == null || contactListView == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            ContactCategory mcategory = null;
            if (adapter.getGroup(i) instanceof ContactCategory) {
                mcategory = (ContactCategory) adapter.getGroup(i);
            }
            if (mcategory != null && mcategory.getContactItems()!=null&&mcategory.getContactItems().size()>0) {
                contactListView.expandGroup(i);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(ResourceIdsLarge.contactListFragment, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactListView = view.findViewById(ChatResourceIds.contactList);
        // A null indicator removes the default expand arrow from the group rows.
        contactListView.setGroupIndicator(null);

        // The adapter is created fresh each time the view is created and receives this fragment.
        adapter = new FriendAdapter(getContext(), this);
        adapter.setGameItem(gameItem);
        contactListView.setNestedScrollingEnabled(true);
        contactProvider = new ContactMenuHelper(this);
        container = view.findViewById(ChatResourceIds.actionContainer);
        actionText = view.findViewById(ChatResourceIds.actionText);
        actionView = view.findViewById(ChatResourceIds.actionButton);
        // Runs the subclass hook first and then reports a stat event.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
                GameStat.reportEvent("501", "23207");
            }
        });
        refreshLayout = view.findViewById(ChatResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes straight to the subclass's loadContacts.
                loadContacts();
            }
        });
        contactListView.setRefreshLayout(refreshLayout);
    }
}
