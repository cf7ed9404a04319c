/*
 * Adapts a list of SignInRecord items into day cells and shows each record's code as text. The
 * cell layout is picked from the record's title: signed in, retroactive, not signed in, or a plain
 * day for any other value. forceNewViews starts on and is never cleared, so getView ignores
 * recycled views.
 */
package com.tencent.gamehelper.ui.signin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ui.signin.vo.SignInRecord;

import java.util.ArrayList;
import java.util.List;

public class SignInStatusAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items = new ArrayList();
    // While set, recycled views are not reused, so each status gets its own layout.
    private boolean forceNewViews = true;

    public SignInStatusAdapter(Context context, List<SignInRecord> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The flag is never cleared, so every bind inflates a new view.
     */
    public void setItems(List list) {
        this.items = list;
        this.forceNewViews = true;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        StatusViewHolder holder;
        // Discarding the recycled view forces the layout for the new item's status to be inflated
        // again.
        if (this.forceNewViews) {
            convertView = null;
        }
		if (convertView == null) {
			holder = new StatusViewHolder();
			SignInRecord item = (SignInRecord) this.items.get(position);
			String title = item.getTitle();
			// The title is compared with equals, so a null title throws here; any unmatched title
			// falls through to the normal day layout.
			if (title.equals("have_sign_in")) {
				convertView = this.inflater.inflate(ResLayouts.signedInDayItem, parent, false);
				holder.tvcode = (TextView) convertView.findViewById(IdRes.dayText);
			} else if (title.equals("retroactive")) {
				convertView = this.inflater.inflate(ResLayouts.retroactiveDayItem, parent, false);
				holder.tvcode = (TextView) convertView.findViewById(IdRes.dayText);
			} else if (title.equals("have_not_sign_in")) {
				convertView = this.inflater.inflate(ResLayouts.notSignedInDayItem, parent, false);
				holder.tvcode = (TextView) convertView.findViewById(IdRes.dayText);
			} else {
				convertView = this.inflater.inflate(ResLayouts.normalDayItem, parent, false);
				holder.tvcode = (TextView) convertView.findViewById(IdRes.dayText);
			}
			convertView.setTag(holder);
		} else {
            holder = (StatusViewHolder) convertView.getTag();
        }
        // The code is bound on every call, including for recycled views, and string concatenation
        // turns whatever getCode returns into text.
        holder.tvcode.setText("" + ((SignInRecord) this.items.get(position)).getCode());
        return convertView;
    }

    static class StatusViewHolder {
        public TextView tvcode;
    }
}
