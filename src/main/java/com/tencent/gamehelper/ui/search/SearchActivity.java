/*
 * Drives a search screen. Typed text is delayed and turned into a search request, and the response
 * builds one pager tab per result type. The same text also filters the history list and, while the
 * keyboard is up, drives a related-words dropdown. Three lists feed the screen: historyList
 * (matched history followed by hot words, which are fetched once at creation), relatedWords, and
 * tabs, which the pager adapter and the result listener both index. Delayed work goes through the
 * shared main-thread handler, and each pending runnable is removed before it is posted again, so
 * only the latest input fires. The searching flag blocks new requests until a response arrives,
 * and a response for text that has since changed is dropped and a search for the current text
 * starts at once.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ResAttrs;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.databinding.ActivitySearchBinding;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SearchResultsV2;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	private static final String TAG = "devuser|" + SearchActivity.class.getSimpleName();

	private ActivitySearchBinding binding;
	private InfoStateView statusView; // 状态视图
	private SearchHistoryExAdapter historyAdapter; // 搜索历史
	private RelatedWordsAdapter relatedWordsAdapter; // 相关热词
	/**
	 * Rebuilt from scratch by refreshHistoryList. It holds stored SearchKeys, SearchKeys carrying
	 * only a negative f_id, and the contents of hotWords, in that order.
	 */
	private List historyList = new ArrayList<>();
	private List relatedWords = new ArrayList<>();
	/**
	 * Filled only by the loadHotWords response and copied into historyList on every refresh, so
	 * typing never refetches hot words.
	 */
	private List hotWords = new ArrayList<>();
	SearchPagerAdapter pagerAdapter;
	/**
	 * Set in search() and cleared only in the search scene callback. While it is true,
	 * SearchRunnable.run returns without searching; a stale response posts it again.
	 */
	private boolean searching;
	/**
	 * This same list object is given to SearchPagerAdapter and to setTabList. Pager position i
	 * matches tabs.get(i), and the result listener relies on that.
	 */
	private List tabs = new ArrayList<>();
	/**
	 * Read only when the "all" tab is built, so a search answered before the download info arrives
	 * gets no extras.
	 */
	private String gameDownloadInfo; // 游戏下载信息
	private int enterFrom; // 来源

	/**
	 * Stays -1 unless the intent supplies a value. A negative value makes requestSearchResult and
	 * showSearchResult fall back to the current sub game.
	 */
	private int gameId = -1;
	private String initialKeyword = "";
	private String searchHint;

	private void requestDownloadInfo() {
		// The result arrives in onDownloadInfoLoaded, which may fill gameDownloadInfo.
		GameDownloadManager.getInstance().requestGameDownloadInfoForScene("402", null, this::onDownloadInfoLoaded);
	}

	// 游戏下载情况返回
	private void onDownloadInfoLoaded(List downloadList) {
		if (downloadList == null || downloadList.size() <= 0)
			return;

		// Only the first element is considered. Any later entries are ignored.
		GameDownloadInfo downloadInfo = (GameDownloadInfo) downloadList.get(0);
		// The JSON is kept only when it is non-empty and showGameIds contains the current sub game
		// id. Otherwise gameDownloadInfo keeps its previous value.
		if (downloadInfo != null &&
			!TextUtils.isEmpty(downloadInfo.rawJson) &&
			downloadInfo.showGameIds != null &&
			downloadInfo.showGameIds.contains(AccountMgr.getInstance().getCurrentSubGameId())) {
			gameDownloadInfo = downloadInfo.rawJson;
		}
	}

	private SearchResultAdapter.SearchItemListener resultListener = new SearchResultAdapter.SearchItemListener() {
		@Override
		public void onTypeReport(String type, String keyword, String itemJson) {
			// The report is sent before the keyword check, so every call is reported, but only
			// non-empty keywords are stored.
			StatsReporter.reportEvent23608("all", type, itemJson);

			if (TextUtils.isEmpty(keyword)) return;

			// 存入数据库
			GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
			// Without a current game the key is stored under game id 0, which is also the id
			// refreshHistoryList queries with in that case.
			int currentGameId = 0;
			if (gameItem != null) {
				currentGameId = gameItem.f_gameId;
			}

			SearchKey searchKey = new SearchKey();
			searchKey.f_key = keyword;
			searchKey.f_searchTime = System.currentTimeMillis();
			searchKey.f_gameId = currentGameId;
			SearchKeyStorage.getInstance().addOrUpdate(searchKey);
		}

		@Override
		public void onItemClick(String type, String keyword, JSONObject jsonObject) {
			StatsReporter.reportEvent23609(type);
			// When the item carries its own JSON, the router handles it and no tab matching is
			// tried.
			if (jsonObject != null) {
				JumpRouter.jumpWithJsonObject(SearchActivity.this, jsonObject);
			} else {
				String content = binding.searchEdit.getText().toString();
				if (TextUtils.isEmpty(content) || TextUtils.isEmpty(type)) return;

				// Looks for an existing tab for this keyword and type. For example, with typed
				// text "abc" and type "video", a tab whose getUrl() is "abc" and getLabel() is
				// "video" is selected in place of opening a new screen.
				for (int i = 0; i < tabs.size(); i++) {
					SearchParams params = (SearchParams) tabs.get(i);
					if (params != null && content.equals(params.getUrl()) && type.equals(params.getLabel())) {
						// 关键字和类型与当前页某个 tab 相同，则直接切到该 tab
						binding.viewPager.setCurrentItem(i);
						return;
					}
				}

				// 以上条件都不满足，则跳转到子搜索页
				int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
				// Passes the current sub game id, whereas onGameClick passes the game id of the
				// clicked item.
				ChildSearchActivity.start(SearchActivity.this, type, keyword, content, subGameId);
			}
		}

		@Override
		public void onGameClick(String type, String keyword, int gameId, JSONObject jsonObject) {
			// Follows the same flow as onItemClick. The only difference is the gameId forwarded to
			// ChildSearchActivity.
			StatsReporter.reportEvent23609(type);
			if (jsonObject != null) {
				JumpRouter.jumpWithJsonObject(SearchActivity.this, jsonObject);
			} else {
				String content = binding.searchEdit.getText().toString();
				if (TextUtils.isEmpty(content) || TextUtils.isEmpty(type)) return;

				for (int i = 0; i < tabs.size(); i++) {
					SearchParams params = (SearchParams) tabs.get(i);
					if (params != null && content.equals(params.getUrl()) && type.equals(params.getLabel())) {
						// 关键字和类型与当前页某个 tab 相同，则直接切到该 tab
						binding.viewPager.setCurrentItem(i);
						return;
					}
				}

				// 以上条件都不满足，则跳转到子搜索页
				ChildSearchActivity.start(SearchActivity.this, type, keyword, content, gameId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding must exist before initViews, which reads every view through it.
		binding = ActivitySearchBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// 取消系统的默认标题
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		//读来自intent的相关参数
		readIntentExtras();

		// Must run after readIntentExtras, because it reads searchHint, initialKeyword and gameId.
		initViews();
		// Shows history before the hot words arrive. The hot-words response calls this again to
		// append them.
		refreshHistoryList();

		loadHotWords();
		requestDownloadInfo();
	}

	@Override
	protected void onDestroy() {
		MainThreadHandler.getSharedInstance().removeCallbacks(searchRunnable);
		MainThreadHandler.getSharedInstance().removeCallbacks(relatedWordsRunnable);
		super.onDestroy();
	}

	private void readIntentExtras() {
		// Without an intent the activity finishes, and the fields keep their defaults.
		if (getIntent() == null) {
			finish();
			return;
		}

		// Defaults to 1. In search(), values 1 and 3 select the "news" result type and all others
		// select "stranger".
		enterFrom  = getIntent().getIntExtra("intent_enter_from", 1);
		gameId     = getIntent().getIntExtra("intent_search_gameid", -1);
		// May be null. Every later use goes through TextUtils.isEmpty, which treats null as empty.
		initialKeyword = getIntent().getStringExtra("intent_search_keystr");
		// launch() does not put this extra, so a hint is set only when another caller's intent
		// supplies it.
		searchHint = getIntent().getStringExtra("intent_search_hint");
	}

	private void initViews() {
		LinearLayout titleToolbar = binding.rightPanel;
		StatusBarUtil.adjustViewsForStatusBar(this, binding.resultFrame, titleToolbar);

		binding.searchEdit.addTextChangedListener(textWatcher);
		binding.searchEdit.setOnEditorActionListener(editorActionListener);

		// 新皮肤下修改输入框文字颜色
		if (GameManager.isNewCommon()) {
			binding.searchEdit.setTextColor(getResources().getColor(ResStrings.searchEditTextColor));
		}

		if (!TextUtils.isEmpty(searchHint)) {
			binding.searchEdit.setHint(searchHint);
		}

		// TabIndicator
		binding.tabIndicator.setTabStyle(GameManager.isCFTypeGatherGame() ? ResAttrs.cfTabIndicatorStyle : ResAttrs.defaultTabIndicatorStyle);
		// The default sizes are applied first. The CF gather branch below overrides them and adds
		// its own style and background.
		binding.tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(ResDimens.searchTabTextSize));
		binding.tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(ResDimens.searchTabTextSize));
		if (GameManager.isCFTypeGatherGame()) {
			binding.tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(ResDimens.cfTabNormalTextSize));
			binding.tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(ResDimens.cfTabSelectTextSize));
			binding.tabIndicator.setSelectedTextBold(true);
			binding.tabIndicator.setBackgroundResource(ResStrings.cfTabIndicatorBackground);
		}

		// Receives the tabs list itself, so later edits to tabs are visible to the adapter once
		// setTabList or a refresh runs.
		pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabs, resultListener);
		binding.viewPager.setAdapter(pagerAdapter);
		binding.tabIndicator.setViewPager(binding.viewPager);
		binding.tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Guards against a page index beyond the current tab list.
				if (tabs == null || tabs.size() <= position) {
					return;
				}
				SearchParams searchParams = (SearchParams) tabs.get(position);
				if (searchParams == null || TextUtils.isEmpty(searchParams.getLabel())) {
					return;
				}

				StatsReporter.reportEvent23616(searchParams.getLabel());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Keeps up to ten pages on each side of the current one alive, so switching between result
		// tabs does not rebuild their fragments.
		binding.viewPager.setOffscreenPageLimit(10);

		// 搜索历史
		historyAdapter = new SearchHistoryExAdapter(getApplicationContext(), SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL, historyList);
		historyAdapter.setListener(historyClickListener);
		binding.historyList.setAdapter(historyAdapter);

		// 相关热词
		relatedWordsAdapter = new RelatedWordsAdapter(getApplicationContext(), relatedWords);
		relatedWordsAdapter.setSearchCallback(relatedWordClickListener);
		binding.resultList.setAdapter(relatedWordsAdapter);

		// Progress and empty messages are shown through this view, which is built over leftPanel
		// and contentFrame.
		statusView = new InfoStateView(getApplicationContext(), binding.leftPanel, binding.contentFrame);

		// 清空按钮事件
		binding.clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the text to empty already runs afterTextChanged. The calls below repeat
				// the refresh and panel switch, and showEmptyState then hides the status view
				// because the text is empty.
				binding.searchEdit.setText("");
				refreshHistoryList();
				showSuggestionsPanel();
				showEmptyState();
			}
		});

		binding.tabTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 带有关键字和游戏 id 时直接发起搜索
		if (!TextUtils.isEmpty(initialKeyword) && gameId > 0) {
			// setText triggers afterTextChanged, which posts a one-second search with immediate
			// false. The next two lines cancel that post and repost after 300 ms with immediate
			// true, so the first search comes sooner and shows progress.
			binding.searchEdit.setText(initialKeyword);
			MainThreadHandler.getSharedInstance().removeCallbacks(searchRunnable);
			MainThreadHandler.getSharedInstance().postDelayed(searchRunnable.setImmediate(true), 300);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, so the history list is always filtered by the text currently in
			// the box.
			refreshHistoryList();

            // 清空输入框时要做的事情
			if (s.length() == 0) {
				// Clearing the box hides the dropdown and shows history. No search is scheduled.
				binding.resultList.setVisibility(View.GONE);
				showSuggestionsPanel();
				return;
			}

            // 延迟 1 秒发起搜索
			MainThreadHandler.getSharedInstance().removeCallbacks(searchRunnable);
			// Debounce: if "a", "b" and "c" are typed less than a second apart, each keystroke
			// cancels the previous post, and one search for "abc" runs a second after the last
			// key. With immediate false, no progress view is shown.
			MainThreadHandler.getSharedInstance().postDelayed(searchRunnable.setImmediate(false), 1000);

			// Related words are fetched only while the keyboard is up. Otherwise the dropdown
			// stays hidden.
			if (SoftKeyboardUtils.isSoftKeyboardShowing(binding.searchEdit)) {
				// 键盘弹出时延迟 1 秒查询联想词
				MainThreadHandler.getSharedInstance().removeCallbacks(relatedWordsRunnable);
				MainThreadHandler.getSharedInstance().postDelayed(relatedWordsRunnable, 1000);
            } else {
				binding.resultList.setVisibility(View.GONE);
            }
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 回车按下后的事件
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				binding.resultList.setVisibility(View.GONE);

				// When the keyboard is already hidden, the action is still consumed by returning
				// true, but no search is posted.
				if (SoftKeyboardUtils.isSoftKeyboardShowing(binding.searchEdit)) {
					// 隐藏输入法
					SoftKeyboardUtils.hideSoftKeyboard(binding.searchEdit);
					// 输入框为空时用提示词搜索
					if (TextUtils.isEmpty(binding.searchEdit.getText().toString()) && !TextUtils.isEmpty(searchHint)) {
						// This setText triggers afterTextChanged, which posts a delayed search.
						// The removeCallbacks below cancels it in favour of an immediate run.
						binding.searchEdit.setText(searchHint);
					}

					MainThreadHandler.getSharedInstance().removeCallbacks(searchRunnable);
					MainThreadHandler.getSharedInstance().post(searchRunnable.setImmediate(true));
				}
				return true;
			}

			return false;
		}
	};

	/**
	 * A single shared instance. setImmediate changes the flag on this object, so a pending post
	 * runs with whatever flag was set last.
	 */
	private SearchRunnable searchRunnable = new SearchRunnable();

	//延迟发起搜索任务
	private class SearchRunnable implements Runnable {
		public boolean immediate = false;

		public Runnable setImmediate(boolean immediate) {
			this.immediate = immediate;
			return this;
		}

		@Override
		public void run() {
			// Drops this run while an earlier request is still waiting for its response.
			if (searching) return;

			String content = binding.searchEdit.getText().toString();
			// An empty box leads to showEmptyState, which hides the status view.
			if (TextUtils.isEmpty(content)) {
				showEmptyState();
				return;
			}

			search(content, immediate);
		}
	}

	private RelatedWordsRunnable relatedWordsRunnable = new RelatedWordsRunnable();
	private class RelatedWordsRunnable implements Runnable {
		@Override
		public void run() {
			// Reads the text when the runnable fires, not when it was posted, so the newest input
			// is queried.
			String content = binding.searchEdit.getText().toString();
			if (TextUtils.isEmpty(content)) return;

			loadRelatedWords(content);
		}
	}

	// 搜历史单击事件
	private SearchHistoryExAdapter.SearchHistoryListener historyClickListener = new SearchHistoryExAdapter.SearchHistoryListener() {
		@Override
		public void onKeyClick(String keyword) {
			if (TextUtils.isEmpty(keyword))
				return;

			StatsReporter.reportEvent23607();
			// Search is not started directly. applyKeyword sets the text, and the text watcher
			// then schedules the delayed search.
			applyKeyword(keyword.trim());
		}

		//历史记录清空
		@Override
		public void onHistoryCleared() {
			// Rebuilds the list after the adapter has cleared its history, and makes sure the
			// history panel is visible.
			refreshHistoryList();
			showSuggestionsPanel();
		}
	};

	// 相关热词单击事件
	private RelatedWordsHolder.SearchCallback relatedWordClickListener = keyword -> onRelatedWordClicked(keyword);

	private void onRelatedWordClicked(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		StatsReporter.reportEvent23614(keyword);
		// Goes through the same path as a history click: the text is set, and the watcher
		// schedules the search.
		applyKeyword(keyword);
	}

	public static void launch(Context context, int enterFrom, int gameId, String keyword) {
		if (context == null) {
			return;
		}

		TLog.d(TAG, "enterFrom =" + enterFrom);
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("intent_enter_from", enterFrom);
		intent.putExtra("intent_search_gameid", gameId);
		intent.putExtra("intent_search_keystr", keyword);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
		// Android.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			float y = ev.getY();
			int[] viewApps = new int[2];
			// For example, if the box's top is at 100 and its height is 80, then bottom is 180. A
			// press at y = 300 hides the keyboard, while presses at y = 150 or above the box leave
			// it open.
			binding.searchEdit.getLocationInWindow(viewApps); //获取控件在窗口中的绝对坐标
			int top = viewApps[1];
			int bottom = top + binding.searchEdit.getHeight();

			if (y > bottom) {
				if (SoftKeyboardUtils.isSoftKeyboardShowing(binding.searchEdit)) {
					SoftKeyboardUtils.hideSoftKeyboard(binding.searchEdit);
				}
			}
		}

		// The event is always passed on, so hiding the keyboard never swallows the touch.
		return super.dispatchTouchEvent(ev);
	}

	private void applyKeyword(String content)
	{
		if (TextUtils.isEmpty(content))
			return;

		// The keyboard is hidden before setText, so afterTextChanged does not schedule a
		// related-words request and keeps the dropdown hidden.
		if (SoftKeyboardUtils.isSoftKeyboardShowing(binding.searchEdit)) {
			SoftKeyboardUtils.hideSoftKeyboard(binding.searchEdit);
		}

		binding.searchEdit.setText(content);
		// Moves the cursor to the end of the inserted keyword.
		binding.searchEdit.setSelection(content.length());
		// Shows progress at once, although the search itself starts only when the watcher's
		// one-second post fires.
		statusView.showProgress();

		showResultsPanel();
	}

	private void search(String keyword, boolean immediate) {
		searching = true;
		// Adds the history header while the request is in flight. The callback removes it only
		// when the response matches the current text.
		historyAdapter.addHistoryHeader();
		if (immediate) {
			statusView.showProgress();
		}

		// For example, enterFrom 1 or 3 gives "news", and enterFrom 2 gives "stranger".
		requestSearchResult(keyword, enterFrom != 1 && enterFrom != 3 ? "stranger" : "news");
	}

	private void showResultsPanel() {
		// Uses INVISIBLE rather than GONE, so the hidden panel keeps its layout space. The checks
		// skip redundant visibility changes.
		if (binding.container.getVisibility() != View.VISIBLE) {
			binding.container.setVisibility(View.VISIBLE);
		}

		if (binding.historyList.getVisibility() != View.INVISIBLE) {
			binding.historyList.setVisibility(View.INVISIBLE);
		}
	}

	private void showSuggestionsPanel() {
		if (binding.container.getVisibility() != View.INVISIBLE) {
			binding.container.setVisibility(View.INVISIBLE);
		}

		if (binding.historyList.getVisibility() != View.VISIBLE) {
			binding.historyList.setVisibility(View.VISIBLE);
		}
	}

	private void showEmptyState() {
		// Any existing tabs hide the status view, even when the latest response had none. A
		// message appears only when there are no tabs and the box is not empty.
		if (!tabs.isEmpty()) {
			statusView.hide();

			return;
		}
		if (TextUtils.isEmpty(binding.searchEdit.getText().toString())) {
			statusView.hide();
			return;
		}

		// The message depends on connectivity at the moment of the check, not on why the search
		// failed.
		if (NetworkUtil.isNetworkAvailable(this)) {
			statusView.showEmptyMessage("换个关键字试试？");
		} else {
			statusView.showEmptyMessage("无网络，请打开网络设置");
		}
	}

	// 刷新关键字列表
	private void refreshHistoryList() {
		historyList.clear();

		String inputKey = binding.searchEdit.getText().toString();
		//如果用户有输入在历史字段中模糊查找搜索词
		GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
		// Uses game id 0 when there is no current game, matching how onTypeReport stores keys.
		List<SearchKey> keys = SearchKeyManager.getInstance().getSimilarKeys(inputKey, 3, gameItem != null ? gameItem.f_gameId : 0);
		if (keys != null && keys.size() > 0) {
			historyList.addAll(keys);
			// This SearchKey, carrying only f_id = -3, is appended only when at least one stored
			// key matched.
			SearchKey historyKey = new SearchKey();
			historyKey.f_id = -3L;
			historyList.add(historyKey);
		}

		// This SearchKey with f_id = -4 is appended on every refresh, even when there are no hot
		// words.
		SearchKey hotKey = new SearchKey();
		hotKey.f_id = -4L;
		historyList.add(hotKey);

		// 追加热词
		boolean hasHotKeys = hotWords != null & hotWords.size() > 0;
		if (hasHotKeys) {
			historyList.addAll(hotWords);
		}

		// The adapter holds this same list object, so notifying it is enough to show the rebuilt
		// contents.
		historyAdapter.notifyDataSetChanged();
	}

	private void loadHotWords() {
		MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
		GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
		// Falls back to GameRegistry's current game when there is no current sub game.
		int curGameId = currentSubGame != null ? currentSubGame.f_gameId : GameRegistry.getCurrentGameId();
		builder.setCmd("/search/gethotwords")
				.putParam("userId", AccountManager.getUserIdAsLong())
				.putParam("gameId", curGameId)
				.setProtocolRequestListener(new ProtocolRequestListener() {
					@Override
					public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
						Object jsonObject = response.getBusiResponse();
						if (jsonObject instanceof JSONArray) {
							JSONArray jsonArray = (JSONArray) jsonObject;
							final List parsedHotWords = new ArrayList<>();

							// Reads the array in pairs. For example, ["a","b","c"] gives key "a"
							// (keyIndex 1) with subKey "b" (subKeyIndex 2), and then key "c"
							// (keyIndex 3) with no subKey. An empty title skips its whole pair.
							for (int i = 0; i < jsonArray.length(); i+=2) {
								String title = jsonArray.optString(i);
								if (TextUtils.isEmpty(title)) {
									continue;
								}
								// 用 f_id = -5 标记热词
								SearchKey key = new SearchKey();
								key.f_id = -5;
								key.f_key = title;
								key.keyIndex = i+1;
								if (jsonArray.length() > i+1) {
									String subKey = jsonArray.optString(i + 1);
									if (!TextUtils.isEmpty(subKey)) {
										key.subKey = subKey;
										key.subKeyIndex = i + 2;
									}
								}
								parsedHotWords.add(key);
							}

							// The f_id = -6 entry is put at the front only when at least one hot
							// word was parsed.
							if (parsedHotWords.size() > 0) {
								SearchKey hotKey = new SearchKey();
								hotKey.f_id = -6;
								parsedHotWords.add(0, hotKey);
							}

							// The words are parsed in the callback, and hotWords is replaced and
							// refreshed on the UI thread.
							ThreadPool.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hotWords.clear();
									hotWords.addAll(parsedHotWords);
									refreshHistoryList();
								}
							});

						}
					}

					// A failed request leaves hotWords unchanged, so history still shows, with or
					// without earlier hot words.
					@Override
					public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {}
		});
		EventDispatcher.getInstance().sendWithPriority(builder.build());
	}

	// 请求联想词
	private void loadRelatedWords(String keyword) {
		// An empty keyword hides the dropdown without sending a request.
		if (TextUtils.isEmpty(keyword)) {
            binding.resultList.setVisibility(View.GONE);
            return;
        }

		MapParamNetScene.Builder builder = new MapParamNetScene.Builder();

		GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
		int curGameId = currentSubGame != null ? currentSubGame.f_gameId : GameRegistry.getCurrentGameId();

		builder.setCmd("/search/getrelatedwords")
				.putParam("gameId", curGameId)
				.putParam("keyword", keyword)
				.setProtocolRequestListener(new ProtocolRequestListener() {
					@Override
					public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
						Object jsonObject = response.getBusiResponse();
						if (jsonObject instanceof JSONObject) {
							// Words are read from the "words" array of the response object. Any
							// other response shape is ignored.
							JSONArray jsonArray = ((JSONObject) jsonObject).optJSONArray("words");
							// Old relatedWords are replaced only when the new array is non-empty.
							// Otherwise the dropdown is hidden and the old entries stay in the
							// list.
							if (jsonArray != null && jsonArray.length() > 0) {
								final List words = new ArrayList<>();
								for (int i = 0; i < jsonArray.length(); i++) {
									String title = jsonArray.optString(i);
									if (TextUtils.isEmpty(title))
										continue;

									SearchKey key = new SearchKey();
									key.f_key = title;
									words.add(key);
								}

								ThreadPool.runOnUiThread(() -> {
									relatedWords.clear();
									relatedWords.addAll(words);
									showRelatedWords(keyword);
								});
							} else {
								ThreadPool.runOnUiThread(() -> hideResultList());
							}
						}
					}

					@Override
					public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {}

					private void hideResultList() {
						binding.resultList.setVisibility(View.GONE);
					}

					private void showRelatedWords(String keyword) {
						// Checks the keyboard again, because it may have been closed while the
						// request was pending.
						if (relatedWords.size() > 0 && SoftKeyboardUtils.isSoftKeyboardShowing(binding.searchEdit)) {
							// 添加底部图片
							if (binding.resultList.getFooterViewsCount() <= 0) {
								ImageView view = new ImageView(SearchActivity.this);
								// ViewGroup.LayoutParams sizes are in pixels, so the footer is 48
								// px tall at every screen density.
								ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48);
								view.setLayoutParams(layoutParams);
								view.setScaleType(ImageView.ScaleType.FIT_XY);
								view.setImageResource(ResDrawables.relatedWordsFooter);
								binding.resultList.addFooterView(view);
							}
							// Passes the keyword the request was made with, which may differ from
							// the current text.
							relatedWordsAdapter.setKeyword(keyword);
							relatedWordsAdapter.notifyDataSetChanged();
							//再显示ListView
							binding.resultList.setVisibility(View.VISIBLE);
						} else {
							binding.resultList.setVisibility(View.GONE);
						}
					}
				});
		EventDispatcher.getInstance().sendWithPriority(builder.build());
	}

	// 请求搜索结果
	private void requestSearchResult(final String keyword, String resultType) {
		BaseNetScene scene;
		// Only CF gather games send an explicit game id. Other games use the two-argument scene.
		if (GameManager.isCFTypeGatherGame()) {
			int gameIdTemp = gameId;
			if (gameIdTemp < 0) {
				GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
				// The fallback default depends on isCFIP and is used only when there is neither an
				// intent game id nor a current sub game.
				int defaultGameId = GameManager.isCFIP() ? 1001 : 1006;
				gameIdTemp = currentSubGame != null ? currentSubGame.f_gameId : defaultGameId;
			}
			scene = new SearchResultsV2(keyword, resultType, gameIdTemp);
		} else {
			scene = new SearchResultsV2(keyword, resultType);
		}

		TLog.d(TAG, "SearchGetResultScene request, key = " + keyword);
		scene.setCallback(new BaseNetSceneCallback() {
			@Override
			public void onResult(int cmdId, int code, String msg, JSONObject json, Object userData) {
				// The progress view is hidden before the stale check, so it goes away even when a
				// response is dropped.
				statusView.hide();

				String currentSearchKey = binding.searchEdit.getText().toString();
				// Cleared before the stale check, so a dropped response still allows the next
				// search to run.
				searching = false;
				// For example, a response for "ab" that arrives after the text became "abc" is
				// ignored, the history header stays, and the search for "abc" runs at once.
				if (!keyword.equals(currentSearchKey)) {
					MainThreadHandler.getSharedInstance().removeCallbacks(searchRunnable);
					MainThreadHandler.getSharedInstance().post(searchRunnable);
					return;
				}

				historyAdapter.removeHistoryHeader();
				showResultsPanel();

				// Results are shown only when both cmdId and code are 0. Errors are logged, and
				// the screen falls through to showEmptyState.
				if (cmdId == 0 && code == 0) {
					TLog.d(TAG, "SearchGetResultScene rsp, data = " + json.toString());
					showSearchResult(keyword, json);
				} else {
					TLog.e(TAG, "SearchGetResultScene rsp error, code =" + code + " msg=" + msg);
				}

				// Runs after results are applied, so the status view is hidden once tabs exist.
				showEmptyState();
			}
		});

		EventDispatcher.getInstance().sendWithPriority(scene);
	}

	/**
	 * Synchronized on the activity, so two calls cannot rebuild tabs at the same time.
	 */
	private synchronized void showSearchResult(String key, JSONObject jsonObject) {
		JSONObject dataObj = jsonObject.optJSONObject("data");
		if (dataObj == null) {
			showEmptyState();
			return;
		}

		JSONArray itemsArray = dataObj.optJSONArray("items");
		JSONArray tabsArray = dataObj.optJSONArray("tabs");
		if (tabsArray != null && tabsArray.length() > 0) {
			// Non-CF games pass game id 0 to every tab.
			int queryGameId = 0;
			if (GameManager.isCFTypeGatherGame()) {
				queryGameId = gameId;
				if (gameId < 0) {
					GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
					queryGameId = currentSubGame != null ? currentSubGame.f_gameId : 0;
				}
			}
			// tabs is replaced only when the response carries at least one tab.
			tabs.clear();
			for (int i = 0; i < tabsArray.length(); i++) {
				Object tabItem = tabsArray.opt(i);
				if (tabItem instanceof JSONObject) {
					String tabLabel = ((JSONObject) tabItem).optString("name", "");
					String tabType = ((JSONObject) tabItem).optString("type", "");
					SearchParams params = new SearchParams(tabLabel, queryGameId, tabType, key);
					// Only the "all" tab receives the raw items, the enterFrom mode and the
					// download-info extras.
					if ("all".equals(params.getLabel())) {
						// "all" 标签带上结果列表和下载信息
						if (itemsArray != null)
							params.setSubtitle(itemsArray.toString());
						params.setMode(enterFrom);
						if (!TextUtils.isEmpty(gameDownloadInfo)) {
							Bundle bundle = new Bundle();
							bundle.putString("GAME_DOWNLOAD_INFO", gameDownloadInfo);
							params.setExtras(bundle);
						}
					}
					tabs.add(params);
				}
			}

			// The adapter is updated before the page is reset to the first tab and the indicator
			// is redrawn to match.
			pagerAdapter.setTabList(tabs);
			binding.viewPager.setCurrentItem(0);
			binding.tabIndicator.notifyDataSetChanged();
		} else {
			showEmptyState();
		}
	}

}
