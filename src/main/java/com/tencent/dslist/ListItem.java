/*
 * Base class for one row. It keeps the data object and the metadata, view type and type string
 * given by ItemBuilder, and binds itself into a ViewHolder2.
 */
package com.tencent.dslist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class ListItem implements DsItem {

	public interface ItemListener {}
	protected final Context context;
	protected final Bundle args;
	protected final Object data;
	protected final ItemMetaData metaData;
	protected final int viewType;
	protected final String type;
	protected ItemListener listener;

	@Override
	public final void bind(ViewHolder2 viewHolder, int position, int count, boolean recycled) {
		viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(context);
			}
		});
		onBind(viewHolder, position, count, recycled);
	}

	@Override
	public int getLayoutRes() {
		return metaData.getLayoutResId();
	}

	@Override
	public int getViewType() {
		return this.viewType;
	}

	protected abstract void onBind(ViewHolder2 vh, int position, int count, boolean recycled);

	public abstract void onItemClick(Context context);

	public void setListener(ItemListener listener) {
		this.listener = listener;
	}

	/**
	 * ItemBuilder.build looks up exactly this parameter list reflectively, so subclasses must keep
	 * it.
	 */
	public ListItem(Context context, Bundle args, Object data, ItemMetaData metaData, int viewType, String type) {
		this.context = context;
		this.args = args;
		this.data = data;
		this.metaData = metaData;
		this.viewType = viewType;
		this.type = type;
	}
}
