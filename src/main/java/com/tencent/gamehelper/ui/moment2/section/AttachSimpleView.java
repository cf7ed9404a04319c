/*
 * Renders the compact footer of a feed card: time, read count, comment hint, source link, score
 * table, circle source and question labels. For a vote feed on the DNF IP it renders a like and
 * comment counter row instead. bindData picks one of the two layouts, and each update helper first
 * resets its own views so a reused view keeps nothing from the previous item. init must run before
 * binding, because contextWrapper drives most branches and is dereferenced without a check in
 * updateLabels and in the click handlers. While attached, the view listens for like and classify
 * events that match its bound feed id, copies the new state and re-binds on the main thread.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedAttachSimpleView2Binding;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.moment.stat.AppActionType;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.model.MomentGame;
import com.tencent.gamehelper.ui.moment.model.MomentScore;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.view.FeedItemLabelView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附加简洁版
 */
public class AttachSimpleView extends SectionView<FeedItem> implements View.OnClickListener {

    private FeedAttachSimpleView2Binding binding;
    //发表时间
    TextView timeView;
    //评论数
    TextView commentHintView;
    //图文来源
    TextView sourceView;
    /**
     * The item last bound; the event and click handlers compare against it and act on it, so it
     * stays null until the first non-null bindData.
     */
    FeedItem feedItem;
    private EventHandleHelper eventHelper;
    private ContextWrapper contextWrapper;
    //得分布局
    LinearLayout scoreFormLayout;
    // 得分布局标题
    TextView scoreTitleView;
    TextView labelView;
    ImageView circleFriendIcon;
    private Context context;
    TextView circleNameView;
    View likeContainer;
    TextView likeCountView;
    TextView commentCountView;
    PraiseImageView praiseImageView;
    TextView circleLabelView;
    LinearLayout labelContainer;
    TextView viewCountView;



