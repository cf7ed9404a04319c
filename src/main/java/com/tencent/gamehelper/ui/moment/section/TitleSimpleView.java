/*
 * Binds the author header of a feed item: avatar, nickname, floating privilege pendant, medals,
 * description, score badge, auth or role badge, and a follow button. setup must run before bind,
 * since bind and its helpers read contextWrapper, and setup also computes the pixel gaps that
 * setCompact and applyTopMargin use. bind maps the FeedItem to a UserProfile, keeps both, and then
 * lets bindStateViews and updateFollowButton decide which badges and buttons stay visible. While
 * attached, and only when the bound profile is the signed-in user's, an event handler refreshes
 * the pendant whenever new user info arrives. The follow listener sends a net scene, broadcasts
 * the follow change, and then switches the button to its followed state.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedTitleSimpleViewBinding;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.modulebasecommon.CommonPrefKeys;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.LinkHelper;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAuthUserView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feed 标题
 */

public class TitleSimpleView extends SectionView<FeedItem> implements View.OnClickListener {

    /**
     * Item from the latest non-null bind. setCompact(false) re-runs bindStateViews from it, and
     * the comment and share callbacks pass it on; it is null until the first bind.
     */
    private FeedItem feedItem;
    /**
     * Set by setup; bind, bindStateViews, the follow listener and onClick read it without null
     * checks, so setup must come first.
     */
    private ContextWrapper contextWrapper;

    /**
     * View-binding root inflated in the constructor; the fields below are aliases of its children.
     */
    FeedTitleSimpleViewBinding binding;
    TextView descView;
    TextView secretView;
    ImageView actionIcon;
    ComAvatarViewGroup avatarGroup;
    ComNickNameGroup nickNameGroup;
    ImageView scoreIcon;
    RoleGameIconView roleIcon;
    ComAuthUserView authUserView;
    TextView followButton;
    LinearLayout medalContainer;
    ImageView pendantView;
    LinearLayout pendantContainer;
    RelativeLayout bottomLayout;

    /**
     * Profile from the bound item with placeholder "moment", kept so the user-info event can
     * redraw the pendant; cleared on detach.
     */
    private UserProfile feedInfo;
    /**
     * Handler for ON_GET_NEW_USER_INFO, created on attach only when the bound profile belongs to
     * the signed-in user.
     */
    private EventHandleHelper eventHelper;
    /**
     * 3dp in pixels, computed in setup; used as the compact top margin and, times four, to pull
     * left margins in.
     */
    private int smallGap;
    /**
     * Pixel offset of ViewIds.titleLeftMargin, read in setup; the base from which left margins are
     * reduced.
     */
    private int leftMarginBase;

    /**
     * Pixels per dp; pendant width, height and paddings arrive in dp and are multiplied by this.
     */
    private int pixelUnit = DisplayUtils.dp2px(getContext(), 1.0F);

    /**
     * Read once per instance from CommonPrefKeys.displayMode with default 0; value 1 selects the
     * first branch in bindStateViews.
     */
    private int displayMode = 0;

    public TitleSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as parent, so the layout's views become direct children of this
        // section.
        binding = FeedTitleSimpleViewBinding.inflate(LayoutInflater.from(context), this);

        descView = binding.secondText;
        secretView = binding.titleText;
        actionIcon = binding.firstImage;
        avatarGroup = binding.avatarGroup;
        nickNameGroup = binding.nickNameGroup;
        scoreIcon = binding.secondImage;
        roleIcon = binding.roleGameIcon;
        authUserView = binding.authUserView;
        followButton = binding.thirdText;
        medalContainer = binding.firstBar;
        pendantView = binding.thirdImage;
        pendantContainer = binding.secondBar;
        bottomLayout = binding.footerLayout;

        // Only the action icon routes clicks to onClick; the follow button, pendant and medals get
        // their own listeners during bind.
        actionIcon.setOnClickListener(this);

