/*
 * Shared state of the contact tab pages: the presenter that builds the categories, the category
 * list on the left (categoryAdapter), the rows of the selected category (pinnedItems, shown by
 * expandableAdapter), the game and role the page lists contacts for, and the search text. A tap
 * on a contact row opens the chat with that contact.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.LazyLoadFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters read categories, pinnedItems and selectedPosition afresh on each getView, so a
 * subclass that changes them must notify the adapters afterwards.
 */
public abstract class BaseContactFragment extends LazyLoadFragment {

    /**
     * May be null; getItemText then falls back to String.valueOf.
     */
    protected ContactCategoryLoader presenter;
    /**
     * Indexed by selectedPosition in getItemText and the pinned header; both check the index
     * against the list size before use.
     */
    protected List<ContactCategory> categories = new ArrayList<>();
    protected List mCategories = new ArrayList();
    protected List pinnedItems = new ArrayList();
    /**
     * Index into categories; 0 by default, so the first category starts selected.
     */
    protected int selectedPosition = 0;
    protected Handler handler;
    protected String account;
    protected GameItem gameItem;
    /**
     * Takes priority over the account's current role when a tapped contact is routed; if it is
     * null, resolveRole asks AccountMgr.
     */
    protected Role role;
    protected Role mRole;
    protected boolean isGroupStyle;
    /**
     * Never null: onSearchTextChanged maps null to an empty string.
     */
    protected String searchText = "";
    protected CategoryAdapter categoryAdapter = new CategoryAdapter();
    protected ItemAdapter expandableAdapter = new ItemAdapter();

    /**
     * handler, account and gameItem are only stored here, for subclasses to read.
     */
    public void initData(Handler handler, String account, GameItem gameItem) {
        this.handler = handler;
        this.account = account;
        this.gameItem = gameItem;
    }

    /**
     * Stores the same three values as initData, so whichever of the two runs last wins.
     */
    public void setSearchParams(Handler handler, String account, GameItem gameItem) {
        initData(handler, account, gameItem);
    }

    /** The role set on the page, else the account's current role. */
    protected Role resolveRole() {
        if (role != null) {
            return role;
        }
        // Still null when the account has no current role, a case onItemClick2 handles.
        return AccountMgr.getInstance().getCurrentRole();
    }

    public boolean isFragmentDestroyed() {
        return isDestroyedOrFinishing();
    }

    /**
     * Only records the text; start, before and count are ignored and nothing is filtered here.
     */
    public void onSearchTextChanged(String s, int start, int before, int count) {
        searchText = s == null ? "" : s;
    }

    protected String getSearchKeyword() {
        // Trimmed, so a search made only of spaces counts as no search in hasSearchText.
        return searchText == null ? "" : searchText.trim();
    }

    protected boolean hasSearchText() {
        return !TextUtils.isEmpty(getSearchKeyword());
    }

    protected void onCategoryItemClick(ContactCategory category, Object item) {
        onItemClick2(item);
    }

    protected void onContactItemClick(Object item) {
        onItemClick2(item);
    }

    /** Opens the chat with the tapped contact. */
    protected void onItemClick2(Object item) {
        Activity activity = getActivity();
        if (activity == null || item == null) {
            return;
        }
        // AppContact is tested first; an item that is neither an AppContact nor a Contact is
        // ignored.
        if (item instanceof AppContact) {
            ChatActivity.openChatWithAppContact(activity, (AppContact) item);
        } else if (item instanceof Contact) {
            Contact contact = (Contact) item;
            Role belong = resolveRole();
            // A contact with f_groupType above 0 opens a group chat keyed by the role ids and the
            // group type, but only when a role exists; with no role it falls through to the plain
            // contact chat.
            if (contact.f_groupType > 0 && belong != null) {
                ChatActivity.openGroupChatForRole(activity, belong.f_roleId, contact.f_roleId, contact.f_groupType);
            } else if (belong != null) {
                ChatActivity.openChatWithRoleContact(activity, belong, contact);
            } else {
                ChatActivity.openChatWithContact(activity, contact);
            }
        }
    }

    /** Text shown for a contact row, from the provider of the selected category. */
    protected String getItemText(Object item) {
        if (presenter != null && selectedPosition >= 0 && selectedPosition < categories.size()) {
            // The provider is asked for anew for each row, from the selected category's type.
            BaseContactProvider provider = presenter.createSection(categories.get(selectedPosition).type);
            if (provider != null) {
                String text = provider.getSearchText(item);
                if (text != null) {
                    return text;
                }
            }
        }
        // Used when there is no presenter, provider or text; a null item shows as "null".
        return String.valueOf(item);
    }

    /** The category list: one row per category with its name. */
    public class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row only when it is a TextView; otherwise a new one is built.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setText(categories.get(position).name);
            // The selected state marks the row at selectedPosition.
            view.setSelected(position == selectedPosition);
            return view;
        }
    }

    public interface KeywordProvider {
        String getKeyword();
    }

    /** The rows of the selected category (pinnedItems) under one header. */
    public class ItemAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
        private boolean flinging;
        /**
         * Source of the highlight keyword; without it no row is activated. It is separate from
         * searchText, so the caller decides what gets highlighted.
         */
        private KeywordProvider keywordProvider;

        public void setFlinging(boolean flinging) {
            this.flinging = flinging;
        }

        public void setKeywordProvider(KeywordProvider keywordProvider) {
            this.keywordProvider = keywordProvider;
        }

        public Object getItem(int section, int position, int flatPosition) {
            return getChild(section, position, flatPosition);
        }

        /**
         * Bounds-checked, so any position outside pinnedItems gives null; section and flatPosition
         * are not used. The getItem(int) below indexes the list directly and throws outside it.
         */
        public Object getChild(int section, int position, int flatPosition) {
            if (position >= 0 && position < pinnedItems.size()) {
                return pinnedItems.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return pinnedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return pinnedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            String text = getItemText(pinnedItems.get(position));
            String keyword = keywordProvider != null ? keywordProvider.getKeyword() : null;
            view.setText(text);
            // Rows whose text contains the keyword are activated, e.g. keyword "ab" marks "Tabby";
            // the match is case-sensitive.
            view.setActivated(!TextUtils.isEmpty(keyword) && text.contains(keyword));
            return view;
        }

        @Override
        public boolean isSectionHeader(int position) {
            // One flat section: no row is a header, every row is in section 0, and a row's
            // position in the section equals its list position.
            return false;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public int getPositionInSection(int position) {
            return position;
        }

        @Override
        public View getPinnedHeaderView(int section, View convertView, ViewGroup parent) {
            // The single pinned header shows the selected category's name.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER_VERTICAL);
            if (selectedPosition >= 0 && selectedPosition < categories.size()) {
                view.setText(categories.get(selectedPosition).name);
            }
            return view;
        }

        @Override
        public int getPinnedHeaderState(int position) {
            return 0;
        }
    }
}
