/*
 * Shows official accounts in two panes: a category list, and a PinnedHeaderListView with the items
 * of the selected category. Categories come from a FollowTypePresenter after it is given the
 * current game id and user id. Each category's type selects a BaseContactProvider from the
 * presenter's map, and that provider's search results fill the inherited pinnedItems list behind
 * expandableAdapter. The click, reload and search paths all share the inherited selectedPosition,
 * categories and pinnedItems. Add, modify and delete events for official accounts trigger a reload
 * that keeps the current selection.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.view.PinnedHeaderListView;

import java.util.Map;
import java.util.Set;

public class OfficialAccountsFragment extends BaseContactFragment {
    private ListView listView = null;
    private PinnedHeaderListView pinnedListView = null;

    public OfficialAccountsFragment() {
        // The presenter is created here so it already exists when onViewCreated configures and
        // reloads it.
        this.presenter = new FollowTypePresenter();
    }

    private void registerEventListeners() {
        // The handler is tied to this fragment as owner, and only the three official-account event
        // ids are registered.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_OFFICIAL_ADD, EventId.ON_STG_OFFICIAL_MOD, EventId.ON_STG_OFFICIAL_DEL)
                .addEventIdHandler((kotlin.jvm.functions.Function2<? super EventId, ? super Object, kotlin.Unit>) (eventId, event) ->
                        onEventReceived(eventId, event));
    }

    private void loadInitialData() {
        // If categories already has entries, passing false keeps the current selectedPosition
        // instead of resetting it to 0 in loadCategories.
        if (this.categories.size() > 0) {
            reloadCategories(false);
        } else {
            reloadCategories(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsLarge.fragmentOfficialAccounts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and adapters must be wired before loading, because loading notifies both adapters;
        // listeners are registered only after the first load.
        initViews(view);
        loadInitialData();
        registerEventListeners();
    }

    private void initViews(View view) {
        this.listView = view.findViewById(ChatResourceIds.categoryList);
        this.listView.setAdapter(this.categoryAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicks are ignored while there are no categories, since categories.get below
                // would have no element to return.
                if (OfficialAccountsFragment.this.categories.size() == 0) {
                    return;
                }
                OfficialAccountsFragment.this.selectedPosition = position;
                OfficialAccountsFragment.this.categoryAdapter.notifyDataSetChanged();
                // This must be cleared first because showSelectedCategory appends with addAll;
                // otherwise the previous category's rows would stay in the list.
                OfficialAccountsFragment.this.pinnedItems.clear();
                OfficialAccountsFragment.this.expandableAdapter.notifyDataSetChanged();
                // The provider is looked up by the category's type in the presenter's map, and it
                // receives the clicked category before the list is filled.
                ContactCategory category = (ContactCategory) OfficialAccountsFragment.this.categories.get(OfficialAccountsFragment.this.selectedPosition);
                ((BaseContactProvider) OfficialAccountsFragment.this.presenter.getItems()
                        .get(category.type))
                        .setCategory(category);
                OfficialAccountsFragment.this.showSelectedCategory();
            }
        });
        this.pinnedListView = (PinnedHeaderListView) view.findViewById(ChatResourceIds.contactList);
        this.pinnedListView.setAdapter(this.expandableAdapter);
        // Group headers are not pinned while scrolling, and group clicks do nothing.
        this.pinnedListView.setPinnedHeaderEnabled(false);
        this.pinnedListView.setPinnedHeaderListener(new PinnedHeaderListView.PinnedHeaderListener() {
            @Override
            public void onGroupClick(AdapterView<?> adapterView, View view, int section, long id) {
            }

            @Override
            public void onChildClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // The row's flat position in the whole list is passed as a third argument,
                // together with section and in-section position, to resolve the clicked item.
                int positionForView = adapterView.getPositionForView(view);
                OfficialAccountsFragment.this.onContactItemClick(OfficialAccountsFragment.this.expandableAdapter.getItem(section, position, positionForView));
            }
        });
        // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll effect on both lists.
        this.listView.setOverScrollMode(2);
        this.pinnedListView.setOverScrollMode(2);
    }

    private kotlin.Unit onEventReceived(EventId eventId, Object data) {
        // All three events lead to the same non-resetting reload, posted to the UI thread because
        // it updates adapters. If the fragment has no activity, the event is dropped. Returning
        // null satisfies the Kotlin Function2 signature.
        switch (eventId) {
            case ON_STG_OFFICIAL_ADD:
            case ON_STG_OFFICIAL_MOD:
            case ON_STG_OFFICIAL_DEL:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new RefreshRunnable(this));
                    break;
                }
                break;
            default:
                break;
        }
        return null;
    }

    private void refreshSelection() {
        // Clamps a stale selection into range. For example, if selection 5 remains after a delete
        // leaves 3 categories, it becomes 0. Callers only reach this with a non-empty list.
        if (this.selectedPosition < 0 || this.selectedPosition >= this.categories.size()) {
            this.selectedPosition = 0;
        }
        this.categoryAdapter.notifyDataSetChanged();
        showSelectedCategory();
    }

    private void loadCategories(boolean reload) {
        // The presenter reloads its providers before categories are rebuilt from them. reload=true
        // also resets the selection to the first category. A null or empty result zeroes the
        // selection, clears the rows and notifies both adapters, so both panes show empty.
        this.presenter.reload();
        this.categories = this.presenter.createCategories();
        if (this.categories != null && this.categories.size() > 0) {
            if (reload) {
                this.selectedPosition = 0;
            }
            this.pinnedItems.clear();
            refreshSelection();
        } else {
            this.selectedPosition = 0;
            this.pinnedItems.clear();
            this.categoryAdapter.notifyDataSetChanged();
            this.expandableAdapter.notifyDataSetChanged();
        }
    }

    public void reloadCategories(boolean reload) {
        // The presenter is configured with the current game id (via setMode) and the user id
        // before any load. With search text present, reload=true rebuilds the categories and then
        // reapplies the filter. reload=false only reruns the search over the existing categories;
        // this is the path RefreshRunnable takes while a keyword is typed.
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        long userId = AccountManager.getUserIdAsLong();
        this.presenter.setMode(gameId);
        this.presenter.setUserId(userId);
        if (!hasSearchText()) {
            loadCategories(reload);
        } else {
            if (reload) {
                loadCategories(reload);
                onSearchTextChanged(this.searchText, 0, 0, 0);
            } else {
                onSearchTextChanged(this.searchText, 0, 0, 0);
            }
        }
    }

    private void showSelectedCategory() {
        Map<Integer, BaseContactProvider> providers = this.presenter.getItems();
        // Appends to pinnedItems rather than replacing it, so every caller clears pinnedItems
        // first. The provider searches with the current keyword.
        ContactCategory category = (ContactCategory) this.categories.get(this.selectedPosition);
        providers.get(category.type).setCategory(category);
        this.pinnedItems.addAll(providers.get(category.type).search(getSearchKeyword()));
        this.expandableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchTextChanged(String s, int start, int before, int count) {
        // Only s is used here; internal callers pass 0 for the other three arguments. The method
        // returns early when there are no categories or no provider map.
        super.onSearchTextChanged(s, start, before, count);
        if (this.categories == null || this.categories.size() == 0) {
            return;
        }
        if (this.presenter == null || this.presenter.getItems() == null) {
            return;
        }
        if (this.hasSearchText()) {
            // The selected category object is remembered so the selection can be restored by
            // identity after filtering.
            ContactCategory old = (ContactCategory) this.categories.get(this.selectedPosition);
            // Setting every provider to selected switches it into search mode, which makes
            // getTitle return the search-mode title.
            for (int type : (Set<Integer>) this.presenter.getItems().keySet()) {
                ((BaseContactProvider) this.presenter.getItems().get(type)).setSelected(true);
            }

            // keep only the categories that still have matches
            categories = presenter.filterNonEmptyCategories(this.presenter.getItems(), this.categories);
            // When no category has matches, both panes are emptied and the selection is reset.
            if (categories.size() == 0) {
                this.selectedPosition = 0;
                this.categoryAdapter.notifyDataSetChanged();
                this.pinnedItems.clear();
                this.expandableAdapter.notifyDataSetChanged();
                return;
            }
            // The selection falls back to 0 when the old category was filtered out. For example,
            // if the old category was at index 3 and the filter keeps indices 1 and 3, the
            // identity match finds it at new index 1.
            this.selectedPosition = 0;
            for (int index = 0; index < this.categories.size(); index++) {
                if (old == this.categories.get(index)) {
                    this.selectedPosition = index;
                    break;
                }
            }
            this.categoryAdapter.notifyDataSetChanged();
            // The click is posted so it runs after the list has handled notifyDataSetChanged.
            // performItemClick goes through the onItemClick listener above, which clears
            // pinnedItems and shows the matching rows.
            this.listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.performItemClick(null, selectedPosition, categoryAdapter.getItemId(selectedPosition));
                }
            });
        } else {
            // With empty search text, providers leave search mode. reloadCategories(false) then
            // takes the no-search branch and rebuilds the full category list, keeping the
            // selection if it is still in range.
            for (int type : (Set<Integer>) this.presenter.getItems().keySet()) {
                ((BaseContactProvider) this.presenter.getItems().get(type)).setSelected(false);
            }
            reloadCategories(false);
        }
    }
}