        displayMode = ResourceAccess.getIntOr(context, CommonPrefKeys.displayMode, 0);
    }

    /**
     * Gives description, nickname, follow button, action icon and score icon the same top margin.
     * It returns early when the description's or the nickname's margin already equals the target,
     * and then leaves the later views untouched. The nickname's left margin becomes leftMarginBase
     * minus four times the margin: with a 60px base and a 9px gap it is 24px, and with 0 it
     * returns to 60px.
     */
    private void applyTopMargin(int topMargin){
        ViewGroup.LayoutParams layoutParams = descView.getLayoutParams();
        if(layoutParams instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            if(relativeLayoutParams.topMargin != topMargin){
                relativeLayoutParams.topMargin = topMargin;
                descView.setLayoutParams(layoutParams);
            }else{
                return;
            }
        }

        layoutParams = nickNameGroup.getLayoutParams();
        boolean nickNameRelative = layoutParams instanceof RelativeLayout.LayoutParams;
        if(nickNameRelative){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            if(relativeLayoutParams.topMargin != topMargin){
                relativeLayoutParams.topMargin = topMargin;
                relativeLayoutParams.leftMargin = leftMarginBase - topMargin*4;
                nickNameGroup.setLayoutParams(layoutParams);
            }else{
                return;
            }
        }

        layoutParams = followButton.getLayoutParams();
        if(layoutParams instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.topMargin = topMargin;
            followButton.setLayoutParams(layoutParams);
        }

        layoutParams = actionIcon.getLayoutParams();
        // 沿用昵称布局参数的类型判断
        if(nickNameRelative){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.topMargin = topMargin;
            actionIcon.setLayoutParams(layoutParams);
        }

        layoutParams = scoreIcon.getLayoutParams();
        if(layoutParams instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.topMargin = topMargin;
            scoreIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * True when authUserView reports a non-empty header for the profile; bindStateViews then shows
     * the auth view in place of the description and role icon.
     */
    private boolean isAuthHidden(UserProfile feedInfo) {
        return !authUserView.isHeaderEmpty(feedInfo);
    }

    /**
     * Refreshes the stored profile's own extra info and redraws the pendant. It does nothing after
     * detach because feedInfo is null then, and it returns null in place of a Unit value.
     */
    private Unit onUserInfoChanged(EventId eventId, Object data) {
        if(feedInfo != null) {
            feedInfo.refreshSelfExtInfo();
            showPendant(feedInfo);
        }
        return null;
    }

    /**
     * Reports a stat event for a pendant tap and then opens privilege.button through JumpRouter.
     * The properties carry the income type, the host context's class name, the launching intent's
     * extras when the context is an Activity, a parent path three levels up, the privilege type
     * when present, and the placeholder.
     */
    private void onPendantClick(UserProfile.PrivilegeInfo privilege, UserProfile feedInfo, View v){
        Log.d("TitleSimpleView", "onClick mIvPrivilegePendants" + privilege.button);

        Properties properties = new Properties();
        properties.put("momentIncomeType", contextWrapper.momentIncomeType);
        properties.put("activity", getContext().getClass().getSimpleName());

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            properties.put("toExtras", LinkHelper.toJsonObject(activity.getIntent()
                    .getExtras()));
        }
        properties.put("parentStr", LinkHelper.getParentPath(this, 3));
        if (!TextUtils.isEmpty(privilege.type)) {
            properties.put("type", privilege.type);
        }
        // Kept non-null because Properties, being a Hashtable, throws on null values.
        String locationDesc = "";

        if (feedInfo.placeholder == null) {
            locationDesc = "";
        } else {
            locationDesc = feedInfo.placeholder;
        }

        // 按展示位置取上报位置码
        int nLocationCode;
        // Example: "moment" and "moment_comment" both give 403, while null or any unlisted
        // placeholder falls through to 1000.
        if("info_comment".equals(feedInfo.placeholder)) {
            nLocationCode = 401;
        } else if("chat".equals(feedInfo.placeholder)) {
            nLocationCode = 402;
        } else if("moment_comment".equals(feedInfo.placeholder)) {
            nLocationCode = 403;
        } else if("moment".equals(feedInfo.placeholder)) {
            nLocationCode = 403;
        } else if("visit_history".equals(feedInfo.placeholder)) {
            nLocationCode = 404;

        } else {
            nLocationCode = 1000;
        }

        properties.put("locationDesc", locationDesc);
        String reportLocationCode = ""+nLocationCode;
        GameStat.reportEventWithProperties(reportLocationCode, "90057", properties);

        JumpRouter.jumpByUri(getContext(), privilege.button);
    }

    /**
     * Removes every alignment and centering rule the pendant switch can add, so a rebind with a
     * different align value does not inherit the previous item's rules. Null params are ignored.
     */
    private void clearRules(RelativeLayout.LayoutParams params) {
        if (params  != null) {
            params .removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params .removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params .removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params .removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params .removeRule(RelativeLayout.CENTER_VERTICAL);
            params .removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params .removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * Called from the follow listener with the followed item; reports its feed id and user id
     * under event 27001.
     */
    private void reportMomentShow(FeedItem feedItem){
        if(feedItem == null){
            if(contextWrapper.momentIncomeType == 11) {

            }else{
                return;
            }
        }
        Properties properties = new Properties();
        properties.put("momentId", feedItem.f_feedId);
        properties.put("friendUin", feedItem.f_userId);
        GameStat.reportEventWithProperties("720", "27001", properties);
    }

    /**
     * Takes the first circle label, from CircleLabel.getForm or from getFormCleids when that gives
     * nothing, and reports its circle id. The event is 23529 when contextWrapper.isInCircle and
     * 23528 otherwise; no labels, or a null first label, means no report.
     */
    private void reportCircleShow(FeedItem feedItem){
        if(feedItem != null) {
            ArrayList<CircleLabel> circleLabels = CircleLabel.getForm(feedItem);
            if (circleLabels == null || circleLabels.isEmpty()) {
                circleLabels = CircleLabel.getFormCleids(feedItem);
            }
            if(circleLabels != null && circleLabels.size() > 0){
                CircleLabel circleLabel = circleLabels.get(0);
                if(circleLabel != null){
                    Properties properties = new Properties();
                    properties.put("circleId", circleLabel.circleId);
                    if(contextWrapper.isInCircle){
                        GameStat.reportEventWithProperties("610", "23529", properties);
                    }else{
                        GameStat.reportEventWithProperties("610", "23528", properties);
                    }
                }
            }
        }
    }

    /**
     * Shows the floating privilege pendant. It stays hidden when there is no view, in income mode
     * 11, or when the privilege or its icon is missing; otherwise it is sized from dp values,
     * anchored by info.align, and its icon is loaded.
     */
    private void showPendant(UserProfile feedInfo) {
        if (pendantView == null) {
            return;
        }
        // Hidden first so a recycled view never keeps the previous item's pendant when this item
        // has none.
        pendantView.setVisibility(GONE);
        if(contextWrapper != null && contextWrapper.momentIncomeType == 11){
            return;
        }

        final UserProfile.PrivilegeInfo info = feedInfo.floatPrivilege;
        Log.d("TitleSimpleView", "showPrivilegePendants:" + info);

        if (info != null && !TextUtils.isEmpty(info.icon)) {
            pendantView.setVisibility(VISIBLE);
            pendantView.setOnClickListener(view -> onPendantClick(info, feedInfo, view));

            ViewGroup.LayoutParams layoutParams = pendantView.getLayoutParams();
            if(layoutParams != null){
                // Server sizes are in dp: width 40 at 3 px per dp gives 120 px.
                layoutParams.width = info.width * pixelUnit;
                layoutParams.height = info.height * pixelUnit;
                if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                    RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams)layoutParams;
                    clearRules(marginLayoutParams);
                    // Paddings convert the same way and are applied only on the sides that face
                    // the anchored edges.
                    int marginX = info.paddingX * pixelUnit;
                    int marginY = info.paddingY * pixelUnit;
                    // Values 1 to 8 pick the listed anchors. Any other value, including 0, anchors
                    // top-right with marginY above and marginX on the right.
                    switch (info.align) {
                        case 1: // 左上
                            marginLayoutParams.setMargins(marginX, marginY, 0, 0);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            break;
                        case 2: // 左下
                            marginLayoutParams.setMargins(marginX, 0, 0, marginY);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            break;
                        case 3: // 右下
                            marginLayoutParams.setMargins(0, 0, marginX, marginY);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            break;
                        case 4: // 上
                            marginLayoutParams.setMargins(0, marginY, 0, 0);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            marginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            break;
                        case 5: // 左
                            marginLayoutParams.setMargins(marginX, 0, 0, 0);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            marginLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            break;
                        case 6: // 下
                            marginLayoutParams.setMargins(0, 0, 0, marginY);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            marginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            break;
                        case 7: // 右
                            marginLayoutParams.setMargins(0, 0, marginX, 0);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            marginLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            break;
                        case 8: // 居中
                            marginLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            marginLayoutParams.setMargins(0, 0, 0, 0);
                            break;
                        default: // 右上
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            marginLayoutParams.setMargins(0, marginY, marginX, 0);
                            break;
                    }
                }
                // Reassigned so the size and rule changes take effect on the next layout pass.
                pendantView.setLayoutParams(layoutParams);
            }
            ImageLoader.loadWithListener(info.icon, pendantView, new ImageConfig(), null);
        }else{
            pendantView.setVisibility(GONE);
        }
    }

    /**
     * Decides which of the auth view, role icon and description show, and may show or hide the
     * bottom layout. It works on a freshly mapped profile, so the pending and placeholder changes
     * made here never reach the stored feedInfo. When the auth view has content it wins: the
     * description and role icon are hidden and the bottom layout is shown.
     */
    private void bindStateViews(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        UserProfile feedInfo = MomentUserMapper.fromFeedItem(feedItem);
        if (authUserView != null) {
            // Mode 1 marks the profile pending and then falls through to the game checks below,
            // which can show the description or role icon again. Other modes return right after
            // showing the auth view.
            if (displayMode == 1) {
                if (isAuthHidden(feedInfo)) {
                    feedInfo.pending = true;
                    authUserView.setVisibility(View.VISIBLE);
                    authUserView.bind(feedInfo);
                    descView.setVisibility(View.GONE);
                    roleIcon.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    // In income mode 11 the bottom layout is hidden when there is no auth content.
                    if(contextWrapper != null && contextWrapper.momentIncomeType == 11){
                        bottomLayout.setVisibility(View.GONE);
                    }
                    authUserView.setVisibility(View.GONE);
                }
            } else {
                if (isAuthHidden(feedInfo)) {
                    authUserView.setVisibility(View.VISIBLE);
                    authUserView.bind(feedInfo);

                    descView.setVisibility(View.GONE);
                    roleIcon.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if(contextWrapper != null && contextWrapper.momentIncomeType == 11){
                        bottomLayout.setVisibility(View.GONE);
                    }
                    authUserView.setVisibility(View.GONE);
                }
            }

            // For game ids 1001 and 1002 outside mode 11, the role icon replaces the description
            // only when the item carries f_userExtInfo. For other games the role icon needs
            // privileges and a mode other than 11; otherwise the description shows.
            if(GameRegistry.getCurrentGameId() == 1001 || GameRegistry.getCurrentGameId() == 1002) {
                if(contextWrapper.momentIncomeType != 11) {
                    descView.setVisibility(View.GONE);
                    if(feedItem.f_userExtInfo != null){
                        roleIcon.setVisibility(View.VISIBLE);
                        // Set on this local profile for the role icon; the stored feedInfo already
                        // has the same value from bind.
                        feedInfo.placeholder = "moment";
                        roleIcon.setGameInfo(feedInfo);
                    }else{
                        roleIcon.setVisibility(View.GONE);
                    }
                }else{
                    if (feedInfo.hasPrivileges() && contextWrapper.momentIncomeType != 11) {
                        roleIcon.setVisibility(View.VISIBLE);
                        roleIcon.setGameInfo(feedInfo);
                        descView.setVisibility(View.GONE);
                    } else {
                        roleIcon.setVisibility(View.GONE);
                        descView.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                if (feedInfo.hasPrivileges() && contextWrapper.momentIncomeType != 11) {
                    roleIcon.setVisibility(View.VISIBLE);
                    roleIcon.setGameInfo(feedInfo);
                    descView.setVisibility(View.GONE);
                } else {
                    roleIcon.setVisibility(View.GONE);
                    descView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the button only when f_isShowGZ is 1 and the host class name lacks "HomePageActivity",
     * or when the income type is 7. canAddFriend gives the clickable follow state,
     * showFollowedButton gives a static followed state with no listener, and anything else hides
     * the button. The item goes in a tag so the shared listener knows whom to follow.
     */
    private void updateFollowButton(FeedItem feedInfo) {
        if (feedInfo.f_isShowGZ == 1 && (!getContext().getClass().getName().contains("HomePageActivity") || contextWrapper.momentIncomeType == 7)) {
            if (feedInfo.canAddFriend()) {
                followButton.setVisibility(VISIBLE);
                followButton.setTag(MomentResIds.followButtonTag, feedInfo);
                followButton.setOnClickListener(followClickListener);
                followButton.setText("关注");
                followButton.setTextColor(getResources().getColor(ColorIds.followText));
                followButton.setBackgroundResource(DrawableIds.followBackground);
            } else if (!feedInfo.canAddFriend() && feedInfo.showFollowedButton) {
                followButton.setVisibility(VISIBLE);
                followButton.setTag(MomentResIds.followButtonTag, feedInfo);
                followButton.setOnClickListener(null);
                followButton.setText("已关注");
                followButton.setTextColor(getResources().getColor(ColorIds.followedText));
                followButton.setBackgroundResource(ColorIds.followedBackground);
            } else {
                followButton.setVisibility(GONE);
            }
        } else {
            followButton.setVisibility(GONE);
        }
    }

    /**
     * Stores the host activity and wrapper and fixes the layout for them. The secret text shows
     * for source type 1, for type 3 only when friendUserId equals userId, and never for other
     * types.
     */
    @Override
    public void setup(Activity order, ContextWrapper contextWrapper) {
        this.activity = order;
        this.contextWrapper = contextWrapper;
        if (this.contextWrapper.sourceType == 1) {
            secretView.setVisibility(VISIBLE);
        } else if (this.contextWrapper.sourceType == 3) {
            if (this.contextWrapper.friendUserId == this.contextWrapper.userId) {
                secretView.setVisibility(VISIBLE);
            } else {
                secretView.setVisibility(GONE);
            }
        } else {
            secretView.setVisibility(GONE);
        }

        // setCompact and applyTopMargin use these pixel values, so calling setCompact before setup
        // works with zeros.
        smallGap = DisplayUtils.dp2px(getContext(), 3.0F);
        leftMarginBase = getResources().getDimensionPixelOffset(ViewIds.titleLeftMargin);

        Log.d("TitleSimpleView", "momentIncomeType:"+this.contextWrapper.momentIncomeType);

        // Mode 11 reduces the header to avatar, nickname and pendant, with a 28dp avatar and 8dp
        // badge. The pendant container's left margin becomes the base minus four small gaps, for
        // example 60px minus 36px, giving 24px.
        if (this.contextWrapper.momentIncomeType == 11) {
            actionIcon.setVisibility(GONE);
            descView.setVisibility(GONE);
            authUserView.setVisibility(GONE);
            roleIcon.setVisibility(GONE);
            medalContainer.setVisibility(GONE);
            scoreIcon.setVisibility(GONE);
            secretView.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);

            avatarGroup.setImageSize(DisplayUtils.dp2px(getContext(), 28.0F), DisplayUtils.dp2px(getContext(), 28.0F));
            avatarGroup.setBadgeSize(DisplayUtils.dp2px(getContext(), 8.0F), DisplayUtils.dp2px(getContext(), 8.0F));

            ViewGroup.LayoutParams layoutParams = pendantContainer.getLayoutParams();
            if(layoutParams instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.leftMargin = leftMarginBase - smallGap*4;
            }
        }
    }

    /**
     * Compact mode applies the small top margin and hides the description, auth view and role
     * icon. Leaving it restores a zero margin and re-runs bindStateViews on the last item, which
     * returns at once when nothing has been bound.
     */
    public void setCompact(boolean compact){
        if(compact){
            applyTopMargin(smallGap);
            descView.setVisibility(GONE);
            authUserView.setVisibility(GONE);
            roleIcon.setVisibility(GONE);
        }else{
            applyTopMargin(0);
            bindStateViews(feedItem);
        }
    }

    public ComAvatarViewGroup getAvatarGroup() {
        return avatarGroup;
    }

    /**
     * One listener shared across binds. It reads the target item from the button tag and ignores
     * clicks whose tag is not a FeedItem. With no registered data source nothing is sent, but the
     * stat reports at the end still run on every click.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object data = v.getTag(MomentResIds.followButtonTag);
            if (!(data instanceof FeedItem)) {
                return;
            }
            FeedItem info = (FeedItem) data;
            long userId = info.f_userId;
            MomentProvider.MomentDataSource dataSource = MomentProvider.getDataSource();
            if (dataSource != null) {
                BaseNetScene scene = dataSource.fetchMomentByUser(String.valueOf(userId), -1L);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject jsonObject, Object sceneObject) {
                        // The callback can arrive after the host activity is gone; then no toast,
                        // event or view update happens.
                        if (ViewUtils.isActivityDead(CommonUtils.getActivity(TitleSimpleView.this))) {
                            return;
                        }
                        // A non-zero flag or error code shows the server message and leaves the
                        // button unchanged.
                        if (!(flag == 0 && errCode == 0)) {
                            TGTToast.showToast(errMsg);
                            return;
                        }
                        try {
                            // Other screens learn of the follow through ON_INFO_FOLLOW_USER_CHANGE
                            // with follow 1, the user id and showFollowedButton true. A JSON
                            // failure is only printed, and the local update below still runs.
                            JSONObject json = new JSONObject();
                            json.put("follow", 1);
                            json.put("userId", userId);
                            json.put("showFollowedButton", true);
                            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Posted to the UI thread whatever thread delivers the result. The tag was
                        // set from the bound item, so the flags written to info are the ones
                        // updateFollowButton reads from feedItem, and it picks the followed state.
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                followButton.setVisibility(GONE);
                                info.f_canAdd = 0;
                                info.showFollowedButton = true;
                                updateFollowButton(feedItem);
                            }
                        });

                        TGTToast.showToast(TitleSimpleView.this.getContext().getString(MomentStringRes.followSuccess));
                    }
                });
                SceneCenter.getInstance().sendAsync(scene);
            }

            // Event 23452 is skipped inside SingleMomentActivity; the circle and moment reports
            // run for every click.
            if(!(activity instanceof SingleMomentActivity)){
                GameStat.reportEvent("600", "23452");
            }
            reportCircleShow(info);
            reportMomentShow(info);
        }
    };

    /**
     * Registers for new user info only when the bound profile is the signed-in user's, so that
     * account's pendant redraws live. Because detach clears feedInfo, a view re-attached without a
     * new bind registers nothing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (feedInfo != null && feedInfo.userId == AccountManager.getUserIdAsLong()) {
            eventHelper = EventHandleHelper.createDefault().registerEventIds(EventId.ON_GET_NEW_USER_INFO)
                    .addEventIdHandler((eventId, data) -> onUserInfoChanged(eventId, data));
        } else {
            if (eventHelper != null) eventHelper.unregisterEvents();
        }
    }

    /**
     * Dispatches by view id. The comment id forwards the bound item to the adapter listener and
     * always reports a comment click; the share id forwards the item with this view's parent;
     * other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MomentResIds.commentButton) {
            if (contextWrapper.adapterListener != null) {
                contextWrapper.adapterListener.onComment(feedItem);
            }
            StatEventReporter.reportCommentClick();
        } else if (id == MomentResIds.shareButton) {
            ViewParent parent = getParent();
            if (contextWrapper.adapterListener != null) {
                contextWrapper.adapterListener.onMore(feedItem, (View) parent);
            }
        }
    }

    /**
     * Drops the handler and the profile so the event callback cannot redraw a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
            eventHelper = null;
        }
        feedInfo = null;
    }

    /**
     * A null item leaves the previous content in place. showPendant runs before the description
     * logic, and bindStateViews runs after the description and score decisions so it can override
     * the description's visibility.
     */
    @Override
    public void bindData(FeedItem item) {
        if (item == null) {
            return;
        }
        feedItem = item;
        UserProfile feedInfo = MomentUserMapper.fromFeedItem(item);
        // Fixed to "moment", so pendant taps from this view always report location code 403.
        feedInfo.placeholder = "moment";
        this.feedInfo = feedInfo;

        avatarGroup.updateView(getContext(), feedInfo);
        nickNameGroup.updateView(getContext(), feedInfo);
        nickNameGroup.getNickNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        showPendant(feedInfo);
        secretView.setText(item.f_secret);
        // Medals are rebuilt from scratch on each bind, so a recycled view never shows the
        // previous item's icons.
        medalContainer.removeAllViews();
        ArrayList<MedalInfo> medals = feedItem.getMedalInfos();
        if (medals != null && medals.size() > 0) {
            for (int i = 0; i < medals.size(); i++) {
                MedalInfo info = medals.get(i);
                ImageView icon = new ImageView(getContext());
                // Each medal is a 20dp square icon; tapping it shows its description in a
                // TipPopup, or nothing when the description is empty.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 20.0F),
                        DisplayUtils.dp2px(getContext(), 20.0F));
                icon.setLayoutParams(layoutParams);
                medalContainer.addView(icon);

                ImageLoader.load(info.medalIcon, icon);

                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(info.medalDesc)){
                            TipPopup tipPopup = new TipPopup(getContext(), info.medalDesc);
                            tipPopup.show(v);
                        }
                    }
                });
            }
        }

        // Outside mode 11 the description shows when the item's game matches the wrapper's game,
        // or for any game when showAllGameDesc is true, which is also the value when it is unset.
        if (contextWrapper.momentIncomeType != 11
                && (contextWrapper.gameId == feedItem.f_gameId || ResourceAccess.getBooleanOr(getContext(), StringIds.showAllGameDesc, true))) {
            descView.setText(item.f_desc);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setText("");
            descView.setVisibility(GONE);
        }

        // The score badge needs a non-empty icon URL and a mode other than 11. Otherwise it is
        // hidden and its background cleared, so a recycled view keeps nothing.
        if (item.scoreForm != null && !TextUtils.isEmpty(item.scoreForm.icon) && contextWrapper.momentIncomeType != 11) {
            scoreIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadWithConfig(item.scoreForm.icon, scoreIcon, VangoghConfigs.secondaryConfig);
        } else {
            scoreIcon.setVisibility(View.GONE);
            scoreIcon.setBackgroundResource(0);
        }
        bindStateViews(item);
        updateFollowButton(item);
    }
}
