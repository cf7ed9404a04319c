/*
 * Row-view contract returned by InformationItem.createItemView; the list hands it an adapter, page
 * state, action listener and its InformationItem.
 */
package com.tencent.gamehelper.ui.information;

import android.widget.BaseAdapter;

import com.tencent.gamehelper.ui.information.view.InfoItemView;

public interface InfoListCallback {
	void bindAdapter(BaseAdapter adapter);

	void bindWrapper(InfoPageState wrapper);

	void setOnItemActionListener(InfoItemView.OnItemActionListener listener);

	void bindItemData(InformationItem item);
}
