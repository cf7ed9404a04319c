/*
 * Backs a search-history list, where plain history keys sit beside marker rows that are told apart
 * by negative f_id values. getItemViewType maps each key's f_id to a row type, and getView
 * inflates or reuses the matching view. Each view's clicks go to one shared listener, which passes
 * keyword taps to the SearchHistoryListener, deletes a single key through SearchKeyManager, or
 * clears the whole list and its storage. The keys list is shared mutable state: addHistoryHeader,
 * removeHistoryHeader and the click handlers change it, then call notifyDataSetChanged so the list
 * redraws.
 */
package com.tencent.gamehelper.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SearchHistoryExAdapter extends BaseAdapter {
    /**
     * Optional receiver of key taps and clear events; every use checks it for null, so the adapter
     * works before setListener is called.
     */
    private SearchHistoryListener historyListener;

    public enum HistoryType {
        HISTORY_TYPE_ALL, HISTORY_TYPE_CHILD
    }

    private Context context;
    /**
     * Only decides whether the allHistoryOnlyView part of the clear row is shown: it is hidden for
     * HISTORY_TYPE_CHILD and visible otherwise.
     */
    private HistoryType historyType;

    /**
     * Raw list whose items are cast back to SearchKey on every read. The caller's list is stored
     * directly, so later changes made through either reference show up in both.
     */
    private List keys;

    public SearchHistoryExAdapter(Context context, HistoryType historyType, List<SearchKey> keys) {
        this.context = context;
        this.historyType = historyType;
        this.keys = keys;
        // A null list becomes an empty one, so getCount and the header methods never see null.
        if (this.keys == null) {
            this.keys = new ArrayList();
        }
    }

    /**
     * Makes sure the first row is the -1 header marker. It returns early if one is already there,
     * so repeated calls add only one header, and it replaces a leading -2 marker instead of
     * stacking on top of it. E.g. [-2, k1] becomes [-1, k1], [k1] becomes [-1, k1], and an empty
     * list becomes [-1].
     */
    public void addHistoryHeader() {
        if (keys.size() > 0) {
            SearchKey searchKey = (SearchKey) keys.get(0);
            if (searchKey.f_id == -1) {
                return;
            } else if (searchKey.f_id == -2) {
                keys.remove(0);
            }
        }
        SearchKey headKey = new SearchKey();
        headKey.f_id = -1;
        keys.add(0, headKey);
        notifyDataSetChanged();
    }

    /**
     * Removes only a leading -1 header; any other first row, or an empty list, is left alone and
     * causes no redraw.
     */
    public void removeHistoryHeader() {
        if (keys.size() > 0) {
            SearchKey searchKey = (SearchKey) keys.get(0);
            if (searchKey.f_id == -1) {
                keys.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    public void setListener(SearchHistoryListener searchHistoryListener) {
        this.historyListener = searchHistoryListener;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The history row (0), clear row (1), header (3) and static row (6) are inflated fresh on
        // every call, while the footer (4) and hot-key row (5) reuse convertView when it already
        // has the right class.
        int type = getItemViewType(position);
        if (type == 0) {
            View view = LayoutInflater.from(context).inflate(
                    ResourceIdsH.historyKeyLayout, null);
            ImageView imgView_clear = (ImageView) ViewCacheUtils
                    .findViewCached(view, IdRes.deleteKeyButton);
            // The position tag lets the shared click listener find which key this delete button
            // belongs to.
            imgView_clear.setTag(IdRes.positionTag, Integer.valueOf(position));
            imgView_clear.setOnClickListener(clickListener);

            TextView tv = (TextView) ViewCacheUtils.findViewCached(view,
                    IdRes.keyText);
            tv.setText(((SearchKey) keys.get(position)).f_key);
            // clickListener uses this id to tell a history-row tap apart from the other clicks.
            view.setId(IdRes.historyItemRoot);
            view.setTag(IdRes.positionTag, Integer.valueOf(position));
            view.setOnClickListener(clickListener);
            return view;
        } else if (type == 1) {
            View view = LayoutInflater.from(context).inflate(
                    ResourceIdsH.clearHistoryLayout, parent, false);
            if (HistoryType.HISTORY_TYPE_CHILD.equals(historyType)) {
                view.findViewById(IdRes.allHistoryOnlyView).setVisibility(View.GONE);
            } else {
                view.findViewById(IdRes.allHistoryOnlyView).setVisibility(View.VISIBLE);
            }
            view.setId(IdRes.clearHistory);
            view.setOnClickListener(clickListener);
            return view;
        } else if (type == 3) {
            View view = LayoutInflater.from(context).inflate(
                    ResourceIdsH.historyHeaderLayout, null);
            // Header rows get no click handler.
            view.setOnClickListener(null);
            return view;
        } else if (type == 4) {
            if (!(convertView instanceof QuickSearchFooterView)) {
                QuickSearchFooterView footerView = new QuickSearchFooterView(context);
                footerView.setTypeClickListener(footerListener);
                return footerView;
            } else {
                return convertView;
            }
        } else if (type == 5) {
            SearchHotKeyView hotKeyView = null;
            if (!(convertView instanceof SearchHotKeyView)) {
                hotKeyView = new SearchHotKeyView(context);
                hotKeyView.setClickListener(clickListener);
            } else {
                hotKeyView = (SearchHotKeyView) convertView;
            }
            // A reused hot-key view is rebound on every call so it shows the key at this position.
            hotKeyView.bind((SearchKey) keys.get(position));
            return hotKeyView;
        } else if (type == 6) {
            return LayoutInflater.from(context).inflate(ResourceIdsH.staticItemLayout, null);
        }
        return convertView;
    }

    /**
     * One listener serves every clickable view the adapter creates, and it switches on the view id
     * set in getView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.historyItemRoot) {
                int position = (Integer) v.getTag(IdRes.positionTag);
                // The bounds check keeps a stale position tag from reading past the list after it
                // has shrunk.
                if (historyListener != null && position >= 0 && position < keys.size()) {
                    historyListener.onKeyClick(((SearchKey) keys.get(position)).f_key);
                }
            } else if (id == IdRes.hotKeyItem || id == IdRes.hotKeyTag) {
                // Hot-key views carry the keyword itself as their plain tag. A non-String tag is
                // ignored; a String tag is passed to the listener and reported as a stat event
                // with the keyword.
                Object key = v.getTag();
                if (key instanceof String) {
                    if (historyListener != null) {
                        historyListener.onKeyClick((String) key);
                    }
                    Properties properties = new Properties();
                    properties.put("keyword", (String) key);
                    GameStat.reportEventWithProperties("620", "23612", properties);
                }
            } else if (id == IdRes.deleteKeyButton) {
                int position = (Integer) v.getTag(IdRes.positionTag);
                String keyStr = ((SearchKey) keys.get(position)).f_key;
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // Game id 0 is used when there is no current game.
                int gameIdInt = 0;
                if (gameItem != null) {
                    gameIdInt = gameItem.f_gameId;
                }
                SearchKeyManager.getInstance().deleteKey(keyStr, gameIdInt);
                // The key is removed from storage and from the in-memory list, and the redraw
                // makes getView tag the shifted rows with their new positions.
                keys.remove(position);
                notifyDataSetChanged();
            } else if (id == IdRes.clearHistory) {
                // The in-memory list is emptied and redrawn first, then every stored key is
                // deleted and the listener is told.
                keys.clear();
                notifyDataSetChanged();
                SearchKeyStorage.getInstance().delAll();
                if (historyListener != null) {
                    historyListener.onHistoryCleared();
                }
            }
        }
    };

    // Special negative key ids mark header, footer and hot-key rows
    @Override
    public int getItemViewType(int position) {
        // -3 gives the clear row (1), -2 gives 2, -1 the header (3), -5 the hot-key row (5), -4
        // the footer (4) and -6 the static row (6). Any other f_id, including real history ids,
        // gives the plain key row (0).
        SearchKey key = (SearchKey) keys.get(position);
        if (key.f_id == -3) {
            return 1;
        } else if (key.f_id == -2) {
            return 2;
        } else if (key.f_id == -1) {
            return 3;
        } else if (key.f_id == -5) {
            return 5;
        } else if (key.f_id == -4) {
            return 4;
        } else if(key.f_id == -6) {
            return 6;
        }

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value 0 to 6 that getItemViewType returns, so adding a row type means
        // raising this count.
        return 7;
    }

    /**
     * A footer tap reports the chosen type, then opens ChildSearchActivity for that type and tab
     * under the current sub-game id, with an empty third argument.
     */
    private QuickSearchFooterView.OnTypeClickListener footerListener = new QuickSearchFooterView.OnTypeClickListener() {
        @Override
        public void onTypeClick(String type, String tab) {
            StatsReporter.reportEvent23602(type);
            ChildSearchActivity.start(context, type, tab, "", AccountMgr.getInstance().getCurrentSubGameId());
        }
    };

    public interface SearchHistoryListener {
        void onKeyClick(String key);

        void onHistoryCleared();
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
