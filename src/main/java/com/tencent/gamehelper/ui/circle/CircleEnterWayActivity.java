/*
 * Shows the ways of joining a circle as a single-choice list and returns the chosen one. The
 * options are the keys of CircleManagerActivity.enterWayLabels. The current key arrives in the
 * CIRCLE_CURRENT_SELECT extra and is stored in both initialSelect and selectedIndex. Tapping a row
 * copies the key from the row's tag into selectedIndex and redraws the list, so the check mark
 * moves. Confirm returns the new key under the same extra only when it differs from the initial
 * one; otherwise the screen finishes with no result set.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.databinding.CircleEnterwayLayoutBinding;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 圈子-加圈方式
 */
public class CircleEnterWayActivity extends BaseActivity {

    private CircleEnterwayLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CircleEnterwayLayoutBinding.inflate(getLayoutInflater());
        final View view = binding.getRoot();
        setContentView(view);

        listView = binding.listView;

        setTitle("加圈方式");

        // selectedIndex holds a label key, not a row position. It defaults to 0 when the caller
        // passes nothing.
        initialSelect = selectedIndex = getIntent().getIntExtra("CIRCLE_CURRENT_SELECT", 0);
        adapter = new EnterWayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getView tags each row with its key as an Integer, so views without such a tag
                // are ignored.
                if (view != null && view.getTag() != null && view.getTag() instanceof Integer) {
                    selectedIndex = (Integer) view.getTag();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        TextView functionView = getFunctionView();
        if (functionView != null) {
            functionView.setVisibility(View.VISIBLE);
            functionView.setText("确定");
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming without a change finishes without calling setResult, so the
                    // caller receives no new value.
                    if (initialSelect == selectedIndex) {
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("CIRCLE_CURRENT_SELECT", selectedIndex);
                    CircleEnterWayActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ListView listView;

    private class EnterWayAdapter extends BaseAdapter {
        /**
         * Label keys in the order the entry set of enterWayLabels iterates. Row position i shows
         * items.get(i).
         */
        private List items = new ArrayList();

        private EnterWayAdapter() {
            Set<Map.Entry<Integer, String>> labels = CircleManagerActivity.enterWayLabels.entrySet();
            for (Map.Entry<Integer, String> entry : labels) {
                items.add(entry.getKey());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Selection does not use getItem or getItemId. The click listener reads the key from
            // the row tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (null == view) {
                // New rows are inflated with the application context and no parent. Recycled rows
                // are reused, and their child views are fetched through ViewCacheUtils.
                view = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsH.circleenterway_item_layout, null);
            }
            TextView titleView = (TextView) ViewCacheUtils.findViewCached(view, IdRes.enter_way_title);
            ImageView checkBox = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.enter_way_check);
            titleView.setText(CircleManagerActivity.enterWayLabels.get(items.get(i)) + "");
            // Only the row whose key equals selectedIndex shows the check. INVISIBLE keeps the
            // icon's space, so the other rows keep the same layout.
            if (selectedIndex == (int) items.get(i)) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.INVISIBLE);
            }
            // The tag is reset on every bind, so a recycled view always carries the key of the row
            // it now shows.
            view.setTag(items.get(i));
            return view;
        }
    }

    private EnterWayAdapter adapter;
    /**
     * selectedIndex changes with each tap. initialSelect keeps the received value so confirm can
     * tell whether anything changed.
     */
    private int selectedIndex;
    private int initialSelect;
}
