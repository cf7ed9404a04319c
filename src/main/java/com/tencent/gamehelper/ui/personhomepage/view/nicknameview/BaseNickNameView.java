/*
 * Builds the nickname header of a user's home page, which shows the avatar, nickname or remark,
 * gender, level, visitor count and follow and visit counters, and turns taps on it into page
 * launches. The static create factory picks a subclass by game id, and each subclass supplies a
 * layout and binds its views into the shared protected fields in bindViews. Calling
 * setHomePageInfo stores the user id and calls reload, which runs onContentToggle. That method
 * fetches the privacy flags and fills every view from the cached AppContact. onClick later reads
 * the same contact and the flags to decide whether to open a visit list or show a closed-access
 * tip.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.DialogFactory;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页昵称栏视图
 */
public abstract class BaseNickNameView extends FrameLayout implements View.OnClickListener, HomePageBaseFragment.ContentListener,
        HomePageBaseFragment.SlideListener {

    /**
     * Game id given to create and the constructor; subclasses may receive a different value than
     * the one requested.
     */
    protected int gameId;
    protected ImageView avatarView;
    protected TextView nicknameText;
    protected TextView visitCountText;
    protected View genderView;
    protected ImageView levelView;
    protected ImageView vipIconView;

    protected View extraView;
    protected TextView followedText;
    protected TextView todayNumText;
    protected TextView totalNumText;
    protected View visitHistoryButton, visitHistoryButton2, visitHistoryButton3;
    protected ImageView remarkButton;

    protected TextView extraTextView;



    protected Context context;
    /**
     * Privacy flags for a user who is not the viewer. They stay false until the /user/getconfig
     * response arrives, so taps before then are not blocked.
     */
    protected boolean noBeFollow = false;
    protected boolean noViewRecord = false;
    protected HomePagePresenter presenter;

    // 主页用户信息
    protected HomePageInfo homePageInfo;

    /**
     * Zero means no user has been set, and onContentToggle and openHeadPage then do nothing.
     */
    protected long userId;

    // 当前昵称（备注获取需要）
    protected String currentNickname;

    /**
     * Game ids 20003, 1001 and 1002 map to their own subclasses. The fourth branch checks
     * GameManager.getCGameId() rather than the argument and passes that id on. Every other case
     * falls back to SmobaNickNameView.
     */
    public static BaseNickNameView create(Context context, int gameId) {
        Log.d("BaseNickNameView", "createNickNameView gameId:" + gameId);
        if (gameId == 20003) {
            return new CFMNickNameView(context, gameId);
        } else if (gameId == 1001) {
            return new PhotoNickNameView(context, gameId);
        } else if (gameId == 1002) {
            return new CommonPhotoNickNameView(context, gameId);
        } else if (GameManager.getCGameId() == 1006) {
            return new DNFIPNickNameView(context, GameManager.getCGameId());
        } else {
            return new SmobaNickNameView(context, gameId);
        }
    }

    private boolean isSelf() {
        return AccountManager.isCurrentUin(userId);
    }

    /**
     * Inflation and binding run inside the super constructor chain, so subclass overrides of
     * getLayoutId and bindViews execute before any subclass field initialisers.
     */
    public BaseNickNameView(Context context, int gameId) {
        super(context);
        this.context = context;
        this.gameId = gameId;
        View root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        bindViews(root);
    }

    /**
     * Tells whether an existing view can be reused for a game id: 20003 needs a CFMNickNameView,
     * 20001 needs a SmobaNickNameView, and any other id needs a HomePageNickNameView. A null view
     * never matches.
     */
    public static boolean isMatchingView(BaseNickNameView view, int gameId) {
        if (view == null) {
            return false;
        } else if (gameId == 20003) {
            if (!(view instanceof CFMNickNameView)) {
                return false;
            }
        } else if (gameId == 20001) {
            if (!(view instanceof SmobaNickNameView)) {
                return false;
            }
        } else {
            if (!(view instanceof HomePageNickNameView)) {
                return false;
            }
        }
        return true;
    }

    public abstract int getLayoutId();

    protected abstract void bindViews(View root);

    /**
     * Runs asynchronously and reads homePageInfo.userId, so setHomePageInfo must have run first. A
     * missing key in the response counts as 0, which leaves the flag off.
     */
    protected void requestConfig() {
        final long requestedUserId = homePageInfo.userId;
        BaseRequester.create("/user/getconfig").setParamFiller(params -> {
                    Account account = AccountManager.getLoginAccount();
                    params.put("userId", account.getUserId());
                    params.put("token", account.getToken());
                    params.put("toUserId", homePageInfo.userId);
                    return null;
                }).setOnSuccess(resp -> {
                    if (requestedUserId != userId) {
                        return null;
                    }
                    JSONObject data = (JSONObject) resp;
                    noBeFollow = data.optInt("noBeFollow", 0) == 1;
                    noViewRecord = data.optInt("noViewRecord", 0) == 1;
                    return null;
                }).execute();
    }

    public void onSetup(Context context, int gameId) {

    }

    public void onDataUpdated() {

    }

    @Override
    public void onSlide(View slide, float offset) {


    }

    public void updateVisitCount(int num) {
        if (visitCountText != null) {
            visitCountText.setText(AppContextHolder.getContext().getString(ResStrings.recent_visitor_count, num));
        }
    }

    @Override
    public void onContentToggle(boolean first) {
        // No user yet, so nothing is requested and onDataUpdated is not called.
        if (userId == 0) {
            return;
        }

        requestConfig();

        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        if (appContact != null) {
            // The viewer sees their own nickname, and an empty cached nickname falls back to the
            // account's. Other users' names go through onContentError so a remark can be shown
            // next to them.
            if (isSelf()) {
                String userName = "";
                if ( TextUtils.isEmpty( appContact.f_nickname ) ) {
                    userName = AccountManager.getNickName();
                } else {
                    userName = appContact.f_nickname;
                }
                nicknameText.setText(userName);
                currentNickname = userName;
            } else {
                currentNickname = appContact.f_nickname;
                onContentError(RemarkManager.getInstance().getRemarkByUserId( appContact.f_userId ) );
            }
            // A contact without an avatar URL keeps whatever image was shown before, unless it is
            // the viewer, who falls back to the account avatar.
            if (!TextUtils.isEmpty(appContact.f_avatar)) {
                ImageLoader.displayImage(appContact.f_avatar, avatarView, VangoghConfigs.primaryConfig);
            } else if (isSelf()) {
                ImageLoader.displayImage(AccountManager.getAvatar(), avatarView, VangoghConfigs.primaryConfig);
            }

            JSONArray jsonArray = AppContactManager.getInstance().getAppContactAvatars(userId);
            // An empty array still shows a count of 1, while a null array leaves the text
            // unchanged. For example, 3 avatars show 3, and 0 avatars show 1.
            if (jsonArray != null) {
                updateVisitCount(jsonArray.length() > 0 ? jsonArray.length() : 1);
            }

            followedText.setText("" + appContact.f_followed);
            todayNumText.setText("" + appContact.f_todayNum);
            totalNumText.setText("" + appContact.f_totalNum);

            updateSexView(appContact.f_sex);
            updateLevelView( appContact );

        } else {
            // 默认值
            updateVisitCount(1);
        }

        // Called whether or not a contact was cached, so subclasses get a hook after every
        // refresh.
        onDataUpdated();
    }

    private void updateSexView(int sex) {
        // 1 shows the male icon, 2 shows the female icon, and any other value hides the view.
        switch (sex) {
            default:
                genderView.setVisibility(View.GONE);
                break;
            case 1:
                genderView.setVisibility(View.VISIBLE);
                genderView.setBackgroundResource(ResDrawables.ic_gender_male);
                break;
            case 2:
                genderView.setVisibility(View.VISIBLE);
                genderView.setBackgroundResource(ResDrawables.ic_gender_female);
                break;
        }
    }

    private void updateLevelView(AppContact appContact) {
        // An empty level string hides the icon rather than loading a blank one.
        if (appContact == null || TextUtils.isEmpty(appContact.f_userLevel)) {
            levelView.setVisibility(View.GONE);
            return;
        }
        levelView.setVisibility(View.VISIBLE);
        ComNickNameGroup.setLevelBadgeFromUrl(context, levelView, appContact.f_userLevel, appContact.f_avatar, null);
    }

    @Override
    public void onContentLoaded() {

    }

    @Override
    public void onContentError(String notice) {
        // Returns early while no view is bound. An empty notice shows the plain nickname.
        // Otherwise it shows the notice followed by the nickname in brackets, so remark "Tom" with
        // nickname "T1" shows "Tom(T1)".
        if ( nicknameText == null ) {
            return;
        }
        String text = currentNickname;
        if ( !TextUtils.isEmpty( notice ) ) {
            text = notice + "(" + currentNickname + ")";
        }
        nicknameText.setText( text );
    }

    public int getGameId() {
        return gameId;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until the contact is cached, and all taps are ignored when f_isBlack is
        // 1.
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        if ( appContact == null ) {
            return;
        }
        if ( appContact.f_isBlack == 1 ) {
            return;
        }

        long loginUserId = AccountManager.getUserIdAsLong();
        boolean self = userId == loginUserId;
        if (v.getId() == IdRes.avatar) {
            if (isSelf()) {
                openPrivateInfo();
            } else {
                openHeadPage(0);
            }
        } else if (v.getId() == IdRes.followed_layout) {
            // The privacy flags only apply to other users; the viewer can always open their own
            // lists. The followed list launches with type 1, and the today and total lists launch
            // with type 0.
            if (!self && noBeFollow) {
                showVisitClosedTip();
                return;
            }
            VisitHistoryActivity.launch(context, userId, 1);
            if (!self) {
                StatsReporter.reportEventWithModId(560, 22804);
            }
        } else if (v.getId() == IdRes.today_layout) {
            if (!self && noViewRecord) {
                showVisitClosedTip();
                return;
            }
            VisitHistoryActivity.launch(this.context, userId, 0);
        } else if (v.getId() == IdRes.total_layout) {
            if (!self && noViewRecord) {
                showVisitClosedTip();
                return;
            }
            VisitHistoryActivity.launch( this.context, userId, 0 );
            if (self) {
                StatsReporter.reportEventWithModId( 550, 22702 );
            } else {
                StatsReporter.reportEventWithModId(560, 22805);
            }
        } else if (v.getId() == IdRes.remark) {
            // Returns before any statistics reporting, unlike the counter branches.
            RemarkActivity.start(context, userId);
            return;
        } else if (v.getId() == IdRes.vip_icon) {
            if (!TextUtils.isEmpty(appContact.f_vipTips)) {
                new TipPopup(context, appContact.f_vipTips).show(v);
            }
        } else if (v.getId() == IdRes.privilege_button) {
            // Looks up the contact by homePageInfo.userId rather than userId, so this branch needs
            // setHomePageInfo to have run. A null privilege URL makes the tap do nothing.
            AppContact c = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
            if (c != null && c.f_privilegeButton != null) {
                String url = c.f_privilegeButton;
                StatsReporter.reportEvent93031();
                JumpRouter.jumpByUri(this.context, url);
            }
        }
    }

    protected void openHeadPage(int index) {
        if (userId != 0) {
            HeadPagerActivity.launchHead(context, "" + userId, index);
        }
    }

    /**
     * A null info is ignored and keeps the previous user. Otherwise the new user id is set before
     * reload, because onContentToggle and onClick both read it.
     */
    public void setHomePageInfo(HomePageInfo info) {
        if (info == null) {
            return;
        }
        if (this.userId != info.userId) {
            noBeFollow = false;
            noViewRecord = false;
        }
        this.homePageInfo = info;
        this.userId = homePageInfo.userId;

        reload();
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    protected void showVisitClosedTip() {
        DialogFactory.showListDialog(context, "用户已关闭访问展示",
                "可在系统设置-个人信息管理-主页互动管理设置首页互动展示", null, null, "知道了", null,
                null).show();
    }

    protected void openPrivateInfo() {
        PrivateInfoActivity.start(context);
    }

    /**
     * Passes false because the toggle parameter is not read by the base implementation.
     */
    public void reload() {
        onContentToggle(false);
    }

}
