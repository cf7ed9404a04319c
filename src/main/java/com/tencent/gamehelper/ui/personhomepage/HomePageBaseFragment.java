/*
 * Base fragment for a person's home page: it works out whose page is shown and in what mode from
 * the launching Intent and arguments, then hands role and page work to two presenters. The
 * lifecycle drives setup in order: onCreate reads gameId, onCreateView applies the game's theme
 * skin before inflation, and onViewCreated calls initData, which builds pagePresenter, fills
 * pageInfo and classifies the page. A page can nest inside a host page through onHomePageSelected,
 * after which data and index dispatches go to the child before this page's own presenter. Most
 * presenter-backed getters return an empty or default value while their presenter is null, so
 * callers never need a null check on the presenter.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.util.IntentParams;
import com.tencent.common.util.NumberUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.moment.model.TextLinkInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.LoadParams;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.ui.personhomepage.entity.SelectedIndex;
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageEventPresenter;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.ui.personhomepage.util.AnimationRegistry;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.ThemeCenterManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class HomePageBaseFragment extends BaseContentFragment implements HomePageActivity.BackPressHandler, View.OnClickListener, HomePageCallback {

    /**
     * Page this fragment is nested in; set only by onHomePageSelected and null for a top-level
     * page.
     */
    private HomePageBaseFragment hostFragment;

    /**
     * Single nested page that receives forwarded dispatches; a later setChildFragment call
     * replaces the previous one.
     */
    private HomePageBaseFragment childFragment;
    protected HomePagePresenter pagePresenter;
    protected BaseGamePresenter homePresenter;
    protected int gameId;
    /**
     * Guest-role flag: first read from the "VEST_ROLE" extra in initData, and forced true by
     * readIntentParams when no positive userId is known. It steers page type and the fallback to
     * the current user.
     */
    private boolean isVestRole;
    /**
     * Returned by isPanelEnabled; subclasses may clear it to block the sliding panel.
     */
    protected boolean enabled = true;
    /**
     * Page state taken from pagePresenter in initData; null before onViewCreated, so methods that
     * read it must not run earlier.
     */
    protected HomePageInfo pageInfo;
    protected SelectedIndex tabInfo;
    /**
     * Becomes true only in onHomePageSelected and is never reset here; isHeaderEnabled returns
     * false whenever it is set.
     */
    private boolean attachedToParent = false;

    protected ClipImageCallback imageClipper;

    /**
     * Forwards to the child first, so a nested page refreshes its roles before its host does;
     * without a presenter only the forwarding happens.
     */
    public void dispatchData(Object data) {
        if (getChildFragment() != null) {
            getChildFragment().dispatchData(data);
        }
        if (homePresenter == null) return;
        homePresenter.refreshRoles(data);
    }

    /**
     * Same order as dispatchData: the child selects the role at position first, then this page's
     * presenter.
     */
    public void dispatchIndex(int position) {
        if (getChildFragment() != null) {
            getChildFragment().dispatchIndex(position);
        }
        if (homePresenter == null) return;
        homePresenter.switchRole(position);
    }

    public void refreshData() {
        dismissProgressDialog();
    }

    public HomePageBaseFragment getHostFragment() {
        return hostFragment;
    }

    public HomePageBaseFragment getParentHomePage() {
        return hostFragment;
    }

    public HomePageBaseFragment getParentHomeFragment() {
        return hostFragment;
    }

    public PanelListener getPanelCallback() {
        return getPanelListener();
    }

    public SlideListener getSlideCallback() {
        return getSlideListener();
    }

    public void setSlideEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void showMessage(String text) {
        showTip(text);
    }

    public void onPageStart() {

    }

    public void onPageStop() {

    }

    public void onPageShown() {

    }

    public void onDataReady() {

    }

    public int getPageCount() {
        if (homePresenter == null) return 0;
        return homePresenter.getLayoutId();
    }

    /**
     * The first matching check wins: a guest role is always VESTROLE even if the users are app
     * friends, and someone who is both an app friend and blacklisted counts as APPFRIEND. When no
     * check matches the page is STRANGER. Both friendship lookups compare pageInfo.userId with the
     * current user id.
     */
    public void resolveHomePageType(boolean isVestRole, boolean ownerSelf) {
        boolean isAppFriend = AppFriendShipManager.getInstance().isAppFriend(pageInfo.userId, pageInfo.getCurrentUserId());
        boolean isAppBlacklist = AppFriendShipManager.getInstance().isAppBlacklist(pageInfo.userId, pageInfo.getCurrentUserId());
        if (isVestRole) {
            pageInfo.homePageType = HomePageType.VESTROLE;
        } else if (pageInfo.isFriend()) {
            pageInfo.homePageType = HomePageType.MYSELF;
        } else if (isAppFriend) {
            pageInfo.homePageType = HomePageType.APPFRIEND;
        } else if (isAppBlacklist) {
            pageInfo.homePageType = HomePageType.BLACKLIST;
        } else {
            pageInfo.homePageType = HomePageType.STRANGER;
        }
    }

    /**
     * Second pass over the launching Intent that only fills values initData left empty. It first
     * reads the ids as strings through IntentParams; if that throws, it falls back to typed long
     * and boolean extras, and returns early when neither id extra exists.
     */
    protected void readIntentParams() {
        try {
            Intent intent = getActivity().getIntent();
            if (intent == null) {
                return;
            }

            long userId = 0L;
            long roleId = 0L;
            boolean isVestRole = false;

            try {
                // Default "0" parses to 0, leaving the field untouched by the checks below.
                userId = NumberUtil.parseLong(IntentParams.getStringParam(intent, "userId", "0"));
                roleId = NumberUtil.parseLong(IntentParams.getStringParam(intent, "roleId", "0"));
                // parseBoolean yields false for the default "0" and for anything but "true",
                // ignoring case.
                isVestRole = Boolean.parseBoolean(IntentParams.getStringParam(intent,
                        "VEST_ROLE", "0"));
            } catch (Exception parseException) {
                if (!intent.hasExtra("userId") && !intent.hasExtra("roleId")) {
                    return;
                }
                if (intent.hasExtra("userId")) {
                    userId = intent.getLongExtra("userId", 0L);
                }
                if (intent.hasExtra("roleId")) {
                    roleId = intent.getLongExtra("roleId", 0L);
                }
                if (intent.hasExtra("VEST_ROLE")) {
                    isVestRole = intent.getBooleanExtra("VEST_ROLE", false);
                }
            }

            if (pageInfo != null) {
                if (pageInfo.userId == 0) {
                    pageInfo.userId = userId;
                }
                // The role is taken only when none was set yet. Example: initData found no
                // "roleId" long extra, so curRoleId is 0; a string roleId "42" then sets both
                // curRoleId and enterRoleId to 42.
                if (roleId > 0 && pageInfo.curRoleId == 0) {
                    pageInfo.curRoleId = roleId;
                    pageInfo.enterRoleId = roleId;
                    if (isVestRole) {
                        this.isVestRole = true;
                    }
                }
                // With no positive user id after both passes, the page is treated as a guest-role
                // page.
                if (pageInfo.userId <= 0) {
                    this.isVestRole = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract PanelListener getPanelListener();

    public abstract SlideListener getSlideListener();

    public void onHeaderExpand() {

    }

    public int getTabType() {
        if (tabInfo == null) return 0;
        return tabInfo.index;
    }

    public void onTitleChanged(String title) {

    }

    /**
     * Returns a fresh, empty HomePageInfo before initData has created the presenter, so callers
     * always get a non-null object.
     */
    public HomePageInfo getPageData() {
        if (pagePresenter == null) return new HomePageInfo();
        return pagePresenter.getUserInfo();
    }

    public boolean isPanelEnabled() {
        return enabled;
    }

    public FragmentManager getChildManager() {
        return getChildFragmentManager();
    }

    public Object getExtraData(int _case) {
        return null;
    }

    public void updateRelation(boolean isFriend, boolean isUnfriend, long userId) {
        if (homePresenter == null) return;
        homePresenter.onOwnerChanged(isFriend, isUnfriend, userId);
    }

    /**
     * Has an effect only while the view exists and the host activity is a BaseActivity; otherwise
     * the listener is dropped.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        if (!isViewDestroyed()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.setOnTouchListener(listener);
            }
        }
    }

    public void onPanelClose() {

    }

    @Override
    public void onHomePageSelected(HomePageBaseFragment page) {
        hostFragment = page;
        attachedToParent = true;
        hostFragment.setChildFragment(this);
    }

    public HomePageBaseFragment getChildFragment() {
        return childFragment;
    }

    /**
     * Current game from AccountMgr, or 0 when no game is selected; used for theme selection. This
     * is separate from the gameId field read in onCreate.
     */
    protected int getGameId() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            return gameItem.f_gameId;
        }
        return 0;
    }

    public void onInitViews() {

    }

    public void onFragmentResult(Bundle args, int requestCode, int resultCode, Intent data) {

    }

    public void setChildFragment(HomePageBaseFragment fragment) {
        childFragment = fragment;
    }

    public int getDefaultIndex(int gameId) {
        return -1;
    }

    /**
     * Raw list from the presenter, or a new empty list when there is no presenter.
     */
    public List getItems() {
        if (homePresenter == null) return new ArrayList();
        return homePresenter.getRoleList();
    }

    public void requestRole(long personId) {
        if (homePresenter == null) return;
        homePresenter.requestRole(personId);
    }

    public RoleModel getRoleModel() {
        if (homePresenter == null) return null;
        return homePresenter.getCurrentRole2();
    }

    public BaseGamePresenter getHomePresenter() {
        return homePresenter;
    }

    public boolean isRoleReady() {
        if (homePresenter == null) return false;
        return homePresenter.isRoleReady();
    }

    public void updateRoleCard(long userId, String name) {
        if (pagePresenter == null) return;
        pagePresenter.refreshCardState(userId, name);
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void updateUserRole(long userId, String name) {
        if (pagePresenter == null) return;
        pagePresenter.updateUserInfo(userId, name);
    }

    public void setPageData(HomePageInfo data) {
        if (pagePresenter == null) return;
        pagePresenter.setUserInfo(data);
    }

    public void refreshContent() {
        if (homePresenter == null) return;
        homePresenter.reset();
    }

    public LoadParams getQueryParams() {
        if (homePresenter == null) return new LoadParams();
        return homePresenter.getQueryParams();
    }

    public void onLoadStart() {

    }

    public void onLoadEnd() {

    }

    public int getContentLayoutId() {
        return 0;
    }

    public String getSubtitle() {
        if (homePresenter == null) return "";
        return homePresenter.getRoleCardJson();
    }

    public Bundle createArgs() {
        return new Bundle();
    }

    public boolean isReady() {
        return loadEnabled;
    }

    public void onHeaderVisibility(boolean isOpen) {

    }

    public void onPageHide() {

    }

    public void onPanelStateChanged(boolean isExpanded, boolean isCollapsed) {

    }

    public void onRefreshing(boolean refreshing) {

    }

    public boolean shouldShowTitle() {
        return false;
    }

    public void onCollapse(boolean isCollapsed) {

    }

    public void onEmptyState() {

    }

    public void onMomentSelected(TextLinkInfo data) {

    }

    public void onJsonReceived(JSONObject data) {

    }

    public void restoreState(Bundle savedState) {

    }

    public void onBackground() {

    }

    public void onSignatureChanged(String sig) {

    }

    public void onRefresh2() {

    }

    public void onHeaderCollapse() {

    }

    public void onRoleListLoaded() {

    }

    public void onPageRelease() {

    }

    public void showTip(String text) {
        showToast(text);
    }

    public AnimationRegistry getHelper() {
        if (homePresenter == null) return null;
        return homePresenter.getAnimationRegistry();
    }

    /**
     * Builds page state in a fixed order: direct extras, then readIntentParams for values still
     * missing, then the role's account type, then the fallback to the current user, then scene and
     * page type, which depend on the final userId and guest flag. Returns early, leaving only the
     * presenter and pageInfo set, when the fragment has no activity.
     */
    public void initData() {
        pagePresenter = new HomePageEventPresenter(this);
        pageInfo = pagePresenter.getUserInfo();
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        isVestRole = intent.getBooleanExtra("VEST_ROLE", false);
        long userId = intent.getLongExtra("TO_USER_ID", 0L);
        long roleId = intent.getLongExtra("roleId", 0L);
        String targetType = intent.getStringExtra("PERSONAL_HOMEPAGE_TO_TAB");
        Bundle args = getArguments();
        if (args != null) {
            pageInfo.isFromBottom = args.getBoolean("is_enter_from_bottom", false);
            // A tab named in the Intent wins over the one in the arguments bundle.
            if (TextUtils.isEmpty(targetType)) {
                targetType = args.getString("PERSONAL_HOMEPAGE_TO_TAB", "");
            }
        }
        pageInfo.userId = userId;
        pageInfo.enterRoleId = roleId;
        pageInfo.curRoleId = roleId;
        pageInfo.currentTab = PageTab.TabType.get(targetType);
        readIntentParams();
        // The account type in force before this step moves into lastRoleAccountType. An unknown
        // role id resets the current type to 0.
        Role role = RoleManager.getInstance().getRoleByRoleId(pageInfo.curRoleId);
        if (role != null) {
            pageInfo.lastRoleAccountType = pageInfo.curSelectRoleAccountType;
            pageInfo.curSelectRoleAccountType = role.f_accountType;
        } else {
            pageInfo.lastRoleAccountType = pageInfo.curSelectRoleAccountType;
            pageInfo.curSelectRoleAccountType = 0;
        }
        // Without a target user and not as a guest, the page shows the current user, using the
        // current role's account type when one exists.
        if (pageInfo.userId == 0 && !isVestRole) {
            pageInfo.userId = pageInfo.getCurrentUserId();
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            if (currentRole != null) {
                pageInfo.lastRoleAccountType = pageInfo.curSelectRoleAccountType;
                pageInfo.curSelectRoleAccountType = currentRole.f_accountType;
            }
        }
        initScene();
        // Uses the isVestRole field, which readIntentParams may have forced to true.
        resolveHomePageType(isVestRole, false);
        pageInfo.isCommonGameCommonGuest = intent.getBooleanExtra("isCommonGuest", false);
        // Only the MYSELF and STRANGER types report a statistics event; the stranger event carries
        // the user id as text.
        if (pageInfo.homePageType == HomePageType.MYSELF) {
            StatsReporter.reportEvent21500();
        } else if (pageInfo.homePageType == HomePageType.STRANGER) {
            StatsReporter.reportEvent21600(pageInfo.userId + "");
        }
    }

    /**
     * Keeps the "scene" extra as is, except that 1 becomes 0 while a current game id is positive.
     * Example: scene 1 with current game id 5 stores 0; with game id 0 it stores 1.
     */
    public void initScene() {
        int scene = getActivity().getIntent().getIntExtra("scene", 0);
        if (scene == 1) {
            int gameId = GameRegistry.getCurrentGameId();
            if (gameId > 0) {
                scene = 0;
            }
        }
        pageInfo.momentScene = scene;
    }

    public boolean isAttachedToParent() {
        return attachedToParent;
    }

    public void onPageResume() {

    }

    /**
     * For a fixed set of chooseGameId values the owner name comes from the user's app contact, or
     * a fixed guest label for guest-role pages; a missing contact leaves both ownerName and
     * roleCardType unchanged.
     */
    public void resolveNickname() {
        if (pageInfo.chooseGameId == 20001 || pageInfo.chooseGameId == 10034 || pageInfo.chooseGameId == 20004 ||
                pageInfo.chooseGameId == 20005 || pageInfo.chooseGameId == 10035 || pageInfo.chooseGameId == 20006
                || pageInfo.chooseGameId == 10014 || pageInfo.chooseGameId == 20014 || pageInfo.chooseGameId == 10036
                || pageInfo.chooseGameId == 1001 || pageInfo.chooseGameId == 1006 || pageInfo.chooseGameId == 1002
                || pageInfo.chooseGameId == 10013 || pageInfo.chooseGameId == 10020) {
            if (pageInfo.homePageType == HomePageType.VESTROLE) {
                pageInfo.ownerName = "游客";
            } else {
                AppContact contact = AppContactManager.getInstance().getAppContact(pageInfo.userId);
                if (contact != null) {
                    pageInfo.ownerName = contact.f_nickname;
                    pageInfo.roleCardType = contact.f_isForbiddenDress;
                }
            }
        } else {
            // For any other chooseGameId, the name comes from the JumpAction FragmentFactory
            // returns for curGameId, and stays unchanged when none is found.
            JumpAction jumpAction = FragmentFactory.getInstance().getFunction(pageInfo.curGameId, position);
            if (jumpAction != null) {
                pageInfo.ownerName = jumpAction.name;
            }
        }
    }

    public boolean isViewDestroyed() {
        return getView() == null || isDestroyedOrFinishing();
    }

    /**
     * Back presses reach the activity unless a page overrides this and returns true.
     */
    protected boolean handleBackPress(FragmentActivity activity) {
        return false;
    }

    public int getContentHeight() {
        View view = getView();
        return view == null ? 0 : view.getHeight();
    }

    public int getHeaderHeight() {
        return 0;
    }

    public void onPanelCollapsed() {
        onPanelClose();
    }

    public void onPanelOpened() {
        onHeaderExpand();
    }

    public void onTagChanged(String tips) {

    }

    public void onAvatarUploaded(long roleId) {
        requestRole(roleId);
    }

    public void addToBlacklist(long userId, String toast) {
        if (pagePresenter == null) return;
        pagePresenter.addToBlacklist(userId, toast);
    }

    /**
     * The role card the page's role tab shows; kept for the page to reach it.
     */
    protected BaseRoleCardView roleCardView;

    public void setRoleCardView(BaseRoleCardView roleCardView) {
        this.roleCardView = roleCardView;
    }

    public boolean isSecretPage() {
        return pageInfo != null && pageInfo.isMyself();
    }

    /**
     * Opens a chat with the user, from the current role when there is one.
     */
    public void startChat(long userId, String name) {
        if (getActivity() == null) return;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long currentRoleId = currentRole != null ? currentRole.f_roleId : 0;
        ChatActivity.openChatByRoleIds(getActivity(), userId, 0, AccountManager.getUserIdAsLong(), currentRoleId, true, null);
    }

    public void onLoadWeb(String url) {

    }

    public interface SlideListener {
        void onSlide(View panel, float slideOffset);
    }

    public interface PanelListener {
        void onPanelStateChange(SlidingUpPanelLayout.PanelState stateInfo);

        void onSlide(View panel, float slideInfo);

        void onExpandChanged(boolean isExpanded);

        void onRoleChanged(RoleModel model, boolean isSelect);

        void onVisibilityChanged(boolean visible);

        void onPageInfoChanged(HomePageInfo model);
    }

    public interface HeaderListener {
        void onRoleChanged(RoleModel roleModel, boolean isAddRole);

        void onPageDataChanged(HomePageInfo pageData);

        void onFriendStateChanged(boolean isFriend);

        void onPanelStateChanged(SlidingUpPanelLayout.PanelState panelState);

        void onVisibleChanged(boolean visible);

        void onTabScrolled(View tabView, float positionOffset);
    }

    public enum HomePageType {
        MYSELF,
        APPFRIEND, BLACKLIST, STRANGER, VESTROLE
    }

    public interface ContentListener {
        void onContentLoaded();
        void onContentToggle(boolean state);
        void onContentError(String msg);
    }

    /**
     * Nested pages never show a header and guest-role pages always do. Pages opened from the
     * bottom show it only when a current game exists and its id is neither of the two listed;
     * other pages always show it.
     */
    public boolean isHeaderEnabled() {
        if (isAttachedToParent()) return false;
        if (pageInfo.homePageType == HomePageType.VESTROLE) return true;
        if (pageInfo.isFromBottom) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) return false;
            int chId = gameItem.f_gameId;
            return (chId != 10012 && chId != 1008);
        } else {
            return true;
        }
    }

    public boolean isHeaderHidden() {
        return false;
    }

    public interface PageStateListener {
        void onPageStateReset(HomePageInfo homePageInfo);

        void onPageStateChanged(HomePageInfo homePageInfo, boolean showMask);
    }

    public interface CardProvider {
        BaseRoleCardFragment getRoleCard();
    }

    public interface HomePageTag {

    }

    public interface SimpleCallback {
        void onCallback();
    }

    public interface MomentSelectListener {
        void onMomentSelected(TextLinkInfo info);
    }

    public interface Refreshable {
        void refresh();
    }

    private void openAccountManage(int gameId) {
        AccountManageActivity2.launch(getContext(), gameId);
        StatsReporter.reportEvent21519(gameId);
    }

    /**
     * Prefers the current sub-game id and falls back to the main game id when it is 0.
     */
    public final void openCurrentAccount() {
        int gameId = AccountMgr.getInstance().getCurrentSubGameId();
        if (gameId == 0) gameId = AccountMgr.getInstance().getCurrentGameId();
        openAccountManage(gameId);
    }

    @Override
    public boolean onBackPressed() {
        return handleBackPress(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every create from the activity's "gameId" extra, default 0; getActivity is
        // assumed non-null here.
        gameId = getActivity().getIntent().getIntExtra("gameId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Theme is set on the activity before the superclass inflates, so the inflated views take
        // the game's skin.
        applyThemeSkin();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs only after the view exists, which is what makes pageInfo available to the
        // view-bound methods.
        initData();
    }

    private void applyThemeSkin() {
        // The theme depends on the current game from AccountMgr, not on the gameId field.
        final int themeId = ThemeCenterManager.getThemeId(getGameId());
        SkinThemeManager.getInstance().setContextTheme(getActivity(), themeId);
    }
}
