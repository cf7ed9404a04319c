/*
 * Hosts the information page for one game. It picks a channel source from the launching intent or
 * the cached home-page configuration, loads the channel list from a preloaded result or the
 * network, and swaps one child fragment per channel into the content container. A rotating
 * search-hint strip gets its words from a preload or a request and is driven by wordRotateTask on
 * the shared main-thread handler; words, wordIndex and wordInterval are the state it shares with
 * applySearchWords, resetWordSwitcher and setUserVisibleHint. Channel parsing runs on a worker
 * thread and posts view changes back to the main thread. onViewCreated must run first, because it
 * finds the views and builds emptyView before it calls loadData.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.bible.utils.CollectionUtils;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceValues;
import com.tencent.gamehelper.biz.info.InfoAttrIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.StyleIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.biz.information.preload.PreloadDataManager;
import com.tencent.gamehelper.biz.information.preload.PreloadDataType;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InfoChannels;
import com.tencent.gamehelper.model.SearchContentResult;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.router.SearchRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.ui.game.CFGameSwitchIconView;
import com.tencent.gamehelper.ui.league.LeagueFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SkinImageHelper;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.RoleSwitchPopupWindow;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for channel picks from SubInfoFragment children through ChannelSelectListener;
 * onChannelSelected then recolours the header and loads the channel background.
 */
public class CFIPInfoFragment extends BaseInfoFragment implements ChannelSelectListener {
    private CFGameSwitchIconView gameSwitchIcon;
    private Fragment currentFragment;
    /**
     * Index of the next word to show. It is reset to 0 whenever the list is replaced or the
     * switcher is reset, and it wraps back to 0 after the last word.
     */
    private int wordIndex = 0;
    private LinearLayout channelBar;
    private ViewSwitcher wordSwitcher;
    private View contentPlaceholder;
    /**
     * URL of the most recently requested background. A finished image load whose URL no longer
     * equals this value is ignored, so a slow earlier load cannot overwrite a later one. An empty
     * value means no background.
     */
    private String bgPicUrl = "";
    /**
     * Channel now shown. selectChannelForGame compares against it to skip rebuilding an identical
     * channel.
     */
    private Channel currentChannel;
    private View emptyView2;
    private View searchButton;
    private ImageView channelIcon;
    /**
     * Delay in milliseconds between word rotations. Each search-box result replaces it, and a
     * response without an interval field gives 2000 again.
     */
    private int wordInterval = 2000;
    private String title;
    private int modId;
    private long roleId;
    private ImageView bgImage;
    private TitleNavMenu navMenu;

