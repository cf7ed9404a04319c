/*
 * Base class for header strips that fetch a list over the network and show it in a horizontally
 * scrolling list. Subclasses supply the request, the JSON parsing, the row layout and binding, and
 * the click handling. This class owns the items list, the adapter and the shared network callback.
 * refresh sends the request; the callback parses on the callback thread, then posts to the UI
 * thread to replace items and show or hide the container. bind must run before refresh, because
 * subclass requests read contextWrapper.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class HorizontalListHeader extends BaseHeaderView {
    /** 数据 */
    protected List items = new ArrayList();

    /**
     * Reads items directly, so items must change only on the UI thread, followed by
     * notifyDataSetChanged.
     */
    protected ListAdapter2 adapter;

    protected Activity activity;

    private InsideHorizontalListView listView;

    protected ContextWrapper contextWrapper;

    private SuggestItem suggestItem;

    /**
     * Called from this constructor, before subclass field initializers and constructor bodies run,
     * so implementations must not depend on subclass fields set there.
     */
    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    protected abstract int getItemLayoutId();

    protected abstract BaseNetScene createRequest();

    protected abstract List parseItems(JSONObject responseJson);

    protected abstract void bindItemView(int pos,View view,Object data);

    public HorizontalListHeader(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(MomentIdRes.moment_horizontal_list_header, this, true);
        listView = (InsideHorizontalListView) findViewById(MomentResIds.horizontal_list);
        adapter = new ListAdapter2();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());

        // Both pagers are looked up on the hosting activity and passed to the list view. Either
        // lookup yields null when the activity's layout lacks that id.
        List<ParentViewPager> list = new ArrayList<>();
        ParentViewPager parentViewPager1 = (ParentViewPager) activity.findViewById(MomentResIds.view_pager_primary);
        ParentViewPager parentViewPager2 = (ParentViewPager) activity.findViewById(MomentResIds.view_pager_secondary);
        list.add(parentViewPager1);
        list.add(parentViewPager2);
        listView.setParentViewPager(list);

    }

    @Override
    public void refresh() {
        BaseNetScene request = createRequest();
        // One callback instance serves every refresh, so overlapping requests all write into the
        // same items list.
        request.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(request);
    }

    @Override
    public void bind(SuggestItem suggestItem,Object contextWrapper) {
        this.suggestItem = suggestItem;
        this.contextWrapper = (ContextWrapper)contextWrapper;
    }

    class ListAdapter2 extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter2() {
            // Rows are inflated from the application context, not the activity.
            inflater = LayoutInflater.from(AppContextHolder.getContext());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            if (v == null) {
                // With a null parent the row gets no layout params from the list view.
                v = inflater.inflate(getItemLayoutId(), null);
            }
            Object item = items.get(pos);

            if(v != null){
                bindItemView(pos,v,item);
            }

            return v;
        }
    }

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object callbackData) {
            if (errType == 0 && errCode == 0) {
                // parseItems runs on the callback thread and must not touch views; only its
                // returned list crosses to the UI thread.
                final List parsed = parseItems(responseJson);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(parsed);
                            adapter.notifyDataSetChanged();
                            // An empty result hides the whole strip rather than showing an empty
                            // row.
                            findViewById(MomentResIds.horizontal_list_container).setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
                        }
                    });
                }
            } else {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the old items are kept, so the strip stays visible only
                            // if an earlier load filled it; errMsg is shown as a short toast.
                            findViewById(MomentResIds.horizontal_list_container).setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
                            TGTToast.showToast(errMsg, android.widget.Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    };

}
