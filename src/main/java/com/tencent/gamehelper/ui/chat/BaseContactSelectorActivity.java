/*
 * Provides the shared screen for picking contacts, which subclasses complete by supplying data
 * loading, a title, an empty-state tip, an owner id, disabled ids and the confirm action. onCreate
 * builds the views, then resets the state and loads the first data, then shows the list or the
 * empty state. Ticking a contact in the main list updates selectedMap, which is keyed by user id.
 * That map is copied into selectedContacts, which drives a horizontal strip of chosen contacts, a
 * confirm label showing the count, and a width recomputed for the strip. Tapping an item in the
 * strip deselects it through the main adapter, which reports back along the same path. Each edit
 * of the search text reloads from scratch, and an optional idle-scroll listener requests further
 * pages.
 */
package com.tencent.gamehelper.ui.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.adapter.ContactListAdapter;
import com.tencent.gamehelper.ui.adapter.ContactSelectAdapter;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 联系人选择界面基类Activity
 */
public abstract class BaseContactSelectorActivity extends BaseActivity implements View.OnClickListener{
    protected EditText searchEdit;
    protected ListView contactListView;
    protected HorizontalListView selectedListView;
    protected TextView cancelButton;
    protected TextView confirmButton;
    protected View contentContainer;
    protected View emptyContainer;
    protected View loadingFooter;

    /**
     * Upper bound in pixels for the width of the selected-contacts strip, set in initViews.
     */
    private int maxSelectedWidth;
    protected ContactSelectAdapter contactAdapter;
    protected ContactListAdapter selectedAdapter;

    protected Role currentRole;
    protected long userId;
    /**
     * Paging state. Subclasses set hasMore and isLoading in loadData, while this class only reads
     * them and advances pageIndex.
     */
    protected boolean hasMore;
    protected int pageIndex;
    protected boolean isLoading;

