/*
 * Drives an in-app information search screen: one list shows either keyword suggestions from local
 * search history or paged search results, and the two adapters are swapped according to what the
 * user is doing. Typing resets the results and shows matching history keys; a search only runs
 * after one second without further typing, or at once when the keyboard's search action or a
 * history key is used. doSearch sends the request and saves the keyword to history,
 * handleSearchResult appends each page and then asks for comment counts, which applyCommentCounts
 * writes back through beanMap. The flags loading, searchPending, noMoreData and autoSearching are
 * shared by these paths and decide whether a new request may start.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.databinding.ActivityInformationSearchBinding;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BusiNetScene;
import com.tencent.gamehelper.netscene.CommentAmountScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SearchInfoScene;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.ui.adapter.InformationAdapter;
import com.tencent.gamehelper.ui.information.adapter.SearchHistoryAdapter;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationSearchActivity extends BaseActivity implements View.OnClickListener {

    private ActivityInformationSearchBinding binding;

    // 搜索结果列表
    private InformationAdapter searchAdapter;

    //  搜索建议列表
    private SearchHistoryAdapter keywordAdapter;

    private LoadingFooterView loadingFooter;

    /**
     * One-based page number sent with each request; reset to 1 by restartSearch and the retry
     * handler, and increased by the scroll listener before it fetches the next page.
     */
    private int pageIndex;

    // 当前页是搜索结果还是关键字显示
    private int currentAdapterType;

    /**
     * Overlays empty, retry, progress and message states on top of resultList; created in
     * initViews and used from initAdapters on, so initViews must run first.
     */
    private InfoStateView stateView;

    // 是否已经进入了自动搜索流程
    private boolean autoSearching;

    // 是否处于延时执行阶段
    private boolean searchPending;

    // 延时定时器
    private Timer searchTimer;

    // adapter类型
    public final int TYPE_RESULT = 0x01;

    /**
     * Matches the class of the adapter last set by switchAdapter; the scroll listener and the
     * search callback compare currentAdapterType with these values.
     */
    public final int TYPE_KEYWORD = 0x02;

    /**
     * The same list object is handed to searchAdapter as pageState.bannerList, so clearing or
     * appending here and then calling notifyDataSetChanged is what updates the result list.
     */
    private List searchResults = new ArrayList<InformationBean>();

    /**
     * Backing list of keywordAdapter; refreshKeywordSuggestions refills it in place and never
     * replaces it, so the adapter keeps seeing the same list.
     */
    private List keywordSuggestions = new ArrayList<SearchKey>();

    // 列表的项目缓存，用于更新评论数
    private Map beanMap = new HashMap<String, InformationBean>();

    // 是否已经没有更多数据
    private boolean noMoreData;

    // 是否正在进行请求中
    private boolean loading;

    /**
     * Every edit, including the setText calls made by the history and clear handlers, drops the
     * current results and returns to the suggestion list before any new search is considered.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            stateView.hide();
            switchAdapter(keywordAdapter);
            refreshKeywordSuggestions();
            Logger2.errorWithTag("search", "isAutoSearching ? " + autoSearching + " keyword " + s.toString());
            // An empty field never schedules a search, and text set by a history click
            // (autoSearching true) is skipped because that handler searches at once itself.
            if (s.length() > 0 && !autoSearching) {
                scheduleDelayedSearch();
            }
            // Cleared here so the skip applies to exactly one text change, the one caused by
            // onKeyClick.
            autoSearching = false;
        }
    };

    private SearchHistoryAdapter.SearchHistoryListener historyListener = new SearchHistoryAdapter.SearchHistoryListener() {
        @Override
        public void onKeyClick(String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // Must be set before setText, because setText calls afterTextChanged synchronously and
            // that call reads the flag.
            autoSearching = true;

            binding.searchEdit.setText(key);
            binding.searchEdit.setSelection(key.length());
            // Runs the search at once and does not wait for the one-second delay used for typing.
            restartSearch();
        }

        @Override
        public void onClearAll() {
            stateView.showMessage(getString(ResourceIdsI.search_no_history), true);
        }
    };

    /**
     * Records which kind of list is showing by the adapter's class; an adapter of any other class
     * changes the list but leaves currentAdapterType as it was.
     */
    private void switchAdapter(BaseAdapter adapter) {
        if (adapter instanceof InformationAdapter) {
            currentAdapterType = TYPE_RESULT;
        } else if (adapter instanceof SearchHistoryAdapter) {
            currentAdapterType = TYPE_KEYWORD;
        }
        binding.resultList.setAdapter(adapter);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The loading footer sits at index getCount(), so the test passes when the scroll
            // stops with the footer visible; e.g. 20 results put the footer at position 20, and a
            // last visible position of 20 loads page 2.
            if (scrollState == 0 && view.getLastVisiblePosition() == searchAdapter.getCount() && currentAdapterType == TYPE_RESULT) {
                if (!noMoreData && !loading) {
                    // 正在加载内容
                    loadingFooter.setVisibility(View.VISIBLE);
                    pageIndex++;
                    doSearch();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * The search adapter is given a text channel with an empty name and page fields set to zero,
     * and the current game may be null; the list starts in suggestion mode.
     */
    private void initAdapters() {
        Channel channel = new Channel();
        channel.type = "text";
        channel.channelName = "";
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        InfoPageState pageState = new InfoPageState();
        pageState.gameItem = gameItem;
        pageState.bannerList = searchResults;
        pageState.channel = channel;
        pageState.pageSize = 0;
        pageState.currentPage = 0;
        pageState.hasMore = true;
        pageState.tabName = "search";
        searchAdapter = new InformationAdapter(this, pageState);
        keywordAdapter = new SearchHistoryAdapter(getApplicationContext(), keywordSuggestions);
        keywordAdapter.setListener(historyListener);
        switchAdapter(keywordAdapter);
        refreshKeywordSuggestions();
        // With no saved keys for an empty field, the no-history message is shown in place of an
        // empty list.
        if (keywordSuggestions.size() == 0) {
            stateView.showMessage(getString(ResourceIdsI.search_no_history), true);
        }
        pageIndex = 1;
    }

    private void refreshKeywordSuggestions() {
        String key = binding.searchEdit.getText().toString();
        keywordSuggestions.clear();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Asks for at most 3 keys similar to the current text for the current game, using game id
        // 0 when no game is selected.
        List<SearchKey> searchKeys = SearchKeyManager.getInstance().getSimilarKeys(key, 3, gameItem != null ? gameItem.f_gameId : 0);
        if (searchKeys != null && searchKeys.size() > 0) {
            keywordSuggestions.addAll(searchKeys);
        }
        keywordAdapter.notifyDataSetChanged();
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(binding.searchEdit.getText().toString())) {
                    // The search key is ignored while a delayed search is still waiting or a
                    // request is in flight, so pressing it repeatedly cannot stack requests; it
                    // still returns true, so the key counts as handled.
                    if (!searchPending && !loading) {
                        restartSearch();
                    }
                }
                return true;
            }
            return false;
        }
    };

    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        loadingFooter = new LoadingFooterView(getApplicationContext());
        loadingFooter.setVisibility(View.GONE);
        binding.searchEdit.addTextChangedListener(textWatcher);
        binding.searchEdit.setOnEditorActionListener(editorActionListener);
        // Built with the application context and given both the container and the list, so it can
        // show its state views in place of the list.
        stateView = new InfoStateView(getApplicationContext(), binding.container, binding.resultList);
        stateView.hide();
        binding.resultList.setOnScrollListener(scrollListener);
        // The footer becomes the last row of the list, at position getCount(), which is what the
        // scroll listener's end-of-list test relies on.
        binding.resultList.addFooterView(loadingFooter);
        binding.clearButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come before initAdapters, because initAdapters uses stateView and
        // searchEdit, which initViews sets up or wires.
        binding = ActivityInformationSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        initAdapters();
    }

    /**
     * Nothing is sent when no item on the page has comments, or when the configured read domain
     * encodes to an empty string.
     */
    private void requestCommentCounts(List commentIds) {
        if (commentIds.size() < 1) {
            return;
        }
        int commentSource = ConfigStore.getInstance().getInt("comment_source_value");
        String readDomain = ConfigStore.getInstance().getString("comment_read_domain");
        String encodedOverlt = UrlUtils.extractHost(readDomain);
        if (TextUtils.isEmpty(encodedOverlt)) {
            return;
        }
        BusiNetScene scene = new CommentAmountScene(commentIds, commentSource, readDomain);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object callParam) {
                // The network callback may arrive off the main thread, so the result is moved to
                // the UI thread before the shared beans and the adapter are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0) {
                            applyCommentCounts(data);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(scene);
    }

    /**
     * Each returned entry is matched to a loaded item by its targetid key in beanMap; ids with no
     * matching bean are skipped, and a missing commentnum stores -1.
     */
    private void applyCommentCounts(JSONObject data) {
        if (data == null) {
            return;
        }
        int errCode = data.optInt("errCode", -1);
        if (errCode == 0) {
            JSONArray array = data.optJSONArray("data");
            if (array == null || array.length() <= 0) {
                return;
            }
            int size = array.length();
            for (int idx = 0; idx < size; idx++) {
                JSONObject obj = array.optJSONObject(idx);
                String targetId = obj.optString("targetid");
                int commentAmount = obj.optInt("commentnum", -1);
                InformationBean bean = (InformationBean) beanMap.get(targetId);
                if (bean != null) {
                    bean.f_commentNum = commentAmount;
                }
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used when a request fails: with no results yet, a retry view appears and reloads page 1; if
     * earlier pages were loaded, the state view is simply hidden and they stay on screen.
     */
    private synchronized void updateEmptyState() {
        if (searchResults.size() == 0) {
            stateView.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageIndex = 1;
                    doSearch();
                    stateView.showProgress();
                }
            });
        } else {
            stateView.hide();
        }
    }

    /**
     * Treats the page as the last one when totalPages equals currPage; e.g. totalPages 3 and
     * currPage 3 set noMoreData, and a reply missing both fields (-1 and -1) also counts as the
     * last page.
     */
    private synchronized void handleSearchResult(JSONObject data) {
        JSONObject dataRoot = data.optJSONObject("data");
        if (dataRoot != null) {
            int totalPage = dataRoot.optInt("totalPages", -1);
            int currPage = dataRoot.optInt("currPage", -1);
            if (totalPage == currPage) {
                noMoreData = true;
            }
            JSONArray array = dataRoot.optJSONArray("list");
            if (array != null && array.length() > 0) {
                List commentIds = new ArrayList<String>();
                List searchItems = new ArrayList<InformationBean>();
                for (int item = 0, size = array.length(); item < size; item++) {
                    JSONObject obj = array.optJSONObject(item);
                    String commentId = obj.optString("iCmtAticleId");
                    int cmtType = obj.optInt("iCmtType");
                    int sIsRedirect = obj.optInt("sIsRedirect", -1);
                    // Only items with iCmtType 1 and sIsRedirect other than 1 get their comment
                    // count requested, but every item is still added to the list and to beanMap.
                    if (cmtType == 1 && sIsRedirect != 1) {
                        commentIds.add(commentId);
                    }
                    InformationBean bean = new InformationBean(obj);
                    searchItems.add(bean);

                    // Keyed by the article comment id, the same id the comment-count reply returns
                    // as targetid.
                    beanMap.put(commentId, bean);
                }
                // Read status is merged into the new beans before they are shown, so items already
                // opened show as read.
                InfoCacheStorage.getInstance().updateReadStatus(searchItems);
                searchResults.addAll(searchItems);
                searchAdapter.notifyDataSetChanged();
                requestCommentCounts(commentIds);
            }
        }
        // A search with no items at all on any page shows the no-result message; an empty later
        // page leaves the earlier results visible.
        if (searchResults.size() > 0) {
            stateView.hide();
        } else {
            stateView.showMessage(getString(ResourceIdsI.search_no_result), true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.search_cancel) {
            finish();
        } else if (id == IdRes.search_clear) {
            // setText fires the text watcher, which switches back to suggestions; because the text
            // is empty, no delayed search is scheduled.
            binding.searchEdit.setText("");
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();

            refreshKeywordSuggestions();
        }
    }


    /**
     * Sends the request for pageIndex with the current text; results are appended by the callback,
     * so callers that want a fresh search must clear the lists first, as restartSearch does.
     */
    private void doSearch() {
        String keyword = binding.searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            // An empty field ends the pending state at once, so later search triggers are not
            // blocked.
            searchPending = false;
            return;
        }
        // Set before sending, so scroll, editor and delayed triggers refuse new requests until the
        // callback clears it.
        loading = true;
        keywordAdapter.addPlaceholder();
        BaseNetScene scene = new SearchInfoScene(keyword, pageIndex);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object callParam) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keywordAdapter.removePlaceholder();
                        loadingFooter.setVisibility(View.GONE);
                        loading = false;
                        // A reply for text that has changed since it was sent is dropped, and the
                        // current text is searched instead.
                        if (!keyword.equals(binding.searchEdit.getText().toString())) {
                            restartSearch();
                            return;
                        }
                        // The first response of a search switches the list from suggestions to
                        // results, whether it succeeded or failed.
                        if (currentAdapterType != TYPE_RESULT) {
                            switchAdapter(searchAdapter);
                        }
                        if (flag == 0 && errCode == 0) {
                            handleSearchResult(data);
                        } else {
                            updateEmptyState();
                        }
                        // Cleared only after the response has been handled, so the editor search
                        // key stays blocked for the whole round trip of a delayed search.
                        searchPending = false;
                    }
                });
            }
        });
        // Every request, including the later pages of the same keyword, also saves the keyword
        // with the current time and game id to search history.
        SceneCenter.getInstance().sendWithPriority(scene);
        SearchKey searchKey = new SearchKey();
        searchKey.f_key = keyword;
        searchKey.f_searchTime = System.currentTimeMillis();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        searchKey.f_gameId = gameItem != null ? gameItem.f_gameId : 0;
        SearchKeyStorage.getInstance().addOrUpdate(searchKey);
    }

    /**
     * 重新搜索（文本修改，点击关键字）
     */
    private void restartSearch() {
        // Clears noMoreData, the results and the comment-count cache together, so the new keyword
        // starts from page 1 with an empty list.
        noMoreData = false;
        searchResults.clear();
        beanMap.clear();
        searchAdapter.notifyDataSetChanged();
        pageIndex = 1;
        doSearch();
    }

    /**
     * 延时执行搜索操作
     */
    private void scheduleDelayedSearch() {
        // While it stays true, the editor search action is ignored until the delayed search
        // finishes; a request already in flight refuses the schedule and clears the flag, and
        // its reply then searches the current text.
        searchPending = true;
        if (loading) {
            Logger2.errorWithTag("search", "is loading data. request rejected");
            searchPending = false;
            return;
        }
        // Cancelling the previous timer drops its pending task, so during fast typing only the
        // last edit's task runs; e.g. typing three letters within a second gives one search, one
        // second after the third letter.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        String name = new SimpleDateFormat("HH:mm:ss").format(new Date());
        Logger2.errorWithTag("search", "name " + name);
        // Each schedule creates a new Timer thread named with the current time, which the task
        // logs to tell the runs apart.
        searchTimer = new Timer(name);
        // The task runs on the timer thread and hands restartSearch to the UI thread, because it
        // touches views and adapters.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger2.errorWithTag("search", "execute task name " + Thread.currentThread().getName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restartSearch();
                    }
                });
            }
        }, 1000);
    }
}