    public AttachSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as parent attaches the layout directly. Each field below only
        // aliases a binding view, and the binding id and field name differ, so follow these
        // assignments when tracing which view shows what.
        binding = FeedAttachSimpleView2Binding.inflate(LayoutInflater.from(context), this);
        timeView = binding.replyText;
        commentHintView = binding.nickText;
        sourceView = binding.titleText;
        scoreFormLayout = binding.titleRow;
        scoreTitleView = binding.subtitleText;
        labelView = binding.shareText;
        circleFriendIcon = binding.avatarImage;
        circleNameView = binding.footerText;
        likeContainer = binding.footerLayout;
        likeCountView = binding.countText;
        commentCountView = binding.timeText;
        praiseImageView = binding.praiseImage;
        circleLabelView = binding.extraText;
        labelContainer = binding.likeRow;
        scoreTitleView.setOnClickListener(this);
        binding.countRow.setOnClickListener(this);
        viewCountView = binding.likeText;
        // Registers for like-change and classify events, which are delivered to handleEvent;
        // attach and detach switch this registration on and off.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_SET_CLASSIFY)
                .addEventIdHandler(this::handleEvent);
    }

    /**
     * Time of the last accepted like click in milliseconds; 0 means none yet, which lets the first
     * click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Source link: f_source is parsed again to get its "button" object, and the jump happens
        // only when the feed's game is known; any failure, including bad JSON, is only logged.
        if (id == MomentResIds.sourceText) {
            try {
                JSONObject source = new JSONObject(feedItem.f_source);
                GameItem gameItem = GameManager.getInstance().getGameItemById(feedItem.f_gameId);
                if (gameItem != null) {
                    JumpRouter.jump(context, source.optJSONObject("button"), gameItem);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (id == MomentResIds.scoreFormButton) {
            if (feedItem.scoreForm != null && feedItem.scoreForm.button != null) {
                GameItem gameItem = GameManager.getInstance().getGameItemById(feedItem.f_gameId);
                if (gameItem != null && feedItem.scoreForm.button != null) {
                    JumpRouter.jump(context, feedItem.scoreForm.button.getJson(), gameItem);
                }
            }
        }else if (id == MomentResIds.likeButton) {
            //点赞
            GameStat.reportEventWithProperties("540", "75025", FeedStatHelper.buildStatProperties(feedItem));
            // Debounce: a click within 500 ms of the last accepted one is dropped, so clicks at
            // 1000 and 1300 ms send only the first to onLikeClick; the stat line above runs before
            // this check.
            if(lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) < 500){
                return;
            }
            lastClickTime = System.currentTimeMillis();
            //点赞
            contextWrapper.adapterListener.onShare(feedItem);
           FeedStatHelper.getInstance().reportBehavior(contextWrapper.gameId,feedItem, AppActionType.LIKE);
        }
    }

    @Override
    public void setup(Activity activity, ContextWrapper contextHelper) {
        // Stores the activity in the inherited field used by the label click route, and the
        // wrapper that every bind branch reads.
        this.activity = activity;
        this.contextWrapper = contextHelper;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registering on attach pairs with unregistering on detach, so a removed view stops
        // receiving events and resumes when shown again.
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();
    }

    private void applyTimeIcon(TextView textView, int gameId) {
        // Puts the game's icon, with 8 dp padding, to the left of the given text; for an unknown
        // game the resource is 0, which leaves no icon.
        textView.setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 8f));
        textView.setCompoundDrawablesWithIntrinsicBounds(getIconResource(gameId), 0, 0, 0);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        // Set before the layout branch so both layouts show the read count.
        viewCountView.setText(feedItem.viewTotal + "阅读");
        // Assigned before the layout is chosen because updateCircleLabel reads this field rather
        // than its argument.
        this.feedItem = feedItem;
        circleLabelView.setVisibility(View.GONE);
        // The vote layout needs all three conditions: income type 11, the DNF IP and vote data.
        // For example, a type 11 feed without voteInfo still gets the normal layout.
        if (contextWrapper != null && contextWrapper.momentIncomeType == 11 && GameManager.isDNFIP() && feedItem.voteInfo != null) {
            bindVoteView(feedItem);
        } else {
            bindNormalView(feedItem);
        }
    }

    /**
     * 获取角标图标
     */
    private int getIconResource(int gameId) {
        // Only three game ids have an icon; any other id returns 0, which Android treats as no
        // drawable.
        int resId = 0;
        if (gameId == 10011) {
            resId = DrawableIds.gameIcon10011;
        } else if (gameId == 20003) {
            resId = DrawableIds.gameIcon20003;
        } else if (gameId == 10038) {
            resId = DrawableIds.gameIcon10038;
        }
        return resId;
    }

    /**
     * 处理事件
     */
    private Unit handleEvent(EventId id, Object data) {
        // Classify event: data must be the feed id as a boxed Long; a match shows the label view
        // through ShowLabelTask.
        if (id == EventId.ON_SET_CLASSIFY) {
            if (data != null) {
                long newsId = (long) data;
                if (this.feedItem != null && this.feedItem.f_feedId == newsId && context != null) {
                    ShowLabelTask task = new ShowLabelTask(this);
                    // Posted to the main thread handler so the view change runs there, whichever
                    // thread delivered the event.
                    MainThreadHandler.getHandler().post(task);
                }
            }
        } else if (id == EventId.ON_STG_FEED_LIKE_MOD) {
            FeedItem item = null;
            // The like event carries either the changed FeedItem or a map whose Integer "momentId"
            // is looked up in FeedManager; other payloads are ignored.
            if (data instanceof FeedItem) {
                item = (FeedItem) data;
            } else if (data instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) data;
                Object object = map.get("momentId");
                if (object instanceof Integer) {
                    int momentId = (int) object;
                    item = FeedManager.getInstance().getItemById(momentId);
                }
            }
            if (item != null && feedItem != null && feedItem.f_feedId == item.f_feedId) {
                // Only the like flag and the like count are copied into the bound item;
                // RefreshItemTask then re-binds the whole view with it.
                feedItem.f_isLike = item.f_isLike;
                feedItem.f_likeTotal = item.f_likeTotal;
                if (context != null) {
                    RefreshItemTask task = new RefreshItemTask(this);
                    MainThreadHandler.getHandler().post(task);
                }
            }
        }
        // Returns null to satisfy the handler's Kotlin Unit return type.
        return null;
    }

    /**
     * 动态所属游戏是否与当前子游戏不同
     */
    private boolean shouldHideForGame(int currentGameId) {
        // On income type 5, a missing current game id falls back to the wrapper's feedGameId when
        // that is set.
        if(currentGameId < 1 && contextWrapper != null && contextWrapper.momentIncomeType == 5) {
            if(contextWrapper.feedGameId > 0) {
                currentGameId = contextWrapper.feedGameId;
            }
        }
        // Never hides outside CF-type gather games, for ids below 1, or for id 1001.
        if (!GameManager.isCFTypeGatherGame() || currentGameId < 1 || currentGameId == 1001) {
            return false;
        }
        GameItem item = AccountMgr.getInstance().getCurrentSubGame();
        if (item != null && item.f_gameId > 0) {
            // Example: a feed from 20003 shown while the current sub-game is 10011 returns true; a
            // matching id or no current sub-game returns false.
            return currentGameId != item.f_gameId;
        }
        return false;
    }

    private void clearDrawables(TextView textView) {
        // Zero padding and null drawables undo applyTimeIcon on a reused view.
        textView.setCompoundDrawablePadding(0);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void updateCircleLabel(FeedItem momentItem) {
        // Both views start hidden, so a recycled view shows them only when this item qualifies.
        circleNameView.setVisibility(View.GONE);
        circleFriendIcon.setVisibility(View.GONE);
        if (!GameManager.isCFTypeGatherGame()) return;
        // The circle list comes from getForm, with getFormCleids as the fallback when that yields
        // nothing.
        ArrayList<CircleLabel>  labelList = CircleLabel.getForm(momentItem);
        if (labelList == null || labelList.isEmpty()) {
            labelList = CircleLabel.getFormCleids(momentItem);
        }
        if (labelList == null || labelList.isEmpty()) {
            return;
        }
        // Reads this.feedItem, which bindData has already set to the same item as momentItem.
        if (contextWrapper != null && contextWrapper.showCircleFriend && feedItem != null && feedItem.f_canAdd != 0) {
            circleFriendIcon.setVisibility(View.VISIBLE);
        }
        if (contextWrapper != null && contextWrapper.momentIncomeType == 11) {
            //展示圈子来源
           CircleLabel circleLabel = labelList.get(0);
            if (circleLabel != null) {
                // The circle noun is read from the MMKV key CIRCLE_SHOWN_NAME, defaulting to "圈子",
                // which gives text such as "来自圈子：name".
                String circleAlias = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
                String label = "来自" + circleAlias + "：" + circleLabel.name;
                circleNameView.setVisibility(View.VISIBLE);
                circleNameView.setText(label);
            }
        }
    }

    private void updateLabels(FeedItem m) {
        // Cleared first so labels from a previous item never remain.
        labelContainer.removeAllViews();
        // Only types 12 and 13 with a label JSON array get labels, and never on income type 11;
        // contextWrapper must already be set here.
        if (m.f_qaLabels != null && (m.f_type == 12 || m.f_type == 13)) {
            if (contextWrapper.momentIncomeType == 11) {
                return;
            }
            try {
                JSONArray array = new JSONArray(m.f_qaLabels);
                if (array.length() > 0) {
                    int realLabelCount = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tag = array.optJSONObject(i);
                        if (tag != null && tag.length() > 0) {
                            FeedItemLabelView view = new FeedItemLabelView(context);
                            view.setListener(labelClickListener);
                            MomentGame game = new MomentGame(tag);
                            // Entries whose name is empty or the literal "null" are skipped and
                            // not counted.
                            if (!TextUtils.isEmpty(game.name) && !"null".equalsIgnoreCase(game.name)) {
                                realLabelCount++;
                                view.bindLabel(game);
                                labelContainer.addView(view);
                            }
                            // The check runs after a label is added, so up to four labels appear:
                            // the fourth raises the count to 4 and ends the loop.
                            if (realLabelCount > 3) {
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private FeedItemLabelView.OnLabelClickListener labelClickListener = new FeedItemLabelView.OnLabelClickListener () {
        public void onLabelClick(MomentGame item) {
            // Uses the wrapper's circle id and falls back to the feed's own when that is below 1,
            // then opens the circle tag list route with the label's name and id.
            long circleId = contextWrapper.circleId;
            if (circleId < 1) {
                circleId = feedItem.getCircleId();
            }
            String url = String.format("circleTagList?circleTag=%s&circleTagType=%s&circleId=%s&circleGameId=%s&circleLabelId=%s",
                    Uri.encode(item.name), 1005, circleId, contextWrapper.gameId, item.id);
            UiRouter.open(activity, url);
        }
    };

    private void bindNormalView(FeedItem m) {
        // The normal layout hides the vote counters and clears the read-count icon first, so only
        // shouldHideForGame can add that icon back.
        likeContainer.setVisibility(View.GONE);
        timeView.setVisibility(View.VISIBLE);
        //先清理阅读数的角标
        clearDrawables(viewCountView);
        // When the feed belongs to another sub-game, the game icon goes on the read-count view;
        // otherwise the time view has its drawables removed.
        if (shouldHideForGame(m.f_currentgameid)) {
            timeView.setText(m.f_timeDesc);
            applyTimeIcon(viewCountView, m.f_currentgameid);
        } else {
            timeView.setText(m.f_timeDesc);
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The comment hint shows only on income type 11 with a non-empty total; a total that
        // parses to 0 hides it, while "12" shows "12人评论".
        if (contextWrapper != null && contextWrapper.momentIncomeType == 11 && !TextUtils.isEmpty(m.f_commentTotal)) {
            //显示评论数
            long commentCount = NumberUtils.parseLong(m.f_commentTotal);
            if (commentCount == 0) {
                commentHintView.setVisibility(View.GONE);
            } else {
                commentHintView.setText(String.format("%s人评论", m.f_commentTotal));
                commentHintView.setVisibility(View.VISIBLE);
            }
        } else {
            commentHintView.setVisibility(View.GONE);
        }
        // labelView is shown when feedLabels parses to at least one id and hidden otherwise;
        // ShowLabelTask can also show it later.
        if (!TextUtils.isEmpty(m.feedLabels)) {
            ArrayList<Integer> labels = m.parseLables();
            if (labels != null && labels.size() > 0) {
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        } else {
            labelView.setVisibility(View.GONE);
        }
        updateSourceLink(m);
        updateScoreForm(m);
        updateCircleLabel(m);
        updateLabels(m);
    }

    /**
     * 绑定得分表格
     */
    private void updateScoreForm(FeedItem m) {
        scoreFormLayout.removeAllViews();
        MomentScore form = m.scoreForm;
        // The list holds alternating column pairs, so it must be non-empty and of even length. For
        // example, four entries make two rows, while three entries hide the table.
        if (form != null && form.list.size() > 0 && (form.list.size() % 2) == 0) {
            // 得分表格
            scoreFormLayout.setVisibility(View.VISIBLE);
            if (form.button != null) {
                // The title view is a click target for the form's button, so it is shown only when
                // the form has one.
                scoreTitleView.setVisibility(View.VISIBLE);
            } else {
                scoreTitleView.setVisibility(View.GONE);
            }
            for (int i = 0; i < form.list.size(); i += 2) {
                String column0 = (String) form.list.get(i);
                String column1 = (String) form.list.get(i + 1);
                // Each pair inflates a row whose first two children are its two text columns.
                ViewGroup rowLayout = (ViewGroup) LayoutInflater.from(context).inflate(MomentIdRes.scoreRowLayout, null);
                TextView c = (TextView) rowLayout.getChildAt(0);
                c.setText(column0);
                TextView c1 = (TextView) rowLayout.getChildAt(1);
                c1.setText(column1);
                scoreFormLayout.addView(rowLayout);
                // Every row after the first gets a left margin. The params are read after addView
                // because a row inflated without a parent has none until the LinearLayout supplies
                // them.
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
                    params.leftMargin = context.getResources().getDimensionPixelSize(ViewIds.scoreColumnMargin);
                    rowLayout.setLayoutParams(params);
                }
            }
        } else {
            scoreFormLayout.setVisibility(View.GONE);
            scoreTitleView.setVisibility(View.GONE);
        }
    }

    private void updateSourceLink(FeedItem momentItem) {
        // The defaults are empty text, normal colour and no listener; setting no listener also
        // clears one left from an earlier item.
        String sourceLinkText = "";
        int color = getResources().getColor(ColorIds.normalText);
        View.OnClickListener listener = null;
        if (!TextUtils.isEmpty(momentItem.f_source)) {
            try {
                JSONObject sourceJSON = new JSONObject(momentItem.f_source);
                // The "name" field is shown; a non-empty "button" makes the text link-coloured and
                // routes its clicks to onClick. On bad JSON the defaults stay.
                sourceLinkText = sourceJSON.optString("name");
                String button = sourceJSON.optString("button");
                if (!TextUtils.isEmpty(button)) {
                    color = getResources().getColor(ColorIds.linkText);
                    listener = this;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without f_source, the relation description is shown as plain text.
            sourceLinkText = momentItem.f_relDesc;
        }
        sourceView.setVisibility(View.VISIBLE);
        sourceView.setTextColor(color);
        sourceView.setText(sourceLinkText);
        sourceView.setOnClickListener(listener);
    }

    private void bindVoteView(FeedItem momentItem) {
        // The vote layout hides the normal rows and shows the like and comment totals with the
        // praise state, where an f_isLike of 0 means not liked.
        sourceView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        commentHintView.setVisibility(View.GONE);
        scoreTitleView.setVisibility(View.GONE);
        circleFriendIcon.setVisibility(View.GONE);
        circleNameView.setVisibility(View.GONE);
        likeContainer.setVisibility(View.VISIBLE);
        likeCountView.setText(momentItem.f_likeTotal);
        if (momentItem.f_isLike == 0) {
            //未点赞
            praiseImageView.setSelectedState(false);
            likeCountView.setTextColor(getResources().getColor(ColorIds.normalText));
        } else {
            //已点赞
            praiseImageView.setSelectedState(true);
            likeCountView.setTextColor(getResources().getColor(ColorIds.likedText));
        }
        commentCountView.setText(momentItem.f_commentTotal);
        // Uses the same circle lookup and text as updateCircleLabel, but writes into
        // circleLabelView.
        ArrayList<CircleLabel> labelList = CircleLabel.getForm(momentItem);
        if (labelList == null || labelList.isEmpty()) {
            labelList = CircleLabel.getFormCleids(momentItem);
        }
        if (labelList != null && !labelList.isEmpty() && contextWrapper != null && contextWrapper.momentIncomeType == 11) {
            //展示圈子来源
            CircleLabel circleLabel = labelList.get(0);
            if (circleLabel != null) {
                String circleAlias = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
                String label = "来自" + circleAlias + "：" + circleLabel.name;
                circleLabelView.setVisibility(View.VISIBLE);
                circleLabelView.setText(label);
            }
        }
    }

}
