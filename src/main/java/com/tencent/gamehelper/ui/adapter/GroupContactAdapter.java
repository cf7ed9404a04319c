/*
 * Pages through the group contacts for one target id and lays them out two per list row.
 * buildRequest builds the request for the current page from the current role (or the main role of
 * the current sub game) plus targetId. parseItems turns each response's "data.list" array into
 * ContactRow objects, which the paging base class keeps in the shared items list. loadNext appends
 * a single loading placeholder row and hideLoading takes it off again, so a placeholder only ever
 * sits at the end of items. Tapping a filled slot opens a chat with the contact tagged on that
 * slot.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ContactRow;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NextGradeGroupsScene;
import com.tencent.gamehelper.ui.chat.ChatEntryHelper;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupContactAdapter extends PageListAdapter implements View.OnClickListener {

    /**
     * Used to inflate rows and passed as the host to the chat navigator.
     */
    private Activity activity;

    /**
     * Passed unchanged into every page request built by buildRequest.
     */
    private long targetId;

    public GroupContactAdapter(Activity activity, long targetId) {
        super(activity);
        this.activity = activity;
        this.targetId = targetId;
    }

    /**
     * Fills one half of a row; both halves use the same child ids, so this serves the left and
     * right slot alike. The contact is stored under contactTag so onClick can read it back without
     * a position lookup; when con is null the texts of a recycled view are left as they were, but
     * the tag is still reset to null so a click does nothing.
     */
    private void bindCategory(View container, ContactCategory category) {
        if (container == null || category == null) {
            return;
        }
        ImageView icon = (ImageView) ViewCacheUtils.findViewCached(container, ChatResourceIds.contactIcon);
        TextView name = (TextView) ViewCacheUtils.findViewCached(container, ChatResourceIds.contactName);
        TextView size = (TextView) ViewCacheUtils.findViewCached(container, ChatResourceIds.groupCount);
        Contact contact = category.con;
        if (contact != null) {
            ImageLoader.load(contact.f_roleIcon, icon, VangoghConfigs.primaryConfig);
            name.setText(contact.f_roleName);
            size.setText(contact.f_friendGroupCountStr);
        }
        container.setOnClickListener(this);
        container.setTag(ChatResourceIds.contactTag, contact);
    }

    @Override
    public BaseNetScene buildRequest() {
        // Falls back to the main role of the current sub game when no role is selected; a gameId
        // of 0 or less, or no main role, sends roleId 0.
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (gameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(gameId);
            }
        }
        long roleId = role != null ? role.f_roleId : 0;
        // pageIndex comes from the paging base class.
        return new NextGradeGroupsScene(roleId, targetId, pageIndex);
    }

    @Override
    public boolean parseHasMore(JSONObject data) {
        JSONObject obj = data.optJSONObject("data");
        if (obj == null) {
            return true;
        }
        return !obj.optBoolean("hasMore");
    }

    @Override
    public void hideLoading() {
        // An empty list cannot hold a placeholder.
        if (items.size() == 0) {
            return;
        }
        // Only the last row is checked because loadNext only ever appends the placeholder at the
        // end.
        ContactRow last = (ContactRow) items.get(items.size() - 1);
        if (last.loading) {
            items.remove(last);
            notifyDataSetChanged();
        }
    }

    @Override
    public List parseItems(JSONObject data) {
        List result = new ArrayList();
        // Kept across iterations so an odd parsed contact can finish the row opened by the even
        // parsed contact before it.
        ContactRow row = null;
        JSONObject obj = data.optJSONObject("data");
        if (obj == null) {
            return result;
        }
        JSONArray array = obj.optJSONArray("list");
        if (array == null || array.length() <= 0) {
            return result;
        }

        // two contacts per row: even parsed contact fills the left slot, odd one the right slot
        int count = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject contactJson = array.optJSONObject(i);
            Contact contact = Contact.parseGroupContact(contactJson);
            if (contact == null) {
                continue;
            }

            // Example with 5 entries: indices 0 and 1 make row A, 2 and 3 make row B, and 4 opens
            // a third row that the loop never adds, because rows enter result only when their
            // right slot is filled.
            if (count++ % 2 == 0) {
                row = new ContactRow();
                ContactCategory left = new ContactCategory(contact.f_roleName, 3);
                left.con = contact;
                row.left = left;
            } else if (row != null) {
                ContactCategory right = new ContactCategory(contact.f_roleName, 3);
                right.con = contact;
                row.right = right;
                result.add(row);
            }
        }

        // 如果游戏圈数量为奇数，需要补上最后一个。
        if (count % 2 == 1) {
            // The contact the loop left pending goes into a new left-only row, so 5 entries give
            // 3 rows.
            Contact contact = row.left.con;

            ContactRow extra = new ContactRow();
            ContactCategory category = new ContactCategory(contact.f_roleName, 3);
            category.con = contact;
            extra.left = category;
            result.add(extra);
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        ContactRow item = (ContactRow) getItem(position);
        // Placeholders use view type 1 and contact rows type 0, matching the two types declared by
        // getViewTypeCount, so a recycled view is only reused for a row of its own type.
        return !item.loading ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int type = getItemViewType(position);
        // Only a fresh view is inflated; a recycled one already has the layout for this type.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(activity).inflate(ResourceIdsLarge.layoutContactRowDouble, parent, false);
            } else {
                convertView = LayoutInflater.from(activity).inflate(ResourceIdsLarge.layoutContactRowSingle, parent, false);
            }
        }
        // Placeholder rows need no binding and are shown as inflated.
        if (type == 0) {
            View left = ViewCacheUtils.findViewCached(convertView, ChatResourceIds.leftItem);
            View right = ViewCacheUtils.findViewCached(convertView, ChatResourceIds.rightItem);
            ContactRow row = (ContactRow) item;
            // A missing slot is hidden rather than left blank, for example the empty right half of
            // the left-only row added for an odd count.
            if (row.left != null) {
                left.setVisibility(View.VISIBLE);
                bindCategory(left, row.left);
            } else {
                left.setVisibility(View.GONE);
            }
            if (row.right != null) {
                right.setVisibility(View.VISIBLE);
                bindCategory(right, row.right);
            } else {
                right.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onClick(View view) {
        // bindCategory registers this listener on the slot containers, so only the leftItem and
        // rightItem ids carry a contact.
        int id = view.getId();
        if (id == ChatResourceIds.leftItem || id == ChatResourceIds.rightItem) {
            Object tag = view.getTag(ChatResourceIds.contactTag);
            if (tag != null && tag instanceof Contact) {
                Contact con = (Contact) tag;
                Role role;
                // Under isDNFIP the chat uses the last role used for the contact's game in the
                // friend contact module; otherwise it uses the current account role.
                if (GameManager.isDNFIP()) {
                    role = RoleManager.getInstance().getLastUsedRole(con.f_gameId, AppModule.Message_FriendContact.getModuleName());
                } else {
                    role = AccountMgr.getInstance().getCurrentRole();
                }
                ChatEntryHelper.INSTANCE.enterChat(activity, role, con, 1, true);
            }
        }
    }

    @Override
    public void loadNext() {
        // 判断最后的行是否是加载更多
        if (items.size() > 0) {
            ContactRow lastRow = (ContactRow) items.get(items.size() - 1);
            if (lastRow.loading) {
                return;
            }
        }
        ContactRow extra = new ContactRow();
        extra.loading = true;
        items.add(extra);
        notifyDataSetChanged();
    }
}
