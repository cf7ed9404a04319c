/*
 * The contacts a picture or link can be sent to from ShareToFriendsActivity: game friends first,
 * then groups, then app friends, each under a header. A contact row's tag is its Contact or
 * AppContact, which the activity's item click reads; headers have no tag. The three lists belong
 * to the activity, which refills them and calls notifyDataSetChanged.
 */
package com.tencent.gamehelper.ui.share;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the three contact lists into one row list of headers and contacts, which every adapter
 * method indexes by position.
 */
public class ShareFriendsAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTACT = 1;

    /**
     * These keep the activity's own list references, so changes to them show only after
     * notifyDataSetChanged rebuilds rows.
     */
    private final List friendContacts;
    private final List groupContacts;
    private final List appContacts;
    private final long roleId;
    /**
     * A String entry is a section header; any other entry is a contact and becomes a row's tag.
     */
    private final List<Object> rows = new ArrayList<>();

    public ShareFriendsAdapter(List friendContacts, List groupContacts, List appContacts, long roleId) {
        this.friendContacts = friendContacts;
        this.groupContacts = groupContacts;
        this.appContacts = appContacts;
        this.roleId = roleId;
        buildRows();
    }

    private void buildRows() {
        // Clearing first keeps a rebuild from appending a second copy of every section.
        rows.clear();
        addSection("好友", friendContacts);
        addSection("群组", groupContacts);
        addSection("App好友", appContacts);
    }

    private void addSection(String title, List items) {
        // A null or empty list adds nothing, not even its header; with no groups the rows are [好友,
        // f1, f2, App好友, a1].
        if (items == null || items.isEmpty()) {
            return;
        }
        rows.add(title);
        rows.addAll(items);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are rebuilt before super notifies, so when the list asks again getCount and getItem
        // already see the new data.
        buildRows();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across rebuilds.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle header views and contact views in separate pools,
        // matching TYPE_HEADER and TYPE_CONTACT.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String row counts as a header, whatever list it came from.
        return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_CONTACT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled so they cannot be clicked, and the click handler never meets their
        // missing tag.
        return getItemViewType(position) == TYPE_CONTACT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Object row = rows.get(position);
        int padding = dp(context, 12);
        if (row instanceof String) {
            // A recycled header view arrives as a TextView because recycling is kept per view
            // type.
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            header.setPadding(padding, padding / 2, padding, padding / 2);
            header.setTextColor(Color.DKGRAY);
            header.setText((String) row);
            return header;
        }
        LinearLayout item;
        if (convertView instanceof LinearLayout) {
            item = (LinearLayout) convertView;
        } else {
            // The row is built once with the avatar as child 0 and the name as child 1; the
            // getChildAt reads below depend on that order.
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            ImageView avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(avatar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
            TextView name = new TextView(context);
            name.setPadding(padding, 0, 0, 0);
            item.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ImageView avatar = (ImageView) item.getChildAt(0);
        TextView name = (TextView) item.getChildAt(1);
        String icon = null;
        if (row instanceof Contact) {
            Contact contact = (Contact) row;
            name.setText(contact.f_roleName);
            icon = contact.f_roleIcon;
        } else if (row instanceof AppContact) {
            AppContact appContact = (AppContact) row;
            name.setText(appContact.f_nickname);
            icon = appContact.f_avatar;
        }
        if (TextUtils.isEmpty(icon)) {
            // Loading null into the recycled ImageView replaces any Glide request still pending on
            // it, so an earlier row's avatar cannot arrive late; the drawable is then cleared.
            Glide.with(context).load((String) null).into(avatar);
            avatar.setImageDrawable(null);
        } else {
            Glide.with(context).load(icon).into(avatar);
        }
        // The activity's item click reads the Contact or AppContact from this tag.
        item.setTag(row);
        return item;
    }

    private static int dp(Context context, float value) {
        // The cast truncates: 12dp at density 2.75 gives 33.0, so 33, and 40dp at 2.625 gives 105.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
