/*
 * Shows one moment (a feed post) with its likes and comments in a list, and lets the user share
 * it. Setup in initView builds a ContextWrapper of the viewer's profile and the feed's ids, which
 * is shared with FeedCommentAdapter. It renders any copy cached in FeedManager at once, then asks
 * the server for details through feedCallback. Feed events arriving afterwards patch the bound
 * FeedItem and the adapter in place. A local broadcast that carries the instance's hashCode closes
 * any older copy of this page, so only the newest one stays open.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.DimenIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.LayoutIds;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentDetailScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;
import com.tencent.gamehelper.ui.moment2.feed.FeedContentHelper;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.view.ShareDialog;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条秀图页面
 */
@Deprecated
public class SingleMomentActivity2 extends BaseActivity implements View.OnClickListener, MomentSelectionListener {

    /**
     * Built once per initView and handed to both the adapter and the comment dialog, so fields set
     * later, such as friendUserId in feedCallback, reach them without rebinding.
     */
    private ContextWrapper momentContext;
    private FeedPageListView feedListView;
    private FeedCommentAdapter adapter;
    private CommentParams commentSession;
    /**
     * Starts as the FeedManager copy, which may be null, and is replaced when the server reply
     * parses. The event handlers and refreshFeed check it for null before reading its f_feedId.
     */
    private FeedItem feedItem;
    private int scene;
    private int feedGameId;
    /**
     * Read from the intent in onCreate, or from the saved bundle on restore, before initView
     * copies it into momentContext.
     */
    private long feedId;
    private long commentId;
    private long subCommentId;
    /**
     * Set only when FeedManager already held the feed. It stops the not-found page from replacing
     * content the user can already see.
     */
    private Boolean hasLocalFeed = false;

