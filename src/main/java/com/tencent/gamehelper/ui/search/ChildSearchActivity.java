/*
 * Runs a paged keyword search for one search type and shows the mixed results in a list. start()
 * packs the type, hint, key and game id into an Intent, and onCreate reads them before building
 * the views. Typing is debounced through searchRunnable on the shared main-thread handler.
 * search() sends a SearchResultScene for the next page; its callback runs on the UI thread, drops
 * responses whose key no longer matches the input (posting searchRunnable for the new input), and
 * hands the JSON to handleSearchResponse, which appends beans to the shared results list and pushes
 * it to the adapter. page, loading and endReached gate scroll-triggered paging, and
 * refreshEmptyState picks the status message afterwards.
 */
package com.tencent.gamehelper.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.databinding.ActivityChildSearchBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SearchResultScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.SubmitQAMomentFragment;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for every TLog call here, including the error logged by the static start().
     */
    private static final String logTag = "devname|" + ChildSearchActivity.class.getSimpleName();
    private ActivityChildSearchBinding binding;

    private String searchKey;
    private String searchType;
    private int gameId;
    private String searchHint;
    private SearchResultAdapter searchAdapter;
    private ListView listView;
    private View emptyHint;
    private View resultHint;
    private ViewGroup statusContainer;
    private LoadingFooterView loadingFooter;
    private InfoStateView stateView;
    /**
     * Raw list shared by the parser, addLocalContacts and hasContact; the adapter is always handed
     * this same instance, so it holds column beans, result beans and Contact/AppContact objects
     * side by side.
     */
    private List results;
    /**
     * Last page requested; search() pre-increments it, so 0 means the next request is a fresh
     * search and sends page 1.
     */
    private int page;
    /**
     * True from the moment a request is sent until its UI-thread callback runs; it blocks both
     * scroll paging and searchRunnable.
     */
    private boolean loading;
    /**
     * Set when a response is empty, fails or is the grouped gameTypeInfo shape; it stops scroll
     * paging until the text changes again.
     */
    private boolean endReached;

    /**
     * Clears in place so the adapter's reference stays valid, but callers must still call
     * updateData to redraw.
     */
    private void clearResults() {
        results.clear();
    }

    /**
     * Handles two response shapes: a flat "list" whose "layout" string picks the bean type and
     * supports paging, or a "gameTypeInfo" array of groups that is shown in one pass. New items
     * are appended to results, so earlier pages stay on screen.
     */
    private synchronized void handleSearchResponse(String key, JSONObject jsonObject) {

        JSONObject dataJson = jsonObject.optJSONObject("data");

        if (dataJson == null || !dataJson.has("gameTypeInfo")) {

            // A missing data object ends paging, but the adapter is still refreshed with what is
            // already loaded.
            if (dataJson == null) {
                this.page = 0;
                this.endReached = true;
                this.searchAdapter.updateData(key, this.results);
                return;
            }

            String layout = dataJson.optString("layout");
            JSONArray list = dataJson.optJSONArray("list");
            // An empty page marks the end; page goes back to 0 so a later fresh search starts from
            // page 1.
            if ((list == null || list.length() == 0)) {
                this.page = 0;
                this.endReached = true;
                this.searchAdapter.updateData(key, this.results);
                return;
            }



            // page is already 1 here because search() pre-increments it, so the stranger column
            // header is added only for the first server page, after any local contacts.
            if (this.page == 1 && "stranger".equals(searchType)) {
                SearchColumnBean columnBean = new SearchColumnBean(dataJson);
                results.add(columnBean);
            }


            if ("circle".equals(layout)) {
                for (int i = 0; i < list.length(); i++) {
                    SearchCircleBean searchCircleBean = new SearchCircleBean(list.optJSONObject(i), layout);
                    results.add(searchCircleBean);
                }
            } else if ("group".equals(layout)) {
                for (int i = 0; i < list.length(); i++) {
                    SearchGroupBean searchCircleBean = new SearchGroupBean(list.optJSONObject(i), layout);
                    results.add(searchCircleBean);
                }
            } else if ("news".equals(layout)) {

                for (int i = 0; i < list.length(); i++) {
                    String param = list.optJSONObject(i).optString("param");

                    // The highlight strings come from the data object, not from the item, so every
                    // news bean on this page gets the same list; entries that are not strings are
                    // skipped.
                    JSONArray array = dataJson.optJSONArray("highlight");
                    ArrayList<String> items = new ArrayList<>();
                    if (array != null) {
                        for (int j = 0; j < array.length(); j++) {
                            Object obj = array.opt(j);
                            if (obj instanceof String) {
                                items.add((String) obj);
                            }
                        }
                    }

                    // Each item's "param" is a JSON object encoded as a string; if it fails to
                    // parse, only that item is dropped and the loop goes on.
                    try {
                        JSONObject paramJObject = new JSONObject(param);
                        SearchNewsBean searchNews = new SearchNewsBean(layout);
                        searchNews.items = items;
                        searchNews.channelType = paramJObject.optString("channelType");
                        searchNews.info = new InformationBean(paramJObject);
                        // The read flag is looked up in InfoCacheStorage by info id, so the list
                        // can mark articles already opened.
                        searchNews.info.f_hasReaded = InfoCacheStorage.getInstance().isHasReaded(searchNews.info.f_infoId);
                        results.add(searchNews);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            } else if ("button".equals(layout)) {

                // Button items are laid out two per row. For example, with 5 items, i=1 pairs
                // items 0 and 1, i=3 pairs 2 and 3, and the odd-length check adds item 4 alone,
                // giving 3 rows; a single item gives one row.
                if (list.length() == 1) {
                    SearchContentBean searchButterBean = new SearchContentBean(list.optJSONObject(0), layout);
                    results.add(searchButterBean);
                } else {
                    for (int i = 0; i < list.length(); i++) {
                        if ((i + 1) % 2 == 0) {
                            SearchContentBean searchButterBean = new SearchContentBean(list.optJSONObject(i - 1), list.optJSONObject(i), layout);
                            results.add(searchButterBean);
                        }
                    }

                    if (list.length() % 2 == 1) {
                        SearchContentBean searchButterBean = new SearchContentBean(list.optJSONObject(list.length() - 1), layout);
                        results.add(searchButterBean);
                    }
                }

            } else if ("stranger".equals(layout)) {

                for (int i = 0; i < list.length(); i++) {
                    SearchStrangerBean searchGroupBean = new SearchStrangerBean(list.optJSONObject(i), layout);
                    // Beans without a contact are dropped, and so is any user id that hasContact
                    // finds among the Contact or AppContact entries already in results, such as
                    // the local friends added on page 0.
                    if (searchGroupBean.contact != null && !hasContact(searchGroupBean.contact.f_userId)) {
                        results.add(searchGroupBean);
                    }

                }

            } else if ("live".equals(layout)) {

                for (int i = 0; i < list.length(); i++) {
                    // fromJson can return null, and such items are skipped.
                    SearchLiveBean searchLiveBean = SearchLiveBean.fromJson(list.optJSONObject(i));
                    if (searchLiveBean != null) {
                        results.add(searchLiveBean);
                    }
                }

            } else if ("moment".equals(layout) || "qamoment".equals(layout)) {
                // Moment and QA-moment items go into the list at once, while each parsed FeedItem
                // is also written to FeedStorage on the thread pool so the UI thread does not wait
                // on storage.
                for (int i = 0; i < list.length(); i++) {
                    SearchMomentBean searchMomentBean = new SearchMomentBean(layout);
                    searchMomentBean.feedItem = FeedItem.initFromJson(list.optJSONObject(i));
                    searchMomentBean.feedItem.parseFeedData();
                    results.add(searchMomentBean);
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            FeedStorage.getInstance().addOrUpdate(searchMomentBean.feedItem,false);
                        }
                    });
                }
            }

            // page is left as is on this path, so the next scroll-triggered search asks for page +
            // 1.
            searchAdapter.updateData(key, results);
        } else {

            // Grouped shape: each group adds a column header followed by its items, all built as
            // "news" beans without highlight strings, and paging is then ended.
            if (dataJson.has("gameTypeInfo")) {

                JSONArray jsonArray = dataJson.optJSONArray("gameTypeInfo");
                int length = jsonArray != null ? jsonArray.length() : 0;
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {

                        SearchColumnBean columnBean = new SearchColumnBean(obj);
                        results.add(columnBean);

                        JSONArray list = obj.optJSONArray("list");
                        int len = list != null ? list.length() : 0;
                        for (int j = 0; j < len; j++) {

                            String param = list.optJSONObject(j).optString("param");
                            try {
                                JSONObject paramObj = new JSONObject(param);
                                SearchNewsBean searchNews = new SearchNewsBean("news");
                                searchNews.channelType = paramObj.optString("channelType");
                                searchNews.info = new InformationBean(paramObj);
                                searchNews.info.f_hasReaded = InfoCacheStorage.getInstance().isHasReaded(searchNews.info.f_infoId);
                                results.add(searchNews);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }

                        }

                    }
                }

                this.page = 0;
                this.endReached = true;
                searchAdapter.updateData(key, results);
            }
        }
    }


    /**
     * Resets the paging state and creates the results list; it must run before initViews, because
     * the watcher and the adapter set up there use results. A missing game id defaults to 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        this.page = 0;
        this.endReached = false;
        this.results = new ArrayList();

        searchType = intent.getStringExtra("intent_search_type");
        searchHint = intent.getStringExtra("intent_search_hint");
        searchKey = intent.getStringExtra("intent_search_key");
        gameId = intent.getIntExtra("game_ID", 0);


    }

    /**
     * Applies only to the qamoment type: the back button is hidden, the title text takes over
     * going back, and the search bar's left margin is set when its params are LinearLayout params.
     */
    private void setupQaMomentHeader() {
        if (!isQaMoment()) {
            return;
        }

        binding.backButton.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setOnClickListener(this::onBackClicked);

        ViewGroup.LayoutParams layoutParams = binding.searchBar.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).leftMargin =
                    getResources().getDimensionPixelSize(ResDimens.searchBarMarginLeft);
        }
    }

    /**
     * Builds the list, the adapter, the listeners and the footer. Setting a preset key at the end
     * fires textWatcher, which schedules the first search one second later while the progress view
     * is shown.
     */
    private void initViews() {
        this.listView = findViewById(IdRes.listView);
        this.emptyHint = findViewById(IdRes.emptyHint);
        this.resultHint = findViewById(IdRes.resultHint);
        statusContainer = findViewById(IdRes.statusContainer);

        StatusBarUtil.adjustViewsForStatusBar(this,
                binding.contentContainer,
                binding.listContainer);
        setupQaMomentHeader();

        binding.searchInput.addTextChangedListener(textWatcher);
        binding.searchInput.setHint(searchHint);
        binding.searchInput.setOnEditorActionListener(editorActionListener);

        if (GameManager.isNewCommon()) {
            binding.searchInput.setTextColor(getResources().getColor(ResStrings.searchTextColor));
        }

        // The adapter is told the search type as its source and is given the ListView it is
        // attached to.
        this.searchAdapter = new SearchResultAdapter(this, SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_CHILD);
        this.searchAdapter.setSource(searchType);
        this.listView.setAdapter(this.searchAdapter);
        this.searchAdapter.setListView(this.listView);
        this.searchAdapter.setListener(new SearchResultAdapter.SearchItemListener() {
            @Override
            public void onItemClick(String content, String type, JSONObject jsonObject) {
            }

            // Reports the tap, then saves any non-empty content as search history stamped with the
            // current time and the current game id, or 0 when no game is selected.
            @Override
            public void onTypeReport(String type, String content, String position) {
                StatsReporter.reportEvent23610(type, position);

                if (TextUtils.isEmpty(content))
                    return;
                SearchKey searchKey = new SearchKey();
                searchKey.f_key = content;
                searchKey.f_searchTime = System.currentTimeMillis();

                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                searchKey.f_gameId = currentGame != null ? currentGame.f_gameId : 0;

                SearchKeyStorage.getInstance().addOrUpdate(searchKey);
            }

            // A JSON payload is routed directly; without one, a new ChildSearchActivity opens for
            // the tapped type, carrying over the current input text as its key.
            @Override
            public void onGameClick(String type, String hint, int gameId, JSONObject jsonObject) {
                StatsReporter.reportEvent23609(type);

                if (jsonObject != null) {
                    JumpRouter.jumpWithJsonObject(ChildSearchActivity.this, jsonObject);
                    return;
                }

                String content = binding.searchInput.getText().toString();
                ChildSearchActivity.start(ChildSearchActivity.this, type, hint, content, gameId);

            }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when the list has stopped at the bottom, the end has
                // not been reached, no request is in flight and the input is not empty. results is
                // not cleared here, so the new page is appended; the footer is hidden again in the
                // callback.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && isScrolledToBottom(view)
                        && !endReached
                        && !loading) {
                    String key = binding.searchInput.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        loadingFooter.setVisibility(View.VISIBLE);
                        search(key);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        if (this.emptyHint != null) {
            this.emptyHint.setOnClickListener(this);
        }
        if (this.resultHint != null) {
            this.resultHint.setOnClickListener(this);
        }

        // InfoStateView switches between the status container and the list to show progress, empty
        // messages or nothing.
        this.stateView = new InfoStateView(this.getApplicationContext(), statusContainer, this.listView);

        // The footer is added before any data and stays hidden until paging starts.
        this.loadingFooter = new LoadingFooterView(this.getApplicationContext());
        this.loadingFooter.setVisibility(View.GONE);
        this.listView.addFooterView(this.loadingFooter);

        // Setting the text triggers afterTextChanged, which schedules the search;
        // refreshEmptyState runs now, while results is still empty.
        if (!TextUtils.isEmpty(searchKey)) {
            binding.searchInput.setText(searchKey);
            binding.searchInput.setSelection(searchKey.length());
            this.refreshEmptyState();

        }

        if (!TextUtils.isEmpty(searchKey)) {
            if (this.emptyHint != null) {
                this.emptyHint.setVisibility(View.GONE);
            }
            this.stateView.showProgress();

        }

        // Setting empty text already makes the watcher clear the list; the explicit clear and
        // refresh repeat that directly.
        binding.clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                binding.searchInput.setText("");
                clearResults();
                searchAdapter.updateData("", results);
                refreshEmptyState();
            }
        });

        binding.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * User id 0 never matches. Only Contact and AppContact entries are checked, by a linear scan
     * of results.
     */
    private boolean hasContact(long userId) {
        if (userId == 0)
            return false;
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i) instanceof Contact && ((Contact) results.get(i)).f_userId == userId) {
                return true;
            }
            if (results.get(i) instanceof AppContact && ((AppContact) results.get(i)).f_userId == userId) {
                return true;
            }
        }
        return false;
    }

    private boolean isQaMoment() {
        return "qamoment".equals(searchType);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Does nothing except log when context or type is null. A context that is not an Activity has
     * no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void start(Context context, String type, String hint, String content, int gameId) {
        if (context == null || type == null) {
            TLog.e(logTag, "content or type is null");
            return;
        }

        Intent intent = new Intent(context, ChildSearchActivity.class);
        intent.putExtra("intent_search_type", type);
        intent.putExtra("intent_search_hint", hint);
        intent.putExtra("intent_search_key", content);
        intent.putExtra("game_ID", gameId);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean isQaMomentType() {
        return "qamoment".equals(searchType);
    }

    /**
     * Every edit resets paging. Empty text clears the results at once; otherwise any pending
     * search is removed and a new one posted 1000 ms later, so fast typing produces a single
     * search one second after the last keystroke.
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
            page = 0;
            endReached = false;

            if (s.length() == 0) {
                clearResults();
                searchAdapter.updateData("", results);
                refreshEmptyState();
                return;
            }

            MainThreadHandler.getSharedInstance().removeCallbacks(searchRunnable);
            MainThreadHandler.getSharedInstance().postDelayed(searchRunnable, 1000);
        }
    };

    /**
     * The IME search key runs the search at once instead of after the delay, but only while the
     * soft keyboard is showing; the action is consumed either way.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (SoftKeyboardUtils.isSoftKeyboardShowing(binding.searchInput)) {
                    page = 0;
                    MainThreadHandler.getSharedInstance().removeCallbacks(searchRunnable);
                    MainThreadHandler.getSharedInstance().post(searchRunnable);
                    SoftKeyboardUtils.hideSoftKeyboard(binding.searchInput);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Skips when a request is in flight; that request's stale answer posts it again. Otherwise it
     * starts a fresh search from the current page, which the text watcher or the IME action has
     * reset to 0, after clearing the old results.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {

            if (loading) {
                return;
            }

            String key = binding.searchInput.getText().toString();
            if (!TextUtils.isEmpty(key) && !loading) {
                clearResults();
                search(key);
            } else {
                refreshEmptyState();
            }
        }
    };

    /**
     * A blank key is ignored. For the stranger type, the first page shows local contacts before
     * the network request goes out, so they appear at once.
     */
    private void search(String key) {

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if ("stranger".equals(this.searchType)) {
            if (page == 0) {
                this.addLocalContacts(key);
                searchAdapter.updateData(key, results);
            }
        }

        loading = true;

        if (page == 0) {
            if (this.emptyHint != null) {
                this.emptyHint.setVisibility(View.GONE);
            }
            stateView.showProgress();
        }

        // Pre-increment: a fresh search sends page 1, and each scroll load then sends the next
        // number.
        BaseNetScene netScene = new SearchResultScene(++page, searchType, key, gameId);

        TLog.d(logTag, "SearchGetResultByTypeScene request, page = " + page + " type=" + searchType + " key=" + key);

        netScene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(int sceneType, int errCode, String errMsg, final JSONObject jsonMap, Object userData) {
                // The callback may arrive off the main thread, so all state changes are posted to
                // the UI thread below.
                final String keyCopy = key;

                ChildSearchActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        // loading is cleared before the key check, so a stale response frees the
                        // search for the current text, which it then runs.
                        loading = false;
                        String currentKey = binding.searchInput.getText().toString();

                        //回包key和一开始发包一致
                        if (!keyCopy.equals(currentKey)) {
                            MainThreadHandler.getSharedInstance().post(searchRunnable);
                            return;
                        }

                        loadingFooter.setVisibility(View.GONE);
                        binding.searchInput.setFocusable(true);
                        binding.searchInput.setFocusableInTouchMode(true);
                        binding.searchInput.requestFocus();
                        // Success needs both sceneType and errCode to be 0; any failure resets
                        // page and sets endReached so scrolling will not retry, and
                        // refreshEmptyState then shows the empty or offline message.
                        if (sceneType == 0 && errCode == 0) {
                            TLog.d(logTag, "SearchGetResultByTypeScene rsp, data = " + jsonMap.toString());
                            handleSearchResponse(keyCopy, jsonMap);
                        } else {
                            TLog.e(logTag, "SearchGetResultByTypeScene rsp error, code =" + errCode + " msg=" + errMsg);
                            page = 0;
                            endReached = true;
                        }
                        refreshEmptyState();
                    }
                });
            }
        });

        EventDispatcher.getInstance().sendWithPriority(netScene);
    }


    /**
     * Without a current role, returns unless the game is a gather game, in which case only
     * community friends are added. Each non-empty source adds a header column with showMore off,
     * followed by its entries, in this order: game friends, QQ friends, groups, community friends.
     */
    private void addLocalContacts(String key) {

        Role currentRole = AccountMgr.getInstance().getCurrentRole();

        if (currentRole == null && !GameManager.getInstance().isGatherGame()) {
            TLog.e(logTag, "role is null, return");
            return;
        }

        if (currentRole != null) {
            List contacts = ContactManager.getInstance().getFriendsByRole(currentRole, key);
            if (!CollectionUtil.isEmpty(contacts)) {

                SearchColumnBean columnBean = new SearchColumnBean();
                columnBean.name = "游戏好友";
                columnBean.type = "stranger";
                columnBean.hint = "搜索想要了解的内容";
                columnBean.hasMore = false;
                results.add(columnBean);

                for (int i = 0; i < contacts.size(); i++) {
                    results.add(contacts.get(i));
                }
            }

            List snsFriends = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(currentRole, key);

            if (!CollectionUtil.isEmpty(snsFriends)) {

                SearchColumnBean columnBean = new SearchColumnBean();
                columnBean.name = "QQ好友";
                columnBean.type = "stranger";
                columnBean.hint = "搜索想要了解的内容";
                columnBean.hasMore = false;
                results.add(columnBean);

                for (int i = 0; i < snsFriends.size(); i++) {
                    results.add(snsFriends.get(i));
                }

            }

            List groups = ContactManager.getInstance().getSmallGroupByRole(currentRole, key);
            if (!CollectionUtil.isEmpty(groups)) {

                SearchColumnBean columnBean = new SearchColumnBean();
                columnBean.name = "群组";
                columnBean.type = "stranger";
                columnBean.hint = "搜索想要了解的内容";
                columnBean.hasMore = false;
                results.add(columnBean);

                for (int i = 0; i < groups.size(); i++) {
                    results.add(groups.get(i));
                }

            }
        }

        AppContact mySelfAppContact = AppContactManager.getInstance().getMySelfContact();

        List appContacts = AppContactManager.getInstance().getAppFriendsByUserId(mySelfAppContact.f_userId, key);

        if (!CollectionUtil.isEmpty(appContacts)) {

            SearchColumnBean columnBean = new SearchColumnBean();
            columnBean.name = "社区好友";
            columnBean.type = "stranger";
            columnBean.hint = "搜索想要了解的内容";
            columnBean.hasMore = false;
            results.add(columnBean);

            for (int i = 0; i < appContacts.size(); i++) {
                results.add(appContacts.get(i));
            }

        }

    }

    /**
     * With no results, the qamoment type shows emptyHint and hides resultHint, and the message
     * depends on the input. Example: key "abc" with network gives "换个关键字试试？", without network the
     * open-network prompt, and empty input gives the plain empty view. With results, qamoment
     * shows resultHint and the state view is hidden.
     */
    private void refreshEmptyState() {
        //没有结果
        if (results.isEmpty()) {
            if (isQaMomentType() && emptyHint != null) {
                emptyHint.setVisibility(View.VISIBLE);
            }
            if (resultHint != null) {
                resultHint.setVisibility(View.GONE);
            }

            String key = binding.searchInput.getText().toString();
            if (TextUtils.isEmpty(key)) {
                stateView.showEmpty();
                return;
            }


            if (NetworkHelper.isNetworkAvailable(this)) {
                stateView.showEmptyMessage("换个关键字试试？");
                return;
            }

            stateView.showEmptyMessage("无网络，请打开网络设置");

            return;
        }

        if (isQaMomentType() && resultHint != null) {
            resultHint.setVisibility(View.VISIBLE);
        }
        stateView.hide();
    }

    /**
     * A touch-down below the bottom edge of the input, measured in window coordinates, hides the
     * soft keyboard; the event is still dispatched as normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            int[] xy = new int[2];
            binding.searchInput.getLocationInWindow(xy);
            if (y > (xy[1] + binding.searchInput.getHeight())
                    && SoftKeyboardUtils.isSoftKeyboardShowing(binding.searchInput)) {
                SoftKeyboardUtils.hideSoftKeyboard(binding.searchInput);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // SCROLL_STATE_IDLE时，判断当前的listView是否ScrollToBottom，只有当在列表底部并且停止时才应该刷新翻页
    public boolean isScrolledToBottom(final AbsListView absListView) {
        boolean isBottom = false;
        // getLastVisiblePosition是从0开始，getCount从1开始
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            // The list count includes the loading footer, so the last visible position equals
            // count - 1 only when the footer row is on screen; its child index is the visible
            // offset from the first position.
            final View lastItemView = absListView.getChildAt(absListView.getLastVisiblePosition() -
                    absListView.getFirstVisiblePosition());
            // The row must be fully inside the list's height, not just partly visible.
            if (absListView.getHeight() >= lastItemView.getBottom()) {
                isBottom = true;
            }
        }
        return isBottom;
    }

    /**
     * Only the two hint views register this listener. Either one opens the QA submit screen with
     * the first circle id and then reports its own stat event.
     */
    @Override
    public void onClick(View v) {
        SubmitMomentBaseActivity.startQASubmit(this,
                SubmitQAMomentFragment.getCircleIds()[0]);
        if (v == resultHint) {
            GameStat.reportEvent("430", "92021");
        } else if (v == emptyHint) {
            GameStat.reportEvent("430", "92022");
        } else {
            TLog.d(logTag, "Unknown view clicked");
        }
    }

    /**
     * The binding must exist before initViews, and the intent extras must be read before the views
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChildSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the activity itself is torn down.
        searchAdapter.release();
        super.onDestroy();
    }
}
