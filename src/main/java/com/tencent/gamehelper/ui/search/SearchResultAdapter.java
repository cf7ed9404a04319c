/*
 * Feeds a ListView of mixed search results from one list of many bean classes: history columns,
 * friends, group chats, groups, info articles, buttons, strangers, circles, live rooms, moments,
 * more-hints, role job grids and an empty state. updateData replaces the list and the keyword.
 * getItemViewType maps each bean to a row type, and getView reuses or inflates a row for that
 * type, binds the bean and highlights the keyword. Moment rows send their actions back here
 * through a shared ContextWrapper. Storage events registered in the constructor refresh or remove
 * those rows on the UI thread, and release must be called to stop them.
 */
package com.tencent.gamehelper.ui.search;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GroupAvatarStyle;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.GlobalData;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.view.MyGridView;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.information.InfoListCallback;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.SubmitQAMomentFragment;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.utils.GroupAvatarUtils;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.skin.SkinManager;
import com.tencent.wegame.common.imageloader.WGImageHelper;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果适配类
 */
public class SearchResultAdapter extends BaseAdapter implements MomentActionListener, CommentActionCallback {
    private static final String TAG = "devuser|" + SearchResultAdapter.class.getSimpleName();

    /**
     * Holds beans of many unrelated classes, and getItemViewType dispatches on their runtime
     * class, so a new bean class needs a branch there and in getView. The adapter owns this list:
     * updateData copies the caller's items into it rather than keeping the caller's list.
     */
    private List items = new ArrayList();
    private Context context;
    private EventHandleHelper eventHelper;
    /**
     * Together with source, decides in getView whether history rows show their "more" link.
     */
    private SearchHistoryExAdapter.HistoryType historyType;
    /**
     * Built in initMomentContext; shows the more menu for a moment row.
     */
    private FeedActionHelper momentHelper;
    /**
     * Shared with every FeedItemView created here. It points both adapterListener and
     * commentListener at this adapter, so moment likes, comments and menus arrive in the
     * MomentActionListener and CommentActionCallback methods below.
     */
    private ContextWrapper momentContext;
    /**
     * Package-private so NewsClickTask can read it; it may be null, and every use checks for that.
     */
    SearchItemListener listener;
    /**
     * Last keyword from updateData, used for highlighting and passed into every report;
     * NewsClickTask reads it directly.
     */
    String keyword;
    /**
     * Set by the host and read only by the rule for the history row's "more" link.
     */
    private String source;
    /**
     * Needed only by getChildViewAt to find on-screen rows; without it, moment refreshes update
     * the data but not the visible view.
     */
    private ListView listView;

    /**
     * Callbacks for the host screen: onItemClick and onGameClick fire from a history row's "more"
     * link, and onTypeReport fires after a result of a given type is opened.
     */
    public interface SearchItemListener {

        void onItemClick(String type, String name, JSONObject param);

        void onGameClick(String type, String name, int gameId, JSONObject param);

        void onTypeReport(String type, String name, String data);
    }

