/*
 * Base row view for an information feed list. Each subclass supplies its layout and view ids. The
 * constructor inflates the layout. bindWrapper then attaches the shared page state and looks up
 * the title view, the time/comment strip and the image settings. bindItemData draws one item's
 * title, read colour, author line and background. A tap goes through onItemClicked into openItem,
 * which picks one of these routes: a button-info jump, a redirect web page, an inline video
 * attempt, the video list page or the detail page. It then marks the item read and sends several
 * statistics events. Call bindWrapper before bindItemData, because the title and time views only
 * exist after it runs. The static open helpers can also be called without an instance, and they
 * build a default page state when given null.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.biz.info.BizInfoResourceValues;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.LiveVideoChatRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.InfoListCallback;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.ShareHelper;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.ActionPopup;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.ui.information.InformationDetailOpenHelper;
import com.tencent.gamehelper.view.RoundedTagSpan;
import com.tencent.gamehelper.view.ArrowTagSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InfoItemView extends LinearLayout implements InfoListCallback {

    /**
     * When non-empty, every click on this row sends one more event carrying this name.
     * openVideoList reads wrapper.tabName, not this field.
     */
    public String tabName;

    protected Context context;
    /**
     * Page state shared by all routing and reporting: channel, game item and paging counters.
     * bindWrapper reads wrapper.channel straight away, so the state it receives must carry a
     * channel.
     */
    protected InfoPageState wrapper;
    /**
     * Item currently shown. It is replaced on every bindItemData, because one row view is reused
     * for many list positions.
     */
    protected InformationItem itemData;
    /**
     * Created by setupTimeAndComment only when the subclass gives a time view id whose view is a
     * ViewGroup. It stays null otherwise, and bindItemData then skips the time and comment work.
     */
    protected BaseTimeAndCommentView timeAndCommentView;
    /**
     * Found in bindWrapper through getTitleViewId. It stays null when that id is 0, and bindTitle
     * and the highlight methods then do nothing.
     */
    protected TextView titleView;
    /**
     * Inflating with attachToRoot true returns the root, so this holds this row itself rather than
     * the inner layout.
     */
    protected View contentView;
    /**
     * Assigned by subclasses. updateBackground recolours it only for one kind of game.
     */
    protected View backgroundView;
    /**
     * Built by initImageRequest with the skin placeholder image and, when positive, a corner
     * radius.
     */
    protected com.tencent.bible.vangogh.ImageConfig imageRequest;

    /**
     * Created the first time a recommended item is bound and inserted at child index 0, above the
     * inflated content. Later it is hidden rather than removed.
     */
    private AuthorDescView authorDescView;

    /**
     * Notified at the end of onItemClicked, after navigation and all reports.
     */
    protected OnItemActionListener actionListener;

    public interface OnItemActionListener {

        /**
         * Called once per row click, after the item has been opened and reported.
         */
        void onItemAction();

    }

    @Override
    public void setOnItemActionListener(OnItemActionListener listener) {
        // Replaces any earlier listener. Passing null turns the callback off.
        actionListener = listener;
    }

    /**
     * Maps the three keyword view ids to list indexes 0, 1 and 2. It is attached only to the DNFIp
     * style time view in setupTimeAndComment.
     */
    private View.OnClickListener keywordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.keyword1) {
                openKeyword(0);
            } else if (id == ViewIds.keyword2) {
                openKeyword(1);
            } else if (id == ViewIds.keyword3) {
                openKeyword(2);
            }
        }
    };

    /**
     * Each keyword entry has the form "id|name". For example, "12|Guide" splits into ["12",
     * "Guide"] and opens tag search with tag id "12" and name "Guide". An index past the end of
     * the list, or an entry with no pipe, does nothing.
     */
    private void openKeyword(int index) {
        if (itemData.bean.f_keyWords.size() > index) {
            String keywords = itemData.bean.f_keyWords.get(index);
            // The pipe is escaped because String.split takes a regular expression, and a bare pipe
            // would split between every character.
            String[] temp = keywords.split("\\|");
            if (temp != null && temp.length > 1) {
                openTagSearch(context, wrapper, temp[0], temp[1], itemData.bean.f_infoId);
            }
        }
    }

    /**
     * Installed on the whole row by initView, so a tap anywhere in the row goes to onItemClicked.
     */
    protected View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            onItemClicked(v);
        }
    };

    /**
     * Shows a popup above the pressed view with a single cancel-collect action. bindWrapper
     * installs it only for channels with buttonType 1. The bean comes from the view tag written by
     * setItemTag.
     */
    protected OnLongClickListener itemLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final InformationBean bean = (InformationBean)v.getTag(ViewIds.infoBeanTag);
            final ActionPopup popup = new ActionPopup(context, InfoLayoutIds.collectPopup);
            popup.setText3(ViewIds.cancelCollect, "取消收藏");
            popup.bindClick(ViewIds.cancelCollect, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.infoCallback.onCancelCollect(bean);
                    popup.dismiss();
                }
            });
            popup.showAboveCentered(v);
            // Returning true consumes the long press, so the framework does not deliver a normal
            // click when the press ends.
            return true;
        }
    };

    /**
     * Stores the bean and its zero-based list position under two tag keys. onItemClicked reads
     * them back and adds 1 to the position. A null view or bean leaves the tags unset.
     */
    public static void setItemTag(View v, InformationBean bean, int position) {
        if (v == null || bean == null) {
            return;
        }

        v.setTag(ViewIds.infoBeanTag, bean);
        v.setTag(ViewIds.positionTag, position);
    }

    public InfoItemView(Context context) {
        // initView calls the abstract getLayoutId from the constructor, before subclass fields are
        // set. So subclasses must return their layout id without relying on their own instance
        // state.
        super(context);
        initView(context);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sends nothing unless both eventid and moduleid are non-empty. The module id is passed as the
     * first argument.
     */
    private void reportPromotion(InfoPromotion promotion) {
        if (TextUtils.isEmpty(promotion.eventid) || TextUtils.isEmpty(promotion.moduleid)) {
            return;
        }

        GameStat.reportEventWithProperties(promotion.moduleid, promotion.eventid, null);
    }

    /**
     * Fallback page state used when a caller passes null. It has a text-type channel with an empty
     * name, the current game from AccountMgr, an empty banner list and zero paging values. The
     * empty name means openDetail adds no bracketed prefix to the title.
     */
    private static InfoPageState createDefaultWrapper() {
        Channel fakeChannel = new Channel();
        fakeChannel.type = "text";
        fakeChannel.channelName = "";

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        InfoPageState infoPageState = new InfoPageState();
        infoPageState.gameItem = gameItem;
        infoPageState.bannerList = new ArrayList<>();
        infoPageState.channel = fakeChannel;
        infoPageState.pageSize = 0;
        infoPageState.currentPage = 0;

        return infoPageState;
    }

    public static void open(Context context, InformationBean bean, int position, InfoPageState wrapper, InformationItem itemData, InfoItemView itemView) {
        // Same as openItem with no clicked view. An inline video attempt then uses itemView itself
        // as the view.
        openItem(context, bean, position, wrapper, itemData, itemView, null);
    }

    /**
     * Chooses how to open a bean. On a non-live channel, a bean with button info jumps through
     * JumpRouter. A redirect bean goes through openByUrlTypeOrDetail. Any other bean first tries
     * inline video, then opens the video list or the detail page. On a live channel the bean opens
     * a live video chat or a jump, but only for an Activity context with a bound role. Only the
     * button-info and redirect routes send the read request at the end.
     */
    public static void openItem(Context context, InformationBean bean, int position, InfoPageState wrapper, InformationItem itemData, InfoItemView itemView, View view) {
        boolean needAddRead = false;
        if (bean == null) {
            return;
        }

        //nullcheck
        wrapper = wrapper == null ? createDefaultWrapper() : wrapper;

        // Both live channel kinds skip this whole block and use the live branch below.
        if (!Channel.isLive(wrapper.channel.type) && !Channel.isLive2(wrapper.channel.type)) {
            if (!TextUtils.isEmpty(bean.f_buttonInfo)) {
                HomePageFunction function = new HomePageFunction(bean.f_buttonInfo);
                // A belongGameId of -1 means the button info named no game, so the bean's own game
                // id is filled in before the JSON is rebuilt.
                if (function.belongGameId == -1) {
                    function.belongGameId = bean.f_gameId;
                }
                JumpRouter.jump(context, function.createJson(), wrapper.gameItem);
                // The function type, and for type 10005 also its target uri, chooses which
                // statistics event id is sent after the jump. Types not listed send nothing.
                if (function.type == 10015) {
                    GameStat.reportEvent("650", "23903");
                } else if (function.type == 10026) {
                    GameStat.reportEvent("650", "23904");
                } else if (function.type == 10003) {
                    GameStat.reportEvent("650", "23900");
                } else if (function.type == 10005){
                    if ("com.tencent.gamehelper.ui.moment.TopicMomentActivity".equals(function.uri)) {
                        GameStat.reportEvent("650", "23906");
                    } else if ("com.tencent.gamehelper.ui.moment.SingleMomentActivity2".equals(function.uri)) {
                        GameStat.reportEvent("650", "23905");
                    } else if ("com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity".equals(function.uri)) {
                        GameStat.reportEvent("650", "23900");
                    }
                }
                needAddRead = true;
            } else if (bean.f_isRedirect) {
                // The read request is sent only when a page was actually started, so a role-bound
                // URL opened without a bound role does not count as read.
                needAddRead = openByUrlTypeOrDetail(context, bean, wrapper);
            } else {
                // Only for the two listed game ids is an inline video tried first. A successful
                // attempt returns at once, skipping the video statistic below and the read
                // request.
                if ((GameRegistry.getCurrentGameId() == 1006 || GameRegistry.getCurrentGameId() == 1001) && itemView != null && itemView.tryPlayVideo(view == null ? itemView : view, position, false)) {
                    return;
                }
                if (itemView instanceof InfoVideoListItemView  && itemData != null && itemData.bean != null) {
                    Properties prop = new Properties();
                    prop.put("infoId", itemData.bean.f_infoId);
                    // Properties is a Hashtable and rejects null values, so a missing doc id or
                    // title is replaced with an empty string.
                    prop.put("docId", itemData.bean.f_docid ==null?"":itemData.bean.f_docid);
                    prop.put("title", itemData.bean.f_title != null ? itemData.bean.f_title : "");
                    GameStat.reportEventWithProperties("540", "70215",prop);
                    Log.d("VIDEO_TEST", " iInfoId:" + itemData.bean.f_infoId + " title" + itemData.bean.f_title);
                }
                // Always opens at tab 0 without scrolling to comments. Beans with f_isVideo above
                // 0 go to the video list.
                openDetailOrVideo(context, bean, position, 0, wrapper, false);
            }
        } else if (context instanceof Activity&&RoleRouter.isBindRole(wrapper.gameItem.f_gameId,context)){
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (TextUtils.isEmpty(bean.f_buttonInfo)) {
                // Without button info, the live chat starts with the bean's group id. The role id
                // is 0 when there is no current role.
                LiveVideoChatRouter.startLiveVideoChat(context, new Intent(),
                        bean.f_groupId,
                        0L,role == null ? 0L : role.f_roleId,bean.f_playTimes);
            } else {
                // Parses the param string nested in the button info, adds liveLinkPlat, stores
                // param back as an object, and overwrites the bean's f_buttonInfo. Later opens of
                // the same bean therefore see the merged JSON. If parsing fails, the original
                // string is kept.
                if (!TextUtils.isEmpty(bean.liveLinkPlat) && bean.f_buttonInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(bean.f_buttonInfo);
                        String param = jsonObject.optString("param");
                        if (!TextUtils.isEmpty(param)) {
                            JSONObject paramObject = new JSONObject(param);
                            paramObject.put("liveLinkPlat", bean.liveLinkPlat);
                            jsonObject.put("param", paramObject);
                            bean.f_buttonInfo = jsonObject.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                HomePageFunction function = new HomePageFunction(bean.f_buttonInfo);
                if (function.belongGameId == -1) {
                    function.belongGameId = bean.f_gameId;
                }
                JumpRouter.jump(context, function.createJson(), wrapper.gameItem);
            }
        }

        if (needAddRead) {
            ShareHelper.sendInfoRequest(bean.f_infoId);
        }
    }


    /**
     * URL types 2, 3 and 5 always go to openByUrlType, which needs a bound role. Other types open
     * the in-app detail page when the webview detail switch is on, and otherwise also go to
     * openByUrlType as a plain URL. For example, type 1 with the switch off reaches the default
     * branch of openByUrlType.
     */
    protected static boolean openByUrlTypeOrDetail(Context context, InformationBean bean, InfoPageState wrapper) {
        boolean byUrlType;
        switch (bean.f_urlType) {
            case 2:
            case 3:
            case 5:
                byUrlType = false;
                break;
            default:
                byUrlType = true;
        }
        boolean needDetailActivity = byUrlType;
        if (needDetailActivity) {
            needDetailActivity = InformationDetailOpenHelper.INSTANCE.isWebviewDetailEnabled();
        }

        if (needDetailActivity) {
            return openDetailActivity(context, bean);
        } else {
            return openByUrlType(context, bean, wrapper);
        }
    }

    /**
     * Reports the promotion of the bound item, if it has one. Missing item data is ignored.
     */
    protected void reportItemPromotion() {
        if (itemData != null && itemData.bean != null && itemData.bean.infoPromotion != null) {
            reportPromotion(itemData.bean.infoPromotion);
        }
    }

    /**
     * Finds the default web page class through the router and returns false without starting
     * anything when no route resolves. Returns true only after startActivity has been called.
     */
    protected static boolean openByUrlType(Context context, InformationBean bean, InfoPageState wrapper) {
        Class<?> clazz = UiRouter.findClass(new AppRouteBuilder(context).route(PageRouter.getDefaultRouteName()).build());
        if (clazz == null) {
            return false;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtra("key_webview_title", context.getString(StringIds.webviewTitle));
        intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
        intent.putExtra("icon", bean.f_icon);
        intent.putExtra("summary", bean.f_subTitle);
        intent.putExtra("infoId", bean.f_infoId);
        intent.putExtra("title", bean.f_title);
        intent.putExtra("url", bean.f_redirectAddr);
        intent.putExtra("isBack", true);
        intent.putExtra("infoType", bean.getType());
        // The game id extra falls back to 0 when the page state has no game item.
        int gameId = wrapper.gameItem != null ? wrapper.gameItem.f_gameId : 0;
        final String url = bean.f_redirectAddr;
        intent.putExtra("game_ID", gameId);

        // Types 2 and 3 and type 5 return false when no role is bound for the game. They pass the
        // URL under different role keys. Every other type passes it as a plain URL.
        switch (bean.f_urlType) {
            case 2:
            case 3:
                if (!RoleRouter.isBindRole(wrapper.gameItem.f_gameId, context)) {
                    return false;
                }
                intent.putExtra("key_open_url_with_role", url);
                intent.putExtra("needToAddParamForNormal", true);
                break;
            case 5:
                if (!RoleRouter.isBindRole(wrapper.gameItem.f_gameId, context)) {
                    return false;
                }
                intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", url);
                intent.putExtra("needToAddParamForNormal", true);
                break;
            default:
                intent.putExtra("open_url", url);
                break;
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 内嵌详情页
     */
    protected static boolean openDetailActivity(final Context context, final InformationBean bean) {
        // Always reports success, so openItem always sends the read request for redirect beans
        // opened this way.
        InformationDetailActivity.startWithBean(context, bean);
        return true;
    }

    /**
     * Posts the close event before launching the detail page. The title gets a bracketed channel
     * prefix only when the page state has no more pages and the name is non-empty. For example,
     * channel "News" with title "Patch" gives "[News]Patch", while hasMore true gives just
     * "Patch". The extras take their values from the page state exactly as mapped here, such as
     * eventId from pageSize and modId from currentPage.
     */
    protected static void openDetail(final Context context, final InformationBean bean, final int position, final int toTab, final InfoPageState wrapper, final boolean toComment) {
        if (bean == null) {
            return;
        }
        EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_DETAIL, null);

        String channelName = wrapper.hasMore ? "" : wrapper.channel.channelName;
        channelName = !TextUtils.isEmpty(channelName) ? "[" + channelName + "]" : channelName;
        final String title = channelName + bean.f_title;

        InformationDetailActivity.launchWithParams(context, new HashMap<String, Object>() {{
            put("bean", bean.toJson());
            put("eventId", wrapper.pageSize);
            put("modId", wrapper.currentPage);
            put("information_detail_type", wrapper.channel.channelId);
            put("information_comment_target_id", bean.f_targetId);
            put("information_comment_amount", bean.f_commentNum);
            put("information_detail_tab_type", toTab);
            put("KEY_INFORMATION_CLICK_POSITION", position);
            put("KEY_INFORMATION_CHANNEL", wrapper.totalCount);
            put("KEY_INFORMATION_SUB_CHANNEL", wrapper.loadedCount);
            put("KEY_INFORMATION_OPEN_SOURCE", 1);
            put("KEY_INFORMATION_SCROLL_TO_COMMENTS", toComment);
            put("information_detail_title", title);
        }}, bean);
    }

    /**
     * Opens the video list page as a Flutter page. The source is wrapper.tabName when the
     * channel's buttonType is 5 and "information" otherwise. position is the playback position
     * handed to the page, and showComments is sent as 1 or 0.
     */
    protected static void openVideoList(final Context context, final InformationBean bean, long position, final InfoPageState wrapper, final boolean toComment) {
        String tabChannel = wrapper.channel.buttonType == 5 ? (wrapper.tabName) : "information";

        FlutterSchemeRouter.openFlutterPageWithMode(context, "pageInfoVideoList", new HashMap<String, Object>() {
            {
                put("parentType", wrapper.channel.parenChannelid);
                put("type", wrapper.channel.channelId);
                put("iInfoId", bean.f_infoId);
                put("iDocId", bean.f_docid);
                put("sIsVideo", wrapper.pageIndex);
                put("gameId", wrapper.gameItem.f_gameId);
                put("apiVersion", 3);
                put("sVid", bean.f_sVid);
                put("playUrl", bean.f_playUrl);
                put("isUrl", bean.f_isUrl);
                put("isFromBiliBili", bean.f_isBilibliVideo);
                put("source", tabChannel);
                put("videoPage", bean.posPage);
                put("videoPosition", position);

                put("showComments", toComment? 1: 0);
                put("commentsCount", bean.f_commentNum);
            }
        }, 1, true, 0);
    }

    /**
     * Beans with f_isVideo above 0 open the video list at position 0, whatever list position was
     * given. All others open the detail page. A null page state is replaced by the default one
     * first.
     */
    public static void openDetailOrVideo(final Context context, final InformationBean bean, final int position, final int toTab, InfoPageState wrapper, final boolean toComment) {
        if (bean == null) {
            return;
        }

        wrapper = wrapper == null ? createDefaultWrapper() : wrapper;

        boolean enableVideoList = bean.f_isVideo > 0;
        if (enableVideoList) {
            openVideoList(context, bean, 0, wrapper, toComment);
            return;
        }
        openDetail(context, bean, position, toTab, wrapper, toComment);
    }

    /**
     * Handles only beans whose f_isVideo is exactly 1, and needs a page state with both channel
     * and game item. It returns false otherwise, so the caller falls back to another route. A
     * playable video row passes its player's current position so the list page can resume from
     * there.
     */
    protected boolean tryPlayVideo(View view, int position, boolean toComment) {
        if(itemData == null || itemData.bean == null || itemData.bean.f_isVideo != 1){
            return false;
        }

        if (wrapper == null|| wrapper.channel == null || wrapper.gameItem == null) {
            return false;
        }

        long position2 = 0;
        if (this instanceof InfoPlayableVideoItemView) {
            position2 = ((InfoPlayableVideoItemView)this).playerView.getCurrentPosition();
        }
        openVideoList(context, itemData.bean, position2, wrapper, toComment);
        return true;
    }

    /**
     * Posts the close event for any open tag page, then opens InfoActivity in tag mode with tag
     * id, tag name and info id as a JSON string. If a put fails, the JSON keeps only the fields
     * added before it. The search is then reported with the keyword, the channel when known and
     * the main role's job.
     */
    protected static void openTagSearch(Context context, InfoPageState wrapper, String tagId, String tagName, long infoId) {
        EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_TAGS, null);
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("KEY_INFORMATION_TAGS", true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tagId", tagId);
            jsonObject.put("tagName", tagName);
            jsonObject.put("iInfoId", infoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("tagParam", jsonObject.toString());
        context.startActivity(intent);
        Properties properties = new Properties();
        properties.put("KeyWord","" + tagName);
        if (wrapper != null && wrapper.channel != null){
            properties.put("channelId", "" + wrapper.channel.channelId);
            properties.put("channelName", "" + wrapper.channel.channelName);
        }
        Role role = RoleManager.getInstance().getMainRoleByGameId(AccountMgr.getInstance().getCurrentSubGameId());
        if (role != null) {
            properties.put("roleJob", "" + role.f_roleJob);
        }
        GameStat.reportEventWithProperties("401", "90040", properties);
    }

    /**
     * An item counts as recommended only when its bean has f_isRcmd equal to 1. A null item or
     * bean is not recommended.
     */
    public static boolean isRecommend(InformationItem item) {
        if (item != null && item.bean != null) {
            return item.bean.f_isRcmd == 1;
        }
        return false;
    }

    @Override
    public void bindAdapter(BaseAdapter adapter) {
    }

    /**
     * Marks the bean as shown, rebuilds the title and, when a time strip exists, binds it and
     * shows the time only for items that are not recommended. The author line and background are
     * updated last.
     */
    @Override
    public void bindItemData(InformationItem item){
        itemData = item;

        if (itemData != null && itemData.bean != null) {
            itemData.bean.f_showed = 1;
        }

        refreshTitle();

        if (timeAndCommentView != null) {
            timeAndCommentView.bindInfo(itemData);
            boolean isRecommend = isRecommend(itemData);
            timeAndCommentView.setShowTime(!isRecommend);
            if (itemData != null && itemData.bean != null) {
                ViewGroup parent = (ViewGroup) timeAndCommentView.getParent();
                // The whole time/comment container is hidden for beans with button info and for PK
                // and vote rows, and shown again otherwise. Rows are reused, so the else branch is
                // needed to undo an earlier hide.
                if (!TextUtils.isEmpty(itemData.bean.f_buttonInfo)
                        || (this instanceof  InfoPkItemView)
                        || (this instanceof InfoVoteItemView)) {
                    parent.setVisibility(GONE);
                }else {
                    parent.setVisibility(VISIBLE);
                }
            }
        }

        updateAuthorDesc();
        updateBackground();
    }

    /**
     * Recommended items get the author line, creating it on first need. Other items hide it if it
     * exists. A row reused for a non-recommended item therefore does not keep a stale author line.
     */
    protected void updateAuthorDesc() {
        boolean isRecommend = isRecommend(itemData);
        if (isRecommend) {
            if (authorDescView == null) {
                authorDescView = new AuthorDescView(context);
                authorDescView.initViews(wrapper);
                addView(authorDescView, 0);
            }
            authorDescView.setVisibility(VISIBLE);
            authorDescView.bindData(itemData);
        } else if (authorDescView != null){
            authorDescView.setVisibility(GONE);
        }
    }

    /**
     * Returns the bean's info type, or an empty string when there is no bean or the type is empty,
     * so reports never get null.
     */
    protected String getInfoType() {
        if (itemData != null && itemData.bean != null) {
            if (!TextUtils.isEmpty(itemData.bean.f_infoType)) {
                return itemData.bean.f_infoType;
            }
        }
        return "";
    }

    /**
     * Changes only games of the CF gather type. The first item gets its own drawable and later
     * items a plain colour. Other games leave the background as it is.
     */
    protected void updateBackground() {
        if (GameManager.isCFTypeGatherGame()) {
            if (itemData != null && itemData.bean != null) {
                if (backgroundView != null) {
                    backgroundView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.backgroundViewColor));
                }

                if (itemData.bean.mNeedFirstBackground) {
                    setBackgroundResource(InfoDrawableIds.firstItemBackground);
                } else {
                    setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.itemBackground));
                }
            }
        }
    }

    public InformationItem getItemData() {
        return itemData;
    }

    /**
     * The tagged position is zero-based and is reported one-based, for example tag 4 becomes 5. A
     * missing tag gives 0. After opening, the bean is marked read in the cache and the title is
     * rebuilt so its colour can follow the read state. Several statistics events, the promotion
     * report and the listener call follow in that order.
     */
    protected void onItemClicked(final View v) {
        Object obj = v.getTag(ViewIds.positionTag);
        int position = 0;
        if(obj != null && (obj instanceof Integer)){
            position = (int) obj + 1;
        }
        final InformationBean bean = (InformationBean) v.getTag(ViewIds.infoBeanTag);

        InfoItemView.openItem(context, bean, position, wrapper, itemData, this, v);
        InfoCacheStorage.getInstance().setHasReaded(bean, true);
        refreshTitle();

        EventCenter.getInstance().postEventWithData(EventId.ON_STG_INFO_CLICKED, bean != null ? bean.f_title : "");
        // The page state's pageSize holds the page's eventId, reported here as eventId + 27; the
        // other paging and channel values are passed through as they are, together with the
        // bean's recommendation and gicp fields.
        StatisticsReporter2.reportBannerDetail(bean.f_title, bean.f_redirectAddr, bean.f_infoId, wrapper.pageSize + 27, wrapper.currentPage,
                bean.f_isVideo, getInfoType(), 0, wrapper.totalCount, wrapper.loadedCount, position, bean.f_recommendedId, bean.f_recommendedAlgId, wrapper.channel.channelId, bean.f_docid,
                bean.f_taskId, bean.f_pageType, bean.f_gicpChannel, bean.f_gicpAlgoType, bean.f_gicpType, bean.f_gicpRecall);

        String recommendId = bean.f_recommendedId;
        String recommendedAlgId = bean.f_recommendedAlgId;
        // Uses the info id when positive, otherwise a positive moment id, otherwise the info id as
        // it is. For example, info id 0 with moment id 55 reports 55.
        long infoId = bean.f_infoId > 0 ? bean.f_infoId : (bean.momentId > 0 ? bean.momentId : bean.f_infoId);
        StatisticsReporter2.reportInfoList(bean.f_title, infoId, "90026", "401", bean.f_infoReportType,
                getInfoType(), bean.f_keyWords, bean.f_isTop, recommendId, recommendedAlgId, wrapper.channel.channelId, wrapper.channel.channelName, bean.f_docid,
                bean.f_gicpChannel, bean.f_gicpAlgoType, bean.f_gicpType, bean.f_gicpRecall);

        Properties properties = new Properties();
        properties.put("tabGameId", bean.f_gameId);
        properties.put("infoId", bean.f_infoId);
        properties.put("docId", bean.f_docid == null ? "" : bean.f_docid);
        properties.put("channelId", bean.f_channelId);
        properties.put("sInfoType", bean.f_infoType != null? bean.f_infoType : "");
        properties.put("sAuthorId", bean.mAuthorId);
        properties.put("sIsVideo", bean.f_isVideo);
        GameStat.reportEventWithProperties("540", "22695",properties);

        // Only beans whose f_isVideo is exactly 1 send the extra video event, carrying the channel
        // name and the bean's channel id.
        if (bean.f_isVideo == 1) {
            Properties prop = new Properties();
            prop.put("channelName", wrapper.channel.channelName);
            prop.put("channelId", bean.f_channelId);
            GameStat.reportEventWithProperties("540", "70224",prop);
        }

        if (bean.infoPromotion != null) {
            reportPromotion(bean.infoPromotion);
        }

        if (actionListener != null) {
            actionListener.onItemAction();
        }

        if (!TextUtils.isEmpty(tabName)) {
            Properties properties2 = new Properties();
            properties2.put("tabName", tabName);
            GameStat.reportEventWithProperties("405", "94005",properties2);
        }
    }

    /**
     * Sends an exposure event with the given title, the channel when known and the main role's job
     * for the current sub-game.
     */
    protected void reportExposure(String title) {
        Properties properties = new Properties();
        if (wrapper != null && wrapper.channel != null){
            properties.put("channelId", wrapper.channel.channelId);
            properties.put("channelName", "" + wrapper.channel.channelName);
        }
        Role role = RoleManager.getInstance().getMainRoleByGameId(AccountMgr.getInstance().getCurrentSubGameId());
        if (role != null) {
            properties.put("roleJob", "" + role.f_roleJob);
        }
        properties.put("name", "" + title);
        GameStat.reportEventWithProperties("401", "90025", properties);
    }

    /**
     * Prepends the top label to the builder, which bindTitle calls while it is still empty.
     * Outside the new common style, two label characters are inserted and styled over indexes 0 to
     * 2, as a zero-radius rounded tag in the skin colour for CF IP games or as an arrow tag sized
     * from the title view. In the new common style a single space carries an image span.
     */
    protected void addTopLabel(SpannableStringBuilder ssb) {
        if (ssb == null) {
            return;
        }

        if (!GameManager.isNewCommon()) {
            ssb.insert(0, "置顶");
            if (GameManager.isCFIP()) {
                int borderColor = SkinResources.getColor2(context, InfoStringIds.topTagColor);
                RoundedTagSpan topSpan = new RoundedTagSpan(context, borderColor, borderColor);
                topSpan.setTextSize(getResources().getDimensionPixelSize(InfoDimenIds.topTagTextSize));
                topSpan.setRadius(0);
                ssb.setSpan(topSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int bg = Color.parseColor("#d6a852");
                // The arrow tag reads titleView, so it works only after bindWrapper has found the
                // title view.
                ArrowTagSpan topSpan = new ArrowTagSpan(context, bg, Color.WHITE, (int)titleView.getTextSize(), (int)titleView.getLineSpacingExtra());
                topSpan.setTextSize(getResources().getDimensionPixelSize(InfoDimenIds.topTagTextSize));
                ssb.setSpan(topSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ssb.insert(0, " ");
            Drawable drawable = getResources().getDrawable(InfoDrawableIds.topLabel);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            VerticallyCenteredImageSpan imageSpan = new VerticallyCenteredImageSpan(drawable);
            // The span covers ssb.length(), which is 1 at this point. Since it is
            // exclusive-exclusive, the title appended later is not covered.
            ssb.setSpan(imageSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Rebuilds the title from itemData, which drops any keyword highlight applied earlier.
     */
    protected void refreshTitle() {
        bindTitle(itemData);
    }

    public void highlightTitle(int color, String key) {
        highlightText(titleView, color, key);
    }

    public void highlightKeywords(int color, List<String> keywords) {
        highlightFirstKeyword(titleView, color, keywords);
    }

    /**
     * Colours only the first case-sensitive match of key. The builder is made from the plain
     * string, so spans already on the title, such as the top label, are lost when a match is
     * found. The view is left untouched when there is no match.
     */
    protected void highlightText(TextView view, int color, String key) {
        if (TextUtils.isEmpty(key) || view == null || view.getText() == null) {
            return;
        }

        String title = view.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        int start = title.indexOf(key);
        if (start != -1) {
            ssb.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(ssb);
        }
    }

    // 标题中的关键字如果对应多个，只高亮第一个
    protected void highlightFirstKeyword(TextView view, int color, List<String> keywords) {
        if (keywords == null || keywords.size() <= 0 || view == null || view.getText() == null) {
            return;
        }

        String title = view.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // Keywords are tried in list order, and the first one found in the title is the only one
        // coloured. Null entries are skipped.
        for (String key : keywords) {
            if (key == null) {
                continue;
            }

            int start = title.indexOf(key);
            if (start == -1) {
                continue;
            }

            ssb.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(ssb);
            break;
        }
    }

    /**
     * Appends the title after an optional top label and writes the concatenated title back to the
     * bean. Concatenating with an empty string turns a null title into the text "null", so f_title
     * is non-null after this. The title is hidden only when it is empty. The colour is the read
     * colour when f_hasReaded is 1 and the unread colour otherwise.
     */
    public void bindTitle(InformationItem itemData) {
        if (itemData == null || itemData.bean == null) {
            return;
        }

        if (titleView == null) {
            return;
        }

        InformationBean bean = itemData.bean;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (bean.f_isTop == 1) {
            addTopLabel(ssb);
        }

        bean.f_title = "" + bean.f_title;
        ssb.append(bean.f_title);
        titleView.setText(ssb);
        if (TextUtils.isEmpty(bean.f_title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
        if (bean.f_hasReaded == 1) {
            // The new common style uses a fixed grey for read titles. Other styles use the read
            // colour resource.
            int untags = GameManager.isNewCommon() ? Color.parseColor("#8790a6") : getResources().getColor(InfoStringIds.readTitle);
            titleView.setTextColor(untags);
        } else {
            titleView.setTextColor(getResources().getColor(InfoStringIds.unreadTitle));
        }
    }

    /**
     * Stores the page state first, because setupTimeAndComment hands it to the new time view. Each
     * call creates another time view and adds it to the container again. The long-press popup is
     * installed only for channels with buttonType 1 and cleared for all others, so reused rows do
     * not keep it.
     */
    @Override
    public void bindWrapper(InfoPageState wrapper) {
        this.wrapper = wrapper;

        int titleViewId = getTitleViewId();
        if (titleViewId != 0) {
            titleView = (TextView)findViewById(titleViewId);
        }
        setupTimeAndComment();
        initImageRequest();

        if (this.wrapper.channel.buttonType == 1) {
            setOnLongClickListener(itemLongClickListener);
        } else {
            setOnLongClickListener(null);
        }
    }

    /**
     * Returning 0 means the row has no title view.
     */
    protected abstract int getTitleViewId();

    /**
     * The default of 0 means no time/comment strip. Subclasses override it to get one.
     */
    protected int getTimeViewId() {
        return 0;
    }

    protected abstract int getLayoutId();

    /**
     * Sets vertical orientation before inflating, so the author line later inserted at index 0
     * sits above the content. Inflation is skipped when getLayoutId returns 0. The row click
     * listener is always installed.
     */
    protected void initView(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            contentView = LayoutInflater.from(this.context).inflate(layoutId, this, true);
        }
        setOnClickListener(itemClickListener);
    }

    /**
     * An integer resource picks the style: 1 creates the DNFIp time view and any other value the
     * CF one. Only the DNFIp view gets click handlers. Its comment count opens the comments: beans
     * of type 13 try inline video with comments shown, and others open the detail or video list at
     * tab 1 scrolled to comments. Its three keyword views open tag search.
     */
    protected void setupTimeAndComment() {
        int timeViewId = getTimeViewId();
        if (timeViewId != 0) {
            View timeContent = findViewById(timeViewId);
            int max = context.getResources().getInteger(BizInfoResourceValues.timeCommentStyle);

            if (timeContent instanceof ViewGroup) {
                if (max == 1) {
                    timeAndCommentView = new DNFIpTimeAndCommentView(context);
                } else {
                    timeAndCommentView = new CFTimeAndCommentView(context);
                }
                timeAndCommentView.setInfoParam(wrapper);
                ((ViewGroup) timeContent).addView(timeAndCommentView);

                if (timeAndCommentView instanceof DNFIpTimeAndCommentView) {
                    ((DNFIpTimeAndCommentView) timeAndCommentView).commentCountView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemData.bean.f_type == 13) {
                                tryPlayVideo(InfoItemView.this, itemData.index, true);
                            } else {
                                openDetailOrVideo(context, itemData.bean, itemData.index, 1, wrapper, true);
                            }

                        }
                    });
                    ((DNFIpTimeAndCommentView) timeAndCommentView).keyword1View.setOnClickListener(keywordClickListener);
                    ((DNFIpTimeAndCommentView) timeAndCommentView).keyword2View.setOnClickListener(keywordClickListener);
                    ((DNFIpTimeAndCommentView) timeAndCommentView).keyword3View.setOnClickListener(keywordClickListener);
                }
            }
        }
    }

    /**
     * Builds the image settings with the skin's default placeholder. A corner radius is set only
     * when the dimension resource is positive, so a value of 0 keeps square images.
     */
    private void initImageRequest() {
        Drawable defaultDrawable = SkinResources.getDrawable2(getContext(), InfoDrawableIds.defaultImage);
        float corner = AppContextHolder.getContext().getResources().getDimension(InfoDimenIds.imageCorner);
        imageRequest = new com.tencent.bible.vangogh.ImageConfig().setPlaceholder(defaultDrawable);
        if (corner > 0) {
            imageRequest.setCornerRadius(corner);
        }
    }
}