    /**
     * Backing list of the main adapter. resetData clears it, and subclasses fill it before calling
     * notifyContactsChanged and updateEmptyView.
     */
    protected List contacts = new ArrayList();
    // 选中的userId 集合，去重
    protected LinkedHashMap selectedMap = new LinkedHashMap();
    // 选中用户
    protected List selectedContacts = new ArrayList();
    /**
     * Cleared together with contacts in resetData. This class never fills it, so it is left to
     * subclasses.
     */
    protected List extraContacts = new ArrayList();

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so each keystroke triggers a full refreshData.
            onSearchTextChanged();
        }
    };

    private ContactSelectAdapter.OnSelectionChangeListener selectionListener = new ContactSelectAdapter.OnSelectionChangeListener() {
        @Override
        public void onSelectionChanged(Object obj, boolean selected, boolean isUI) {
            // Only Contact and AppContact objects with a positive user id are handled. Anything
            // else is ignored, without updating the strip or the confirm label.
            long userId = 0;
            if (obj instanceof Contact) {
                userId = ((Contact)obj).f_userId;
            } else if (obj instanceof AppContact) {
                userId = ((AppContact)obj).f_userId;
            }
            if (userId > 0) {
                if (selected) {
                    selectedMap.put(userId, obj);
                } else {
                    selectedMap.remove(userId);
                }
                // isUI is passed on as the scroll-to-right flag, so only selections reported with
                // isUI true scroll the strip.
                onSelectedChanged(isUI);
                updateSelectedListWidth();
            }
        }
    };

    // 加载更多滚动监听
    private AbsListView.OnScrollListener loadMoreScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当不滚动时
            if (scrollState == SCROLL_STATE_IDLE && hasMore && !isLoading
                    && view.getLastVisiblePosition() >= contacts.size() - 1) {
                pageIndex ++;
                // loadingFooter is only created when supportsLoadMore is true, which is also the
                // only case where this listener is installed.
                loadingFooter.setVisibility(View.VISIBLE);
                loadData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    protected void onCancelClick() {
        finish();
    }

    abstract protected void onConfirmClick();

    abstract protected void loadData();

    abstract protected List getDisabledIds();

    protected boolean supportsLoadMore() {
        return false;
    }

    abstract protected String getTitleText();

    abstract protected String getEmptyTip();

    abstract protected long getOwnerId();

    /**
     * Defaults to no limit. The value is handed to ContactSelectAdapter in initViews.
     */
    protected int getMaxSelectCount() {
        return Integer.MAX_VALUE;
    }

    protected String getSearchKeyword() {
        return searchEdit.getText().toString();
    }

    /**
     * Clears contacts and refreshes the role and user before loadData, so loadData always starts
     * from an empty list.
     */
    protected void refreshData() {
        resetData();
        loadData();
    }

    /**
     * Must run before refreshData, because loadData and the selection callbacks depend on the
     * adapters and views created here.
     */
    protected void initViews() {
        searchEdit = findViewById(ChatResourceIds.searchEdit);
        contactListView = findViewById(ChatResourceIds.contactListView);
        selectedListView = findViewById(ChatResourceIds.selectedListView);
        cancelButton = findViewById(ChatResourceIds.cancelButton);
        confirmButton = findViewById(ChatResourceIds.functionButton);
        contentContainer = findViewById(ChatResourceIds.contactListContainer);
        emptyContainer = findViewById(ChatResourceIds.emptyLayout);

        int partFontSize = (int) getResources().getDimension(ChatIntegerIds.titleTextSize);
        findViewById(ChatResourceIds.titleBackIcon).setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, partFontSize);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(ResourceIdsSecondary.confirm));
        // Confirm stays disabled until onSelectedChanged sees at least one selection.
        confirmButton.setEnabled(false);

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, partFontSize);
        cancelButton.setText(getString(ResourceIdsSecondary.cancel));
        cancelButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(searchWatcher);
        // The adapter shares the contacts list itself, so changes to that list appear after
        // notifyContactsChanged.
        contactAdapter = new ContactSelectAdapter(this, contacts, getOwnerId(), getMaxSelectCount());
        contactAdapter.addDisabledIds(getDisabledIds());
        contactAdapter.setSelectionListener(selectionListener);
        contactListView.setAdapter(contactAdapter);

        View listEmptyView = getLayoutInflater().inflate(ResourceIdsLarge.emptyListLayout, null);
        // The empty view is attached to the list's parent because ListView only toggles the
        // visibility of its empty view and does not add it to the layout.
        contactListView.setEmptyView(listEmptyView);
        ((ViewGroup)contactListView.getParent()).addView(listEmptyView);

        if (supportsLoadMore()) { // 需要上拉加载更多
            loadingFooter = new LoadingFooterView(getApplicationContext());
            loadingFooter.setVisibility(View.GONE);
            contactListView.addFooterView(loadingFooter);
            contactListView.setOnScrollListener(loadMoreScrollListener);
        }

        selectedListView.setDividerWidth(DensityUtils.dpToPx(getApplicationContext(), 5.0F));
        selectedAdapter = new ContactListAdapter(getApplicationContext(), selectedContacts);
        selectedListView.setAdapter(selectedAdapter);
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each strip item carries its contact object in a tag. Deselecting it through
                // contactAdapter fires selectionListener, which removes it from the map and
                // refreshes the strip. The null check covers clicks after onDestroy.
                Object obj = view.getTag(ChatResourceIds.selectedItemTag);
                if (contactAdapter != null) {
                    contactAdapter.deselectItem(obj);
                }
            }
        });

        // The strip may use the screen width minus 115dp, for example 1080 - 345 = 735px on a
        // density-3 screen.
        maxSelectedWidth = DeviceUtils.getScreenSize(this)[0] - DensityUtils.dpToPx(getApplicationContext(), 115.0F);
        updateSelectedListWidth();
        setTitle( "" + getTitleText());
    }

    protected void resetData() {
        contacts.clear();
        notifyContactsChanged();
        extraContacts.clear();
        // 聚合moudle 取上次使用的role
        if (GameManager.isCFTypeGatherGame()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            currentRole = RoleManager.getInstance().getLastUsedRole(gameId, AppModule.Message_FriendContact.getModuleName());
        } else {
            currentRole = AccountMgr.getInstance().getCurrentRole();
        }
        userId = AccountManager.getUserIdAsLong();
    }

    /**
     * Fits the strip to its content so it only grows as wide as needed. Each item is built fresh
     * and measured unconstrained.
     */
    protected void updateSelectedListWidth() {
        int itemCount = selectedAdapter.getCount();
        int totalWidth = 0;
        for (int i = 0; i < itemCount; ++ i) {
            View itemView = selectedAdapter.getView(i, null, selectedListView);
            itemView.measure(0,0);
            totalWidth += itemView.getMeasuredWidth();
        }
        // Adds padding and one divider between each pair of items. For example, 3 items of 120px
        // with 10px padding on each side and a 15px divider give 360 + 20 + 30 = 410px, capped at
        // maxSelectedWidth.
        totalWidth += selectedListView.getPaddingLeft() + selectedListView.getPaddingRight() + Math.max(itemCount-1, 0) * selectedListView.getDividerWidth();
        if (totalWidth > maxSelectedWidth) {
            totalWidth = maxSelectedWidth;
        }

        ViewGroup.LayoutParams viewParams = selectedListView.getLayoutParams();
        viewParams.width = totalWidth;
        selectedListView.setLayoutParams(viewParams);
    }

    protected void onSearchTextChanged() {
        refreshData();
    }

    /**
     * Chooses between the list and the empty layout using contacts alone. Subclasses must call it
     * again after loading, because onCreate calls it right after loadData starts.
     */
    protected void updateEmptyView() {
        if (contacts.size() > 0) {
            contentContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

            TextView emptyTextView = (TextView) emptyContainer.findViewById(ChatResourceIds.emptyTipText);
            emptyTextView.setGravity(Gravity.CENTER);
            emptyTextView.setText("" + getEmptyTip());
        }
    }

    protected void notifyContactsChanged() {
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the strip's list from the map values in selection order. Confirm shows a count and
     * is enabled only when something is selected, for example the confirm text followed by (3).
     */
    protected void onSelectedChanged(boolean scrollToRight) {
        selectedContacts.clear();
        selectedContacts.addAll(selectedMap.values());
        selectedAdapter.notifyDataSetChanged();

        String confirmLabel = getString(ResourceIdsSecondary.confirm);
        if (selectedContacts.size() > 0) {
            confirmLabel += "(" + selectedContacts.size() + ")";
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        confirmButton.setText(confirmLabel);

        if (scrollToRight && selectedContacts.size() > 0) {
            // Scrolls by the item count times the strip width, which aims at or beyond the end of
            // the strip so that the newest selection shows.
            selectedListView.scrollTo(selectedContacts.size()*selectedListView.getWidth());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ChatResourceIds.cancelButton) {
            onCancelClick();
        } else if (id == ChatResourceIds.functionButton) {
            onConfirmClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.contactSelectLayout);

        initViews();
        refreshData();
        updateEmptyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapters lets the strip click handler detect that the screen is gone. Any
        // later call to updateSelectedListWidth or onSelectedChanged would fail.
        contactAdapter = null;
        selectedAdapter = null;
    }
}
