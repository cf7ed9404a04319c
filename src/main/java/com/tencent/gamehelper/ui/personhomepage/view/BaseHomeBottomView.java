/*
 * Bottom action bar of a person's home page: decides which of the chat, game-friend, add-friend,
 * cancel-blacklist and stranger/QR-share buttons are visible, and handles their clicks. The
 * constructor inflates the subclass layout and then calls initViews, which must assign the button
 * fields. setFragment has to come before setPresenter, because setPresenter at once reads the
 * fragment's page data to lay out the buttons; after that, the fragment's page-state callbacks
 * rerun the visibility logic. Button clicks go to presenter calls or to the chat screen. The QR
 * share attaches the image file that qrCodeUri points to, which prepareQrCode and the image-load
 * listener keep up to date.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.BitmapUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.ConfirmDialogs;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageOptionsHolder;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseHomeBottomView extends LinearLayout
        implements View.OnClickListener, HomePageBaseFragment.PageStateListener {

    /**
     * areaId and userId are set only by prepareQrCode, where userId holds the original channel
     * string rather than a page user id; together they form both the cache file name and the
     * ConfigStore key.
     */
    private int areaId;
    private String userId;
    private Uri qrCodeUri;
    protected View chatView;
    protected View gameFriendView;
    protected View blacklistView;
    protected View addFriendView;
    protected View containerView;
    protected View strangerView;
    protected HomePagePresenter presenter;
    protected HomePageBaseFragment fragment;
    private String qrCodeKey;
    private String qrCodePath;
    /**
     * On a successful load, the listener saves the bitmap as a PNG at qrCodePath, records
     * qrCodeKey under the same ConfigStore key that prepareQrCode reads, and points qrCodeUri at
     * the saved file; failures leave qrCodeUri unchanged.
     */
    private ImageLoadListener listener = new ImageLoadListener() {
        @Override
        public void onImageStarted(String uri) {}
        @Override
        public void onImageProgress(String uri, float progress) {}
        @Override
        public void onImageFailed(String uri, Exception exception) {}
        @Override
        public void onImageLoaded(String uri, Object obj) {
            onBitmapLoaded(uri, (Bitmap) obj);
        }
        public void onBitmapLoaded(String uri, Bitmap bitmap) {
            // qrCodePath stays null until prepareQrCode finds a cache path, so a load that
            // finishes earlier is dropped.
            if (bitmap != null && qrCodePath != null) {
                FileUtil.saveBitmap(bitmap, qrCodePath, Bitmap.CompressFormat.PNG);
                String saveKey = "two_dimension_code_img_" + areaId + "_" + userId;
                ConfigStore.getInstance().putStringSync(saveKey, qrCodeKey);
                qrCodeUri = Uri.fromFile(new File(qrCodePath));
            }
        }
    };

    /**
     * Both abstract methods run from the superclass constructor, before subclass field
     * initializers, so initViews must find its views in the inflated layout and not rely on
     * subclass fields.
     */
    public abstract int getLayoutId();
    public abstract void initViews();

    public BaseHomeBottomView(Context context) {
        this(context, null);
    }

    public BaseHomeBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHomeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
        // Dereferences fragment straight away, so setFragment must already have been called.
        updateByRelation(fragment.getPageData());
    }

    /**
     * canAddGameFriend comes from the caller here; the info argument is not used, and
     * updateVisibility reads the page data from the fragment again.
     */
    @Override
    public void onPageStateChanged(HomePageInfo info, boolean canAddGameFriend) {
        // 刷新底部按钮是否显示
        updateVisibility(canAddGameFriend);
    }

    /**
     * Unlike a state change, a reset takes canAddGameFriend from the fragment's current role
     * model.
     */
    @Override
    public void onPageStateReset(HomePageInfo info) {
        // 刷新底部按钮是否显示
        refreshButtons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.chat) {
            GameStat.reportEvent("560", "22820");
            openChat();
        } else if (id == IdRes.add_friend) {
            GameStat.reportEvent("560", "22821");
            addFriend();
        } else if (id == IdRes.cancel_blacklist) {
            cancelBlacklist();
        } else if (id == IdRes.game_friend) {
            addGameFriend();
        } else if (id == IdRes.txz_share_qr_code) {
            int[] platforms = new int[]{1, 2, 3, 4};
            String title = AppContextHolder.getContext().getString(StringRes.qr_code_share_title);
            String desc = AppContextHolder.getContext().getString(StringRes.qr_code_share_desc, title);
            String channel = ChannelUtils.getChannel();
            int gameId = GameRegistry.getCurrentGameId();
            String url = AppContextHolder.getContext().getString(StringRes.qr_code_share_url, gameId, channel);
            ArrayList<String> paths = new ArrayList<>();
            // The QR image is attached only when the file exists on disk; otherwise the share goes
            // out with an empty path list.
            if (qrCodeUri != null && qrCodeUri.getPath() != null && new File(qrCodeUri.getPath()).exists()) {
                paths.add(qrCodeUri.getPath());
            }
            ShareDialog shareDialog = new ShareDialog(CommonUtils.getActivityFromView(this), -1L);
            Bundle param = new Bundle();
            param.putBoolean("isQRCodeShare", true);
            shareDialog.setWebShareParams(platforms, title, desc, url, paths, param);
            shareDialog.show();

            StatisticsReporter2.reportShare(url, title, desc, null);
            StatsReporter.reportQrCodeShare();
        }
    }

    private void refreshButtons() {
        RoleModel mRoleModel = fragment.getRoleModel();
        // A missing role model counts as not being able to add a game friend.
        boolean canAddGameFriend = mRoleModel == null ? false : mRoleModel.mCanAddGameFriend;
        updateVisibility(canAddGameFriend);
    }

    /**
     * Friends return at once and keep whatever visibility they already had; a blacklisted contact
     * hides the whole bar.
     */
    private void updateVisibility(boolean canAddGameFriend) {
        HomePageInfo info = fragment.getPageData();

        if (info.isFriend()) {
            return;
        }

        boolean isBlack = AppContactManager.getInstance().isBlack(info.userId);
        if (isBlack) {
            containerView.setVisibility(View.GONE);
            return;
        }

        // Vest-role pages: the game-friend button is hidden, and either the blacklist button or
        // (if canChat) the chat button is shown. addFriendView is not touched in this branch and
        // keeps its previous state.
        if (info.homePageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            gameFriendView.setVisibility(View.GONE);
            if (AppFriendShipManager.getInstance().isAppBlacklist(info.userId, info.getCurrentUserId())) {
                blacklistView.setVisibility(View.VISIBLE);
            } else {
                blacklistView.setVisibility(View.GONE);
                if (info.canChat) {
                    chatView.setVisibility(View.VISIBLE);
                } else {
                    chatView.setVisibility(View.GONE);
                }
            }
            strangerView.setVisibility(View.GONE);
            // The stranger button (and its QR preparation) appears only when neither chat nor
            // blacklist is showing and realUserId is at most 0.
            if (chatView.getVisibility() != View.VISIBLE
                    && blacklistView.getVisibility() != View.VISIBLE
                    && !info.isFriend()
                    && info.realUserId <= 0) {
                prepareQrCode();
                strangerView.setVisibility(View.VISIBLE);
            }
        } else {
            strangerView.setVisibility(View.GONE);
            boolean isBlackList = AppFriendShipManager.getInstance().isAppBlacklist(info.userId, info.getCurrentUserId());
            if (isBlackList) {
                chatView.setVisibility(View.GONE);
                gameFriendView.setVisibility(View.GONE);
                addFriendView.setVisibility(View.GONE);
                blacklistView.setVisibility(View.VISIBLE);
            } else {
                blacklistView.setVisibility(View.GONE);
                if (info.canAdd) {
                    gameFriendView.setVisibility(View.VISIBLE);
                } else {
                    gameFriendView.setVisibility(View.GONE);
                }
                if (info.canChat) {
                    chatView.setVisibility(View.VISIBLE);
                } else {
                    chatView.setVisibility(View.GONE);
                }
                // Add-friend shows only when game-friend is hidden, so the two are never visible
                // together; for example, canAdd=false with canAddGameFriend=true gives game-friend
                // GONE and add-friend VISIBLE.
                if (canAddGameFriend && !info.canAdd) {
                    addFriendView.setVisibility(View.VISIBLE);
                } else {
                    addFriendView.setVisibility(View.GONE);
                }
            }
        }

        // The bar collapses when none of the five buttons is visible, and is shown otherwise.
        if (chatView.getVisibility() != View.VISIBLE
                && gameFriendView.getVisibility() != View.VISIBLE
                && addFriendView.getVisibility() != View.VISIBLE
                && blacklistView.getVisibility() != View.VISIBLE
                && strangerView.getVisibility() != View.VISIBLE) {
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once from setPresenter. Blacklisted contacts hide the bar; each page type then sets its
     * fixed buttons before refreshButtons applies the relationship-based rules. There is no
     * default case, so other types change nothing.
     */
    private void updateByRelation(HomePageInfo info) {
        boolean black = AppContactManager.getInstance().isBlack(info.userId);
        if (black) {
            containerView.setVisibility(View.GONE);
            return;
        }

        switch (info.homePageType) {
            // Your own page hides everything and skips refreshButtons.
            case MYSELF:
                containerView.setVisibility(View.GONE);
                addFriendView.setVisibility(View.GONE);
                chatView.setVisibility(View.GONE);
                gameFriendView.setVisibility(View.GONE);
                blacklistView.setVisibility(View.GONE);
                break;
            case APPFRIEND:
                // 更新ui
                blacklistView.setVisibility(View.GONE);
                refreshButtons();
                break;
            case BLACKLIST:
                // Set before refreshButtons, which may then change it again based on the
                // friendship records.
                blacklistView.setVisibility(View.VISIBLE);
                refreshButtons();
                break;
            case STRANGER:
                // APP好友表里没有这条关系时补上
                AppFriendShipManager aIns = AppFriendShipManager.getInstance();
                // Called for the current user before the lookup; its return value is not used.
                aIns.getAppFriendShipByUserId(info.getCurrentUserId());
                AppFriendShip item = aIns.getShip(info.userId, info.getCurrentUserId());
                // Makes sure a type-1 relationship record exists for this (page user, current
                // user) pair before the buttons are refreshed.
                if (null == item) {
                    item = new AppFriendShip();
                    item.f_userId = info.userId;
                    item.f_belongToUserId = info.getCurrentUserId();
                    item.f_type = 1;
                    AppFriendShipStorage.getInstance().addOrUpdate(item, false);
                }
                // 更新ui
                blacklistView.setVisibility(View.GONE);
                refreshButtons();
                break;
            case VESTROLE:
                refreshButtons();
                break;
        }
    }

    /**
     * Returns silently when the fragment, its activity or the page data is missing; the role id of
     * the person entered is taken from the role model when present, otherwise from the page data.
     */
    private void openChat() {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        RoleModel mRoleModel = fragment.getRoleModel();
        HomePageInfo info = fragment.getPageData();
        if (info == null) {
            return;
        }
        long userId = info.userId;
        long enterRoleId = mRoleModel != null ? mRoleModel.f_roleId : info.enterRoleId;

        // For game 10014, chat opens only if isBindRole reports a bound role.
        if (info.chooseGameId == 10014 && !RoleBindAlertActivity.isBindRole(info.chooseGameId, getContext())) {
            return;
        }

        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long currentRoleId = currentRole != null ? currentRole.f_roleId : 0;
        long currentId = StringUtil.parseLongSafe(AccountManager.getUserId());

        // Example: in a gather game with both user ids positive, currentRoleId 0 and enterRoleId
        // 123, enterRoleId becomes 0, so chat opens without the other side's role.
        if (GameManager.isGatherGame() && currentId > 0 && userId > 0
                && currentRoleId == 0 && enterRoleId > 0) {
            enterRoleId = 0;// 当前账号没有角色时，不带对方角色进入聊天
        }

        // Casts the view context to Activity, so this bar must live in an Activity context.
        ChatActivity.openChatByRoleIds((Activity) getContext(), userId, enterRoleId, currentId, currentRoleId, true, null);
        // The home page is closed 500 ms after chat is launched; the runnable reads the fragment
        // field when it runs.
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.finishActivity();
            }
        }, 500);
    }

    /**
     * Role ids are sent only when a role model exists and allows adding a game friend; otherwise
     * both are 0, and a missing current role also gives 0.
     */
    private void addGameFriend() {
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        RoleModel mRoleModel = fragment.getRoleModel();
        long enterRoleId = 0;
        long currentRoleId = 0;
        if (mRoleModel != null && mRoleModel.mCanAddGameFriend) {
            enterRoleId = mRoleModel.f_roleId;
            currentRoleId = currentRole != null ? currentRole.f_roleId : 0;
        }
        String desc = "正在添加游戏好友";
        presenter.applyGameFriend(enterRoleId, currentRoleId, desc);
    }

    /**
     * Uses the same role-id rule as addGameFriend, but also passes the page user id.
     */
    private void addFriend() {
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        RoleModel mRoleModel = fragment.getRoleModel();
        long enterRoleId = 0;
        long currentRoleId = 0;
        if (mRoleModel != null && mRoleModel.mCanAddGameFriend) {
            enterRoleId = mRoleModel.f_roleId;
            currentRoleId = currentRole != null ? currentRole.f_roleId : 0;
        }
        String desc = "正在添加好友";
        HomePageInfo info = fragment.getPageData();
        presenter.addGameFriend(info.userId, enterRoleId, currentRoleId, desc);
    }

    /**
     * The page data is captured when the dialog opens; deleteFriend runs only if the user
     * confirms.
     */
    private void cancelBlacklist() {
        final HomePageInfo info = fragment.getPageData();
        ConfirmDialogs.showMessageDialog(getContext(), "取消黑名单",
                (String) getResources().getText(StringRes.cancel_blacklist_tip),
                (View view) -> {
                    presenter.deleteFriend(info.userId, "取消黑名单");
                    return null;
                });
    }

    /**
     * The key is stored before the asynchronous load so the listener can persist it once the image
     * arrives.
     */
    public void loadQrCode(String qrCodeKey) {
        this.qrCodeKey = qrCodeKey;
        ImageLoader.loadImage(AppContextHolder.getContext(), qrCodeKey, ImageOptionsHolder.defaultImageOptions, listener);
    }

    /**
     * First writes the bundled default QR image to the cache and points qrCodeUri at it; it then
     * switches to the per-area file only when a saved key exists and that file decodes.
     */
    private void prepareQrCode() {
        areaId = GameRegistry.getCurrentGameId();
        userId = ChannelUtils.getOriginalChannel();
        // For example, areaId 20003 and channel "abc" give "twodimensioncode_20003_abc.png".
        String QR_CODE_FILE_NAME = "twodimensioncode_" + areaId + "_" + userId + ".png";
        String DEFAULT_QR_CODE_FILE_NAME = FileUtil.getCacheFilePath(getContext(), "twodimensioncode_default.png");
        qrCodePath = FileUtil.getCacheFilePath(getContext(), QR_CODE_FILE_NAME);
        // Without a cache path it returns before touching qrCodeUri.
        if (qrCodePath == null) {
            return;
        }
        Bitmap bitmap = BitmapUtil.drawableToBitmap(AppContextHolder.getContext().getResources().getDrawable(ResDrawables.default_qr_code));
        // The default image is saved only when the drawable converts to a bitmap and its path is
        // non-empty.
        if (bitmap != null && !TextUtils.isEmpty(DEFAULT_QR_CODE_FILE_NAME)) {
            FileUtil.saveBitmap(bitmap, DEFAULT_QR_CODE_FILE_NAME, Bitmap.CompressFormat.PNG);
            qrCodeUri = Uri.fromFile(new File(DEFAULT_QR_CODE_FILE_NAME));
        }
        String result = ConfigStore.getInstance().getString("two_dimension_code_img_" + areaId + "_" + userId);
        if (!TextUtils.isEmpty(result)) {
            // A saved key whose file is missing or cannot be decoded leaves qrCodeUri on the
            // default image.
            if (FileUtil.decodeBitmapFile(qrCodePath) == null) {
                presenter.onDestroy();
            } else {
                qrCodeUri = Uri.fromFile(new File(qrCodePath));
            }
        } else {
            presenter.onDestroy();
        }
    }
}
