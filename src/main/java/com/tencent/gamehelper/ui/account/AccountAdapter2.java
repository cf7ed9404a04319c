/*
 * List adapter over accounts that inflates an account row and attaches a view holder caching its
 * child views. The holder is created once for each new row and stored as that row's tag, and
 * recycled rows fetch it back from the tag. setEditMode stores a flag and refreshes the list.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter2 extends BaseAdapter {
    /**
     * Keeps the caller's list itself when one is given, so changes to it appear after the next
     * refresh. A null list leaves this empty one in place.
     */
    private List accounts = new ArrayList();
    private AccountListener listener;
    private Context context;
    private boolean editMode = false;

    public AccountAdapter2(Context context, List<Account> accounts, AccountListener listener) {
        this.context = context;
        if (accounts != null) {
            this.accounts = accounts;
        }

        this.listener = listener;
    }

    /**
     * notifyDataSetChanged makes the list redraw its rows after the flag changes.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a holder, so every recycled row must come from this
        // adapter to carry one in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIdsH.accountItem, null);
            AccountViewHolder holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            AccountViewHolder holder = (AccountViewHolder)convertView.getTag();

        }

        return convertView;
    }

    private static class AccountViewHolder {
        TextView nameView;
        TextView subtitleView;
        CircleImageView avatarView;
        ImageView vipIcon;
        ImageView statusIcon;
        ImageView arrowIcon;
        TextView tipView;
        View itemView;

        /**
         * A null view leaves every field null.
         */
        public AccountViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }

            nameView = (TextView)convertView.findViewById(IdRes.accountName);
            subtitleView = (TextView)convertView.findViewById(IdRes.accountSubtitle);
            avatarView = (CircleImageView)convertView.findViewById(IdRes.accountAvatar);
            vipIcon = (ImageView)convertView.findViewById(IdRes.accountVip);
            statusIcon = (ImageView)convertView.findViewById(IdRes.accountStatus);
            arrowIcon = (ImageView)convertView.findViewById(IdRes.accountArrow);
            tipView = (TextView)convertView.findViewById(IdRes.accountTip);

            itemView = convertView;
        }
    }
}