    /**
     * Search hint strings. applySearchWords clears and refills this list in place, and
     * wordRotateTask reads the entries as CharSequence.
     */
    private ArrayList words = new ArrayList<>();
    /**
     * Shows the next word and reposts itself after wordInterval, so it runs as a loop on the main
     * thread. With a single word it writes that word into the current child and stops, so nothing
     * animates.
     */
    private final Runnable wordRotateTask = new Runnable() {
        @Override
        public void run() {
            if (isDestroyedOrHidden()) return;
            // Ends the loop once the activity or switcher is gone or the list is empty; for
            // example, wordIndex 0 with size 0 returns without reposting.
            if (getActivity() == null || wordSwitcher == null || words == null || wordIndex >= words.size())
                return;
            if (words.size() == 1) {
                TextView tv = (TextView) wordSwitcher.getCurrentView().findViewById(BizInfoResourceIds.wordTextView);
                if (tv != null) {
                    tv.setText((CharSequence) words.get(0));
                }
            } else {
                // Writes into the hidden child of the switcher, then showNext animates that child
                // in. With three words, successive runs show indices 0, 1, 2, 0 and so on.
                TextView tv = (TextView) wordSwitcher.getNextView().findViewById(BizInfoResourceIds.wordTextView);
                if (tv != null) {
                    tv.setText((CharSequence) words.get(wordIndex));
                    wordSwitcher.showNext();
                    wordIndex = (wordIndex + 1) < words.size() ? wordIndex + 1 : 0;
                    // The repost happens only when the text view was found, so a missing text view
                    // ends the rotation.
                    MainThreadHandler.getSharedInstance().postDelayed(this, wordInterval);
                }
            }
        }
    };
    /**
     * Opens the publish menu popup anchored to channelIcon, whatever view was clicked.
     */
    private final View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PublishMenuPopup.show(v.getContext(), channelIcon);
        }
    };
    /**
     * Popup built by showGuidePopup. It is kept here so the later delayed steps, onPause and
     * onDestroyView can animate or dismiss it.
     */
    private RoleSwitchPopupWindow guidePopup;

    /**
     * Reports lazy loading as disabled to the base class.
     */
    @Override
    protected boolean isLazyEnabled() {
        return false;
    }

    /**
     * Fills the page settings from the home-page function configured for the current game id and
     * this fragment's position. gameItem is set before any check. It returns false, and the caller
     * then shows the retry state, when there is no provider or no matching action.
     */
    protected boolean loadGameFromCache() {
        int cGameId = GameManager.getCGameId();
        gameItem = GameManager.getInstance().getGameItemById(cGameId);
        InformationHooks.HomePageFunctionProvider jumpProvider = InformationHooks.getHomePageFunctionProvider();
        if (jumpProvider == null) return false;
        JumpAction jumpAction = jumpProvider.getHomePageFunction(cGameId, position);
        if (jumpAction == null) return false;
        requestType = jumpAction.eventId;
        modId = jumpAction.modId;
        buttonId = jumpAction.buttonId;
        title = jumpAction.name;

        return true;
    }

    /**
     * Reads the same settings from the host activity's intent. Missing extras give 0 for game id,
     * eventId and modId, -1 for the button id and null for the title. It always returns true.
     */
    protected boolean loadGameFromIntent() {
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        int gameId = intent.getIntExtra("game_ID", 0);
        gameItem = GameManager.getInstance().getGameItemById(gameId);
        requestType = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        buttonId = intent.getIntExtra("KEY_INFORMATION_BUTTON_ID", -1);
        title = intent.getStringExtra("KEY_INFORMATION_TITLE");

        return true;
    }

    /**
     * Besides the base visibility logging, switches the status bar to its alternate mode every
     * time the page is shown.
     */
    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();

        StatusBarUtil.applyAltStatusBarMode(getActivity());
    }

    /**
     * Chooses one of three channel sources. The first is a single favourites channel, used when
     * the jump-parameter JSON has isCollectionInfos equal to 1. The second is a single tag
     * channel, used when the tags extra is true. Otherwise the full list for the game loads,
     * configured from the home-page function when checkActivityAllowed passes and from intent
     * extras when it fails. Last, it starts the search-word rotation.
     */
    @Override
    public void loadData() {
        View view = getView();
        Activity activity = getActivity();
        channels = new ArrayList<>();
        Intent intent = activity.getIntent();
        // Role id is stored here and later passed to information and column child fragments in
        // their arguments.
        roleId = intent.getLongExtra("KEY_INFORMATION_ROLE_ID", 0L);
        String channelName = "";

        boolean ifContainTags = intent.getBooleanExtra("KEY_INFORMATION_TAGS", false);
        String jump_params = "";
        boolean isCollectionInfos = false;
        if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
            jump_params = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
            try {
                JSONObject json = new JSONObject(jump_params);
                // Only the value 1 turns on favourites mode. A missing key gives -1, and malformed
                // JSON is logged and leaves the flag false.
                int isCollectionInfosValue = json.optInt("isCollectionInfos", -1);
                isCollectionInfos = isCollectionInfosValue == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A synthetic channel with id -1 and button type 1 is the only entry in channels. It is
        // shown at once, with no channel request.
        if (isCollectionInfos) {
            Channel channel = new Channel();
            channel.channelName = "我的收藏";
            channel.channelId = -1;
            channel.type = "text";
            channel.cache = true;
            channel.buttonType = 1;
            channels.add(channel);
            channelName = channel.channelName;
            showChannelFragment(channel);
        } else if (ifContainTags) {
            // Tag mode takes the channel name from tagName in the tagParam extra and passes the
            // whole JSON string on as channel.param, with id -3. If tagParam is missing or is not
            // JSON, the exception is caught and the name stays empty.
            String tagsParams = intent.getStringExtra("tagParam");
            try {
                JSONObject json = new JSONObject(tagsParams);
                channelName = json.optString("tagName");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Channel channel = new Channel();
            channel.channelName = channelName;
            channel.channelId = -3;
            channel.type = "text";
            channel.cache = true;
            channel.buttonType = 4;
            channel.param = tagsParams;
            channels.add(channel);
            showChannelFragment(channel);
        } else if (checkActivityAllowed(getActivity())) {
            if (loadGameFromCache()) {
                // The title text is set but hidden here. It is shown only by showTitleFallback or
                // in the favourites and tag modes.
                TextView textView = (TextView) view.findViewById(BizInfoResourceIds.titleTextView);
                textView.setText(this.title + "");
                textView.setVisibility(View.GONE);
                View logoView = view.findViewById(BizInfoResourceIds.logoView);
                // The logo header style hides the search bar but keeps its space, because it uses
                // INVISIBLE, and shows the logo. Otherwise the bar shows only when the game's
                // f_param JSON has search equal to 1. Any failure, including a null gameItem,
                // hides the bar.
                if ("logo".equals(ResourceAccess.getString(this.getActivity(), StringIds.infoHeaderStyle))) {
                    this.channelBar.setVisibility(View.INVISIBLE);
                    logoView.setVisibility(View.VISIBLE);
                } else {
                    boolean showSearch;
                    try {
                        JSONObject jsonObject = new JSONObject(gameItem.f_param);
                        showSearch = jsonObject.optInt("search") == 1;
                    } catch (Exception e) {
                        showSearch = false;
                    }
                    this.channelBar.setVisibility(showSearch ? View.VISIBLE : View.GONE);
                    logoView.setVisibility(View.GONE);
                }
                // A preloaded channel result is applied directly, marked as not cached, and is
                // then followed by requestNewChannels. Without one, the loading state is shown and
                // requestChannels is called.
                JSONObject allChannelData = (JSONObject) PreloadDataManager.pollPreloadResult(PreloadDataType.AllChannels.toString());
                if (allChannelData == null) {
                    this.loadCachedChannels();
                    this.requestChannels();
                } else {
                    this.onChannelsLoaded(allChannelData, false);
                    this.requestNewChannels();
                }
            } else {
                this.emptyView.showRetry(null);
            }
        } else if (loadGameFromIntent()) {
            TextView textView = (TextView) view.findViewById(BizInfoResourceIds.titleTextView);
            textView.setText(this.title + "");
            textView.setVisibility(View.GONE);
            View logoView = view.findViewById(BizInfoResourceIds.logoView);
            if ("logo".equals(ResourceAccess.getString(this.getActivity(), StringIds.infoHeaderStyle))) {
                this.channelBar.setVisibility(View.INVISIBLE);
                logoView.setVisibility(View.VISIBLE);
            } else {
                boolean showSearch;
                try {
                    JSONObject jsonObject = new JSONObject(gameItem.f_param);
                    showSearch = jsonObject.optInt("search") == 1;
                } catch (Exception e) {
                    showSearch = false;
                }
                this.channelBar.setVisibility(showSearch ? View.VISIBLE : View.GONE);
                logoView.setVisibility(View.GONE);
            }
            JSONObject allChannelData = (JSONObject) PreloadDataManager.pollPreloadResult(PreloadDataType.AllChannels.toString());
            if (allChannelData == null) {
                this.loadCachedChannels();
                this.requestChannels();
            } else {
                this.onChannelsLoaded(allChannelData, false);
                this.requestNewChannels();
            }
        } else {
            this.emptyView.showRetry(null);
        }


        // In favourites and tag modes the header title shows the synthetic channel's name.
        if (isCollectionInfos || ifContainTags) {
            TextView textView = (TextView) view.findViewById(BizInfoResourceIds.titleTextView);
            textView.setVisibility(View.VISIBLE);
            textView.setText(channelName);
        }
        // Preloaded search words are used only when the list is non-empty; otherwise the words are
        // requested from the server.
        SearchContentResult searchContentResult = (SearchContentResult) PreloadDataManager.pollPreloadResult(PreloadDataType.SearchBoxContent.toString());
        if (searchContentResult != null && searchContentResult.getWords().size() > 0) {
            this.applySearchWords(searchContentResult);
        } else {
            this.requestSearchBox();
        }
    }

    /**
     * Requests search-box hint words for the selected sub-game, and falls back to the registry's
     * current game id when no sub-game is set. Success applies the words, and failure or an empty
     * reply resets the switcher to the default hint.
     */
    private void requestSearchBox() {
        int gameId = 0;
        GameItem item = GameManager.getInstance().getCurrentSubGameItem();
        if (item != null) {
            gameId = item.f_gameId;
        } else {
            gameId = GameRegistry.getCurrentGameId();
        }
        // The game id is copied into a final local so the parameter lambda can capture it.
        final int finalGameId = gameId;
        BaseRequester.create("/search/getboxcontent")
                .setParamFiller(params -> putGameId(finalGameId, (Map) params))
                .setOnSuccess(response -> onSearchBoxResponse(response))
                .setOnFailure(error -> onSearchBoxError((ErrorInfo) error))
                .execute();
    }

    /**
     * Adds gameId to the request parameters. It returns null as the Unit result the requester's
     * callback type expects.
     */
    private static Unit putGameId(int gameId, Map params) {
        params.put("gameId", gameId);
        return null;
    }

    /**
     * Keeps only the non-empty strings from the words array. Every switcher change goes through
     * ThreadPool.runOnUiThread, so this callback need not run on the main thread. For example,
     * ["a", "", "b"] starts a rotation over [a, b], while [""] or a missing array resets to the
     * default hint.
     */
    private Unit onSearchBoxResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        Log.d("CFIPInfoFragmentTag", "getboxcontent:" + response);
        JSONArray jsonArray = jsonObject.optJSONArray("words");
        if (jsonArray == null || jsonArray.length() <= 0) {
            scheduleWordReset();
            return null;
        } else {
            final ArrayList wordList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); ++i) {
                String word = jsonArray.optString(i);
                if (!TextUtils.isEmpty(word)) {
                    wordList.add(word);
                }
            }

            if (wordList.size() > 0) {
                ThreadPool.runOnUiThread(() -> this.applySearchWordsFromJson(wordList, jsonObject));
            } else {
                this.scheduleWordReset();
            }
            return null;
        }
    }

    private void applySearchWordsFromJson(ArrayList list, JSONObject jsonObject) {
        // Wraps the words in a SearchContentResult so network words and preloaded words share the
        // same applySearchWords path.
        final SearchContentResult result = new SearchContentResult(list, jsonObject.optInt("interval", 2000));
        this.applySearchWords(result);
    }

    /**
     * A failed request leaves the default hint in place of any stale word.
     */
    private Unit onSearchBoxError(ErrorInfo error) {
        this.scheduleWordReset();
        return null;
    }

    /**
     * Replaces the word list and restarts the rotation from index 0. The pending task is removed
     * first so two rotation loops never run at once, and the first switch happens after one
     * interval, not at once. Callers run this on the main thread, where wordRotateTask reads the
     * same list.
     */
    private void applySearchWords(final SearchContentResult result) {
        MainThreadHandler.getSharedInstance().removeCallbacks(this.wordRotateTask);
        this.wordIndex = 0;
        this.wordInterval = result.getInterval();
        this.words.clear();
        this.words.addAll(result.getWords());
        MainThreadHandler.getSharedInstance().postDelayed(this.wordRotateTask, (long) this.wordInterval);
    }

    /**
     * Posts the reset to the UI thread because the network callbacks that call it may arrive on
     * other threads.
     */
    private void scheduleWordReset() {
        ThreadPool.runOnUiThread(() -> this.resetWordSwitcher());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button finishes the activity only when checkActivityAllowed fails. That is also
        // the only case in which onViewCreated shows the button and wires its click.
        if (id == BizInfoResourceIds.backButton) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (!this.checkActivityAllowed(activity)) {
                activity.finish();
            }
        } else {
            // The search bar and search button open search. The visible word is passed as the hint
            // unless it is empty or equals the default hint text, so the placeholder is never used
            // as a query. If the current child has no text view, no search page opens, but the
            // stat events below still fire.
            if (id == BizInfoResourceIds.channelBarView || id == BizInfoResourceIds.searchButtonView) {
                StatisticsReporter2.reportAppLaunch();
                if (this.wordSwitcher.getCurrentView() != null) {
                    TextView textView = (TextView) wordSwitcher.getCurrentView().findViewById(BizInfoResourceIds.wordTextView);
                    if (textView != null && textView.getText() instanceof CharSequence) {
                        CharSequence charSequence = textView.getText();
                        if (!TextUtils.isEmpty(charSequence) && !getResources().getString(StringIds.searchBoxDefaultHint).contentEquals(charSequence)) {
                            SearchRouter.openSearchWithHint(this.getContext(), 1, charSequence.toString());
                        } else {
                            SearchRouter.openSearch(this.getContext(), 1);
                        }
                    }
                } else {
                    SearchRouter.openSearch(this.getContext(), 1);
                }

                GameStat.reportEventWithProperties("660", "24000", null);
                GameStat.reportEventWithProperties("401", "90022", null);
            }
        }
    }

    /**
     * A returnCode of 0 means success, and a missing code counts as -1. A failure shows retry,
     * wired to onChannelRequestError. On success, parsing moves to a worker thread. A null json
     * returns without changing any view.
     */
    @Override
    protected void onChannelsLoaded(JSONObject json, boolean isCache) {
        // The raw channel JSON is logged only in debuggable builds.
        if (BibleUtils.isDebuggable(AppContextHolder.getContext())) {
            Log.d("CFIPInfoFragmentTag", "handleChannelSuccess isCacheData:" + isCache + ", data:" + json);
        }
        if (json == null) return;
        int returnCode = json.optInt("returnCode", -1);
        if (returnCode != 0) {
            this.emptyView.showRetry(view -> this.onChannelRequestError(view));
            return;
        } else {
            ThreadPool.runOnWorkerThread(() -> this.parseChannelData(json, isCache));
            return;
        }

    }

    /**
     * Runs on a worker thread. Cached data is appended to channels, while fresh data replaces them
     * only when hasChannelChanges reports a difference, so an unchanged network reply keeps the
     * current fragment. After an update it saves the channels and the raw JSON and selects the
     * channel for the current sub-game. A non-empty result hides the state view, and an empty or
     * unparsable one shows the title fallback.
     */
    private void parseChannelData(JSONObject json, boolean isCache) {
        InfoChannels infoChannels = BaseInfoFragment.parseChannels(json);
        if (infoChannels != null && !CollectionUtils.isEmpty(infoChannels.channels)) {
            List<Channel> tempList = infoChannels.channels;
            boolean changed = this.hasChannelChanges(tempList);
            if (isCache || changed) {
                if (isCache) {
                    this.channels.addAll(tempList);
                } else {
                    this.channels.clear();
                    this.channels.addAll(tempList);
                }
                InformationDataHelper.saveAllLastUpdates(infoChannels);
                GameItem currentChild = AccountMgr.getInstance().getCurrentSubGame();
                this.selectChannelForGame(currentChild);
                this.saveInfoCache(json);
            }
            this.runOnMainThread(() -> this.onChannelsUpdated());
        } else {
            this.runOnMainThread(() -> {
                this.showTitleFallback();
            });
        }
    }

    /**
     * Runs on the main thread once channels have been parsed, whether or not they changed.
     */
    private void onChannelsUpdated() {
        emptyView.hide();
    }

    /**
     * Used as the state view's action from showTitleFallback. It issues a full channel request
     * again.
     */
    private void reloadChannelsAfterFailure() {
        this.requestChannels();
    }

    /**
     * Retry handler for a failed returnCode. The clicked view is ignored.
     */
    private void onChannelRequestError(View view) {
        this.requestChannels();
    }

    /**
     * Shown when the parsed list is empty. It displays the page title when one is known and leaves
     * the state view loading, with reloadChannelsAfterFailure as its callback.
     */
    private void showTitleFallback() {
        View curView = this.getView();
        if (curView != null) {
            TextView titleView = (TextView) curView.findViewById(BizInfoResourceIds.titleTextView);
            if (titleView != null && !TextUtils.isEmpty(this.title)) {
                titleView.setText(this.title + "");
                titleView.setVisibility(View.VISIBLE);
            }
        }

        this.emptyView.showLoading(() -> this.reloadChannelsAfterFailure());
    }

    /**
     * Pushes the channel into a fragment after showChannelFragment has attached it. Each type
     * takes the channel in its own way, and league and column fragments also start loading here.
     * Any other type gets nothing beyond its arguments.
     */
    private void bindChannelFragment(Channel channel, Fragment fragment) {
        if (fragment instanceof InformationFragment) {
            ((InformationFragment) fragment).setChannel(channel);
        } else if (fragment instanceof SubInfoFragment) {
            ((SubInfoFragment) fragment).updateChannel(channel);
        } else if (PageRouter.isRouteFragment(AppContextHolder.getContext(), fragment)) {
            InformationHooks.getWebDelegate().onFragmentAttached(fragment);
        } else if (fragment instanceof LeagueFragment) {
            LeagueFragment leagueFragment = (LeagueFragment) fragment;
            leagueFragment.updateLeagueData(channel.param, channel.eventTitle, channel.eventUrl);
            leagueFragment.loadData();
        } else if (fragment instanceof ColumnInfoFragment) {
            ColumnInfoFragment columnInfoFragment = (ColumnInfoFragment) fragment;
            columnInfoFragment.loadData();
        }
    }

    /**
     * Applies the current skin to emptyView2. It is called at view creation and again on a
     * sub-game change.
     */
    private void hideLoadingView() {
        SkinImageHelper.applySkin(this.emptyView2);
    }

    /**
     * Builds the arguments for each fragment type and must run before the fragment is attached.
     * Information and column fragments get modId, eventId, the channel, its position, roleId,
     * channelId and a lazy-load flag. Sub-info fragments also get this fragment as their channel
     * listener, so their picks come back to onChannelSelected.
     */
    private void setupChannelArguments(Fragment fragment, Channel channel, int channelPos) {
        if (fragment instanceof InformationFragment || fragment instanceof ColumnInfoFragment) {
            Bundle args = new Bundle();
            int modIdValue = this.modId;
            args.putInt("modId", modIdValue);
            int eventIdValue = this.requestType;
            args.putInt("eventId", eventIdValue);
            args.putParcelable("channel", channel);
            args.putInt("pos1", channelPos);
            long roleIdValue = this.roleId;
            args.putLong("roleId", roleIdValue);
            long channelId = channel.channelId;
            args.putLong("channelId", channelId);
            final boolean lazyFlag = InformationHooks.getContextChecker().canOpenInfo(this.getContext());
            args.putBoolean("enableLazyLoad", lazyFlag);
            fragment.setArguments(args);
        } else if (fragment instanceof SubInfoFragment) {
            SubInfoFragment subInfoFragment = (SubInfoFragment) fragment;
            subInfoFragment.setChannel(channel);
            subInfoFragment.setSceneId(this.position);
            subInfoFragment.setPos1(channelPos);
            Bundle args = new Bundle();
            args.putLong("channelId", channel.channelId);
            subInfoFragment.setArguments(args);
            subInfoFragment.setChannelListener(this);
        } else if (PageRouter.isRouteFragment(AppContextHolder.getContext(), fragment)) {
            // Route fragments use game id 0 when no game item is known, and they start from an
            // empty bundle when the web delegate returns none.
            int gameId = this.gameItem != null ? this.gameItem.f_gameId : 0;
            Bundle webFragmentArgs = InformationHooks.getWebDelegate()
                    .createBundle(gameId, channel.channelName, channel.urlType, channel.url, (BaseContentFragment) fragment);
            Bundle webArgs = webFragmentArgs != null ? webFragmentArgs : new Bundle();
            webArgs.putBoolean("isInViewPager", true);
            webArgs.putLong("channelId", channel.channelId);
            final boolean lazyFlag = InformationHooks.getContextChecker().canOpenDetail(getContext());
            webArgs.putBoolean("enableLazyLoad", lazyFlag);
            fragment.setArguments(webArgs);
        } else if (fragment instanceof LeagueFragment) {
            LeagueFragment leagueFragment = (LeagueFragment) fragment;
            Bundle args = new Bundle();
            args.putString("league_item", channel.param);
            args.putString("eventTitle", channel.eventTitle);
            args.putString("eventUrl", channel.eventUrl);
            args.putLong("channelId", channel.channelId);
            leagueFragment.setArguments(args);
        }
    }

    /**
     * A null channel gives a null fragment, which makes showChannelFragment swap in an
     * EmptyFragment if something was already shown. The position is always 0 because the container
     * holds one channel fragment at a time.
     */
    private Fragment createChannelFragment(final Channel channel) {
        if (channel == null) {
            return null;
        }
        Fragment fragment = InfoFragmentFactory.createFragmentForChannel(channel, "", requestType, modId, 0);
        int channelPos = 0;
        this.setupChannelArguments(fragment, channel, channelPos);
        Log.d("CFIPInfoFragmentTag", "createFragment:" + channel.channelName + ", fragment:" + fragment);
        return fragment;
    }

    /**
     * A null game item never matches, so selectChannelForGame then finds nothing and keeps the
     * current channel.
     */
    private static boolean matchesGame(final GameItem gameItem, final Channel channel) {
        if (gameItem == null) return false;
        return channel.gameId == gameItem.f_gameId;
    }

    /**
     * Picks the first channel whose gameId equals the sub-game's id. This is called from the
     * worker thread in parseChannelData as well as from the main thread, so the fragment swap is
     * posted to the main thread.
     */
    private void selectChannelForGame(GameItem gameItem) {
        Channel defChannel = (Channel) CollectionUtil.find(this.channels, (it) -> matchesGame(gameItem, (Channel) it));
        // Nothing to do when no channel matches or the matching channel is already shown unchanged
        if (defChannel == null || this.currentChannel != null
                && defChannel.compareTo(this.currentChannel) == 0
                && !channelsChanged(this.currentChannel.subChannels, defChannel.subChannels)) {
            return;
        }
        // currentChannel is set before the post, so a repeated call that arrives before the swap
        // already sees this channel as current.
        this.currentChannel = defChannel;
        this.runOnMainThread(() -> {
            showChannel(defChannel);
        });
    }

    private void showChannel(Channel channel) {
        showChannelFragment(channel);
    }

    private void showChannelFragment(Channel channel) {
        // Returns without a change when detached from its host, because the child fragment manager
        // needs a host.
        if (getHost() == null) return;
        Fragment fragment = this.createChannelFragment(channel);
        if (fragment != null) {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            // The synchronous commit makes the fragment attached before bindChannelFragment runs;
            // only then is it marked user-visible.
            fragmentManager.beginTransaction().replace(BizInfoResourceIds.contentContainer, fragment).commitNowAllowingStateLoss();
            this.bindChannelFragment(channel, fragment);
            fragment.setUserVisibleHint(true);
            fragmentManager.executePendingTransactions();
            this.currentFragment = fragment;
            this.currentChannel = channel;
        } else if (this.currentFragment != null) {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            fragmentManager.beginTransaction().replace(BizInfoResourceIds.contentContainer, new EmptyFragment()).commitNowAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        emptyView.hide();
    }

    /**
     * Stops the rotation and writes the default hint into the visible child. The word list itself
     * is left unchanged.
     */
    private void resetWordSwitcher() {
        if (this.getActivity() != null && !this.isDestroyedOrHidden() && this.wordSwitcher != null) {
            MainThreadHandler.getSharedInstance().removeCallbacks(this.wordRotateTask);
            this.wordIndex = 0;
            TextView currentTextView = (TextView) this.wordSwitcher.getCurrentView().findViewById(BizInfoResourceIds.wordTextView);
            if (currentTextView != null) {
                currentTextView.setText(this.getResources().getString(StringIds.searchBoxDefaultHint));
            }

        }
    }

    /**
     * Returns null as the Unit result for the event helper, whichever event arrived.
     */
    private Unit onEvent(EventId eventId, Object data) {
        TLog.d("CFIPInfoFragmentTag", "eventProc: eventId=" + eventId + " obj=" + data);
        switch (eventId) {
            case ON_CHANNEL_SELECT:
            // A channel selection and a channel refresh both trigger a full channel request.
            case ON_REFRESH_CHANNELS:
                requestChannels();
                break;
            // On a sub-game change it selects the matching channel. It refreshes the search words
            // and the skin only while the activity and fragment are still alive.
            case ON_SUB_GAME_SELECT_CHANGED: {
                GameItem subGameItem = AccountMgr.getInstance().getCurrentSubGame();
                this.selectChannelForGame(subGameItem);
                if (this.getActivity() != null && !this.getActivity().isFinishing() && !this.getActivity().isDestroyed() && !this.isDestroyedOrHidden()) {
                    this.requestSearchBox();
                    this.hideLoadingView();
                }
                break;
            }

            // The guide runs on fixed delays: it shows at 500 ms, animates at 1000 ms and is
            // dismissed at 6000 ms. Each step checks the activity and fragment state again, so
            // steps that fire after leaving do nothing. It is skipped entirely when isDNFIP is
            // true.
            case ON_GAME_SELECT_GUIDE_CLOSE: {
                if (GameManager.isDNFIP()) {
                    return null;
                }
                final CFIPInfoFragment fragment = this;
                ThreadPool.runOnUiThreadDelayed(() -> fragment.showGuidePopup(), 500L);
                ThreadPool.runOnUiThreadDelayed(() -> fragment.animateGuidePopup(), 1000L);
                ThreadPool.runOnUiThreadDelayed(() -> fragment.dismissGuidePopup(), 6000L);
                break;
            }
        }
        return null;
    }

    /**
     * Inflates the guide and shows it beside the game-switch icon, with its y offset set to the
     * icon's bottom minus 15 dp. For example, a bottom of 200 px at density 3 gives 200 - 45 =
     * 155. With no icon rect, the popup is built but not shown.
     */
    private void showGuidePopup() {
        if (this.getActivity() != null && !this.getActivity().isFinishing() && !this.getActivity().isDestroyed() && !this.isDestroyedOrHidden()) {
            View inflateView = this.getActivity().getLayoutInflater().inflate(ViewIds.guidePopupLayout, null);
            this.guidePopup = new RoleSwitchPopupWindow(inflateView, -2, -2, true);
            this.guidePopup.setOutsideTouchable(true);
            this.guidePopup.setTouchable(true);
            this.guidePopup.setBackgroundDrawable(new ColorDrawable(0));
            this.guidePopup.setAnimationStyle(StyleIds.guidePopupAnimStyle);
            Rect rect = ViewUtils.getRectOnScreen(this.gameSwitchIcon);
            if (rect != null) {
                int cx = rect.bottom - DisplayUtils.dpToPx(this.getActivity(), 15.0F);
                this.guidePopup.showAtLocation(this.gameSwitchIcon, 53, 0, cx);
            }
        }
    }

    /**
     * Plays the guide animation on the popup content. It does nothing if the popup was never
     * built.
     */
    private void animateGuidePopup() {
        if (this.getActivity() != null && !this.getActivity().isFinishing() && !this.getActivity().isDestroyed() && !this.isDestroyedOrHidden() && this.guidePopup != null) {
            View contentView = this.guidePopup.getContentView();
            Animation animation = AnimationUtils.loadAnimation(this.getActivity(), InfoAttrIds.guidePopupAnim);
            contentView.startAnimation(animation);
        }
    }

    /**
     * Dismisses the guide at the end of its timed sequence, under the same liveness checks.
     */
    private void dismissGuidePopup() {
        if (this.getActivity() != null && !this.getActivity().isFinishing() && !this.getActivity().isDestroyed() && !this.isDestroyedOrHidden() && this.guidePopup != null) {
            this.guidePopup.dismiss();
        }
    }

    /**
     * Factory for the switcher's children. It inflates with the application context, and for CFIP
     * games it applies a colour filter to the item's icon.
     */
    private static View createWordItemView() {
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(ViewIds.searchWordItemLayout, null);
        ImageView imageView = (ImageView) view.findViewById(BizInfoResourceIds.iconImageView);
        if (GameManager.isCFIP()) {
            imageView.setColorFilter(-1);
        }
        return view;
    }

    /**
     * Ties the four event ids to onEvent, with this fragment as the owner. It runs on every
     * onCreateView.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_CHANNEL_SELECT,
                        EventId.ON_REFRESH_CHANNELS,
                        EventId.ON_SUB_GAME_SELECT_CHANGED,
                        EventId.ON_GAME_SELECT_GUIDE_CLOSE)
                .addEventIdHandler((eventId, data) -> {
                    return onEvent((EventId) eventId, data);
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout here; events are registered before any view lookup happens.
        View v = inflater.inflate(ViewIds.infoFragmentLayout, container, false);
        StaticRefHolder.cache.mark("CFIPInfoFragment.onCreateView");
        this.registerEvents();
        return v;
    }

    /**
     * Dismisses the guide so it does not stay on screen while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.guidePopup != null) {
            this.guidePopup.dismiss();
        }
    }

    /**
     * Dismisses the guide along with the view it was anchored to.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.guidePopup != null) {
            this.guidePopup.dismiss();
        }
    }

    /**
     * Wires the header and its views, then builds emptyView, the search bar and the word switcher,
     * all before loadData runs, because loadData and the show paths use them. It assumes the host
     * is a BaseActivity and hides its action bar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar supportActionBar = ((BaseActivity) this.getActivity()).getSupportActionBar();
        if (supportActionBar != null) supportActionBar.hide();

        Log.i("CFIPInfoFragmentTag", "CFIPInfoFragment onViewCreated....");
        View curView = this.getView();
        if (curView == null) return;
        View headerContainerView = curView.findViewById(BizInfoResourceIds.headerContainer);
        bgImage = (ImageView) curView.findViewById(BizInfoResourceIds.bgImageView);

        View statusBarView = curView.findViewById(BizInfoResourceIds.statusBarView);
        StatusBarUtil.adjustViewsForStatusBar(getContext(), headerContainerView, statusBarView);
        ViewGroup headerContainer = (ViewGroup) curView.findViewById(BizInfoResourceIds.headerContainer);
        View statusBarView2 = curView.findViewById(BizInfoResourceIds.statusBarView);

        this.emptyView2 = curView.findViewById(BizInfoResourceIds.emptyLayout);
        this.searchButton = curView.findViewById(BizInfoResourceIds.searchButtonView);
        this.contentPlaceholder = curView.findViewById(BizInfoResourceIds.placeholderView);

        this.channelIcon = (ImageView) curView.findViewById(BizInfoResourceIds.channelIconView);
        this.channelIcon.setOnClickListener(this.iconClickListener);

        this.hideLoadingView();
        // Activities failing checkActivityAllowed get a visible back button and no nav menu.
        // Allowed activities get the nav menu and lose the back button, so navMenu is assigned
        // only in that case.
        if (!checkActivityAllowed(this.getActivity())) {
            headerContainer.removeView(this.getView().findViewById(BizInfoResourceIds.navMenuView));
            View backButton = headerContainer.findViewById(BizInfoResourceIds.backButton);
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);

        } else {
            headerContainer.removeView(curView.findViewById(BizInfoResourceIds.backButton));
            this.navMenu = (TitleNavMenu) headerContainer.findViewById(BizInfoResourceIds.navMenuView);
            this.navMenu.setVisibility(View.VISIBLE);
            this.navMenu.refresh();

        }

        this.gameSwitchIcon = (CFGameSwitchIconView) view.findViewById(BizInfoResourceIds.gameSwitchView);
        // The game-switch icon is shown here only for allowed activities. updateIconVisibility
        // later applies the header icon mode on top of this.
        if (checkActivityAllowed(this.getActivity())) {
            this.gameSwitchIcon.setVisibility(View.VISIBLE);
            this.gameSwitchIcon.setAnchorView(view.findViewById(BizInfoResourceIds.placeholderView));
            this.gameSwitchIcon.setStatInfo("info", null);
        }
        View[] viewArray = new View[]{
                curView.findViewById(BizInfoResourceIds.contentContainer),
        };
        // The state view works inside pagerContainer and covers the content container while
        // loading or showing retry.
        this.emptyView = new InfoStateView(this.getActivity().getApplicationContext(),
                (LinearLayout) curView.findViewById(BizInfoResourceIds.pagerContainer),
                Arrays.asList(viewArray));
        channelBar = (LinearLayout) curView.findViewById(BizInfoResourceIds.channelBarView);
        channelBar.setOnClickListener(this);
        wordSwitcher = (ViewSwitcher) curView.findViewById(BizInfoResourceIds.wordSwitcherView);
        wordSwitcher.setInAnimation(this.getActivity(), InfoAttrIds.wordSwitchIn);
        wordSwitcher.setOutAnimation(this.getActivity(), InfoAttrIds.wordSwitchOut);
        // Setting the factory makes the switcher create both children, so wordRotateTask and
        // resetWordSwitcher can find a text view in each one.
        wordSwitcher.setFactory(() -> createWordItemView());
        this.updateIconVisibility();
        this.loadData();
        this.onViewsInflated(this.findChildView(BizInfoResourceIds.headerContainer), statusBarView2);
        StaticRefHolder.cache.mark("CFIPInfoFragment.onViewCreated");
    }

    /**
     * Ignored unless the game is a CF-type gather game. A null channel falls back to the dark icon
     * and search-bar style and removes the background.
     */
    @Override
    public void onChannelSelected(Channel channel) {
        if (!GameManager.isCFTypeGatherGame()) return;
        Log.d("CFIPInfoFragmentTag", "onChanelChanged:" + channel);
        if (channel == null) {
            bgPicUrl = "";
            emptyView2.setVisibility(View.VISIBLE);
            contentPlaceholder.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.GONE);
            channelIcon.setImageResource(InfoDrawableIds.channelIconDarkStyle);
            channelBar.setBackgroundResource(InfoDrawableIds.searchBarBgDarkStyle);
        } else {
            // A darkIconStyle of 0 selects the normal icon and bar; any other value selects the
            // dark style.
            if (navMenu != null) {
                navMenu.setVariant(channel.darkIconStyle);
            }
            if (channel.darkIconStyle == 0) {
                channelIcon.setImageResource(InfoDrawableIds.channelIconNormal);
                channelBar.setBackgroundResource(InfoDrawableIds.searchBarBgNormal);
            } else {
                channelIcon.setImageResource(InfoDrawableIds.channelIconDarkStyle);
                channelBar.setBackgroundResource(InfoDrawableIds.searchBarBgDarkStyle);
            }
            // A background URL hides the placeholders, shows bgImage and starts the load. bgPicUrl
            // is updated first, so only the latest request is applied.
            if (!TextUtils.isEmpty(channel.bgPic)) {
                bgPicUrl = channel.bgPic;
                emptyView2.setVisibility(View.GONE);
                contentPlaceholder.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                //加载背景图
                ImageLoader.loadBitmap(channel.bgPic, new ImageLoadListener2() {
                    @Override
                    public void onImageLoaded(String url, Object bitmap) {
                        applyBitmap(url, (Bitmap) bitmap);
                    }

                    // Scales the image to the screen width and keeps its aspect ratio. For
                    // example, width 1080 with a 750x500 bitmap gives 1080 * 500 / 750 = 720. The
                    // multiplication comes before the integer division to keep precision.
                    public void applyBitmap(String url, Bitmap bitmap) {
                        // 这里做一个判断,只展示最后一张图,不让上一张图片覆盖最后一张图片
                        if (url != null && url.equals(bgPicUrl)) {
                            ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
                            layoutParams.height = DeviceUtils.getScreenWidth(AppContextHolder.getContext()) * bitmap.getHeight() / bitmap.getWidth();
                            bgImage.setLayoutParams(layoutParams);
                            bgImage.setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                bgPicUrl = "";
                emptyView2.setVisibility(View.VISIBLE);
                contentPlaceholder.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets which header icons show from an integer resource. Mode 1 shows only the game switch,
     * mode 0 shows only the channel icon and leaves the search button as it is, and mode 2 shows
     * only the search button and wires its click. Other values change nothing.
     */
    private void updateIconVisibility() {
        int resId = this.getResources().getInteger(BizInfoResourceValues.headerIconMode);
        if (resId == 1) {
            if (this.gameSwitchIcon != null) {
                this.gameSwitchIcon.setVisibility(View.VISIBLE);
            }

            if (this.channelIcon != null) {
                this.channelIcon.setVisibility(View.GONE);
            }

            if (this.searchButton != null) {
                this.searchButton.setVisibility(View.GONE);
            }
        } else if (resId == 0) {
            if (this.gameSwitchIcon != null) {
                this.gameSwitchIcon.setVisibility(View.GONE);
            }

            if (this.channelIcon != null) {
                this.channelIcon.setVisibility(View.VISIBLE);
            }
        } else if (resId == 2) {
            if (this.gameSwitchIcon != null) {
                this.gameSwitchIcon.setVisibility(View.GONE);
            }

            if (this.channelIcon != null) {
                this.channelIcon.setVisibility(View.GONE);
            }

            if (this.searchButton != null) {
                this.searchButton.setVisibility(View.VISIBLE);
                this.searchButton.setOnClickListener(this);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Any pending rotation is removed first. Becoming visible restarts the rotation after one
        // interval; becoming hidden leaves it stopped and posts ON_INFO_VIDEO_FEED_VISIBLE_CHANGE
        // with false.
        super.setUserVisibleHint(isVisibleToUser);
        MainThreadHandler.getSharedInstance().removeCallbacks(wordRotateTask);
        if (isVisibleToUser) {
            MainThreadHandler.getSharedInstance().postDelayed(wordRotateTask,
                    (long) wordInterval);
        } else {
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, isVisibleToUser);
        }
    }

    private boolean isDestroyedOrHidden() {
        return isDestroyedOrFinishing() || isHidden();
    }

    /**
     * The bar gives this fragment its button id as position; button 0 is the home (first) page.
     */
    public boolean isFirstPage() {
        return position == 0;
    }
}
