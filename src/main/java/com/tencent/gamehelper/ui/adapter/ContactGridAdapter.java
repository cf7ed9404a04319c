/*
 * Fills a grid of chat-room cells hosted in ChatRoomAdapter's grid rows: setItems copies a list of
 * room entries, getView binds each cell's avatar, name and member count, and a tap on a cell
 * enters that room's chat. The role set before binding seeds the letter avatars and is passed to
 * chat entry.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.chat.ChatEntryHelper;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.AvatarImageHelper;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ContactGridAdapter extends BaseAdapter implements View.OnClickListener {
    private List items;
    private Activity activity;
    private Role role;

    public ContactGridAdapter(Activity activity) {
        items = new ArrayList();
        this.activity = activity;
    }

    /**
     * A null list is ignored; otherwise the entries are copied into the adapter's own list and the
     * grid is refreshed.
     */
    public void setItems(List items) {
        if (items == null || items.size() < 0) return;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every item must be a ContactCategory, since it is cast without a check; the large cell
     * layout is used in isCFIP mode.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        View view = convertView;
        if (view == null) {
            if (GameManager.isCFIP()) {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomGridCellLarge, parent, false);
            } else {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomGridCell, parent, false);
            }
        }
        View host = ViewCacheUtils.findViewCached(view, ChatResourceIds.gridCellLayout);
        ImageView avatar = (ImageView)ViewCacheUtils.findViewCached(view, ChatResourceIds.gridAvatar);
        TextView desc = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.gridName);
        TextView count = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.gridMemberCount);

        ContactCategory category = (ContactCategory)item;
        Contact contact = category.con;
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.f_roleIcon)) {
                ImageLoader.displayImage(contact.f_roleIcon, avatar, VangoghConfigs.primaryConfig);
            } else {
                // Same letter-avatar rule as the room rows: the first character of the name or a
                // fixed fallback, seeded with the room id plus the role id, so 2000 and 7 give
                // 2007.
                int dimen = (int)(AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.avatarSize));
                long seed = contact.f_roleId;
                if (role != null) {
                    seed += role.f_roleId;
                }
                String name = "助";
                if (!TextUtils.isEmpty(contact.f_roleName)) {
                    name = contact.f_roleName.substring(0, 1);
                }
                avatar.setImageDrawable(AvatarImageHelper.getInstance().createLetterDrawable(name, dimen, dimen, seed));
            }
            desc.setText(contact.f_roleName);
            count.setText(contact.f_friendGroupCountStr);
        }

        if (GameManager.isCFIP()) {
            // The cast requires the avatar's parent to be a LinearLayout; the avatar is forced to
            // a 45 dp square.
            LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) avatar.getLayoutParams();
            params.width = DensityUtils.dpToPx(activity, 45.0F);
            params.height = DensityUtils.dpToPx(activity, 45.0F);
            avatar.setLayoutParams(params);

            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(ResourceIdsPrimary.memberCountIcon);
            // setCompoundDrawables draws only within the bounds set, so the member-count icon is
            // given its intrinsic size first.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            count.setCompoundDrawables(drawable, null, null, null);
        }
        host.setOnClickListener(this);

        // The contact, which may be null, rides on the cell view so onClick needs no position
        // lookup; a null tag is ignored there.
        host.setTag(ChatResourceIds.gridContactTag, contact);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Enters the chat with the arguments 1 and true, and reports the same event as room rows
        // but with room type 2, so the two entry points can be told apart.
        int id = v.getId();
        if (id == ChatResourceIds.gridCellLayout) {
            Object obj = v.getTag(ChatResourceIds.gridContactTag);
            if (obj != null && obj instanceof Contact) {
                Contact contact = (Contact)obj;
                ChatEntryHelper.INSTANCE.enterChat(activity, role, contact, 1, true);

                Properties properties = new Properties();
                properties.put("tabGameId", AccountMgr.getInstance().getCurrentSubGameId());
                properties.put("chatroomID", contact.f_roleId);
                properties.put("name", "" + contact.f_roleName);
                properties.put("roomid", contact.f_roleId);
                properties.put("roomtype", 2);
                GameStat.reportEventWithProperties("501", "23251", properties);
            }
        }
    }
}
