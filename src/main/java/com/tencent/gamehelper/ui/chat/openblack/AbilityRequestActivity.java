/*
 * Shows a single-choice list of strings passed in by the caller and returns the picked one. The
 * caller supplies the items under "data_list", the current choice under "selected_txt" and the
 * title under "TITLE". It also passes an "item_position" that comes back unchanged. Picking a
 * different row finishes with RESULT_OK, carrying "selected_txt" and that position, so the caller
 * can tell which of its own rows to update.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class AbilityRequestActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private List dataList = new ArrayList();
	/**
	 * Row that shows the check mark; stays 0 when "selected_txt" matches no item.
	 */
	private int selectedIndex = 0;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the row that is already selected does nothing, so a result is returned only
			// for a real change.
			if (selectedIndex != position) {
				selectedIndex = position;
				String selectedTxt = (String) dataList.get(selectedIndex);
				Intent intent = new Intent();
				int itemPosition = getIntent().getIntExtra("item_position", 0);
				intent.putExtra("selected_txt", selectedTxt);
				intent.putExtra("item_position", itemPosition);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AbilityRequestActivity.this)
						.inflate(ResourceIdsLarge.layoutItem, parent, false);
			}
			// Views are looked up through ViewCacheUtils because convertView rows are reused. The
			// check mark's visibility is set in both branches so a recycled row never keeps a
			// stale mark.
			TextView txt = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.itemText);
			View selectedPic = ViewCacheUtils.findViewCached(convertView, ChatResourceIds.selectedPic);
			txt.setText((String) getItem(position));
			if (position == selectedIndex) {
				selectedPic.setVisibility(View.VISIBLE);
			} else {
				selectedPic.setVisibility(View.GONE);
			}
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdsLarge.layoutActivity);
		// initData must run after setContentView, since it binds the back view. It must run before
		// initViews, since the adapter reads dataList and selectedIndex.
		initData();
		initViews();
	}

	private void initData() {
		ArrayList<String> list = getIntent().getStringArrayListExtra(
				"data_list");
		dataList.addAll(list);
		String selectedTxt = getIntent().getStringExtra("selected_txt");
		for (int i = 0; i < dataList.size(); i++) {
			if (TextUtils.equals(selectedTxt, (CharSequence) dataList.get(i))) {
				selectedIndex = i;
				break;
			}
		}
		setTitle(getIntent().getStringExtra("TITLE"));
		findViewById(ChatResourceIds.back).setOnClickListener(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(ChatResourceIds.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onClick(View v) {
		// Back finishes without calling setResult, so the caller gets the default cancelled
		// result.
		if (v.getId() == ChatResourceIds.back) {
			finish();
		}
	}
}
