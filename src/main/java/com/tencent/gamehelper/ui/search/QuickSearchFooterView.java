/*
 * A FrameLayout that, once built, shows a grid of search types it fetches over the network, with
 * one tappable icon-and-title cell per type. The constructor runs in a fixed order: the types list
 * is created first so the adapter can wrap it, then the grid is inflated, and the request is sent
 * last so the callback finds the grid and adapter ready. The callback adds parsed items to the
 * same list the adapter reads, sets the column count and refreshes the adapter. Taps go to
 * whichever OnTypeClickListener is set at the time of the click.
 */
package com.tencent.gamehelper.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.GetSearchTypesScene;
import com.tencent.gamehelper.netscene.SceneResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickSearchFooterView extends FrameLayout {
    private static final String TAG = "devuser|" + QuickSearchFooterView.class.getSimpleName();

    private GridView gridView;
    /**
     * The adapter keeps this same list instance, so items the callback adds appear after
     * notifyDataSetChanged without being copied.
     */
    private List types;
    private TypeAdapter adapter;
    private OnTypeClickListener typeClickListener;

    private SceneResultListener sceneCallback;

    public interface OnTypeClickListener {
        void onTypeClick(String type, String typeDesc);
    }


    public QuickSearchFooterView(Context context) {
        super(context);
        sceneCallback = new TypeSearchCallback(this);
        initTypeList();
        initView(context);
        requestSearchType();
    }

    private void initTypeList() {
        types = new ArrayList();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceIdsH.quickSearchFooterLayout, null);

        adapter = new TypeAdapter(context, types);

        gridView = (GridView) view.findViewById(IdRes.quickSearchTypeGrid);

        gridView.setAdapter(adapter);

        addView(view);
    }



    private void requestSearchType() {
        BaseNetScene scene = new GetSearchTypesScene();
        TLog.d(TAG, "SearchGetTypeScene request");
        scene.setCallback(sceneCallback);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }



    /**
     * Each click reads this field when it happens, so a listener set after the cells are bound
     * still gets taps; while it is null, taps are ignored.
     */
    public void setTypeClickListener(OnTypeClickListener listener) {
        this.typeClickListener = listener;
    }

///////////////////inner class
    private static class ViewHolder2 {
        public ImageView icon;
        public TextView text;
    }

    /**
     * Non-static so that its click handlers can read the enclosing view's typeClickListener.
     */
    class TypeAdapter extends BaseAdapter {
        private List types;
        private Context context;

        public TypeAdapter(Context context, List<TypeItem> types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            if (types == null) {
                return 0;
            } else {
                return types.size();
            }
        }

        @Override
        public Object getItem(int index) {
            return types.get(index);
        }

        @Override
        public long getItemId(int idx) {
            return idx;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // A new cell is inflated and its child views looked up only once; recycled cells get
            // their holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIdsH.quickSearchTypeItemLayout, null);
                holder = new ViewHolder2();
                holder.icon = (ImageView) convertView.findViewById(IdRes.quickSearchTypeIcon);
                holder.text = (TextView) convertView.findViewById(IdRes.quickSearchTypeName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            final TypeItem item = (TypeItem) types.get(position);

            ImageLoaderUtils.loadVersioned(item.icon,holder.icon);
            holder.text.setText(item.title);

            // A new listener is attached on every bind because a recycled cell would otherwise
            // report the item it showed before.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeClickListener != null) {
                        typeClickListener.onTypeClick(item.type, item.desc);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holds only a weak reference to the view, so a response that arrives after the view has been
     * collected returns without doing anything.
     */
    private static class TypeSearchCallback extends BaseNetSceneCallback {
        private WeakReference viewRef;

        public TypeSearchCallback(QuickSearchFooterView view) {
            viewRef = new WeakReference(view);
        }

        @Override
        protected void onResult(int errType, int errCode, String errMsg, JSONObject data, Object response) {
            QuickSearchFooterView view = (QuickSearchFooterView) viewRef.get();
            if (view == null) {
                return;
            }

            // Only a result with both codes at zero is used; on any error the list and grid stay
            // as they are and the message is logged.
            if (errType ==0 && errCode == 0) {
                TLog.d(TAG, "SearchGetTypeScene rsp, data = " + data.toString());

                JSONArray typeArray = data.optJSONArray("data");
                int columnCount = 1;
                if (typeArray != null) {
                    // Items are added to whatever the list already holds; the list is not cleared
                    // first.
                    for (int i = 0; i < typeArray.length(); i++) {
                        // optJSONObject gives null for an element that is not an object, and
                        // TypeItem then leaves all its fields null.
                        TypeItem item = new TypeItem(typeArray.optJSONObject(i));
                        view.types.add(item);
                    }

                    // Columns follow the item count up to a cap of five: 3 items give 3 columns, 8
                    // items give 5 columns over two rows, and an empty array gives 1 column.
                    if (typeArray.length() > 5) {
                        columnCount = 5;
                    } else {
                        columnCount = typeArray.length() > 0 ? typeArray.length() : 1;
                    }

                    view.gridView.setNumColumns(columnCount);
                }

                // 更新列表
                view.adapter.notifyDataSetChanged();

            } else {
                TLog.e(TAG, "SearchGetTypeScene rsp error, code =" + errCode + " msg=" + errMsg)
                ;

            }



        }
    }

    private static class TypeItem {
        public String title;
        public String type;
        public String layout;
        public String icon;
        public String desc;

        /**
         * optString returns an empty string for a missing key, so fields are null only when the
         * whole object is null.
         */
        public TypeItem(JSONObject json) {
            if (json != null) {
                title = json.optString("name");
                type = json.optString("type");
                layout = json.optString("layout");
                icon = json.optString("icon");
                desc = json.optString("desc");
            }
        }

    }

}
