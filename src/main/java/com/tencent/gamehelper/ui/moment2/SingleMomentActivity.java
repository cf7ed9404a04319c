/*
 * Shows one moment's detail screen. It reads the feed id and options from the launch intent,
 * builds a ContextWrapper with the current user's identity, and requests the feed through
 * MomentDetailScene; when the result arrives it binds the article view, the nav bar and the pager
 * of comment pages. The collapsing app bar's offset drives the title, the comment-bar label,
 * pull-to-refresh and the content view's own scroll. Feed events from elsewhere in the app update
 * the counts, rebind or reload the same feed, or close the screen when it is deleted. Static start
 * methods choose between a Flutter page, SingleMomentActivity2 and this activity. Most fields are
 * created in initViews, so apart from the static starters nothing works before onCreate or
 * onRestoreInstanceState has called it.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MiscIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.immersionvideo.FeedItemUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetCallback;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentDetailScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.rating.RatingManager;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;
import com.tencent.gamehelper.ui.moment2.feed.ArticleViewFactory;
import com.tencent.gamehelper.ui.moment2.feed.FeedContentHelper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.utils.NotificationTipsUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.ui.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMomentActivity extends BaseActivity
		implements View.OnClickListener, MomentSelectionListener {

	static final String TAG = "SingleMomentActivity";

	private SwipeRefreshLayout refreshLayout;
	private PraiseImageView praiseImage;
	/**
	 * Reused bundle, written into outState under the key "SingleMomentActivity" and replaced by
	 * the restored copy in onRestoreInstanceState.
	 */
	private Bundle savedState = new Bundle();
	private FeedPagerAdapter pagerAdapter;
	private ViewPagerFixed viewPager;
	private int scene;
	private int feedGameId;
	/**
	 * Feed being shown, read from "feedId" or from "momentId" when that is 0. Broadcasts and
	 * events are matched against it to decide whether they concern this screen.
	 */
	private long feedId;
	private int type;
	/**
	 * Passed unchanged to every MomentDetailScene request; it is 0 when the intent has no such
	 * extra.
	 */
	private long relCommentId;
	/**
	 * Copied into wrapper.myCommentId, and subCommentId into wrapper.mySubCommentId, in initViews.
	 */
	private long commentId;
	private long subCommentId;
	/**
	 * Latest loaded feed. It is null until the first successful detail response, and most handlers
	 * return early while it is null.
	 */
	private FeedItem feedItem;
	/**
	 * Shared context handed to the pager fragments, the article view factory and every detail
	 * request. It is null until initViews runs, so loadFeed does nothing before then.
	 */
	private ContextWrapper wrapper;
	/**
	 * Tab types backing the pager, in page order. The adapter reads this list directly for its
	 * count and items, so a change shows up on the next notifyDataSetChanged or setAdapter.
	 */
	private List<TabItem> tabs = new ArrayList<>();
	/**
	 * True while the title bar shows the author's avatar and name instead of the plain title. It
	 * makes each switch in updateTitleForScroll run once per crossing.
	 */
	private boolean titleShowingAuthor = false;
	private FeedSingleNavView navView;
	private View labelBar;
	private ViewGroup headerView;
	/**
	 * True while the comment bar shows the comment count. It turns false once the app bar has
	 * scrolled the whole moment away; the bar then offers a way back to the content.
	 */
	private boolean commentBarVisible = true;
	private ViewGroup momentLayout;
	private AppBarLayout appBar;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ImageView commentIcon;
	private TextView commentCount;
	private TextView forwardCount;
	private TextView likeCount;
	private ShareDialog shareDialog = null;
	/**
	 * Sort mode or tab in use. It starts at 16 and becomes 17 in onCreate for type 3 or when the
	 * detailSortMode setting is 1. It becomes 10 for feed types 12 and 13, and 0 after the nav bar
	 * switches pages.
	 */
	private int currentTabType = 16;
	private LoadCallback loadCallback = new SimpleLoadCallback() {
		@Override
		public void onStart() {
			loadFeed(true, true);
		}
	};

	private void updateNavFeed(FeedItem feedItem) {
		navView.setFeedItem(feedItem);
	}

	/**
	 * Handles the event ids subscribed in registerEvents. The Unit return only fits the handler's
	 * signature and is always null. Events about other feeds are ignored by comparing ids with the
	 * shown feed.
	 */
	private Unit onFeedEvent(EventId eventId, Object obj) {
		switch (eventId) {
			case ON_STG_FEED_LIKE_MOD:
				/* 点赞 */
				if (obj instanceof FeedItem) {
					// Alter type 2 only refreshes the action counts; the content is not rebound.
					refreshFeedItem((FeedItem) obj, 2);
				}
				break;
			case ON_STG_FEED_COMMENT_ADD:
				/* 新增评论 */
				if (!(obj instanceof FeedComment)) {
					return null;
				}
				FeedComment comment = (FeedComment) obj;
				if (comment != null) {
					FeedItem item = comment.feed;
					// Only a comment on the shown feed collapses the header onto the comments and
					// gives the nav bar the new counts.
					if (item != null && feedItem != null && item.f_feedId == feedItem.f_feedId) {
						adjustHeaderOffset();
						navView.setFeedItem(item);
					}
					NotificationTipsUtil.showNotifyTipsIfNeeded("ON_STG_FEED_COMMENT_ADD", this);
				}
				break;
			case ON_STG_FEED_COMMENT_DEL:
				if (!(obj instanceof FeedComment)) {
					return null;
				}
				FeedComment deleteComment = (FeedComment) obj;
				if (deleteComment != null) {
					FeedItem item = deleteComment.feed;
					if (item != null && feedItem != null && item.f_feedId == feedItem.f_feedId) {
						runOnUiThread(() -> updateNavFeed(item));
					}
				}
				break;
			case ON_STG_FEED_ITEM_ADD:
			case ON_STG_FEED_ITEM_MOD:
				FeedItem feedItem = (FeedItem) obj;
				// Compared with wrapper.feedId. A match is refreshed on a pool thread, where
				// FeedRefreshTask rebinds through refreshFeedItem with alter type 1.
				if (feedItem.f_feedId == wrapper.feedId) {
					ThreadPool.execute(new FeedRefreshTask(this, feedItem));
				}
				break;
			case ON_STG_FEED_ITEM_DEL:
				/* 删除Feed */
				if (!(obj instanceof Long)) {
					return null;
				}
				long id = (Long) obj;
				// onFeedDeleted closes the screen only when the id is positive and equals the
				// loaded feed's id.
				onFeedDeleted(id);
				break;
			case ON_STG_FEED_LABELS_DEL:
				/* 删除圈标签 */
				if (obj == null || !(obj instanceof Long)) {
					return null;
				}
				Long id2 = (Long) obj;
				// The boxed Long is unboxed, so ids are compared by value.
				if (id2 == feedId) {
					ThreadPool.execute(new FeedReloadTask(this));
				}
				break;
			case ON_MOMENT_FORWORD:
				/* 转发 */
				if (!(obj instanceof Object[])) {
					return null;
				}
				Object[] objs = (Object[]) obj;
				if (objs == null || objs.length < 2) {
					return null;
				}
				// The payload's second element carries the forwarded feed's id; arrays shorter
				// than two are ignored before this point.
				Long feedId = (Long) objs[1];
				if (feedId == this.feedId) {
					loadFeed(true, true);
				}
			default:
				break;
		}
		return null;
	}

	/**
	 * Pull-to-refresh handler. detailCallback stops the spinner once the result has been handled.
	 */
	private void refreshFeed() {
		loadFeed(true, true);
	}

	@Override
	public void onClick(View view) {
		// Every button needs the loaded feed, so taps before the first successful load do nothing.
		if (feedItem == null) {
			return;
		}
		int viewId = view.getId();
		if (viewId == MomentResIds.shareButton) {
			shareFeed(feedItem);
			StatEventReporter.reportShareClick();
		} else if (viewId == MomentResIds.forwardButton) {
			// A circle label is taken from the feed only when it has circle ids but no circle
			// names. Failing that, the forwarded feed is tried under the same rule. Otherwise the
			// label stays null.
			CircleLabel myLabel = null;
			if (TextUtils.isEmpty(feedItem.f_feedCircles) && !TextUtils.isEmpty(feedItem.f_feedCleIds)) {
				ArrayList<CircleLabel> labels = CircleLabel.getFormCleids(feedItem);
				if (labels != null && labels.size() > 0) {
					myLabel = labels.get(0);
				}
			}
			if (myLabel == null && feedItem.forwardFeed != null && TextUtils.isEmpty(feedItem.forwardFeed.f_feedCircles) && !TextUtils.isEmpty(feedItem.forwardFeed.f_feedCleIds)) {
				ArrayList<CircleLabel> labels = CircleLabel.getFormCleids(feedItem.forwardFeed);
				if (labels != null && labels.size() > 0) {
					myLabel = labels.get(0);
				}
			}
			SubmitMomentBaseActivity.startShareLink(this, FeedItemUtil.getFeedCoverUrl(feedItem, false),
					FeedItemUtil.getFeedName(feedItem), FeedItemUtil.getFeedText(feedItem), feedItem.f_feedId, feedItem.f_feedCircles, myLabel, 1);
		} else if (viewId == MomentResIds.commentButton) {
			// Toggles between content and comments. While the comment bar is visible, the app bar
			// is pushed up by the full moment height so the pages start at the top. Otherwise the
			// bar is expanded again, but only if the current page is already at its top; if not,
			// this tap just scrolls the page up.
			int momentHeight = momentLayout.getHeight();
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
			AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
			if (commentBarVisible) {
				// The explicit updates keep the comment bar and the title in step with the offset
				// just set.
				behavior.setTopAndBottomOffset(-momentHeight);
				updateCommentBar(-momentHeight);
				updateTitleForScroll(-momentHeight);
			} else {
				SingleMomentPageFragment fragment = (SingleMomentPageFragment) pagerAdapter.getPrimaryFragment();
				if (fragment.isAtTop()) {
					behavior.setTopAndBottomOffset(0);
					updateCommentBar(0);
					updateTitleForScroll(0);
				} else {
					fragment.scrollToTop();
				}
			}
		} else if (viewId == MomentResIds.likeButton) {
			wrapper.adapterListener.onShare(feedItem);
		} else if (viewId == MomentResIds.replyButton) {
			// Q&A feeds open the QAReplay route with the feed and game ids, and only when
			// isTeamCodeAllowed returns false. Other feeds refresh the tab 10 comment page if it
			// has been created.
			if (feedItem.isQAType()) {
				if (!TeamCodeUtil.isTeamCodeAllowed(this)) {
					UiRouter.open(this, String.format("QAReplay?feedId=%s&gameId=%s", wrapper.feedId, wrapper.gameId));
				}
			} else {
				SingleMomentPageFragment fragment = pagerAdapter.getCommentFragment();
				if (fragment != null) {
					fragment.refreshComments();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, setup is skipped here and onRestoreInstanceState rebuilds the views
		// instead. Only the values saved in onSaveInstanceState come back.
		if (savedInstanceState != null) {
			return;
		}
		Intent i = getIntent();
		scene = i.getIntExtra("scene", 0);
		feedGameId = i.getIntExtra("feedGameId", 0);
		feedId = i.getLongExtra("feedId", 0);
		// Callers may pass the id as "momentId"; that extra is used only when "feedId" is absent
		// or 0.
		if (feedId == 0) {
			feedId = i.getLongExtra("momentId", 0);
		}
		type = i.getIntExtra("type", 0);
		relCommentId = i.getLongExtra("relCommentId", 0);
		commentId = i.getLongExtra("commentId", 0);
		subCommentId = i.getLongExtra("subCommentId", 0);
		// With the remote switch on, the Flutter page replaces this screen and finish runs before
		// any view is set up.
		if (RDeliveryManager.isOnByKey("isUseFlutterMomentDetail")) {
			openFlutterDetail(this, type, false, feedGameId, feedId);
			finish();
			return;
		}
		// initViews must come before handleReplyIntent, which reads wrapper.feedGameId.
		initViews();
		handleReplyIntent();
		// Example: type 3 always starts at sort mode 17. For other types, 17 needs detailSortMode
		// 1, and any other value keeps 16.
		if (type == 3 || ResourceAccess.getIntOr(this, MiscIds.detailSortMode, 0) == 1) {
			currentTabType = 17;
		}
		reportTabStat(currentTabType);
	}

	/**
	 * Shortcut with no wrapper, list type 0 and the normal initial page.
	 */
	public static void startDetail(Context context, int scene, int type, FeedItem feedItem) {
		startDetailWrapped(context, scene, type, null, feedItem);
	}

	public static void startDetailWithWrapper(Context context, int scene, int type, ContextWrapper wrapper, int momentListType, FeedItem feedItem) {
		startDetailFull(context, scene, type, wrapper, momentListType, feedItem, false);
	}

	/**
	 * Routes the launch. A feed with a map id opens the Flutter map detail, and the remote switch
	 * opens the Flutter moment detail with the feed's postback. Otherwise the momentUIType setting
	 * picks SingleMomentActivity2 for 0 and this activity for any other value. A null feedItem
	 * still launches, with game id and feed id 0.
	 */
	public static void startDetailFull(Context context, int scene, int type, ContextWrapper wrapper, int momentListType, FeedItem feedItem, boolean commentInitialPage) {
		if (context == null) {
			return;
		}
		int gameId = 0;
		long id = 0;
		if (feedItem != null) {
			gameId = feedItem.f_gameId;
			id = feedItem.f_feedId;
		}

		if (feedItem != null && !feedItem.f_cfUccMapId.isEmpty()) {
			FlutterSchemeRouter.openFlutterPage(context, "mapInfoDetail?momentId=" + feedItem.f_feedId + "&uccMapId=" + feedItem.f_cfUccMapId);
		} else if (RDeliveryManager.isOnByKey("isUseFlutterMomentDetail")) {
			openRouterDetail(context, type, commentInitialPage, gameId, id, feedItem != null ? feedItem.postback : "");
		} else {
			Intent intent;
			int uiType = GameSettingCacheManager.getInt("momentUIType");
			if (uiType == 0) {
				intent = new Intent(context, SingleMomentActivity2.class);
			} else {
				intent = new Intent(context, SingleMomentActivity.class);
			}
			intent.putExtra("scene", scene);
			intent.putExtra("feedGameId", gameId);
			intent.putExtra("feedId", id);
			intent.putExtra("type", type);
			// Admin flags, circle and game id are copied only when a wrapper is given. initViews
			// reads them back with defaults, and isJoint defaults to true.
			if (wrapper != null) {
				intent.putExtra("isCircleAdmin", wrapper.isCircleAdmin);
				intent.putExtra("isSupperAdmin", wrapper.isSupperAdmin);
				intent.putExtra("circleId", wrapper.circleId);
				intent.putExtra("Wrapper.gameId", wrapper.gameId);
				intent.putExtra("isJoint", wrapper.isJoint);
			}
			intent.putExtra("momentListType", momentListType);
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	public static void startDetailWrapped(Context context, int scene, int type, ContextWrapper wrapper,
										  FeedItem feedItem) {
		startDetailWithWrapper(context, scene, type, wrapper, 0, feedItem);
	}

	public static void startDetailSimple(Context context, int scene, FeedItem feedItem) {
		startDetailWrapped(context, scene, 0, null, feedItem);
	}

	/**
	 * Keeps the caller's extras and only sets the target class, by the same momentUIType rule as
	 * startDetailFull. No Flutter routing happens here.
	 */
	public static void startDetailWithIntent(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		int uiType = GameSettingCacheManager.getInt("momentUIType");
		if (uiType == 0) {
			intent.setClass(context, SingleMomentActivity2.class);
		} else {
			intent.setClass(context, SingleMomentActivity.class);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Binds the views, builds the ContextWrapper, starts the first detail request and wires the
	 * scroll, pager, refresh and event listeners. It runs from onCreate on a fresh start and from
	 * onRestoreInstanceState after recreation.
	 */
	private void initViews() {
		setContentView(MomentIdRes.layoutSingleMoment);
		praiseImage = findViewById(MomentResIds.praiseImage);
		praiseImage.setDrawables(DrawableIds.praiseIcon, DrawableIds.praiseIconSelected);
		ImageView shareIcon = findViewById(MomentResIds.shareButton);
		if (GameManager.isNewCommon()) {
			shareIcon.setImageDrawable(SkinResources.getDrawable2(this, DrawableIds.shareIconNewCommon));
		} else {
			shareIcon.setImageDrawable(SkinResources.getDrawable2(this, DrawableIds.shareIcon));
		}
		shareIcon.setVisibility(View.VISIBLE);
		shareIcon.setOnClickListener(this);
		labelBar = findViewById(MomentResIds.labelBar);
		findViewById(MomentResIds.forwardButton).setOnClickListener(this); /* 转发 */
		findViewById(MomentResIds.commentButton).setOnClickListener(this); /* 跳转评论区 */
		findViewById(MomentResIds.likeButton).setOnClickListener(this); /* 点赞 */
		findViewById(MomentResIds.replyButton).setOnClickListener(this); /* 回复 */
		refreshLayout = findViewById(MomentResIds.refreshLayout);

		/** 底部 **/
		commentIcon = findViewById(MomentResIds.commentIcon);
		commentCount = findViewById(MomentResIds.commentCount);
		likeCount = findViewById(MomentResIds.likeCount);
		forwardCount = findViewById(MomentResIds.forwardCount);

		navView = findViewById(MomentResIds.navView);
		int gameId = 0;
		long userId = 0;
		String nickName = "";
		String vipTips = "";
		String vidUrl = "";
		// The game id comes from the current game info when present, else from the account's
		// current game id.
		if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
			gameId = AccountMgr.getInstance().getCurrentGameId();
		} else {
			gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
		}
		userId = AccountManager.getUserIdAsLong();
		// A cached contact supplies the nickname, level, VIP tips, avatar (with a vid parameter
		// appended) and name color. Without one, only the account nickname is set and the rest
		// stay empty.
		AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
		String userLevel = "";
		String nickNameColor = "";
		if (appContact != null) {
			nickName = appContact.f_nickname;
			userLevel = appContact.f_userLevel;
			vipTips = appContact.f_vipTips;
			vidUrl = appContact.f_avatar;
			vidUrl = UrlUtils.getParamFromUrl(vidUrl, "vid");
			nickNameColor = appContact.f_nickNameColor;
		} else {
			nickName = AccountManager.getNickName();
		}
		// Falls back to the main role for the game. With no role at all, roleId becomes 0.
		Role role = AccountMgr.getInstance().getCurrentRole();
		if (role == null) {
			role = RoleManager.getInstance().getMainRoleByGameId(gameId);
		}
		wrapper = new ContextWrapper(this, null);
		wrapper.sourceType = 3;
		wrapper.scene = scene;
		wrapper.gameId = gameId;
		wrapper.userId = userId;
		// sceneGameId carries the game id only for scene 0; any other scene uses 0.
		if (wrapper.scene == 0) {
			wrapper.sceneGameId = wrapper.gameId;
		} else {
			wrapper.sceneGameId = 0;
		}
		wrapper.feedGameId = feedGameId;
		wrapper.feedId = feedId;
		wrapper.roleId = role == null ? 0 : role.f_roleId;
		wrapper.nickName = nickName;
		wrapper.userLevel = userLevel;
		wrapper.vipTips = vipTips;
		wrapper.vidUrl = vidUrl;
		wrapper.nickNameColor = nickNameColor;
		wrapper.myCommentId = commentId;
		wrapper.mySubCommentId = subCommentId;
		// Extras written by startDetailFull override the defaults. "Wrapper.gameId" replaces the
		// game id computed above, but sceneGameId has already been set from the earlier value.
		Intent intent = getIntent();
		if (intent != null) {
			wrapper.isCircleAdmin = intent.getBooleanExtra("isCircleAdmin", false);
			wrapper.isSupperAdmin = intent.getBooleanExtra("isSupperAdmin", false);
			wrapper.circleId = intent.getLongExtra("circleId", 0);
			wrapper.gameId = intent.getIntExtra("Wrapper.gameId", gameId);
			wrapper.isJoint = intent.getBooleanExtra("isJoint", true);
		}
		// The first request binds through detailCallback without the rating-triggered page
		// refresh.
		loadFeed(true, false);
		setTitle(getString(MomentStringRes.momentDetail));
		// Every detail screen both listens for and sends this action. The broadcast below carries
		// this instance's hashCode so feedReceiver can tell its own message apart.
		IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.moment2.SingleMomentActivity");
		LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(feedReceiver, filter);
		// 通知其他打开同一动态的详情页关闭
		Intent intent1 = new Intent();
		intent1.setAction("com.tencent.gamehelper.ui.moment2.SingleMomentActivity");
		intent1.putExtra("KEY_HASHCODE", hashCode());
		intent1.putExtra("feedId", feedId);
		LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent1);

		momentLayout = findViewById(MomentResIds.momentDetailLayout);
		appBar = findViewById(MomentResIds.appBar);
		// Every offset change updates the title, the pull-to-refresh state, the comment bar and
		// the content view, in that order.
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				TLog.d(TAG, "SingleMomentActivity.onOffsetChanged: verticalOffset=" + verticalOffset);
				updateTitleForScroll(verticalOffset);
				updateRefreshEnabled(verticalOffset);
				updateCommentBar(verticalOffset);
				dispatchOffsetToFeedView(verticalOffset);
			}
		});

		viewPager = findViewById(MomentResIds.viewPager);
		// initPages needs viewPager and navView, so it runs after both are found.
		initPages();
		refreshLayout.setOnRefreshListener(() -> refreshFeed());
		registerEvents();
	}

	private void initPages() {
		// Initial page order is 10, 12, 11. bindFeed replaces it for feed types 12 and 13.
		tabs.add(new TabItem(10));
		tabs.add(new TabItem(12));
		tabs.add(new TabItem(11));
		pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager());
		ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				super.onPageSelected(index);
				if (0 <= index && index < tabs.size()) {
					TabItem tabItem = tabs.get(index);
					navView.selectTab(tabItem.tabType);
					// The label bar shows only on the comment tabs, 10 and 15.
					labelBar.setVisibility(isCommentTab(tabItem.tabType) ? View.VISIBLE : View.GONE);
					// For feed types 12 and 13, each page switch is reported, naming tab 15 "最新"
					// and any other tab "默认".
					if (feedItem != null && (feedItem.f_type == 12
							|| feedItem.f_type == 13)) {
						Properties properties = new Properties();
						properties.put("name", "" + (tabItem.tabType == 15
								? "最新" : "默认"));
						GameStat.reportEventWithProperties("430", "92011", properties);
					}
				}
			}
		};
		// A limit of 2 keeps every page of the three-tab layout attached while switching.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(listener);
	}

	/**
	 * Sends a high-priority detail request for wrapper.feedId. reqForRating travels as the scene
	 * object, and onResult casts its scene argument back to this boolean. With cacheFirst false no
	 * callback is set, so the response is not bound here.
	 */
	public void loadFeed(boolean cacheFirst, boolean reqForRating) {
		if (wrapper == null) {
			return;
		}
		BaseNetScene detailScene = new MomentDetailScene(wrapper.gameId, wrapper.userId, wrapper.roleId, wrapper.feedId,
				false, false, false, relCommentId);
		detailScene.setObject(reqForRating);
		if (cacheFirst) {
			detailScene.setCallback(detailCallback);
		}
		SceneCenter.getInstance().sendWithPriority(detailScene);
	}

	private SceneResultListener detailCallback = new BaseNetCallback() {
		@Override
		protected void onResult(int errType, int errCode, String errMsg, Object data, Object scene) {
			// Responses that arrive while the screen is finishing or destroyed are dropped.
			if (isDestroyed_() || isFinishing()) {
				return;
			}
			if (isSuccess() && data instanceof FeedItem) {
				feedItem = (FeedItem) data;
				// friendUserId is set to the author before bindFeed, so views built from the
				// wrapper see it.
				wrapper.friendUserId = feedItem.f_userId;
				feedItem.parseFeedData(2);
				ImageView shareIcon = findViewById(MomentResIds.shareButton);
				shareIcon.setVisibility(View.VISIBLE);
				bindFeed();
				// In this file, the value is false only for the first load started by initViews.
				boolean reqForRating = (boolean) scene;
				// Refreshes reload every created page through onPageResume.
				if (reqForRating && pagerAdapter != null) {
					pagerAdapter.refreshFragments();
				}
				// For types 1 and 3, the first load collapses the header onto the comments 100 ms
				// later. adjustHeaderOffset does nothing while the moment's height is still 0.
				if (type == 1 || type == 3) {
					if (!reqForRating) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								adjustHeaderOffset();
							}
						}, 100L);
					}
				}
				// Posted, so the nav bar set up by bindFeed gets the sort mode after this callback
				// returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dispatchTabType();
					}
				});
				// After a first load of type 2, the tab 10 comment page is refreshed 100 ms later
				// if the pager has created it.
				if (type == 2 && !reqForRating) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							SingleMomentPageFragment fragment = pagerAdapter.getCommentFragment();
							if (fragment != null) {
								fragment.refreshComments();
							}
						}
					}, 100L);
				}
			} else {
				// Only this error type and code replace the content area with a centered not-exist
				// message and hide the share button. Other failures leave the screen as it is.
				if (errType == 1 && errCode == -31007) {
					ViewGroup emptyLayout = findViewById(MomentResIds.contentLayout);
					emptyLayout.removeAllViews();
					TextView emptyText = new TextView(SingleMomentActivity.this);
					emptyText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
					emptyText.setText(getResources().getString(MomentStringRes.momentNotExist));
					emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ViewIds.emptyTextSize));
					emptyLayout.addView(emptyText);
					emptyText.setGravity(17);
					ImageView shareIcon = findViewById(MomentResIds.shareButton);
					shareIcon.setVisibility(View.INVISIBLE);
				}
			}
			// Runs on both success and failure, so the pull-to-refresh spinner always stops.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
		}

		@Override
		protected Object parseResponse(int errType, int errCode, String errMsg, JSONObject resp, Object scene) {
			if (isSuccess()) {
				FeedItem feedItem = null;
				try {
					JSONObject jsonObject = resp.optJSONObject("data");
					feedItem = FeedItem.initFromJson(jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return feedItem;
			} else {
				return null;
			}
		}
	};

	/**
	 * Merges the newest cached copy of a feed into the shown one. It can run on a pool thread, so
	 * the view work is posted with runOnUiThread. Alter type 2 updates only the counts, 1 rebinds
	 * the whole feed, and other values only merge.
	 */
	public void refreshFeedItem(FeedItem feed, int alterType) {
		if (feed == null) {
			return;
		}

		FeedItem newFeed = null;
		// The passed feed is used only for its id; the copy held by FeedManager is the one merged.
		// Nothing happens when that copy is missing.
		newFeed = FeedManager.getInstance().getItemById(feed.f_feedId);
		if (newFeed == null) {
			// 本地id找不到该feed，直接放弃更新
			return;
		}

		if (null != this.feedItem) {
			if (newFeed.f_feedId == this.feedItem.f_feedId) {
				// The cached copy's data is parsed only when it is the feed on screen.
				newFeed.parseFeedData();
			}
		}

		final FeedItem finalNewFeed = newFeed;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (feedItem != null) {
					feedItem.setAlter(finalNewFeed, alterType);
					if (alterType == 2) {
						updateActionCounts();
					} else if (alterType == 1) {
						bindFeed();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 1 with RESULT_OK reloads the feed with a page refresh.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				loadFeed(true, true);
			}
		}
	}

	/**
	 * A total of "0" is shown as its label text instead of a number. Example: f_likeTotal "0" with
	 * f_isLike 1 gives the text 点赞, which parses to 0. The praise icon then stays unselected while
	 * the text still takes the liked color.
	 */
	private void updateActionCounts() {
		if (feedItem == null) {
			return;
		}
		String f_commentCount = "0".equals(feedItem.f_commentTotal) ? "评论" : feedItem.f_commentTotal;
		String f_forwardCount = "0".equals(feedItem.f_forwardTotal) ? "转发" : feedItem.f_forwardTotal;
		String f_likeCount = "0".equals(feedItem.f_likeTotal) ? "点赞" : feedItem.f_likeTotal;
		praiseImage.setSelectedState(feedItem.f_isLike == 1 && NumberUtils.parseIntOrDefault(f_likeCount, 0) > 0);
		if (feedItem.f_isLike == 1) {
			likeCount.setTextColor(getResources().getColor(ColorIds.likedText));
		} else {
			likeCount.setTextColor(getResources().getColor(ColorIds.normalText));
		}
		commentCount.setText(f_commentCount);
		forwardCount.setText(f_forwardCount);
		likeCount.setText(f_likeCount);
	}

	/**
	 * While the comment bar is still visible, collapses the app bar by the moment's height so the
	 * comment pages start at the top. It is posted to the UI thread because event handlers call
	 * it. A height of 0 means the moment has not been laid out, and nothing changes.
	 */
	private void adjustHeaderOffset() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int momentHeight = momentLayout.getHeight();
				if (momentHeight == 0) {
					return;
				}
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
				if (commentBarVisible) {
					behavior.setTopAndBottomOffset(-momentHeight);
					updateCommentBar(-momentHeight);
				}
			}
		});
	}

	/**
	 * Switches the comment bar between the count and back-to-content once the app bar has scrolled
	 * the whole moment away. Example: momentHeight 800 and offset -800 give scrollY 800, so a
	 * visible bar flips to back-to-content; offset -300 gives 300 and flips it back to the count.
	 */
	private void updateCommentBar(int verticalOffset) {
		int momentHeight = momentLayout.getHeight();
		int scrollY = Math.abs(verticalOffset);
		TLog.d(TAG, "SingleMomentActivity.updateCommentBar: scrollY:" + scrollY + " vMomentDetailLayout.getHeight=" + momentHeight);
		if (scrollY >= momentHeight && commentBarVisible) {
			commentBarVisible = false;
			commentCount.setText(MomentStringRes.backToContent);
			commentIcon.setImageResource(DrawableIds.commentBackIcon);
		} else if (scrollY < momentHeight && !commentBarVisible) {
			commentBarVisible = true;
			if (feedItem != null) {
				String f_commentCount = "0".equals(feedItem.f_commentTotal) ? "评论" : feedItem.f_commentTotal;
				commentCount.setText(f_commentCount);
			} else {
				commentCount.setText(MomentStringRes.comment);
			}
			commentIcon.setImageResource(DrawableIds.commentIcon);
		}
	}

	private void updateRefreshEnabled(int verticalOffset) {
		// Pull-to-refresh is enabled only while the app bar is fully expanded, at offset 0.
		refreshLayout.setEnabled(verticalOffset == 0);
	}

	/**
	 * Swaps the plain title for the author's header once the author row has scrolled out. Example:
	 * an author layout bottom of 200 gives verticalOffsetMax -200; offset -250 shows the header
	 * and -150 restores the title. Nothing happens when the moment layout has no author row.
	 */
	private void updateTitleForScroll(int verticalOffset) {
		View feedViewLayout = momentLayout.findViewById(MomentResIds.feedAuthorLayout);
		if (feedViewLayout != null) {
			int verticalOffsetMax = -feedViewLayout.getBottom();
			if (verticalOffset <= verticalOffsetMax && !titleShowingAuthor) {
				View topTitle = getTitleView();
				View topSubTitle = getSubTitleView();
				ViewGroup layout = findViewById(MomentResIds.titleBarLayout);
				// The header is inflated and added to the title bar only once and then reused.
				// Later switches only change visibility and rebind the avatar and name.
				if (headerView == null) {
					headerView = (ViewGroup)LayoutInflater.from(this).inflate(MomentIdRes.layoutMomentHeader, layout, false);
					layout.addView(headerView);
				}
				// Re-attached on each switch. It opens the author's home page when a feed is
				// loaded, and reports the click either way.
				headerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (feedItem != null) {
							HomePageRouter.startHomePage(v.getContext(), feedItem.f_userId);
						}
						GameStat.reportEventInverted("70611", "600");
					}
				});
				ImageView headerImage = headerView.findViewById(MomentResIds.titleAvatar);
				TextView headerText = headerView.findViewById(MomentResIds.titleName);
				if (feedItem != null && headerImage != null && headerText != null) {
					WGImageLoader.loadInto(feedItem.f_icon, headerImage);
					headerText.setText(feedItem.f_name == null ? "" : feedItem.f_name);
				}
				headerView.setVisibility(View.VISIBLE);
				topTitle.setVisibility(View.GONE);
				topSubTitle.setVisibility(View.GONE);
				titleShowingAuthor = true;
				GameStat.reportEventInverted("70610", "600");
			} else if (verticalOffset > verticalOffsetMax && titleShowingAuthor) {
				View topTitle = getTitleView();
				View topSubTitle = getSubTitleView();
				topTitle.setVisibility(View.VISIBLE);
				topSubTitle.setVisibility(View.GONE);
				// headerView is non-null here, because titleShowingAuthor turns true only after
				// the header has been created.
				headerView.setVisibility(View.GONE);
				titleShowingAuthor = false;
			}
		}
	}

	/**
	 * Rebuilds the screen from feedItem, which it dereferences directly, so it is called only
	 * after a feed has loaded.
	 */
	private void bindFeed() {
		boolean hasPageSwitch = false;
		// Feed types 12 and 13 get two tabs, 10 and 15, with the page switch enabled. They also
		// lose the forward and like buttons and the bottom margin under the comment count.
		if (feedItem.f_type == 12 || feedItem.f_type == 13) {
			hasPageSwitch = true;
			tabs.clear();
			tabs.add(new TabItem(10));
			tabs.add(new TabItem(15));
			currentTabType = 10;
			findViewById(MomentResIds.forwardButton).setVisibility(View.GONE);
			findViewById(MomentResIds.likeButton).setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentCount.getLayoutParams();
			params.bottomMargin = 0;
			commentCount.setLayoutParams(params);
		}
		// This local CommentWrapper shadows the wrapper field; this.wrapper is the ContextWrapper.
		// Type 7 selects the view the factory creates.
		CommentWrapper wrapper = new CommentWrapper();
		wrapper.feedId = 0;
		wrapper.type = 7;
		ArticleViewFactory articleViewFactory = new ArticleViewFactory(this, this.wrapper);
		View articleView = articleViewFactory.createView(wrapper.type, momentLayout);
		// The previous article view is dropped, leaving the new one as the only child;
		// dispatchOffsetToFeedView casts child 0 to FeedItemView.
		momentLayout.removeAllViews();
		momentLayout.addView(articleView);

		articleViewFactory.bindContent(articleView, feedItem, wrapper);
		articleViewFactory.bindData(articleView, feedItem, wrapper);
		articleView.findViewById(MomentResIds.feedContentLayout);
		articleView.setPadding(articleView.getLeft(), 0, articleView.getRight(), articleView.getBottom());

		// Nav positions 16 and 17 are sort modes: they are stored and the current page re-sorts
		// its list. Any other position is a tab type, and the pager moves to the first page with
		// that type. Example: with tabs 10 and 15, position 15 selects page 1.
		navView.setupNav(new OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int position) {
				if (position == 16 || position == 17) {
					currentTabType = position;
					Fragment fragment = pagerAdapter.getPrimaryFragment();
					if (fragment instanceof SingleMomentPageFragment) {
						((SingleMomentPageFragment) fragment).refreshRecycler();
					}
				} else {
					currentTabType = 0;
					for (int i = 0;i<tabs.size();i++) {
						if (tabs.get(i).tabType == position) {
							viewPager.setCurrentItem(i, true);
							break;
						}
					}
				}
			}
		}, 10, hasPageSwitch);
		navView.setFeedItem(feedItem);

		// Setting the adapter on every bind makes the pager read the current tabs list.
		viewPager.setAdapter(pagerAdapter);
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		updateActionCounts();
	}

	private void dispatchTabType() {
		navView.setSortMode(currentTabType);
	}

	private boolean isCommentTab(int tabType) {
		return tabType == 10
				|| tabType == 15;
	}

	/**
	 * Passes the app bar offset and total scroll range to the article view so it can scroll its
	 * own content. Nothing happens before the first bind has added a child.
	 */
	private void dispatchOffsetToFeedView(int offset) {
		int totalScrollRange = appBar.getTotalScrollRange();
		if (momentLayout.getChildCount() > 0) {
			FeedItemView itemView = (FeedItemView)momentLayout.getChildAt(0);
			itemView.updateContentScroll(offset, totalScrollRange);
		}
	}

	/**
	 * Closes this screen when another detail screen opens the same feed. A message carrying this
	 * instance's own hashCode is ignored, so the newest screen for a feed stays.
	 */
	private BroadcastReceiver feedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int currentHashCode = intent.getIntExtra("KEY_HASHCODE", 0);
			long feedId = intent.getLongExtra("feedId", 0l);
			if (SingleMomentActivity.this.hashCode() != currentHashCode && feedId == SingleMomentActivity.this.feedId) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When onCreate handed off to the Flutter page, initViews never ran and the receiver was
		// never registered. Any exception from unregistering is only printed.
		try {
			LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(feedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.removeCallbacksAndMessages(null);
		// Later callbacks that check pagerAdapter for null then skip the page refresh.
		pagerAdapter = null;
	}

	/**
	 * Also reached from ON_STG_FEED_ITEM_DEL events; ids of 0 or less never match.
	 */
	public void onFeedDeleted(long feedId) {
		if (feedId > 0 && feedItem != null && feedId == feedItem.f_feedId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		RatingManager.cancelRatingPrompt();
	}

	private void reportTabStat(int type) {
		Properties properties = new Properties();
		properties.put("type", type);
		GameStat.reportEventWithProperties("430", "92012", properties);
	}

	/**
	 * Builds "[name]subject,text" and cuts it to 30 characters plus an ellipsis string. The
	 * subject is the "title" of f_content parsed as JSON; if f_content is empty, is not JSON or
	 * has no title, the subject stays empty. Example: name A, title T and text hi give "[A]T,hi";
	 * with no title the result is "[A]hi".
	 */
	private static String buildShareTitle(FeedItem feed) {
		String subject = "";
		if (!TextUtils.isEmpty(feed.f_content)) {
			try {
				JSONObject jsonObject = new JSONObject(feed.f_content);
				subject = jsonObject.getString("title");
				if (TextUtils.isEmpty(subject)) {
					subject = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append(feed.f_name);
		buffer.append("]");
		buffer.append(subject);

		// The comma appears only when both the subject and the text are non-empty.
		if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(feed.f_text)) {
			buffer.append(",");
		}
		buffer.append(feed.f_text);

		// The 30-character limit counts the brackets and the name too.
		if (buffer.length() > 30) {
			return buffer.substring(0, 30) + AppContextHolder.getContext().getResources().getString(MomentStringRes.shareTitleEllipsis);
		}
		return buffer.toString();
	}

	private void shareFeed(FeedItem feedItem) {
		if (feedItem == null) {
			return;
		}
		String channelTag = buildShareTitle(feedItem);
		// Reads like "MM-dd HH:mm / N 点赞 / M评论", built from the feed's time and raw totals.
		String content = DateUtil.format(feedItem.f_time, "MM-dd HH:mm") + " / " + feedItem.f_likeTotal + " 点赞 / " + feedItem.f_commentTotal + "评论";
		String imageUrl = FeedContentHelper.getThumbnail(this.feedItem);
		// Feed types 3 and 15 are shared with trace set; the channel bundle carries the feed's
		// item type.
		boolean trace = feedItem.f_type == 3 || feedItem.f_type == 15;
		Bundle bundle = new Bundle();
		bundle.putInt("SHARE_ACTION_CHANNEL", feedItem.getFeedItemType());
		ShareDialog.shareLink(this, channelTag, content, imageUrl, feedItem.f_shareUrl, trace, bundle);
		GameStat.sendIdEvent(600, 23417);
	}

	private static void openFlutterDetail(Context context, int type, boolean commentInitialPage, int gameId, long momentId) {
		openRouterDetail(context, type, commentInitialPage, gameId, momentId, null);
	}

	/**
	 * Opens the Flutter "momentDetail" page. commentInitialPage is sent as 1 only when true, and
	 * postback only when non-empty, so openFlutterDetail's null postback is left out.
	 */
	private static void openRouterDetail(Context context, int type, boolean commentInitialPage, int gameId, long momentId, String postback) {
		HashMap<String, Object> parameterMap = new HashMap<>();
		parameterMap.put("momentId", momentId);
		parameterMap.put("gameId", gameId);
		parameterMap.put("type", type);
		if (commentInitialPage) {
			parameterMap.put("commentInitialPage", 1);
		}
		if (!TextUtils.isEmpty(postback)) {
			parameterMap.put("postback", postback);
		}
		FlutterSchemeRouter.openFlutterPageWithParams(
				context, "momentDetail", parameterMap);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only scene, feedGameId and feedId are saved. onRestoreInstanceState rebuilds the views
		// from them, because onCreate skips setup on recreation.
		super.onSaveInstanceState(outState);
		savedState.putInt("scene", scene);
		savedState.putInt("feedGameId", feedGameId);
		savedState.putLong("feedId", feedId);
		outState.putBundle("SingleMomentActivity", savedState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedState = savedInstanceState.getBundle("SingleMomentActivity");
			if (savedState != null) {
				scene = savedState.getInt("scene");
				feedGameId = savedState.getInt("feedGameId");
				feedId = savedState.getLong("feedId");
				initViews();
			}
		}
	}

	/**
	 * Subscribes onFeedEvent to the feed events with this activity as owner. It runs at the end of
	 * initViews, after the views the handlers touch exist.
	 */
	private void registerEvents() {
		EventHandleHelper.createForOwner(this)
				.registerEventIds(
						EventId.ON_STG_FEED_ITEM_DEL,
						EventId.ON_STG_FEED_LIKE_MOD,
						EventId.ON_STG_FEED_COMMENT_ADD,
						EventId.ON_STG_FEED_COMMENT_DEL,
						EventId.ON_MOMENT_FORWORD,
						EventId.ON_STG_FEED_LABELS_DEL,
						EventId.ON_STG_FEED_ITEM_MOD,
						EventId.ON_STG_FEED_ITEM_ADD)
				.addEventIdHandler((eventId, object) -> onFeedEvent((EventId) eventId, object));
	}

	/**
	 * For a reply launch, parses the "feedMsg" JSON into a CommentItem with the feed, comment,
	 * root comment, author and reply target. A malformed message is printed and skipped.
	 */
	private void handleReplyIntent() {
		Intent intent = getIntent();
		boolean isReply = intent.getBooleanExtra("reply", false);
		if (isReply) {
			String feedMsg = intent.getStringExtra("feedMsg");
			try {
				JSONObject jsonObject = new JSONObject(feedMsg);
				long jsonFeedId = StringUtil.getJsonLong(jsonObject, "feedId");
				CommentItem commentItem = new CommentItem();
				commentItem.feedId = jsonFeedId;
				commentItem.gameId = wrapper.feedGameId;
				commentItem.commentId = StringUtil.getJsonLong(jsonObject, "commentId");
				commentItem.rootCommentId = StringUtil.getJsonLong(jsonObject, "rootCommentId");
				commentItem.user = UserInfo.initFromJson(jsonObject);
				commentItem.replyUser = UserInfo.initFromReplyJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (navView != null) {
			// Reports how long the current sort mode was shown since onResume recorded its start.
			// Mode 16 is reported as 16; any other mode is reported as 17.
			if (navView.currentSortMode == 16) {
				navView.reportDuration(navView.tab16StartTime, 16);
			} else {
				navView.reportDuration(navView.tab17StartTime, 17);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(navView != null){
			if(navView.currentSortMode == 16){
				navView.tab16StartTime = System.currentTimeMillis();
			}else{
				navView.tab17StartTime = System.currentTimeMillis();
			}
		}
		// Schedules the rating prompt for this feed; onPause cancels it.
		RatingManager.scheduleRatingPrompt(this, 2, feedId);
	}

	private class TabItem {

		public int tabType;

		public TabItem(int tabType) {
			this.tabType = tabType;
		}
	}

	/**
	 * Pages come from tabs. Each created fragment is remembered by tab type, so the activity can
	 * reach the comment page and refresh all pages.
	 */
	private class FeedPagerAdapter extends FragmentStatePagerAdapterEx {

		private Map fragments = new HashMap();

		public FeedPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabItem tabItem = tabs.get(position);
			// Each call creates a new fragment with the tab type and the wrapper as arguments, and
			// replaces any earlier map entry for that type.
			Fragment fragment = new SingleMomentPageFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tabItem.tabType);
			arguments.putParcelable("wrapper", wrapper);
			fragment.setArguments(arguments);
			fragments.put(tabItem.tabType, fragment);
			return fragment;
		}

		public SingleMomentPageFragment getCommentFragment() {
			// Returns the tab 10 page, or null until the pager has created it. The int key is
			// boxed to match the Integer keys put by getItem.
			return (SingleMomentPageFragment) fragments.get(10);
		}

		public void refreshFragments() {
			// Calls onPageResume on every page created so far.
			Set<Integer> keys = fragments.keySet();
			for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
				Integer tabType = (Integer) iterator.next();
				SingleMomentPageFragment fragment = (SingleMomentPageFragment) fragments.get(tabType);
				if (fragment != null) {
					fragment.onPageResume();
				}
			}
		}

		@Override
		public void notifyDataSetChanged () {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Null until the first successful load.
	 */
	public FeedItem getFeedItem() {
		return feedItem;
	}

	/**
	 * Returns 16 or 17 for a sort mode, 10 after the two-tab bind, or 0 after a nav tab switch.
	 */
	public int getTabType() {
		return currentTabType;
	}
}
