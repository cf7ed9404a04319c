/*
 * Shows saved search keys in a list, where SearchKey entries with a negative f_id stand for a
 * placeholder (-1), divider (-2) or clear-all row (-3) instead of a key. The list passed in is
 * used directly, so every insert and removal here also changes the caller's list. The overridden
 * notifyDataSetChanged appends a clear-all entry when the list starts with a real key, so each
 * refresh keeps one at the end. One click listener serves all rows, telling key rows, delete icons
 * and the clear row apart by view id and reporting to a SearchHistoryListener.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<SearchKey> keys;
    private SearchHistoryListener listener;

    /**
     * Row types returned by getItemViewType; getViewTypeCount declares all four of them.
     */
    private final int TYPE_KEY = 0;
    private final int TYPE_CLEAR = 1;
    private final int TYPE_DIVIDER = 2;
    private final int TYPE_PLACEHOLDER = 3;

    /**
     * Sentinel values of f_id that mark non-key entries.
     */
    private final int PLACEHOLDER_ID = -1;
    private final int DIVIDER_ID = -2;
    private final int CLEAR_ID = -3;

    /**
     * A null list is replaced by an empty one, so keys is never null afterwards.
     */
    public SearchHistoryAdapter(Context context, List<SearchKey> list) {
        this.context = context;
        this.keys = list;
        if (keys == null) {
            keys = new ArrayList<SearchKey>();
        }
    }

    /**
     * Keeps at most one placeholder, always at index 0, and it takes the place of a leading
     * divider. For example, [divider, k1, clear] becomes [placeholder, k1, clear], and the refresh
     * adds nothing because the first id is not positive.
     */
    public void addPlaceholder() {
        if (keys.size() > 0) {
            SearchKey key = (SearchKey) keys.get(0);
            if (key.f_id == PLACEHOLDER_ID) {
                // 如果第一个是，则说明已经有了占位符。
                return;
            } else if (key.f_id == DIVIDER_ID) {
                // 第一个如果是分割线，则删除。
                keys.remove(0);
            }
        }
        SearchKey key = new SearchKey();
        key.f_id = PLACEHOLDER_ID;
        keys.add(0, key);
        notifyDataSetChanged();
    }

    /**
     * Only a placeholder at index 0 is removed. For example, [placeholder, k1] becomes [k1], and
     * the refresh then appends a clear entry if k1's id is positive.
     */
    public void removePlaceholder() {
        if (keys.size() > 0 && ((SearchKey) keys.get(0)).f_id == PLACEHOLDER_ID) {
            keys.remove(0);
            notifyDataSetChanged();
        }
    }

    public void setListener(SearchHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        SearchKey key = (SearchKey) keys.get(position);
        if (key.f_id == CLEAR_ID) {
            return TYPE_CLEAR;
        } else if (key.f_id == DIVIDER_ID) {
            return TYPE_DIVIDER;
        } else if (key.f_id == PLACEHOLDER_ID) {
            return TYPE_PLACEHOLDER;
        }
        return TYPE_KEY;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view is chosen by type and built fresh on every call; convertView is not reused for
        // key, placeholder or clear rows.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PLACEHOLDER:
                convertView = LayoutInflater.from(context).inflate(ResourceIdsH.resourceIdY2, null);
                convertView.setOnClickListener(null);
                return convertView;
            case TYPE_KEY:
                convertView = LayoutInflater.from(context).inflate(ResourceIdsH.resourceIdX2, null);
                // Both the delete icon and the row carry their position in a tag, and the row gets
                // the keyItem id, so the shared click listener can tell the two apart and find the
                // key.
                ImageView delView = (ImageView) ViewCacheUtils.findViewCached(convertView, IdRes.delView);
                delView.setTag(IdRes.position, position);
                delView.setOnClickListener(clickListener);
                TextView titleView = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.title);
                titleView.setText(((SearchKey)keys.get(position)).f_key);
                convertView.setId(IdRes.keyItem);
                convertView.setTag(IdRes.position, position);
                convertView.setOnClickListener(clickListener);
                return convertView;
            case TYPE_CLEAR:
                // The clear row is built in code: full width, 15 dp padding above and below,
                // centred text on white, with the del_all id that the click listener checks.
                TextView clearView = new TextView(context);
                int padding = DensityUtils.dpToPx(context, 15);
                clearView.setPadding(0, padding, 0, padding);
                clearView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                clearView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResDimens.dimenLowerV));
                clearView.setBackgroundColor(Color.WHITE);
                clearView.setTextColor(AppContextHolder.getContext().getResources().getColor(ResStrings.stringLowerM));
                clearView.setText(context.getString(ResourceIdsI.resourceIdLowerM));
                clearView.setGravity(Gravity.CENTER);
                clearView.setId(IdRes.del_all);
                clearView.setOnClickListener(clickListener);
                return clearView;
            case TYPE_DIVIDER:
                if (convertView == null) {
                    convertView = new View(context);
                }
                return convertView;
        }
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.keyItem) {
                // The tag holds the position from the last bind; every list change here is
                // followed by a refresh, so rows are rebuilt with current tags.
                int pos = (int) v.getTag(IdRes.position);
                if (listener != null) {
                    listener.onKeyClick(keys.get(pos).f_key);
                }
            } else if (id == IdRes.delView) {
                int pos = (int) v.getTag(IdRes.position);
                String key = keys.get(pos).f_key;
                // The key is removed from this list first, then deleted through SearchKeyManager
                // for the current game, using game id 0 when there is none; the refresh comes
                // last.
                keys.remove(pos);
                GameItem defaultGame = AccountMgr.getInstance().getCurrentGameInfo();
                int defaultGameId = defaultGame != null ? defaultGame.f_gameId : 0;
                SearchKeyManager.getInstance().deleteKey(key, defaultGameId);
                notifyDataSetChanged();
            } else if (id == IdRes.del_all) {
                // Clears the stored keys and the list. The listener hears onClearAll after the
                // refresh, and the empty list gets no clear entry.
                SearchKeyStorage.getInstance().delAll();
                keys.clear();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClearAll();
                }
            }
        }
    };

    /**
     * Appends the clear entry only when the list is non-empty, starts with a key whose id is
     * positive and does not already end with that entry. For example, ids [5, 7] become [5, 7,
     * -3], a second call leaves them unchanged, and a list starting with the placeholder gets
     * nothing.
     */
    @Override
    public synchronized void notifyDataSetChanged() {
        if (keys.size() > 0 && keys.get(0).f_id > 0 
                && keys.get(keys.size() - 1).f_id != CLEAR_ID) {
            SearchKey clearKey = new SearchKey();
            clearKey.f_id = CLEAR_ID;
            keys.add(clearKey);
        }
        super.notifyDataSetChanged();
    }
    
    /**
     * Receives the text of a tapped key, and a notice once the whole history has been cleared.
     */
    public interface SearchHistoryListener {
        void onKeyClick(String key);
        void onClearAll();
    }
}
