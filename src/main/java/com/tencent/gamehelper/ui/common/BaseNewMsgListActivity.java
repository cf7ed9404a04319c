/*
 * Hosts a paged message list with pull-to-refresh and an empty placeholder. Subclasses supply the
 * adapter and the callback, and onCreate finds the views and wires the list to this activity, the
 * swipe layout, a network listener and the adapter. After each network response the listener shows
 * either the list or the empty view, based on the adapter's item count.
 */
package com.tencent.gamehelper.ui.common;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.netscene.SceneResultListener;

import org.json.JSONObject;

public abstract class BaseNewMsgListActivity extends BaseActivity {

    protected View emptyView;
    protected BaseNewMsgListView listView;
    protected NewMsgListAdapter adapter;

    private SceneResultListener netListener = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
            // Only the first page decides emptiness (pageIndex below 2), so a later page that adds
            // nothing never hides rows already shown.
            if(adapter.pageIndex < 2) {
                if(adapter.getCount() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    protected abstract NewMsgCallback createCallback();

    protected abstract NewMsgListAdapter createAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.new_msg_list_layout);
        setTitle(getString(StringRes.chat_settings_notify_push_new_msg));
        emptyView = findViewById(IdRes.empty_layout);
        listView = findViewById(IdRes.new_msg_list);
        listView.setActivity(this);
        // The adapter must exist before the list is given the network listener, because that
        // listener reads adapter on every response.
        adapter = createAdapter();
        SwipeRefreshLayout swipeRefreshLayout = findViewById(IdRes.swipe_refresh);
        createCallback();
        listView.bindRefreshLayout(swipeRefreshLayout, null);
        listView.setNetCallback(netListener);
        listView.setPageAdapter(adapter);
    }
}
