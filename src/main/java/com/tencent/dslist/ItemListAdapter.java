/*
 * Multi-type adapter over ListItems whose view type count comes from the ItemBuilder. The same
 * listener is attached to each item whenever it is fetched.
 */
package com.tencent.dslist;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends DsMultiTypeAdapter {

	protected final ListItem.ItemListener listener;
	protected final ItemBuilder builder;
	protected final Bundle bundle;

	@Override
	public ListItem getItem(int position) {
		// Reassigned on every fetch, so the adapter's listener replaces any listener set on the
		// item elsewhere.
		ListItem item = (ListItem) super.getItem(position);
		if (item != null) {
			item.setListener(this.listener);
		}
		return item;
	}

	public ItemListAdapter(Context context, List<ListItem> items, ItemBuilder builder, Bundle bundle, ListItem.ItemListener listener) {
		super(context, (List) items, builder.getViewTypeCount());
		this.bundle = bundle;
		this.listener = listener;
		this.builder = builder;
	}

	public ItemListAdapter(Context context, ItemBuilder builder, Bundle bundle, ListItem.ItemListener listener) {
		this(context, new ArrayList(), builder, bundle, listener);
	}
}
