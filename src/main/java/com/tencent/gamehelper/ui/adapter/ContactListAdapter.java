/*
 * Shows a row of avatars for a mixed list of Contact and AppContact objects, reading the avatar
 * URL and the sex from whichever type each item is. Every bind resets the gender icon, the image,
 * the padding and the item tag, so a recycled view keeps nothing from its earlier item.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private Context context;
    private List items;
    /**
     * 10dp converted to pixels once, in the constructor.
     */
    private int avatarPadding;

    public ContactListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        this.avatarPadding = DensityUtils.dpToPx(this.context, 10.0F);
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent; a non-null convertView is reused as it is.
            view = LayoutInflater.from(context).inflate(ResourceIdsLarge.contactAvatarItem, null, false);
        }

        ImageView iconView = (ImageView) ViewCacheUtils.findViewCached(view, ChatResourceIds.avatar);
        ImageView genderView = (ImageView) ViewCacheUtils.findViewCached(view, ChatResourceIds.sexIcon);
        Object item = getItem(position);
        // An item of any other type keeps the empty icon string and sex 0, which clears the gender
        // icon.
        String roleIcon = "";
        int sex = 0;

        if (item instanceof Contact) {
            Contact data = (Contact) item;
            roleIcon = data.f_roleIcon;
            sex = data.f_userSex;
        } else if (item instanceof AppContact) {
            AppContact data = (AppContact) item;
            roleIcon = data.f_avatar;
            sex = data.f_sex;
        }

        // 1 selects the male icon and 2 the female icon; any other value sets a null drawable so a
        // recycled view does not keep its previous icon.
        if (sex == 1) {
            genderView.setImageResource(ResourceIdsPrimary.sexIconMale);
        } else if (sex == 2) {
            genderView.setImageResource(ResourceIdsPrimary.sexIconFemale);
        } else {
            genderView.setImageDrawable(null);
        }
        ImageLoader.loadImage(roleIcon, iconView);

        // Only the first avatar gets a left inset.
        if (position == 0) {
            view.setPadding(avatarPadding, 0, 0, 0);
        } else {
            // The padding is reset to zero for all other positions because a recycled first-row
            // view would otherwise keep the inset.
            view.setPadding(0, 0, 0, 0);
        }

        // Stores the bound object under itemTag, replacing whatever item the recycled view held
        // before.
        view.setTag(ChatResourceIds.itemTag, item);
        return view;
    }

}
