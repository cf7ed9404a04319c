/*
 * Shows a fixed list of ten test rows inside a pull-to-refresh layout with no real loading; a
 * refresh only stops its spinner after two seconds. createTestData builds the maps that
 * SimpleAdapter binds by the "title" key to the itemTitle view.
 */
package com.tencent.gamehelper.ui.circle;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTestFragment extends BaseFragment {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler();

    private List createTestData() {
        List list = new ArrayList();
        for (int i=0;i<10;i++) {
            Map map = new HashMap();
            // Every row gets the same fixed text with its index 0 to 9 appended.
            map.put("title", "小阿斯顿发顺丰大撒的发撒的发撒旦法宗"+i);
            list.add(map);
        }
        return list;
    }

    private void setupList(View parentView) {
        ListView listView = (ListView) parentView.findViewById(IdRes.testListView);
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), createTestData(), ResourceIdsH.testListItem, new String[]{"title"}, new int[]{IdRes.itemTitle});
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceIdsH.listTestLayout, container, false);
        setupList(contentView);
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(IdRes.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling again within the two seconds posts another runnable; each one only sets
                // refreshing to false.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000L);
            }
        });
        return contentView;
    }
}