    /**
     * Returns early on a null context, leaving every field unset except the list. Otherwise the
     * context must be an Activity, because initMomentContext casts it. The event handler is
     * registered here and stays live until release.
     */
    public SearchResultAdapter(Context context, SearchHistoryExAdapter.HistoryType type) {
        if (context == null) {
            TLog.e(TAG, "context is null");
            return;
        }
        this.historyType = type;
        this.context = context;
        initMomentContext();
        // Registers for info clicks and for moment like, edit, delete and comment events; each one
        // arrives in handleEvent.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_STG_INFO_CLICKED, EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_STG_FEED_ITEM_MOD,
                        EventId.ON_STG_FEED_ITEM_DEL, EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * Colors only the first case-sensitive occurrence of keyword. Example: with text "abcabc" and
     * keyword "bc", indexOf gives 1, so characters 1 to 3 are colored and the second "bc" stays
     * plain. Empty text returns null, which setText shows as blank; an empty keyword or no match
     * returns the plain text.
     */
    private SpannableStringBuilder highlightKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        if (TextUtils.isEmpty(keyword)) {
            return new SpannableStringBuilder(text);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        int index = text.indexOf(keyword);
        if (index == -1) {
            return new SpannableStringBuilder(text);
        }
        int highlightColor = SkinManager.getInstance().getColor(context, R.attr.search_highlight_color);
        ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
        spannableStringBuilder.setSpan(span, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Maps the source tag a bean carries to a row type; "moment" and "qamoment" share one layout.
     * Any other tag, null included, gives 0, the same value as ITEM_TYPE_HISTORY.
     */
    private int viewTypeForTag(String tag) {
        if ("group".equals(tag)) {
            return ITEM_TYPE_GROUP;
        } else if ("button".equals(tag)) {
            return ITEM_TYPE_BUTTON;
        } else if ("news".equals(tag)) {
            return ITEM_TYPE_NEWS;
        } else if ("stranger".equals(tag)) {
            return ITEM_TYPE_STRANGER;
        } else if ("circle".equals(tag)) {
            return ITEM_TYPE_CIRCLE;
        } else if ("live".equals(tag)) {
            return ITEM_TYPE_LIVE;
        } else if ("moment".equals(tag)
                || "qamoment".equals(tag)) {
            return ITEM_TYPE_MOMENT;
        }

        return 0;
    }
    /**
     * Requires the context to be an Activity, because FeedActionHelper is given the cast value.
     * The wrapper is filled from the current account and game, so moment actions use the account
     * and game that were current at construction.
     */
    private void initMomentContext() {
        momentContext = new ContextWrapper();
        momentContext.init(AccountManager.getUserIdAsLong(), 0, 0);
        momentContext.momentIncomeType = 10;
        momentContext.gameId = AccountMgr.getInstance().getCurrentGameId();
        momentContext.adapterListener = this;
        momentContext.commentListener = this;

        momentHelper = new FeedActionHelper((Activity) context, momentContext);
    }

    /**
     * Opens the question-posting screen with the first value from
     * SubmitQAMomentFragment.getCircleIds when the context is an Activity; the click report is
     * sent either way.
     */
    private void onEmptyTipsClick(View v) {
        long[] results = SubmitQAMomentFragment.getCircleIds();
        if (context instanceof Activity) {
            SubmitMomentBaseActivity.startQASubmit((Activity) context, results[0]);
        }
        GameStat.reportClick("401", "90061");
    }

    /**
     * Returns a Kotlin Unit because it runs from the lambda given to EventHandleHelper; the
     * returned value is always null. Events are dropped unless the context is a live Activity, so
     * a finishing screen is never touched. The int passed to refreshFeedItem tells FeedItem which
     * part changed: 2 for likes, 3 for comments and 1 for the whole item.
     */
    private Unit handleEvent(EventId eventId, Object object) {
        if (context == null || !(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        FeedItem feed = null;
        switch (eventId) {
            case ON_STG_FEED_LIKE_MOD:
                // 点赞的情况
                if (!(object instanceof FeedItem)) {
                    return null;
                }
                feed = (FeedItem)object;
                refreshFeedItem(feed, 2);
                break;
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                // 评论啊删除评论的情况
                if (object == null || !(object instanceof FeedComment)) return null;
                feed = ((FeedComment)object).feed;
                if (feed != null) refreshFeedItem(feed, 3);
                break;
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD:
                // 新增或者更新了某条好友动态
                feed = (FeedItem) object;
                // Added or edited moments refresh only when their author matches
                // momentContext.friendUserId; the cast above assumes a FeedItem payload.
                if (feed.f_userId == momentContext.friendUserId) {
                    refreshFeedItem(feed, 1);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                // 删除了某条好友动态
                long feedId = (long) object;
                removeFeedById(feedId);
                break;
            case ON_STG_INFO_CLICKED:
                // Posted rather than run inline, so the listener's report always happens on the
                // main thread.
                MainThreadHandler.getInstance().post(new NewsClickTask(this, object));
                break;
        }

        return null;
    }

    /**
     * Finds the first SearchMomentBean whose feed id equals id and removes it on the UI thread. It
     * returns true as soon as a match is found, before the removal has run, and rejects ids of
     * zero or below. The context must be an Activity. The Runnable removes the found bean itself,
     * so it does nothing if the list was replaced without that bean before it ran.
     */
    public boolean removeFeedById(long id) {
        if (id <= 0) return false;
        int removeIndex = -1;
        Object removeItem = null;
        // 遍历
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);
                FeedItem _feed = null;
                if (object instanceof SearchMomentBean) {
                    _feed = ((SearchMomentBean)object).feedItem;
                }
                if (_feed != null && _feed.f_feedId == id) {
                    removeIndex = i;
                    removeItem = object;
                    break;
                }
            }
        }

        if (removeIndex != -1) {
            final Object target = removeItem;
            if (this.context != null) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (items) {
                            items.remove(target);
                        }
                        SearchResultAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Turns an adapter position into the on-screen child, or returns null when the row is scrolled
     * off or no ListView was set. Example: with one header, position 5, first visible 3 and last
     * visible 10, listIndex is 6, which lies inside 3..10, so child 3 is returned.
     */
    public View getChildViewAt(int position) {
        if (listView == null) return null;
        int headerViewCount = listView.getHeaderViewsCount();
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        int listIndex = position + headerViewCount;

        if (listIndex >= firstPos && listIndex <= lastPos) {
            return listView.getChildAt(listIndex - firstPos);
        }

        return null;
    }

    public void setListener(SearchItemListener listener) {
        this.listener = listener;
    }

    public void setListView(ListView list) {
        listView = list;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Call when the screen goes away; after this, handleEvent no longer runs.
     */
    public void release() {
        eventHelper.unregisterEvents();
    }

    /**
     * Stores the keyword before notifyDataSetChanged, so the rebind highlights the new term. The
     * items are copied, so later changes to the caller's list do not reach the adapter.
     */
    public void updateData(String keyword, List items) {
        this.keyword = keyword;
        synchronized (this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Reloads the feed from FeedManager by id and stops if the cache lacks it. For the first
     * matching moment row only, it copies the changed part into the row's own FeedItem on the UI
     * thread and rebinds buttons and comments if the row is visible. Rows that are off screen show
     * the change on their next getView, because they bind that same FeedItem.
     */
    public void refreshFeedItem(FeedItem feed, int type) {
        if (feed == null) return;
        FeedItem _feed = FeedManager.getInstance().getItemById(feed.f_feedId);
        if (_feed == null) return;
        int index = 0;
        for (index = 0; index < items.size(); index++) {
            Object object = items.get(index);
            FeedItem feedItem = null;
            if (object instanceof SearchMomentBean) {
                feedItem = ((SearchMomentBean)object).feedItem;
            }
            if (feedItem != null && _feed.f_feedId == feedItem.f_feedId) {
                // Parsing happens on the cached copy, not on the row's item; setAlter below copies
                // the parsed part across.
                _feed.parseFeedData(type);
                if (context != null) {
                    final int fIndex = index;
                    final FeedItem targetFeed = feedItem;
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View view = getChildViewAt(fIndex);
                            targetFeed.setAlter(_feed, type);
                            if (view != null && view instanceof FeedItemView) {
                                ((FeedItemView)view).bindOperateAndComments(targetFeed, type);
                            }
                        }
                    });
                }

                break;
            }
        }
    }

    /** The moment cards' like button calls onShare (the adapters' like toggle), so it toggles the like here too. */
    @Override
    public void onShare(FeedItem feed) {
        onLike(feed);
    }

    /**
     * Toggles the like: f_isLike 0 sends action 1, and any other value sends 0. Nothing here
     * changes the local FeedItem or the row.
     */
    @Override
    public void onLike(FeedItem feed) {
        boolean isLike = feed.f_isLike == 0;
        int likeAction = isLike ? 1 : 0;

        // For DNF, the role belongs to the current sub-game when one is set; a missing role sends
        // role id 0.
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (GameManager.isDNFIP()) {
            int sub = AccountMgr.getInstance().getCurrentSubGameId();
            if (sub > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(sub);
            }
        }

        MomentLikeScene scene = new MomentLikeScene(feed.f_gameId, momentContext.userId,
                momentContext.nickName, role == null ? 0 : role.f_roleId, feed.f_feedId, likeAction);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Opens the author's home page rather than a comment box, using the feed's f_jumpType.
     */
    @Override
    public void onComment(FeedItem feed) {
        MomentNavigator.openMomentFromWrapper((Activity) context, momentContext, feed.f_userId, feed.f_jumpType);
    }

    @Override
    public void onStatusChange(long statusId, int jumpType) {
        MomentNavigator.openMomentFromWrapper((Activity) context, momentContext, statusId, jumpType);
    }

    @Override
    public void onSinkBottom(CommentParams params, CommentItem item) {

    }

    @Override
    public void onOpen(ContextWrapper contextWrapper, FeedItem feed) {

    }

    @Override
    public void onDelete(CommentItem item) {

    }

    /**
     * Sends the delete for comment id, using the game and user held in momentContext.
     */
    @Override
    public void onCircleDelete(long id, CommentItem item) {
        DeleteCommentScene scene = new DeleteCommentScene(momentContext.gameId, momentContext.userId, id, item);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onCircleAction(long id, CommentItem item) {

        // 通知后台评论
        CommentAddScene scene = new CommentAddScene(item, momentContext.gameId, id);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Opens the moment detail for statusId. A FeedItem already loaded in the list is reused, so
     * the detail screen starts with its data; otherwise a fresh FeedItem carrying only the game
     * and feed ids is sent. Both paths overwrite f_gameId with gameId, so a reused item is changed
     * in place.
     */
    @Override
    public void onStatusCheck(int gameId, long statusId) {
        FeedItem feed = null;
        if (items != null) {
            for (Object itemObj : items) {
                if (itemObj instanceof SearchMomentBean) {
                    SearchMomentBean bean = (SearchMomentBean)itemObj;
                    if (bean.feedItem != null && bean.feedItem.f_feedId == statusId) {
                        // 已经有数据啦
                        feed = bean.feedItem;
                        break;
                    }
                }
            }
        }

        if (feed == null) {
            feed = new FeedItem();
        }
        feed.f_gameId = gameId;
        feed.f_feedId = statusId;

        if (context != null) {
            SingleMomentActivity.startDetailSimple(context, momentContext.scene, feed);
        }
    }

    @Override
    public void onReport(FeedItem feed) {

    }

    /**
     * Delegates to FeedActionHelper, which was built with this adapter's context wrapper.
     */
    @Override
    public void onMore(FeedItem feed, View view) {
        momentHelper.showOperationMenu(feed, view);
    }

    @Override
    public void onForbid(long time, CommentItem item) {

    }

    @Override
    public void onSetTop(CommentParams params, CommentItem item) {

    }

    @Override
    public void onAddFriend(long fromUser) {

    }

    /**
     * Asks for confirmation before blacklisting; only the confirm button calls
     * MomentNavigator.addToBlackList. The context must be a BaseActivity so its fragment manager
     * can be used.
     */
    @Override
    public void onBlack(long userId) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(R.color.dialog_confirm_color);
        dialog.setMessage(context.getResources().getString(R.string.add_black_tips));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MomentNavigator.addBlack(userId);
            }
        });
        dialog.show(((BaseActivity)context).getSupportFragmentManager(), "addblack");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Uses the position as the id, so ids do not stay stable across updateData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Class checks run in order, so AppContact is tested before Contact, and Contacts with
     * f_groupType above zero become group-friend rows. Most beans choose their row by their source
     * tag, strangers by their type field, and anything unmatched is logged and gets 0. Example: a
     * SearchMomentBean with source "qamoment" gives ITEM_TYPE_MOMENT.
     */
    @Override
    public int getItemViewType(int position) {
        Object data = items.get(position);
        int type = 0;
        if (data instanceof SearchColumnBean) {
            type = ITEM_TYPE_HISTORY;
        } else if (data instanceof SearchEmptyState) {
            type = ITEM_TYPE_EMPTY;
        } else if (data instanceof AppContact) {
            type = ITEM_TYPE_FRIEND;
        } else if (data instanceof Contact) {
            Contact contact = (Contact)data;
            if (contact.f_groupType > 0) {
                type = ITEM_TYPE_GROUP_FRIEND;
            } else {
                type = ITEM_TYPE_FRIEND;
            }
        } else if (data instanceof SearchGroupBean) {
            SearchGroupBean bean = (SearchGroupBean)data;
            type = viewTypeForTag(bean.source);
        }else if (data instanceof  SearchNewsBean) {
            SearchNewsBean sNews = (SearchNewsBean)data;
            type = viewTypeForTag(sNews.source);
        } else if (data instanceof SearchContentBean) {
            SearchContentBean bean = (SearchContentBean)data;
            type = viewTypeForTag(bean.source);
        } else if (data instanceof SearchStrangerBean) {
            SearchStrangerBean strangerBean = (SearchStrangerBean)data;
            type = viewTypeForTag(strangerBean.type);
        } else if (data instanceof SearchCircleBean) {
            SearchCircleBean bean = (SearchCircleBean)data;
            type = viewTypeForTag(bean.source);
        } else if (data instanceof SearchLiveBean) {
            SearchLiveBean bean = (SearchLiveBean)data;
            type = viewTypeForTag(bean.source);
        } else if (data instanceof SearchMomentBean) {
            SearchMomentBean bean = (SearchMomentBean)data;
            type = viewTypeForTag(bean.source);
        } else if (data instanceof SearchMoreHint) {
            type = ITEM_TYPE_MORE_HINT;
        } else if (data instanceof SearchRoleJobList) {
            type = ITEM_TYPE_ROLE_JOB_LIST;
        } else {
            TLog.e(TAG, "wrong instanceof of data");
        }

        return type;
    }

    /**
     * Works in two passes. The first switch reuses convertView only when its tag matches this type
     * (the view itself for news and empty rows) and otherwise inflates a new row; the second
     * switch binds items.get(position). Each holder is non-null only for its own type, so a case
     * in the second switch must use the holder that the same case set in the first.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        int viewType = getItemViewType(position);

        HistoryViewHolder historyViewHolder = null;
        CardGridViewHolder cardGridViewHolder = null;
        FriendViewHolder friendViewHolder = null;
        GroupViewHolder groupViewHolder = null;
        ButtonViewHolder buttonViewHolder = null;
        NewsViewHolder newsViewHolder = null;
        StrangerViewHolder strangerViewHolder = null;
        CircleViewHolder circleViewHolder = null;
        SearchViewHolder searchViewHolder = null;
        FeedItemView feedItemView = null;

        switch (viewType) {
            case ITEM_TYPE_STRANGER:
                if (convertView != null && convertView.getTag() instanceof StrangerViewHolder) {
                    strangerViewHolder = (StrangerViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_stranger_item, viewGroup, false);
                    strangerViewHolder = new StrangerViewHolder();
                    strangerViewHolder.avatarView = (CommonLeftView) convertView.findViewById(R.id.nt_avatar_view_group);
                    convertView.setTag(strangerViewHolder);
                }
                break;
            case ITEM_TYPE_HISTORY:
                if (convertView != null && convertView.getTag() instanceof HistoryViewHolder) {
                    historyViewHolder = (HistoryViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_column_item, viewGroup, false);
                    historyViewHolder = new HistoryViewHolder();
                    historyViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    historyViewHolder.subtitleView = (TextView) convertView.findViewById(R.id.more);
                    historyViewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
                    historyViewHolder.dividerView = convertView.findViewById(R.id.view_guild_line_to_top);
                    convertView.setTag(historyViewHolder);
                }
                break;
            case ITEM_TYPE_FRIEND:
            case ITEM_TYPE_GROUP_FRIEND:
                // Group-friend rows are inflated fresh on every call, with no holder; their
                // sub-views are looked up through ViewCacheUtils at bind time.
                if (viewType == ITEM_TYPE_FRIEND) {
                    if (convertView != null && convertView.getTag() instanceof FriendViewHolder) {
                        friendViewHolder = (FriendViewHolder)convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.search_result_friend_item, viewGroup, false);
                        friendViewHolder = new FriendViewHolder();
                        friendViewHolder.avatarView = (CommonLeftView) convertView.findViewById(R.id.nt_avatar_view_group);
                        friendViewHolder.chatButton = (Button) convertView.findViewById(R.id.btn_chat);
                        convertView.setTag(friendViewHolder);
                    }
                } else {
                    friendViewHolder = null;
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_group_friend_item, viewGroup, false);
                }
                break;
            case ITEM_TYPE_GROUP:
                if (convertView != null && convertView.getTag() instanceof GroupViewHolder) {
                    groupViewHolder = (GroupViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_group_item, viewGroup, false);
                    groupViewHolder = new GroupViewHolder();
                    groupViewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                    groupViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                    groupViewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
                    convertView.setTag(groupViewHolder);
                }
                break;
            case ITEM_TYPE_NEWS:
                // The news row is an InfoItemView built by InformationItem and typed by the
                // article's f_infoType.
                SearchNewsBean searchNewsBean = (SearchNewsBean)items.get(position);
                InformationItem informationItem = new InformationItem();
                informationItem.viewType = InformationItem.getFType("", searchNewsBean.info.f_infoType);
                informationItem.bean = searchNewsBean.info;
                informationItem.index = position;

                InfoListCallback infoItemView;
                // Reuse requires the old row to hold a bean with the same f_infoType under the
                // news_channel_layout tag, because createItemView builds the view for that type.
                if (convertView != null && convertView instanceof InfoItemView &&
                        searchNewsBean.info.f_infoType.equals(((InformationBean) convertView.getTag(R.id.news_channel_layout)).f_infoType)) {
                    infoItemView = (InfoItemView) convertView;
                } else {
                    infoItemView = InformationItem.createItemView(context, informationItem);
                    convertView = (View) infoItemView;
                    // A new row gets a one-off page state: the channel type comes from the bean,
                    // or "text" when it is empty; there is no channel name; the banner list holds
                    // only this article; and the tab name is "search".
                    Channel data = new Channel();
                    if (TextUtils.isEmpty(searchNewsBean.channelType)) {
                        data.type = "text";
                    } else {
                        data.type = searchNewsBean.channelType;
                    }
                    data.channelName = "";
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    InfoPageState pageState = new InfoPageState();
                    pageState.gameItem = gameItem;
                    List bannars = new ArrayList();
                    bannars.add(searchNewsBean.info);
                    pageState.bannerList = bannars;
                    pageState.channel = data;
                    pageState.pageSize = 0;
                    pageState.currentPage = 0;
                    pageState.hasMore = true;
                    pageState.tabName = "search";

                    ((InfoItemView)convertView).bindWrapper(pageState);
                }
                // Binding runs on reused rows too. The highlight uses the bean's own term list
                // when it has one, and otherwise marks the keyword in the title.
                infoItemView.bindItemData(informationItem);
                if (infoItemView instanceof InfoItemView) {
                    InfoItemView itemView = (InfoItemView)infoItemView;
                    if (searchNewsBean.items != null && searchNewsBean.items.size() > 0) {
                        itemView.highlightKeywords(SkinManager.getInstance().getColor(context, R.attr.search_highlight_color), searchNewsBean.items);
                    } else {
                        itemView.highlightTitle(SkinManager.getInstance().getColor(context, R.attr.search_highlight_color), keyword);
                    }
                    InfoItemView.setItemTag(convertView, searchNewsBean.info, position);
                }
                break;
            case ITEM_TYPE_BUTTON:
                if (convertView != null && convertView.getTag() instanceof ButtonViewHolder) {
                    buttonViewHolder = (ButtonViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_button_item, viewGroup, false);
                    buttonViewHolder = new ButtonViewHolder();
                    buttonViewHolder.container = convertView.findViewById(R.id.main_container);
                    buttonViewHolder.iconView = (ImageView) convertView.findViewById(R.id.button_icon);
                    buttonViewHolder.titleView = (TextView) convertView.findViewById(R.id.button_title);
                    buttonViewHolder.extraContainer = convertView.findViewById(R.id.extra);
                    buttonViewHolder.extraIconView = (ImageView) convertView.findViewById(R.id.extra_icon);
                    buttonViewHolder.extraTitleView = (TextView) convertView.findViewById(R.id.extra_title);
                    convertView.setTag(buttonViewHolder);
                }
                break;

            case ITEM_TYPE_CIRCLE:
                if (convertView != null && convertView.getTag() instanceof CircleViewHolder) {
                    circleViewHolder = (CircleViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_circle_item, viewGroup, false);
                    circleViewHolder = new CircleViewHolder();
                    circleViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_container);
                    circleViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar);
                    circleViewHolder.nameView = (TextView) convertView.findViewById(R.id.circle_name);
                    circleViewHolder.contentView = (TextView) convertView.findViewById(R.id.circle_desc);
                    circleViewHolder.countView = (TextView) convertView.findViewById(R.id.members);
                    circleViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_iv);
                }
                break;

            case ITEM_TYPE_LIVE:
                if (convertView != null && convertView.getTag() instanceof NewsViewHolder) {
                    newsViewHolder = (NewsViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_live_item, viewGroup, false);
                    newsViewHolder = new NewsViewHolder();
                    newsViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_container);
                    newsViewHolder.titleView = (TextView) convertView.findViewById(R.id.live_title);
                    newsViewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.image_left_iv);
                    newsViewHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
                    newsViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_iv);
                }
                break;
            case ITEM_TYPE_MOMENT:
                // The FeedItemView is both the row and its own tag, so reuse is detected by the
                // class of the tag.
                if (convertView != null && convertView.getTag() instanceof FeedItemView) {
                    feedItemView = (FeedItemView)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.feed_item_view, viewGroup, false);
                    feedItemView = (FeedItemView)convertView;
                    // setupViews hands the row the shared momentContext, which wires the row's
                    // actions to this adapter.
                    feedItemView.setupViews((Activity) context, momentContext);

                    // 底部分割线
                    View divider = new View(context);
                    // The divider is built only when the row is created, so a reused row never
                    // gets a second one.
                    int dividerHeight = DensityUtils.dpToPx(context, 0.5f);
                    divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                    feedItemView.addView(divider, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dividerHeight
                    ));

                    convertView.setTag(feedItemView);
                }
                break;

            case ITEM_TYPE_MORE_HINT:
                if (convertView != null && convertView.getTag() instanceof SearchViewHolder) {
                    searchViewHolder = (SearchViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_more_item, viewGroup, false);
                    searchViewHolder = new SearchViewHolder();
                    searchViewHolder.titleView = (TextView) convertView.findViewById(R.id.result_item_name);
                    searchViewHolder.itemView = convertView.findViewById(R.id.result_item_click_view);
                }
                break;

            case ITEM_TYPE_EMPTY:
                // The empty view is created once and keeps its click listener when it is reused.
                if (!(convertView instanceof SearchEmptyTipsView)) {
                    convertView = new SearchEmptyTipsView(context);
                    convertView.setOnClickListener((v) -> {
                        onEmptyTipsClick(v);
                    });
                }
                break;

            case ITEM_TYPE_ROLE_JOB_LIST:
                if (convertView != null && convertView.getTag() instanceof CardGridViewHolder) {
                    cardGridViewHolder = (CardGridViewHolder)convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_result_role_job_list, viewGroup, false);
                    // The holder builds its grid adapter once per row.
                    cardGridViewHolder = new CardGridViewHolder(convertView);
                    convertView.setTag(cardGridViewHolder);
                }
                break;

        }


        switch (viewType) {
            case ITEM_TYPE_STRANGER:
                // Both the nickname and the role description get the highlight; a tap opens the
                // profile and reports "stranger" with the nickname as data.
                SearchStrangerBean strangerBean = (SearchStrangerBean)items.get(position);
                UserProfile profile = ProfileFactory.fromContact(strangerBean.contact);
                strangerViewHolder.avatarView.updateView(context, profile);
                strangerViewHolder.avatarView.setNickNameHighlight(
                        SkinManager.getInstance().getColor(context, R.attr.search_highlight_color), keyword);
                strangerViewHolder.avatarView.setRoleDescHighlight(
                        SkinManager.getInstance().getColor(context, R.attr.search_highlight_color), keyword);
                strangerViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ComAvatarViewGroup.jumpTo(context, profile);
                        if (listener != null) {
                            listener.onTypeReport("stranger", keyword, profile.nickname);
                        }
                    }
                });
                break;
            case ITEM_TYPE_HISTORY:
                SearchColumnBean column = (SearchColumnBean)items.get(position);
                // The top divider is hidden only for the first row.
                historyViewHolder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                historyViewHolder.titleView.setText(highlightKeyword(column.getFullName(), keyword));

                String iconUrl = column.icon;
                WGImageLoader.loadInto(iconUrl, historyViewHolder.iconView);

                if (GameManager.isCFIP()) {
                    historyViewHolder.subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                            R.drawable.search_more_arrow, 0);
                }
                // The icon shows only for CF gather games with a non-empty URL, although loadInto
                // runs for every row.
                historyViewHolder.iconView.
                        setVisibility(GameManager.isCFTypeGatherGame() && !TextUtils.isEmpty(iconUrl) ? View.VISIBLE : View.GONE);

                // 全部搜索、图文(news)以及个人空间动态(moment)在有更多时展示更多按钮，其他入口不展示
                if (SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL.equals(historyType)
                        || ((SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_CHILD.equals(historyType)) && "news".equals(source)) ||
                        "moment".equals(source)) {
                    if (column.hasMore)
                        historyViewHolder.subtitleView.setVisibility(View.VISIBLE);
                    else
                        historyViewHolder.subtitleView.setVisibility(View.INVISIBLE);
                } else {
                    historyViewHolder.subtitleView.setVisibility(View.INVISIBLE);
                }

                // A non-zero gameId sends the tap to onGameClick, otherwise to onItemClick; both
                // pass the column's hint and jumpUrl.
                historyViewHolder.subtitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != listener) {
                            if (column.gameId != 0) {
                                listener.onGameClick(column.type, column.hint, column.gameId, column.jumpUrl);
                            } else {
                                listener.onItemClick(column.type, column.hint, column.jumpUrl);
                            }
                        }
                    }
                });
                break;
            case ITEM_TYPE_FRIEND:
                // Contacts and AppContacts build the profile and the chat target through different
                // factories and different ChatActivity entry points.
                Object friendItem = items.get(position);
                UserProfile friendProfile = null;
                if (friendItem instanceof Contact) {
                    Contact contact = (Contact) friendItem;
                    friendProfile = ProfileFactory.fromContact(contact);
                    friendViewHolder.avatarView.updateView(context, friendProfile);
                    friendViewHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatActivity.openChatWithContact((Activity) context, (Contact) friendItem);
                        }
                    });
                } else if (friendItem instanceof AppContact) {
                    AppContact appContact = (AppContact) friendItem;
                    friendProfile = ProfileFactory.fromAppContact(appContact);
                    friendViewHolder.avatarView.updateView(context, friendProfile);
                    friendViewHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatActivity.openChatWithAppContact((Activity) context, (AppContact) friendItem);
                        }
                    });
                } else {
                    TLog.e(TAG, "frienditem is wrong class type");
                }


                friendViewHolder.avatarView.setNickNameColor(ContextCompat.getColor(context, R.color.search_nickname_color));
                friendViewHolder.avatarView.setNickNameHighlight(
                        SkinManager.getInstance().getColor(context, R.attr.search_highlight_color), keyword);
                // Copied into a final local so the listener can capture it; the report sends
                // "friend" with the keyword as data.
                final UserProfile clickProfile = friendProfile;
                friendViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ComAvatarViewGroup.jumpTo(context, clickProfile);
                        if (listener != null) {
                            listener.onTypeReport("friend", keyword, keyword);
                        }
                    }
                });
                break;
            case ITEM_TYPE_GROUP_FRIEND:
                Object groupFriendItem = items.get(position);
                if (groupFriendItem == null) {
                    break;
                }
                ComAvatarViewGroup avatarGroup = (ComAvatarViewGroup) ViewCacheUtils.getView(convertView, R.id.com_avatar_group);
                ComLeftNickNameGroup nickNameGroup = (ComLeftNickNameGroup) ViewCacheUtils.getView(convertView, R.id.com_nick_name_group);
                View roleDescGroup = (ComRoleDescGroup) ViewCacheUtils.getView(convertView, R.id.com_role_desc_group);
                View extraDescGroup = (ComExtraDescGroup) ViewCacheUtils.getView(convertView, R.id.com_extra_desc_group);
                ImageView groupArrowView = (ImageView) ViewCacheUtils.getView(convertView, R.id.right_arrow);
                View groupAvatarView = convertView.findViewById(R.id.group_avatar_view);
                ImageView statusIconView = (ImageView) ViewCacheUtils.getView(convertView, R.id.status_icon);
                View statusTextView = (TextView) ViewCacheUtils.getView(convertView, R.id.status_text);
                TextView groupNameView = (TextView) ViewCacheUtils.getView(convertView, R.id.group_name);
                View groupChatButton = (Button) ViewCacheUtils.getView(convertView, R.id.btn_chat);
                View groupAddButton = (Button) ViewCacheUtils.getView(convertView, R.id.btn_add);
                ImageView firstTagView = (ImageView) ViewCacheUtils.getView(convertView, R.id.tag_icon_first);
                ImageView secondTagView = (ImageView) ViewCacheUtils.getView(convertView, R.id.tag_icon_second);
                View groupTipsView = (TextView) ViewCacheUtils.getView(convertView, R.id.tips_text);
                // Every sub-view is first reset to a default, and then the Contact branch shows
                // only the avatar group, the group avatar and the name.
                groupArrowView.setVisibility(View.VISIBLE);
                groupAvatarView.setVisibility(View.GONE);
                avatarGroup.setVisibility(View.GONE);
                avatarGroup.setBorderVisibility(View.VISIBLE);
                avatarGroup.setBadgeVisibility(View.VISIBLE);
                nickNameGroup.setAvatarVisibility(View.VISIBLE);
                nickNameGroup.setIdentityVisibility(true);
                nickNameGroup.setVisibility(View.GONE);
                // The name width is read from a dimension through the global app context.
                nickNameGroup.setNickNameMaxWidth((int) GlobalData.getContext().getResources()
                        .getDimension(R.dimen.search_nick_name_max_width));
                roleDescGroup.setVisibility(View.GONE);
                extraDescGroup.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
                firstTagView.setVisibility(View.GONE);
                secondTagView.setVisibility(View.GONE);
                groupAddButton.setVisibility(View.GONE);
                groupTipsView.setVisibility(View.GONE);
                groupChatButton.setVisibility(View.GONE);
                groupNameView.setVisibility(View.GONE);
                if (groupFriendItem instanceof Contact) {
                    Contact groupContact = (Contact) groupFriendItem;
                    statusIconView.setVisibility(View.GONE);
                    avatarGroup.setVisibility(View.VISIBLE);
                    groupArrowView.setVisibility(View.INVISIBLE);
                    avatarGroup.setBorderVisibility(View.GONE);
                    avatarGroup.setBadgeVisibility(View.GONE);
                    groupAvatarView.setVisibility(View.VISIBLE);
                    GroupAvatarUtils.loadGroupAvatar(groupContact, groupAvatarView, GroupAvatarStyle.DEFAULT);
                    groupNameView.setVisibility(View.VISIBLE);
                    // 群名称转义后再拼接成员数
                    groupNameView.setText(Html.fromHtml("<html>" + TextUtils.htmlEncode(String.valueOf(groupContact.f_roleName))
                            + "<font color='#9a9a9a'>(" + groupContact.f_friendGroupCount + ")</font></html>"));
                    statusIconView.setVisibility(View.GONE);
                    groupChatButton.setVisibility(View.GONE);
                    nickNameGroup.setNickNameTextColor(ContextCompat.getColor(context, R.color.search_nickname_color));
                    nickNameGroup.highlightKeyword(
                            SkinManager.getInstance().getColor(context, R.attr.search_highlight_color), keyword);
                }
                // The tap assumes a Contact and does nothing unless f_groupType is above zero.
                // When no group RoleFriendShip exists, it creates and stores one with
                // f_belongToType 1, and it saves the contact before opening the chat, so the chat
                // always receives a non-null ship. A missing role gives role id 0.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Contact clickedContact = (Contact) groupFriendItem;
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        long roleId = role != null ? role.f_roleId : 0L;
                        if (clickedContact.f_groupType > 0) {
                            RoleFriendShip ship = RoleFriendShipManager.getInstance()
                                    .getShipByRoleContact(roleId, clickedContact.f_roleId);
                            if (ship == null) {
                                ship = RoleFriendShip.getGroupShip(clickedContact, roleId, true);
                                ship.f_belongToType = 1;
                                RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                            }
                            ContactStorage.getInstance().addOrUpdate(clickedContact);
                            ChatActivity.openGroupFriendChat((Activity) context, roleId, clickedContact.f_roleId,
                                    clickedContact.f_friendGroupCountStr, ship, null);
                        }
                    }
                });
                break;
            case ITEM_TYPE_GROUP:
                SearchGroupBean groupBean = (SearchGroupBean)(items.get(position));
                ImageLoaderUtils.loadWithPlaceholder(groupBean.icon, groupViewHolder.iconView,
                        com.tencent.gamehelper.R.drawable.icon_avatar_group);
                groupViewHolder.nameView.setText(highlightKeyword(groupBean.name, keyword));
                groupViewHolder.descView.setText(groupBean.desc);
                long groupId = 0;
                int groupType = 0;
                // groupId and groupType are read from the bean's JSON param through
                // parseLongDigits. An empty or unparsable param leaves both at 0, and a click
                // still opens a chat with those zeros.
                if (!TextUtils.isEmpty(groupBean.param)) {
                    try {
                        JSONObject json = new JSONObject(groupBean.param);
                        groupId = com.tencent.common.util.StringUtil.parseLongDigits(json.optString("groupId"));
                        groupType = (int)com.tencent.common.util.StringUtil.parseLongDigits(json.optString("groupType"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    TLog.e(TAG, "group param is empty");
                }
                final long finalGroupId = groupId;
                final int finalGroupType = groupType;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        // A chat opens when isNewCommon is true or a role exists; otherwise
                        // nothing opens and nothing is reported.
                        if (GameManager.isNewCommon() || role != null) {
                            ChatActivity.openGroupChatForRole((Activity) context,
                                    role != null ? role.f_roleId : 0, // 适配LOL，以及不需要绑定角色的游戏和DNF兼容
                                    finalGroupId, finalGroupType);
                        } else {
                            TLog.e(TAG, "role is null");
                            return;
                        }

                        if (null != listener) {
                            listener.onTypeReport("group", keyword, keyword);
                        }
                    }
                });
                break;
            case ITEM_TYPE_BUTTON:
                // A main tap routes content.rawJson through JumpRouter and an extra tap routes
                // altRawJson; both report "button".
                final SearchContentBean content = (SearchContentBean)items.get(position);
                ImageLoaderUtils.loadWithPlaceholder(content.icon, buttonViewHolder.iconView,
                        com.tencent.gamehelper.R.drawable.icon_avatar_group);
                buttonViewHolder.titleView.setText(highlightKeyword(content.name, keyword));
                buttonViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpRouter.jumpByUri(context, content.rawJson);
                        if (null != listener) {
                            listener.onTypeReport("button", keyword, keyword);
                        }
                    }
                });
                // An empty altName hides the extra area but keeps its space. Its listener is
                // cleared so a reused row cannot jump to the previous bean's target.
                if (TextUtils.isEmpty(content.altName)) {
                    buttonViewHolder.extraContainer.setVisibility(View.INVISIBLE);
                    buttonViewHolder.extraContainer.setOnClickListener(null);
                } else {
                    buttonViewHolder.extraContainer.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadWithPlaceholder(content.altIcon, buttonViewHolder.extraIconView,
                            com.tencent.gamehelper.R.drawable.icon_avatar_group);
                    buttonViewHolder.extraTitleView.setText(highlightKeyword(content.altName, keyword));
                    buttonViewHolder.extraContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JumpRouter.jumpByUri(context, content.altRawJson);
                            if (null != listener) {
                                listener.onTypeReport("button", keyword, keyword);
                            }
                        }
                    });
                }
                break;
            case ITEM_TYPE_LIVE:
                final SearchLiveBean liveBean = (SearchLiveBean)items.get(position);
                if (liveBean != null) {
                    newsViewHolder.titleView.setText(highlightKeyword(liveBean.name, keyword));
                    newsViewHolder.summaryView.setText(highlightKeyword(liveBean.desc, keyword));
                    WGImageHelper.displayImage(liveBean.icon, newsViewHolder.iconView);
                    newsViewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The jump target comes from the bean's function JSON; no report is
                            // sent for live rows.
                            JumpRouter.jumpWithJsonObject(context, liveBean.function.getJson());
                        }
                    });
                }
                break;
            case ITEM_TYPE_CIRCLE:
                final SearchCircleBean circleBean = (SearchCircleBean)items.get(position);
                WGImageHelper.displayImage(circleBean.icon, circleViewHolder.avatarView);
                circleViewHolder.nameView.setText(highlightKeyword(circleBean.name, keyword));
                circleViewHolder.contentView.setText(highlightKeyword(circleBean.desc, keyword));
                // The member-count view shows showId, passed through the same highlighter.
                circleViewHolder.countView.setText(highlightKeyword(circleBean.showId, keyword));
                circleViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null param ends the tap before any report; otherwise cleId is read
                        // with a default of zero.
                        if (circleBean.param == null) {
                            TLog.i(TAG, "param is null");
                            return;
                        }
                        if (null != listener) {
                            listener.onTypeReport("circle", keyword, keyword);
                        }
                        CircleActivity.startCircle(context,
                                com.tencent.common.util.StringUtil.getJsonLongOrZero(circleBean.param, "cleId"));
                    }
                });
                break;

            case ITEM_TYPE_MOMENT:
                final SearchMomentBean moment = (SearchMomentBean) items.get(position);

                // refreshFeed rebinds the row to this bean's FeedItem before the keyword is
                // highlighted in its content. The callback reports "qamoment" for QA feeds and
                // "moment" for all others.
                if (moment != null && moment.feedItem != null) {
                    feedItemView.refreshFeed(moment.feedItem);
                    feedItemView.updateContentState(SkinManager.getInstance().getColor(context, R.attr.search_highlight_color), keyword);

                    feedItemView.setContentCallback(new ContentBaseView.ClickCallback() {
                        @Override
                        public void onFinished() {
                            if (listener != null) {

                                listener.onTypeReport(moment.feedItem.isQAType() ? "qamoment" : "moment"
                                        , keyword, keyword);
                            }
                        }
                    });

                }
                break;
            case ITEM_TYPE_MORE_HINT:
                SearchMoreHint moreHint = (SearchMoreHint)items.get(position);
                if (moreHint != null && searchViewHolder != null) {
                    searchViewHolder.titleView.setText(moreHint.getTipText());
                    searchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a new search with mode 1, the hint's id cast to int and the
                            // current keyword.
                            SearchActivity.launch(context, 1, (int)moreHint.tipId, keyword);
                        }
                    });
                }
                break;

            case ITEM_TYPE_ROLE_JOB_LIST:
                Object object = items.get(position);
                if (object instanceof SearchRoleJobList) {
                    SearchRoleJobList list = (SearchRoleJobList)object;
                    cardGridViewHolder.bind(list);
                } else {
                    // Any other item gives an empty row through bind(null).
                    cardGridViewHolder.bind(null);
                }
                break;

        }

        return convertView;
    }

    /**
     * Must be greater than the largest type value: 13 covers 0 to 12, ITEM_TYPE_EMPTY included, as
     * ListView requires of getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    /**
     * Row type values returned by getItemViewType. They index the ListView's recycle bins, so each
     * must stay below ITEM_TYPE_COUNT.
     */
    private static final int ITEM_TYPE_HISTORY = 0;
    private static final int ITEM_TYPE_FRIEND = 1;
    private static final int ITEM_TYPE_GROUP_FRIEND = 2;
    private static final int ITEM_TYPE_GROUP = 3;
    private static final int ITEM_TYPE_NEWS = 4;
    private static final int ITEM_TYPE_BUTTON = 5;
    private static final int ITEM_TYPE_STRANGER = 6;
    private static final int ITEM_TYPE_CIRCLE = 7;
    private static final int ITEM_TYPE_LIVE = 8;
    private static final int ITEM_TYPE_MOMENT = 9;
    private static final int ITEM_TYPE_MORE_HINT = 10;
    private static final int ITEM_TYPE_ROLE_JOB_LIST = 11;
    /**
     * Declared before ITEM_TYPE_EMPTY but must stay one above it; adding a type means raising this
     * value.
     */
    private static final int ITEM_TYPE_COUNT = 13;
    private static final int ITEM_TYPE_EMPTY = 12;

    /**
     * Views of a history column row, looked up once when the row is inflated.
     */
    static class HistoryViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;
        public View dividerView;
    }

    static class FriendViewHolder {
        public CommonLeftView avatarView;
        public Button chatButton;
    }

    static class StrangerViewHolder {
        public CommonLeftView avatarView;
    }

    static class GroupViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView descView;
    }

    /**
     * The extra views form a second tap target beside the main one.
     */
    static class ButtonViewHolder {
        View container;
        ImageView iconView;
        TextView titleView;
        View extraContainer;
        ImageView extraIconView;
        TextView extraTitleView;
    }

    static class CircleViewHolder {
        RelativeLayout container;
        CircleImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView countView;
        ImageView arrowView;
    }

    /**
     * Holds the views of live-room rows.
     */
    static class NewsViewHolder {
        RelativeLayout container;
        CircleImageView iconView;
        TextView titleView;
        TextView summaryView;
        ImageView arrowView;
    }

    /**
     * Built from the row's root view, and owns a SearchRoleJobAdapter for the grid.
     */
    static class CardGridViewHolder {

        ImageView iconView;
        TextView titleView;
        MyGridView gridView;

        SearchRoleJobAdapter gridAdapter;

        public CardGridViewHolder(View rootView) {
            iconView = (ImageView)rootView.findViewById(R.id.role_job_list_icon);
            titleView = (TextView)rootView.findViewById(R.id.role_job_list_title);
            gridView = (MyGridView)rootView.findViewById(R.id.role_job_list_grid);
            gridAdapter = new SearchRoleJobAdapter();
            gridView.setAdapter(gridAdapter);
        }

        /**
         * Hides the icon, title and grid each time, then shows only the grid for a non-empty job
         * list. A null or empty list leaves a blank row, and the icon and title are never shown.
         */
        public void bind(SearchRoleJobList list) {
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            if (list != null && list.getJobs() != null && list.getJobs().size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                gridAdapter.setItems(list.getJobs());
            }
        }
    }
}