    /**
     * Holds the values written in onSaveInstanceState. On restore it is replaced by the bundle
     * stored under "SingleMomentActivity2", which may be null.
     */
    private Bundle savedState = new Bundle();
    /**
     * Used only for the first detail request. It may run off the UI thread, so every view change
     * is posted through runOnUiThread.
     */
    private SceneResultListener feedCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
            // Both codes must be 0 to count as success. The "data" object is parsed into a new
            // FeedItem that replaces the cached one instead of being merged into it.
            if (errType == 0 && errCode == 0) {
                try {
                    jsonObject = jsonObject.getJSONObject("data");
                    feedItem = FeedItem.initFromJson(jsonObject);
                    //重新设置一次用户id
                    momentContext.friendUserId = feedItem.f_userId;
                    // Parses with data type 2, while the cached copy in initView uses the
                    // no-argument parseFeedData.
                    feedItem.parseFeedData(2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.bindFeed(feedItem);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (errType == 1 && errCode == -31007) {
                //本地找不到秀图网络上也找不到，给个提示
                if (!hasLocalFeed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Everything in the content container is cleared and replaced by a
                            // single centered TextView that fills it. Its text size is taken from
                            // the DimenIds.max_width dimension, in pixels.
                            ViewGroup contentLayout = findViewById(ViewIds.content_container);
                            contentLayout.removeAllViews();
                            //显示下线的界面
                            TextView textView = new TextView(SingleMomentActivity2.this);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            textView.setLayoutParams(lp);
                            textView.setText(getResources().getString(StringIds.moment_single_not_found));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.max_width));
                            contentLayout.addView(textView);
                            textView.setGravity(Gravity.CENTER);
                        }
                    });
                }
            }
        }
    };

    /**
     * Listens for four feed event ids, like changes, deletion, and comment add or delete, and
     * sends them all to onFeedEvent. The helper is created with this activity as owner.
     */
    private void bindEventHandlers() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_STG_FEED_ITEM_DEL, EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL)
                .addEventIdHandler((eventId, stgResp) -> onFeedEvent(eventId, stgResp));
    }

    /**
     * Only runs when the intent has "reply" set to true. feedMsg must be JSON carrying feedId,
     * userId, commentId and the user and reply-user fields.
     */
    private void handleReplyIntent() {
        Intent intent = getIntent();
        boolean byReply = intent.getBooleanExtra("reply", false);
        if (byReply) {
            String feedMsg = intent.getStringExtra("feedMsg");
            long userId = 0;
            long feedId = 0;
            long commentId = 0;
            CommentItem commentItem = null;
            try {
                JSONObject jsonObject = new JSONObject(feedMsg);
                feedId = StringUtil.getJsonLong(jsonObject, "feedId");
                userId = StringUtil.getJsonLong(jsonObject, "userId");
                // commentItem is created only after feedId and userId are read, so a parse failure
                // before this line leaves it null and skips the dialog. A failure after it still
                // opens the dialog with whatever fields were filled.
                commentItem = new CommentItem();
                commentId = StringUtil.getJsonLong(jsonObject, "commentId");
                commentItem.commentId = commentId;
                commentItem.user = UserInfo.initFromJson(jsonObject);
                commentItem.replyUser = UserInfo.initFromReplyJson(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (commentItem != null) {
                //如果是从评论消息页面跳转进来，顺便把回复弹窗也弹出来
                commentSession.setTimeRange(feedId, userId);
                commentSession.listener = momentContext.commentListener;
                DialogHelper dialogHelper = new DialogHelper(this, commentSession);
                dialogHelper.showReplyInput(feedId, commentItem);
            }
        }
    }

    /**
     * Must run before handleReplyIntent and requestFeedDetail, because those read momentContext
     * and commentSession.
     */
    private void initView() {
        setContentView(LayoutIds.activity_single_moment);

        ImageView shareBtn = findViewById(ViewIds.btn_share);
        shareBtn.setImageDrawable(SkinResources.getDrawable2(this, DrawableIds.ic_share));
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(this);

        feedListView = findViewById(ViewIds.feed_list_view);
        feedListView.setActivity(this);
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        long currentUserId = AccountManager.getUserIdAsLong();
        String nickName = "";
        String avatar = "";
        String userLevel = "";
        String vipTips = "";
        String vidUrl = "";
        String nickNameColor = "";
        // Uses the cached contact for the viewer's full profile. If there is none, only the
        // account nickname is filled and the other strings stay empty.
        AppContact appContact = AppContactManager.getInstance().getAppContact(currentUserId);
        if (appContact != null) {
            nickName = appContact.f_nickname;
            avatar = appContact.f_avatar;
            userLevel = appContact.f_userLevel;
            vipTips = appContact.f_vipTips;
            // vidUrl is the avatar URL with a "vid" parameter added by UrlUtils.getParamFromUrl.
            vidUrl = UrlUtils.getParamFromUrl(appContact.f_avatar, "vid");
            nickNameColor = appContact.f_nickNameColor;
        } else {
            nickName = AccountManager.getNickName();
        }
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // Falls back to the main role for the current game, and roleId becomes 0 if neither role
        // exists.
        if (currentRole == null) {
            currentRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
        }
        momentContext = new ContextWrapper(this, feedListView);
        momentContext.sourceType = 3;
        momentContext.scene = scene;
        momentContext.gameId = gameId;
        momentContext.userId = currentUserId;//这个是我自己
        // Keeps the current game id only when scene is 0 and uses 0 for every other scene.
        momentContext.sceneGameId = momentContext.scene == 0 ? gameId : 0;
        momentContext.feedGameId = feedGameId;//这个是这条秀图的游戏ID
        momentContext.feedId = feedId;//这个是这条秀图的ID
        momentContext.roleId = currentRole == null ? 0 : currentRole.f_roleId;
        momentContext.nickName = nickName;
        momentContext.avatar = avatar;
        momentContext.userLevel = userLevel;
        momentContext.vipTips = vipTips;
        momentContext.vidUrl = vidUrl;
        momentContext.nickNameColor = nickNameColor;
        momentContext.myCommentId = commentId;
        momentContext.mySubCommentId = subCommentId;
        commentSession = new CommentParams();

        adapter = new FeedCommentAdapter(this, feedListView, momentContext);

        FeedManager feedMgr = FeedManager.getInstance();
        feedItem = feedMgr.getItemById(feedId);
        // A cached copy is bound right away so the page is not empty while the network request
        // runs. Its author id also sets friendUserId early.
        if (feedItem != null) {
            //重新设置一次用户id
            hasLocalFeed = true;
            momentContext.friendUserId = feedItem.f_userId;
            //解析秀图的评论和点赞列表
            feedItem.parseFeedData();
            adapter.bindFeed(feedItem);
        }
        feedListView.setFeedAdapter(adapter);

        //从服务器拿最新数据
        requestFeedDetail(true);
        setTitle(getString(StringIds.moment_single_title));
        // Registers first and then broadcasts this instance's hashCode. Every other open instance
        // receives it and finishes, and this instance ignores it because the codes match.
        IntentFilter intentFilter = new IntentFilter("com.tencent.gamehelper.ui.moment.SingleMomentActivity2");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(shareReceiver, intentFilter);
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ui.moment.SingleMomentActivity2");
        intent.putExtra("KEY_HASHCODE", this.hashCode());
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
        bindEventHandlers();
    }

    /**
     * Returns Unit only because the handler lambda is typed for Kotlin. The value is always null.
     */
    private Unit onFeedEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_FEED_ITEM_DEL:
                long feedId = (long)payload;
                onFeedDeleted(feedId);
                break;
            case ON_STG_FEED_COMMENT_ADD:
                // Comment add and delete are acted on only when the event's feed has the same id
                // as the one shown. The feed is refreshed with data type 3, then the single
                // comment is added to or removed from the adapter.
                if (payload == null || !(payload instanceof FeedComment)) break;
                FeedComment feedComment = (FeedComment) payload;
                FeedItem feed = feedComment.feed;
                if (feed != null && feedItem != null && feed.f_feedId == feedItem.f_feedId) {
                    refreshFeed(feed, 3);
                    CommentItem item = feedComment.comment;
                    if (adapter != null && item != null) {
                        adapter.addComment(item);
                    }
                }
                break;
            case ON_STG_FEED_COMMENT_DEL:
                if (payload == null || !(payload instanceof FeedComment)) break;
                feedComment = (FeedComment) payload;
                feed = feedComment.feed;
                if (feed != null && feedItem != null && feed.f_feedId == feedItem.f_feedId) {
                    refreshFeed(feed, 3);
                    long commentId = feedComment.firstId;
                    if (adapter != null) {
                        adapter.removeComment(commentId);
                    }
                }
                break;
            // Like changes carry no id check here. refreshFeed looks up the stored copy by the
            // event feed's id instead.
            case ON_STG_FEED_LIKE_MOD:
                if (payload instanceof FeedItem) {
                    FeedItem itemFeed = (FeedItem) payload;
                    refreshFeed(itemFeed, 2);
                }
                break;
        }
        return null;
    }

    /**
     * Does nothing when the feed is null, for example when neither the cache nor the server has
     * supplied it yet.
     */
    private void shareFeed(FeedItem feed) {
        if (feed == null) {
            return;
        }
        String name = feed.f_name;
        int[] channels = new int[]{1, 2, 3, 4, 10};
        // For a feed named "Ann" with text "hi" the title is "[Ann]hi". The summary reads like
        // "MM-dd HH:mm / 12 点赞 / 3评论" filled with the feed's time and totals.
        String title = "[" + name + "]" + feed.f_text;
        String content = DateUtil.formatTime(feed.f_time, "MM-dd HH:mm") + " / " +
                feed.f_likeTotal + " 点赞 / " + feed.f_commentTotal + "评论";
        // The image URL is read from the feedItem field rather than the parameter. onClick passes
        // that same field, so they match. An empty URL sends an empty image list.
        String image = FeedContentHelper.getThumbnail(feedItem);
        ArrayList<String> fileNames = new ArrayList<>();
        if (!TextUtils.isEmpty(image)) {
            fileNames.add(image);
        }
        Bundle extras = new Bundle();
        ShareProps shareProps = new ShareProps();
        shareProps.webShare(channels, title, content, feed.f_shareUrl, fileNames, extras);
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setWebShareParams(shareProps.channels,
                shareProps.title,
                shareProps.summary,
                shareProps.targetUrl,
                shareProps.imgs, shareProps.bundle);
        shareDialog.show();
        GameStat.sendIdEvent(600, 23417);
    }

    /**
     * Returns without sending if initView has not yet built momentContext. With firstTime false
     * the request is sent with no callback attached.
     */
    private void requestFeedDetail(boolean firstTime) {
        if (momentContext == null) return;
        BaseNetScene request = new MomentDetailScene(momentContext.gameId, momentContext.userId, momentContext.roleId, momentContext.feedId);
        if (firstTime) {
            request.setCallback(feedCallback);
        }
        SceneCenter.getInstance().sendWithPriority(request);
    }

    /**
     * Closes the page only for a positive id that matches the displayed feed. finish is posted to
     * the UI thread because events may arrive on another thread.
     */
    public void onFeedDeleted(Long feed_id) {
        if (feed_id > 0 && feedItem != null) {
            if (feed_id == feedItem.f_feedId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Reloads the feed from FeedManager instead of using the event's object, and returns if the
     * store no longer has it or it is not the displayed feed. The matching copy is parsed and
     * applied to feedItem with setAlter on the UI thread.
     */
    public void refreshFeed(FeedItem feed, int dataType) {
        if (feed == null) return;
        FeedItem latest = FeedManager.getInstance().getItemById(feed.f_feedId);
        if (latest == null || feedItem == null || latest.f_feedId != feedItem.f_feedId) {
            return;
        }
        latest.parseFeedData(dataType);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                feedItem.setAlter(latest, dataType);
                if (adapter != null) {
                    adapter.refreshItemView(feedItem, dataType);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_share) {
            shareFeed(feedItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        scene = intent.getIntExtra("scene", 0);
        feedGameId = intent.getIntExtra("feedGameId", 0);
        feedId = intent.getLongExtra("feedId", 0);
        commentId = intent.getLongExtra("commentId", 0);
        subCommentId = intent.getLongExtra("subCommentId", 0);

        initView();
        handleReplyIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped so that any failure is logged and feedListView still
            // receives onPause.
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (feedListView != null) {
            feedListView.onPause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores only scene, feedGameId and feedId. commentId and subCommentId keep their
            // default 0 when initView runs here.
            savedState = savedInstanceState.getBundle("SingleMomentActivity2");
            if (savedState != null) {
                scene = savedState.getInt("scene");
                feedGameId = savedState.getInt("feedGameId");
                feedId = savedState.getLong("feedId");
                initView();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState.putInt("scene", scene);
        savedState.putInt("feedGameId", feedGameId);
        savedState.putLong("feedId", feedId);
        // Saves the values in a nested bundle under the class name. This is the same key that
        // onRestoreInstanceState reads.
        outState.putBundle("SingleMomentActivity2", savedState);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //另一个页面实例打开时关闭当前页面
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            // A missing extra reads as 0, so a broadcast without a hashCode also closes this page
            // unless this instance's hashCode happens to be 0.
            if (SingleMomentActivity2.this.hashCode() != hashCode) {
                finish();
            }
        }
    };
}
