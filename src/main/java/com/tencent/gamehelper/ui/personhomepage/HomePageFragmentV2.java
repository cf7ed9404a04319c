/*
 * Shows a person's game home page: a header, a nickname area, a moments strip, a game selector, a
 * role-management panel and a list of role cards supplied by presenters. initViews finds and wires
 * the containers once, and loadData then decides which containers to show and which pagePresenter
 * requests to send. The choice depends on whether the page is the signed-in user's own, whether
 * the header is enabled, whether the fragment sits inside a parent home fragment, and the current
 * game. Presenters and sub-views call back into this fragment, through onHeaderVisibility,
 * onPanelStateChanged, onMomentSelected, onPageStop and similar methods, to build or reuse
 * sub-views and fill listAdapter. Shared state lives in the base class: pageInfo, pagePresenter,
 * homePresenter, gameId and imageClipper.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.base.ui.ResultCallback;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetNewRoleAddScene;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.auxiliary.traffic.TrafficStatManager;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback2;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.gamehelper.ui.moment.MomentMainActivity;
import com.tencent.gamehelper.ui.moment.model.TextLinkInfo;
import com.tencent.gamehelper.ui.personhomepage.adapter.HomePageAdapter;
import com.tencent.gamehelper.ui.personhomepage.entity.PageRequest;
import com.tencent.gamehelper.ui.personhomepage.entity.RoleItem;
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHomeBottomView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHomeHeaderView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseRoleManageView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseListView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageItemFactory;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageRefreshLayout;
import com.tencent.gamehelper.ui.personhomepage.view.gameselectview.BaseGameSelectView;
import com.tencent.gamehelper.ui.personhomepage.view.momentview.BaseMomentView;
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.BaseNickNameView;
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.DNFIPNickNameView;
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.PhotoNickNameView;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaBattleShareConfirmDialog;
import com.tencent.gamehelper.ui.share.ImageShareActivity;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.utils.JumpMarketUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.ScreenShotListenerManager;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.ThemeResources;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener, content-view provider and Refreshable. Most public
 * methods here are callbacks that the presenters and sub-views it wires up call back into, not
 * steps this class calls itself.
 */
@Deprecated
public class HomePageFragmentV2 extends HomePageBaseFragment implements SwipeRefreshLayout.OnRefreshListener, ContentViewProvider, HomePageBaseFragment.Refreshable {

    /**
     * Root content view. It becomes the refresh child when the header is enabled, its visible rect
     * feeds computeVisibleHeight, its height feeds getContentLayoutId, and requestShareImage needs
     * it to be non-null.
     */
    private View contentLayout;
    /**
     * Stays hidden unless loadData finds the user's own page with the header disabled or the
     * fragment embedded in a parent; updateBackground sizes its height per game.
     */
    private ImageView backgroundImage;
    private ImageView coverImage;

    private View headerContainer;                 // 头部布局
    /**
     * Built only when the fragment is not embedded in a parent (see onPageHide); it is then also
     * the presenter's panel and slide listener and is returned by getPanelListener.
     */
    private BaseHomeHeaderView headerView;
    private ViewGroup nickNameContainer;
    /**
     * Rebuilt by onPageResume; getSlideListener exposes it, and onFragmentResult forwards crop and
     * activity results to some of its subtypes.
     */
    private BaseNickNameView nickNameView;
    /**
     * Points at one of two containers, chosen by whether this is the user's own page with the
     * header disabled; initViews and resetMomentView must apply the same rule so both refer to the
     * same view.
     */
    private View momentContainer;
    private BaseMomentView momentView;
    private View gameSelectContainer;
    private BaseGameSelectView gameSelectView;
    private View roleManageContainer;
    /**
     * Created lazily the first time the role-management panel is opened in onPageShown, then
     * reused.
     */
    private BaseRoleManageView roleManageView;
    /**
     * Looked up only for another user's page, so it is null on the user's own page; every use is
     * therefore null-checked.
     */
    private BaseHomeBottomView bottomView;

    private HomePageAdapter listAdapter;
    private HomePageBaseListView listView;
    private InfoStateView informationView;
    private HomePageRefreshLayout refreshLayout;

    private ClipImageCallback2 clipImageModel;

    /**
     * Factory for list item views. onHeaderVisibility recreates it only when the game id changes,
     * so it keeps its presenter and ids across reloads of the same game.
     */
    private HomePageItemFactory infoView;
    /**
     * Cached in initViews. Until then it is null, which makes onPageStop a no-op.
     */
    private Activity activity;

    private Drawable backgroundDrawable;

    private TrafficStatManager trafficHelper;

    /**
     * Stays null unless the privacy statement was accepted when the views were built, so
     * logVisibilityHidden checks it before stopping.
     */
    private ScreenShotListenerManager screenShotManager = null;

    /**
     * Reused while non-null; the confirm listener clears it after the user answers, so the next
     * screenshot builds a fresh dialog.
     */
    private SmobaBattleShareConfirmDialog shareConfirmDialog = null;

    private void initViews(View rootView) {

        // The cast requires the host activity to be a BaseActivity; any other host fails here with
        // a ClassCastException.
        activity = getActivity();
        ActionBar actionBar = ((BaseActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Runs before any view lookups because it depends only on pageInfo and shows a dialog of
        // its own.
        showGuideDialog();
        contentLayout = rootView.findViewById(IdRes.home_content);

        coverImage = rootView.findViewById(IdRes.cover_image);
        backgroundImage = rootView.findViewById(IdRes.background_image);
        // Hidden by default; loadData shows it only for the own-page cases that use the plain
        // background.
        backgroundImage.setVisibility(View.GONE);
        headerContainer = rootView.findViewById(IdRes.header_container);

        headerContainer.setVisibility(View.VISIBLE);
        StatusBarUtil.adjustViewsForStatusBar(getContext(), headerContainer, null);

        nickNameContainer = rootView.findViewById(IdRes.nickname_container);
        // Kept hidden until onPageResume puts a nickname view into it.
        nickNameContainer.setVisibility(View.GONE);

        gameSelectContainer = rootView.findViewById(IdRes.game_select_container);
        gameSelectContainer.setVisibility(View.GONE);
        // The selector and pagePresenter hold references to each other, so calls can go from the
        // view to the presenter and back.
        gameSelectView = BaseGameSelectView.create(getActivity());
        pagePresenter.setTabCallback(gameSelectView);
        gameSelectView.setPresenter(pagePresenter);
        ((ViewGroup) gameSelectContainer).addView(gameSelectView);

        // Own page without a header uses the top moments container; every other case uses the
        // normal one. resetMomentView repeats this choice.
        if (pageInfo.isMyself() && !isHeaderEnabled()) {
            momentContainer = rootView.findViewById(IdRes.moment_container_top);
        } else {
            momentContainer = rootView.findViewById(IdRes.moment_container);
        }
        momentContainer.setVisibility(View.GONE);
        // Clicks on the moments container arrive in onClick, which reads the TextLinkInfo that
        // onMomentSelected stored as the tag.
        momentContainer.setOnClickListener(this);

        roleManageContainer = rootView.findViewById(IdRes.role_manage_container);
        roleManageContainer.setOnClickListener(this);
        roleManageContainer.setVisibility(View.GONE);

        if (!pageInfo.isMyself()) {
            bottomView = rootView.findViewById(IdRes.bottom_view);
        }
        refreshLayout = rootView.findViewById(IdRes.refresh_layout);
        // With the header enabled, the pull gesture works on the whole content layout instead of
        // the default child; onLoadEnd sets it again after each load.
        if (isHeaderEnabled()) {
            refreshLayout.setRefreshChild(contentLayout);
        }
        listView = rootView.findViewById(IdRes.list_view);

        refreshLayout.setOnRefreshListener(this);
        listAdapter = new HomePageAdapter(getActivity());
        listView.setScrollPresenter(pagePresenter);
        // Returning true consumes every touch while a refresh is running, so the list cannot be
        // scrolled or tapped until the spinner stops.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (HomePageFragmentV2.this.refreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });
        // Top padding equal to the toolbar height keeps the first item out from under the toolbar;
        // onPageHide sets the top padding back to 0 when the fragment is embedded.
        listView.setPadding(0, StatusBarUtil.getToolbarHeight(), 0, 0);
        listView.setAdapter(listAdapter);

        informationView = new InfoStateView(getActivity().getApplicationContext(), (LinearLayout) rootView.findViewById(IdRes.info_state_layout), refreshLayout);

        // Screenshot listening exists only after privacy consent, and shots taken while the main
        // activity's drawer is open are ignored.
        if (PrivacyStatementHelper.isAgreed()) {
            screenShotManager = new ScreenShotListenerManager();
            screenShotManager.setListener(new ScreenShotListenerManager.ScreenshotListener() {
                @Override
                public void onShot(String path) {
                    if (isMainActivityVisible()) {
                        return;
                    }
                    showScreenShotShare();
                }
            });
        }
    }

    /**
     * Handles the two events registered in onViewCreated. A ranking change reloads the whole page;
     * the other event only tells the nickname view to toggle its content. Returns null for the
     * Unit the handler interface expects.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        if (eventId == EventId.ON_USER_SET_RANKING) {
            loadData();
            return null;
        }
        if (nickNameView != null) {
            nickNameView.onContentToggle(true);
        }
        return null;
    }

    /**
     * Clears momentLoaded so onMomentSelected has to run again, then picks and hides the moments
     * container by the same rule as initViews. If the view no longer exists, only the flag
     * changes.
     */
    private void resetMomentView() {
        pageInfo.momentLoaded = false;
        View rootView = getView();
        if (rootView != null) {
            if (pageInfo.isMyself() && !isHeaderEnabled()) {
                momentContainer = rootView.findViewById(IdRes.moment_container_top);
            } else {
                momentContainer = rootView.findViewById(IdRes.moment_container);
            }
            momentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shown at most once: the resource flag must enable it, the page must be the user's own, and
     * the stored flag must still be false.
     */
    private void showGuideDialog() {
        if (ResourceAccess.getBoolean(getActivity(), ResColors.home_guide_enabled)) {
            if (pageInfo != null && pageInfo.isMyself() && !ConfigStore.getInstance().getBooleanOrDefault("KEY_IS_HAS_SHOW_GUIDE", false)) {
                final CommonDialog dialog = new CommonDialog(getActivity(), StyleRes.full_screen_dialog);
                dialog.setContentView(ResLayouts.home_guide_dialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTouchable(true);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                View ok = dialog.findViewById(IdRes.guide_close);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The flag is written synchronously as soon as the dialog shows, so closing the
                // app without pressing close still counts as seen.
                ConfigStore.getInstance().putBooleanSync("KEY_IS_HAS_SHOW_GUIDE", true);
            }
        }
    }

    /**
     * Only on the user's own page: asks the server for the signed-in user's info and, when
     * data.roleSummary reports num > 0, offers to add the new roles. For example,
     * {"tip":"…","num":2} shows the dialog with that tip, while num 0 or a missing roleSummary
     * shows nothing.
     */
    private void requestRoleSummary() {
        if (pageInfo != null && pageInfo.isMyself()) {
            GetUserInfo getUserInfo = new GetUserInfo(AccountManager.getUserIdAsLong());
            getUserInfo.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object userData) {
                    // The response can arrive after the fragment has left, and getActivity() below
                    // would then be null, so the callback stops here.
                    if (isDestroyedOrFinishing()) {
                        return;
                    }
                    if (errType == 0 && errCode == 0 && null != responseData) {
                        JSONObject data = responseData.optJSONObject("data");
                        JSONObject roleSummary = data != null ? data.optJSONObject("roleSummary") : null;
                        if (roleSummary != null) {
                            final String tip = roleSummary.optString("tip");
                            final int num = roleSummary.optInt("num");
                            // The dialog is built on the UI thread because the network callback is
                            // not assumed to run on it.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (num > 0) {
                                        final CustomDialogFragment fragment = new CustomDialogFragment();
                                        fragment.setTitleText("提示");
                                        fragment.setMessage(tip);
                                        fragment.setCancelText("取消");
                                        fragment.setCancelClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                fragment.dismiss();
                                            }
                                        });

                                        fragment.setConfirmClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Confirm sends SetNewRoleAddScene for the signed-in
                                                // user and closes the dialog; cancel only closes it.
                                                SetNewRoleAddScene scene = new SetNewRoleAddScene(1, AccountManager.getUserIdAsLong());
                                                SceneCenter.getInstance().sendWithPriority(scene);
                                                fragment.dismiss();
                                            }
                                        });
                                        fragment.setConfirmText("添加");
                                        fragment.setConfirmTextColor(ResStrings.dialog_confirm_color);
                                        fragment.show(getFragmentManager(), "role_tip");
                                    }
                                }
                            });

                        }
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(getUserInfo);
        }
    }

    private void openMomentPage() {
        // A "sourceType" extra of 0 or more in the launching intent picks the moments tab directly
        // for pageInfo.userId. The -1 default means the extra is absent, and the fallback then
        // depends on whether this is the user's own page.
        int tab = getActivity().getIntent().getIntExtra("sourceType", -1);
        if (tab >= 0) {
            long userId = pageInfo.userId;
            MomentMainActivity.launchLobby(getActivity(), userId, tab, pageInfo.momentScene);
            return;
        }
        if (pageInfo.isMyself()) {
            MomentMainActivity.launchLobby(getActivity(), 0, 5, pageInfo.momentScene);
        } else {
            long userId = pageInfo.userId;
            MomentMainActivity.launchLobby(getActivity(), userId, 2, pageInfo.momentScene);
        }
    }

    /**
     * 点击显示管理界面
     */
    @Override
    public void onPageShown() {
        // Toggles the role-management panel. When embedded in a parent home fragment, the parent
        // handles the toggle and nothing here changes.
        if(isAttachedToParent() && getParentHomeFragment() != null) {
            getParentHomeFragment().onPageShown();
            return;
        }
        // Closing the panel: the header learns the page is hidden, and a visible bottom bar is
        // reset to the current pageInfo.
        if (roleManageContainer.getVisibility() == View.VISIBLE) {
            roleManageContainer.setVisibility(View.GONE);
            if(headerView != null) {
                headerView.onPageSelected(View.GONE);
            }
            if(bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
                bottomView.onPageStateReset(pageInfo);
            }
        } else {
            if(roleManageView == null) {
                roleManageView = BaseRoleManageView.create(getActivity(), this);
                ((ViewGroup)roleManageContainer).removeAllViews();
                ((ViewGroup)roleManageContainer).addView(roleManageView);
            }
            // Each role from getItems() must be a RoleModel, because the cast fails on anything
            // else; its fields are copied into a fresh RoleItem for the panel.
            List<Role> roles = getItems();
            List<RoleItem> currRoles = new ArrayList<>();
            for (Role item : roles) {
                RoleModel roleModel = (RoleModel) item;
                RoleItem roleItem = new RoleItem();
                roleItem.roleIcon = roleModel.f_roleIcon;
                roleItem.roleId = roleModel.f_roleId;
                roleItem.roleName = roleModel.f_roleName;
                roleItem.isMainRole = roleModel.f_isMainRole;
                roleItem.roleTextArray = roleModel.roleTextArray;
                roleItem.areaName = roleModel.f_areaName;
                try {
                    // A negative jobId means the job is read from the role card JSON instead:
                    // jobId -1 with {"data":{"job":3}} gives job 3, while JSON without "data"
                    // keeps -1. A JSON parse error leaves job at RoleItem's default and still adds
                    // the item.
                    if (roleModel.jobId < 0) {
                        JSONObject roleJson = new JSONObject(roleModel.roleCardJSon);
                        JSONObject data = roleJson.optJSONObject("data");
                        if (data != null) {
                            roleItem.job = data.optInt("job");
                        } else {
                            roleItem.job = roleModel.jobId;
                        }
                    } else {
                        roleItem.job = roleModel.jobId;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currRoles.add(roleItem);
            }
            roleManageView.bindData(currRoles);
            // Theme and visibility are applied after binding, so the panel appears already filled
            // and styled for this game.
            roleManageView.applyTheme(getActivity(), pageInfo.chooseGameId);
            roleManageContainer.setVisibility(View.VISIBLE);
            if(headerView != null) {
                headerView.onPageSelected(View.VISIBLE);
            }
            // The shown event is reported separately for the owner and for a guest.
            if (pageInfo.isMyself()) {
                StatsReporter.reportMyRoleManageShown(pageInfo.userId);
            } else {
                StatsReporter.reportGuestRoleManageShown();
            }
        }
    }

    @Override
    public void resolveHomePageType(boolean isMySchedule, boolean roleBind) {
        super.resolveHomePageType(isMySchedule, roleBind);
        // A userId of 0 skips the lookup. A known contact with f_isBlack == 1 gets a blacklist tip
        // whose back button closes the whole activity.
        if (pageInfo.userId != 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(pageInfo.userId);
            if (appContact != null && appContact.f_isBlack == 1) {
                View blackView = findChildView(IdRes.black_list_tip);
                blackView.setVisibility(View.VISIBLE);
                View button = blackView.findViewById(IdRes.black_list_back);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomePageFragmentV2.this.finishActivity();
                    }
                });
            }
        }
    }

    @Override
    public void onHeaderVisibility(boolean initData) {
        // Fast path: when initData is set and the presenter already serves this game, only the
        // saved role state is restored, with no presenter, factory or data refresh.
        if(initData && homePresenter != null && homePresenter.getGameId() == pageInfo.chooseGameId) {
            if(pagePresenter != null && pagePresenter.getRoleListMap() != null) {
                homePresenter.restoreRoles(pagePresenter.getRoleListMap());
            }
            return;
        }
        Log.d(mSimpleName, "updateListView homePageInfo:" + pageInfo);
        // A presenter is created only when none exists or the game changed, so the same game keeps
        // its presenter and its loaded roles.
        if (homePresenter == null || homePresenter.getGameId() != pageInfo.chooseGameId) {
            homePresenter = BaseGamePresenter.create(getActivity(), pageInfo.chooseGameId, pageInfo.mode, this);
        }
        if(pagePresenter != null && pagePresenter.getRoleListMap() != null) {
            homePresenter.setOwner(pageInfo.userId, pageInfo.curRoleId, pageInfo.chooseGameId, pagePresenter.getRoleListMap());
        }
        if(pagePresenter != null && pagePresenter.getRoleListMap() != null) {
            homePresenter.restoreRoles(pagePresenter.getRoleListMap());
        }
        // The list gets the current presenter even when it was reused, because a new game may have
        // replaced it above.
        listView.setPresenter(homePresenter);

        if (pageInfo.homePageType == HomePageType.VESTROLE) {
            homePresenter.setLoading(true);
        }
        // The item factory is recreated only on a game change. Its panel listener is the parent's
        // when embedded, otherwise this fragment's header view. momentView may still be null here;
        // onPanelStateChanged sets the page listener again once it exists.
        if (infoView == null || infoView.getGameId() != pageInfo.chooseGameId) {
            infoView = HomePageItemFactory.create(getActivity(), getActivity(), pageInfo.chooseGameId, pageInfo.isGatherGame);
            homePresenter.setRoleCardListener(infoView);
            if (isAttachedToParent()) {
                if(getParentHomeFragment() != null && getParentHomeFragment().getPanelListener() != null) {
                    homePresenter.setInfoListener(getParentHomeFragment().getPanelListener());
                }
            } else {
                homePresenter.setInfoListener(headerView);
            }
            homePresenter.setPageListener(momentView);
            infoView.setPresenter(homePresenter);
            infoView.setIds(pageInfo.userId, pageInfo.curRoleId);

            // The factory's view type comes from the space left under the content area, measured
            // at this moment.
            infoView.setViewType(computeVisibleHeight());
            infoView.setFragment(this);
            listAdapter.setViewFactory(infoView);
        }
        if (pageInfo.homePageType == HomePageType.VESTROLE) {
            infoView.setCommonGuest(true);
        }
        // Every path past the fast path ends by asking the presenter to reload its data.
        homePresenter.refreshData();
    }

    /**
     * Space below the content area: screen height minus the bottom of the content's visible rect,
     * minus the bottom tab bar on restricted pages. For example, a 2000 px screen, content bottom
     * 1400 and tab top 1850 give 2000 − 1400 − 150 = 450.
     */
    private int computeVisibleHeight() {
        int screenHeight = AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        contentLayout.getLocalVisibleRect(rect);
        int bottom = rect.bottom;

        int tabHeight = 0;
        // The tab bar counts only when the page is restricted and isActivityAllowed accepts the
        // activity, which the MainActivity cast relies on.
        if(pageInfo.isRestricted && checkActivityAllowed(activity)) {
            View tabGroup = ((MainActivity)activity).getTabGroup();
            if(tabGroup != null) {
                tabGroup.getGlobalVisibleRect(rect);
                tabHeight = screenHeight - rect.top;
            }
        }
        int visibleHeight = screenHeight - bottom - tabHeight;
        return visibleHeight;
    }

    /**
     * 更新动态
     */
    @Override
    public void onPanelStateChanged(boolean isCollapsed, boolean isAppContactChanged) {
        Log.d(mSimpleName, "updateMomentView:" + isCollapsed + ", isMy:" + isAppContactChanged);
        // Parsed as (presenter exists && roles loaded) ? false : isCollapsed, so once roles are
        // loaded the moments view is hidden whatever isCollapsed says, except that NZIP games
        // below always show it.
        boolean momentVisible = homePresenter != null &&
                homePresenter.isRoleLoaded() ? false : isCollapsed;
        if (GameManager.isNZIP()) {
            momentVisible = true;
        }
        if (momentVisible) {
            // The moments view is rebuilt when missing, when its type no longer equals the game
            // id, or when matchesType rejects it for this user, role and header mode; otherwise it
            // is reused.
            if (momentView == null || momentView.getType() != pageInfo.chooseGameId 
                    || !BaseMomentView.matchesType(momentView, pageInfo.userId, pageInfo.curRoleId, isHeaderEnabled()) ) {
                momentView = BaseMomentView.create(getActivity(), (ViewGroup) momentContainer, pageInfo.userId, pageInfo.curRoleId, pageInfo.chooseGameId, isHeaderEnabled());
                ((ViewGroup) momentContainer).removeAllViews();
                ((ViewGroup) momentContainer).addView(momentView);
            }
            pagePresenter.setMomentListener(momentView);
            momentView.setEntity(pageInfo);
            momentView.setPresenter(pagePresenter);
            // A contact change refreshes only the counts; other calls refresh the whole status.
            if(isAppContactChanged) {
                momentView.updateCounts();
            } else {
                momentView.updateStatus();
            }
            if (homePresenter != null) {
                homePresenter.setPageListener(momentView);
            }
        } else {
            // Hiding a moments view that was never built needs no work. A built one has its
            // container hidden only if it is the self view, and in either case the refresh spinner
            // is stopped.
            if (momentView == null) {
                return;
            }
            if(momentView.isSelfView()) {
                momentContainer.setVisibility(View.GONE);
            }
            onInitViews();
        }
    }

    @Override
    public Object getExtraData(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    public int getDefaultIndex(int position) {
        // Returns the adapter's view type for the row. generateShareImage uses it to decide which
        // rows go into the shared image.
        return listAdapter.getItemViewType(position);
    }

    @Override
    public void onTitleChanged(String tips) {
        // Passes the tips to the bottom bar as QR code content; nothing happens when the bottom
        // bar was never looked up.
        if(bottomView != null) {
            bottomView.loadQrCode(tips);
        }
    }

    @Override
    public PanelListener getPanelListener() {
        return headerView;
    }

    @Override
    public SlideListener getSlideListener() {
        return nickNameView;
    }

    @Override
    public int getContentLayoutId() {
        // Content height minus the toolbar and the header offset, with anything non-positive
        // turned into 0. For example, 1500 − 150 − 300 = 1050, and before layout a height of 0
        // gives 0.
        float height = contentLayout.getHeight() - StatusBarUtil.getToolbarHeight()
                - getContext().getResources().getDimension(ResDimens.home_header_offset);
        return height <= 0 ? 0 : (int) height;
    }

    @Override
    public void onFragmentResult(Bundle args, int requestCode, int resultCode, Intent data) {
        // Only successful results are passed on: first to the presenter together with the image
        // clipper, then to the nickname view if it is one of the two kinds that handle crops or
        // activity results.
        if (resultCode == Activity.RESULT_OK) {
            pagePresenter.onCropResult(imageClipper, args, requestCode, resultCode, data);
            if (nickNameView != null && nickNameView instanceof PhotoNickNameView) {
                ((PhotoNickNameView) nickNameView).onCropResult(args, requestCode, resultCode, data);
            }
            if (nickNameView != null && nickNameView instanceof DNFIPNickNameView) {
                ((DNFIPNickNameView) nickNameView).handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean shouldShowTitle() {
        // Despite the name, this also changes the info-state view. It returns true only when the
        // game selector was just shown, and loadData then calls the selector's callback.
        if (pagePresenter.updateGameOrder(pageInfo.isRestricted, pageInfo.chooseGameId) || !isHeaderEnabled()) {
            gameSelectContainer.setVisibility(View.GONE);
        }

        // The role checks apply only to pages that are not gather games, when the current game id
        // is not 1003 and the game is not new-common; in every other case the info view is hidden
        // and false is returned.
        if (!pageInfo.isGatherGame && GameRegistry.getCurrentGameId() != 1003 && !GameManager.isNewCommon()) {
            // No roles: hasNoRole offers a retry that reruns loadData, and another user's page
            // that is not a gather game shows an empty message. Unless the current account game is
            // a gather game, the method then returns false with that message left visible.
            if (pagePresenter.getRoles().size() <= 0) {
                if (pageInfo.hasNoRole) {
                    informationView.showRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomePageFragmentV2.this.loadData();
                        }
                    });
                } else if (!pageInfo.isMyself() && !GameManager.getInstance().isGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
                    informationView.showEmptyMessage("Ta还没有绑定角色");
                }
                if (!GameManager.getInstance().isGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
                    return false;
                }
            }
            // A page that is not yet loaded and has the header enabled shows and rebuilds the game
            // selector instead of the info view.
            if (!pageInfo.isLoaded && isHeaderEnabled()) {
                informationView.hide();
                gameSelectContainer.setVisibility(View.VISIBLE);
                gameSelectView.rebuild();
                return true;
            }
            informationView.hide();
            return false;
        }
        informationView.hide();
        return false;
    }

    public BaseTabHomeView getTabHomeView() {
        // The tab home view is looked for inside the list by id, so it is found only while that
        // row is attached to the list; otherwise the result is null.
        if (listView != null) {
            View child = listView.findViewById(IdRes.tab_home_view);
            if (child != null && child instanceof BaseTabHomeView) {
                return (BaseTabHomeView) child;
            }
        }
        return null;
    }

    @Override
    public void onInitViews() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns whether MainActivity's drawer is open, and false for any other host; the screenshot
     * listener uses it to skip shares while the drawer is open.
     */
    public boolean isMainActivityVisible() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).isDrawerOpen();
        }
        return false;
    }

    @Override
    public void onPageResume() {
        // The current nickname view is kept only when it already has this game id and
        // isMatchingView returns true for it; in every other case a new one is created and wired
        // to the presenter and pageInfo.
        if (nickNameView != null && nickNameView.getGameId() == pageInfo.chooseGameId
                && BaseNickNameView.isMatchingView(nickNameView, pageInfo.chooseGameId)
                ) {
            return;
        }
        nickNameView = BaseNickNameView.create(getActivity(), pageInfo.chooseGameId);
        pagePresenter.setPageListener(nickNameView);
        nickNameView.setPresenter(pagePresenter);
        nickNameView.setHomePageInfo(pageInfo);
        nickNameView.onSetup(getActivity(), pageInfo.chooseGameId);

        // On DNFIP games a nickname view that is a PageStateListener also receives page-state
        // updates from the presenter.
        if(GameManager.isDNFIP() && nickNameView instanceof PageStateListener) {
            pagePresenter.setFriendCallback((PageStateListener) nickNameView);
        }
        // Old content is removed first so the container only ever holds one nickname view.
        nickNameContainer.removeAllViews();
        nickNameContainer.addView(nickNameView);
        nickNameContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageHide() {
        // Embedded: the parent's panel listener is used, this fragment's header is hidden, and the
        // list drops its top padding because the parent provides the header.
        if(isAttachedToParent()) {
            if(getParentHomeFragment() != null && getParentHomeFragment().getPanelListener() != null) {
                pagePresenter.setInfoCallback(getParentHomeFragment().getPanelListener());
            }
            headerContainer.setVisibility(View.GONE);
            listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
        } else {
            // Standalone: the header view is kept while the game and user are unchanged; otherwise
            // it is rebuilt and becomes both panel and slide listener.
            if (headerView != null && headerView.getGameId() == pageInfo.chooseGameId && headerView.getUserId() == pageInfo.userId
            ) {
                return;
            }
            headerView = BaseHomeHeaderView.create(getActivity(), pageInfo.chooseGameId, pageInfo.userId, pageInfo.curRoleId, true);
            pagePresenter.setInfoCallback(headerView);
            pagePresenter.setSlideListener(headerView);
            headerView.attachFragment(this);
            headerView.setPresenter(pagePresenter);
            headerView.reset();
            headerView.applyTheme(getActivity(), pageInfo.chooseGameId);
            View anchorView = headerView.getAnchorView();
            if(anchorView != null) {
                anchorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the header anchor collapses the tab home view's sliding panel;
                        // nothing happens when getTabHomeView does not find that view in the list.
                        BaseTabHomeView tabHomeView = HomePageFragmentV2.this.getTabHomeView();
                        if (tabHomeView != null) {
                            tabHomeView.onPanelStateChanged(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    }
                });
            }

            // Game id 10020 without the header enabled gets a dedicated header background.
            if (!isHeaderEnabled() && pageInfo.chooseGameId == 10020) {
                headerView.setBackgroundResource(ResDrawables.nz_header_background);
            }

            ((ViewGroup) headerContainer).removeAllViews();
            ((ViewGroup) headerContainer).addView(headerView);
            headerContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showScreenShotShare() {
        FragmentActivity activity = getActivity();
        // No header container means the views were never built, and a dead activity cannot host a
        // dialog; in both cases no share is offered.
        if (headerContainer == null || ViewUtils.isActivityDead(activity)) {
            return;
        }
        if (shareConfirmDialog == null) {
            shareConfirmDialog = new SmobaBattleShareConfirmDialog(activity);
            shareConfirmDialog.setOnConfirmListener(new SmobaBattleShareConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    if (isConfirm) {
                        // Confirming shares the most recent screenshot file. With no path it shows
                        // a toast and returns before the field is cleared, so the same dialog
                        // object is shown again for the next screenshot.
                        String lastPath = screenShotManager.getLastPath();
                        if (TextUtils.isEmpty(lastPath)) {
                            TGTToast.showToast("获取分享截图失败！");
                            return;
                        }
                        onSignatureChanged(lastPath);
                    }
                    shareConfirmDialog = null;
                }
            });
        }
        shareConfirmDialog.show();
    }

    public void updateBackground() {
        backgroundDrawable = AppContextHolder.getContext().getResources().getDrawable(ResDrawables.home_background);
        // The height is read from the theme for the current game, so switching games through
        // loadData resizes the background.
        int navigationBarHeight = (int) ThemeResources.getDimen(pageInfo.chooseGameId, ResDimens.home_background_height);
        backgroundDrawable.setBounds(0, 0, DeviceInfoUtils.getStatusBarHeight(AppContextHolder.getContext()), navigationBarHeight);
        int top = (int) ThemeResources.getDimen(pageInfo.chooseGameId, ResDimens.home_background_height);
        // Called from loadData; if the image view has not been found yet, only the drawable is
        // prepared.
        if (backgroundImage == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        layoutParams.height = top;
        backgroundImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onJsonReceived(JSONObject respData) {
        // For vest-role pages the response supplies chat permission and both user ids. A missing
        // "data" makes getJSONObject throw, which is caught, and pageInfo then keeps its old
        // values.
        if (pageInfo.homePageType == HomePageType.VESTROLE) {
            if (null != respData) {
                try {
                    JSONObject data = respData.getJSONObject("data");
                    if (null != data) {
                        pageInfo.canChat = data.optBoolean("canChat");
                        pageInfo.userId = StringUtil.getJsonLongOrZero(data, "userId");
                        pageInfo.realUserId = StringUtil.getJsonLongOrZero(data, "realUserId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bottom bar is refreshed afterwards, so it sees the ids just copied into pageInfo.
        if(bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            bottomView.onPageStateReset(pageInfo);
        }
    }

    @Override
    public void onPageStart() {
        // Returns the list to the first item whenever a page starts.
        listView.setSelection(0);
    }

    @Override
    public void onPageStop() {
        if(activity == null) {
            return;
        }
        // Runs on the UI thread because it changes the adapter. homePresenter must exist by now,
        // since it is not null-checked.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty display list leaves the adapter's previous items in place, so a load
                // with no results does not blank the page.
                if(homePresenter.getDisplayItems().size() > 0) {
                    List<Object> items = new ArrayList<>();
                    // When more roles exist, a PageRequest(12) row is placed before the role
                    // items, except on the user's own page with the header disabled.
                    if(homePresenter.hasMoreRoles()) {
                        if(!pageInfo.isMyself() || isHeaderEnabled()) {
                            items.add(new PageRequest(12));
                        }
                    }
                    items.addAll(homePresenter.getDisplayItems());
                    listAdapter.setItems(items);
                }
            }
        });
    }

    @Override
    protected void logVisibilityHidden() {
        super.logVisibilityHidden();
        // Screenshot watching stops as soon as the page is hidden, so screenshots of other screens
        // do not offer this share.
        if (screenShotManager != null) {
            screenShotManager.stopListening();
        }
    }

    @Override
    public View getContentView2() {
        return listView;
    }

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();
        // Visibility changes can alter the status bar appearance, so the default mode is applied
        // again whenever the page shows.
        StatusBarUtil.applyDefaultStatusBarMode(getActivity());
        if (screenShotManager != null) {
            screenShotManager.startListening();
        }
    }

    @Override
    public void onDataReady() {
        // The drawer toggle and its two reports run only when isActivityAllowed accepts the
        // activity, which the MainActivity cast depends on.
        if (checkActivityAllowed(activity)) {
            ((MainActivity) activity).toggleDrawer();
            StatsReporter.reportDrawerOpened();
            StatsReporter.reportDrawerRoleId(pageInfo.curRoleId);
        }
    }

    @Override
    public void refresh() {
        // Refresh is delegated to the tab home view, and is dropped when that view is missing or
        // not Refreshable.
        if (getTabHomeView() instanceof Refreshable) {
            ((Refreshable) getTabHomeView()).refresh();
        }
    }

    @Override
    public void onLoadStart() {
        listView.resetFooter();
    }

    @Override
    public void onLoadEnd() {
        if(refreshLayout != null) {
            // The refresh child is set again after each load, since loading can replace views
            // under the refresh layout.
            if(isHeaderEnabled() && contentLayout != null) {
                refreshLayout.setRefreshChild(contentLayout);
            }
        }
    }

    @Override
    public void loadData() {
        // Order matters: the moments state is cleared and the sub-game, nickname and background
        // set before any branch reads them. A new-common game with a nonzero id also clears the
        // current role first.
        resetMomentView();
        pagePresenter.setSubGameId(gameId);
        resolveNickname();
        updateBackground();
        if(gameId != 0 && GameManager.isNewCommon()) {
            AccountMgr.getInstance().setCurrentRole(null);
        }
        // Own page that is not a vest role. Embedded or headerless pages show the plain background
        // and no nickname; otherwise user data is loaded and the nickname view built.
        if (pageInfo.homePageType != HomePageType.VESTROLE && pageInfo.isMyself()) {
            if (!isHeaderEnabled() || isAttachedToParent()) {
                backgroundImage.setVisibility(View.VISIBLE);
                nickNameContainer.setVisibility(View.GONE);
                if(GameManager.isNZIP()) {
                    listView.setPadding(0, 0, 0, 0);
                }
            } else {
                pagePresenter.loadUserData(pageInfo.userId, gameId);
                backgroundImage.setVisibility(View.GONE);
                nickNameContainer.setVisibility(View.VISIBLE);
                onPageResume();
            }
            // The role presenter and item factory are prepared before the header in onPageHide and
            // before the page data is refreshed and requested.
            onHeaderVisibility(false);
            onPageHide();
            pagePresenter.refreshPageData();
            // Only when shouldShowTitle reports that it just showed the game selector does the
            // selector get its callback.
            if(shouldShowTitle() && gameSelectView != null) {
                gameSelectView.onCallback();
            }
            pagePresenter.requestData(true);
        } else {
            // Another user's page or a vest-role page. With a standalone header, new-common games
            // load user data and the rest load page data. The main game id is the game id only for
            // DNFIP sub-games, otherwise 0.
            if (isHeaderEnabled() && !isAttachedToParent()) {
                if (GameManager.isNewCommon()) {
                    pagePresenter.loadUserData(pageInfo.userId, gameId);
                } else {
                    int mainGameId = GameManager.isDNFIPSubGame(gameId) ? gameId : 0;
                    pagePresenter.loadRoleDetail(pageInfo.userId, pageInfo.extraId, mainGameId);
                }
                nickNameContainer.setVisibility(View.VISIBLE);
                onPageResume();
            }  else {
                nickNameContainer.setVisibility(View.GONE);
            }
            backgroundImage.setVisibility(View.GONE);
            onPageHide();
            // Vest-role pages load their role list directly. Other pages set up the role presenter
            // and, unless the current game is a gather game, show progress while the contact is
            // loaded.
            if(pageInfo.homePageType == HomePageType.VESTROLE) {
                pagePresenter.loadVestRoles();
            } else {
                onHeaderVisibility(false);
                if(!GameManager.isGatherGame()) {
                    informationView.showProgress();
                    pagePresenter.loadAppContact(pageInfo.userId);
                }
            }
            // New-common games skip the bottom bar when the game id is 0 or 1002; all other games
            // update it.
            if (!GameManager.isNewCommon() || (gameId != 0 && gameId != 1002)) {
                updateBottomView();
            }
            if(GameManager.isNZIP()) {
                pagePresenter.requestData(false);
            }
        }
    }

    /**
     * Hides the bottom bar when roles are not visible or on DNFIP games. Otherwise it shows the
     * bar and links it both ways with the presenter, which then sends it page-state changes.
     */
    private void updateBottomView() {
        if (bottomView != null) {
            if(homePresenter != null && !homePresenter.isRoleVisible()) {
                bottomView.setVisibility(View.GONE);
                return;
            }
            if(GameManager.isDNFIP()) {
                bottomView.setVisibility(View.GONE);
                return;
            }
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setFragment(this);
            bottomView.setPresenter(pagePresenter);
            pagePresenter.setFriendCallback(bottomView);
        }
    }

    @Override
    public Bundle createArgs() {
        Bundle args = new Bundle();
        if (getView() != null) {
            if (imageClipper != null) {
                args.putString("KEY_CROP_IMAGE_RESULT_PATH", imageClipper.getFileName());
            }
            if(getRoleModel() != null) {
                args.putString("mClickRoleId", "" + getRoleModel().f_roleId);
            }
        }
        return args;
    }

    private ClipImageCallback2 getClipImageModel(String clipHint) {
        // Builds the presenter through initData if it is missing, then asks it for a new clip
        // model on every call, replacing the stored one.
        if (pagePresenter == null) {
            initData();
        }
        clipImageModel = pagePresenter.newImageCropCallback(getActivity(), clipHint);
        return clipImageModel;
    }

    @Override
    public void restoreState(Bundle args) {
        if (args != null) {
            // The saved role id becomes the clip hint for a new clip model, which is then handed
            // to the image clipper if one exists.
            ClipImageCallback2 clipImageCallback2 = getClipImageModel(args.getString("mClickRoleId"));
            if(imageClipper != null) {
                imageClipper.setCallback(clipImageCallback2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the traffic statistics helper along with its
        // request code.
        TrafficStatManager.handleActivityResult(getActivity(), requestCode);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open role panel and reports the press as consumed; otherwise it returns
        // false and the host handles back normally.
        if (roleManageContainer != null) {
            if (roleManageContainer.getVisibility() == View.VISIBLE) {
                roleManageContainer.setVisibility(View.GONE);
                if(headerView != null) {
                    headerView.onPageSelected(View.GONE);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Both moments containers share this branch. The tag is the TextLinkInfo set by
        // onMomentSelected; views without such a tag are ignored.
        if(viewId == IdRes.moment_container_top || viewId == IdRes.moment_container) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof TextLinkInfo) {
                TextLinkInfo linkInfo = (TextLinkInfo) tag;
                // Ordinal 1 opens the moments page. On the user's own page with the self view,
                // onPanelStateChanged(false, true) then hides that container, except on NZIP
                // games, and stops the spinner.
                if(linkInfo.ordinal == 1) {
                    openMomentPage();
                    if(pageInfo.isMyself() && momentView.isSelfView()) {
                        onPanelStateChanged(false, true);
                    }
                    if(pageInfo.isMyself()) {
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_HOMEPAGE_ENTER, pageInfo.userId);
                    }
                } else {
                    // Any other ordinal only shows the link's extra text as a toast.
                    showToast(linkInfo.extra);
                }
            }
        } else if(viewId == IdRes.role_manage_container) {
            onPageShown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An NZIP fragment created without a game id takes the account's current sub-game id
        // before any view exists.
        if (gameId == 0 && GameManager.isNZIP()) {
            gameId = AccountMgr.getInstance().getCurrentSubGameId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base class's view is not used; this layout replaces it.
        return inflater.inflate(ResLayouts.fragment_home_page_v2, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        // The touch listener on the host activity is cleared so the activity no longer points at
        // this fragment after it is destroyed.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setOnTouchListener(null);
        }
        if (trafficHelper != null) {
            trafficHelper.unregisterEventListener();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleanup runs before super.onDestroyView because getTabHomeView still has to search the
        // list view.
        if (pagePresenter != null) {
            pagePresenter.release();
        }
        BaseTabHomeView tabHomeView = getTabHomeView();
        if (tabHomeView != null) {
            tabHomeView.onHeaderRefresh();
        }
        if (getHelper() != null) {
            getHelper().cancelAnimators();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped at once and a toast is shown. When
        // pageInfo.canRefresh is false, no reload starts.
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
            return;
        }
        if(pageInfo.canRefresh) {
            refreshLayout.setRefreshing(true);
            homePresenter.reloadRoles();
            // Roles are reloaded in every case. The page request is sent for the user's own page
            // only while the activity is showing, and always for other users.
            if (pageInfo.isMyself() && isActivityShowing()) {
                pagePresenter.requestData(true);
            } else if (!pageInfo.isMyself()) {
                pagePresenter.requestData(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for network-statistics permission on every resume, using a fixed request code.
        TrafficStatManager.requestNetStatPermission(getActivity(), 12345);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // initViews must come first because loadData uses the views it finds; the traffic
        // listener, role summary, rating prompt and event handlers are set up after the first
        // load.
        initViews(rootView);
        loadData();

        if (trafficHelper != null) {
            trafficHelper.unregisterEventListener();
        }
        trafficHelper = new TrafficStatManager(getActivity());
        trafficHelper.registerEventListener();

        if (GameManager.isNewCommon()) {
            requestRoleSummary();
        }

        if (pageInfo != null && pageInfo.isMyself()) {
            JumpMarketUtil.showRatingDialogIfEnabled(getActivity(), null);
        }
        // Contact changes and ranking changes are both sent to handleEvent.
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_STG_APPCONTACT_MOD, EventId.ON_USER_SET_RANKING).addEventIdHandler((eventId, data) -> {
            return handleEvent((EventId) eventId, data);
        });
    }

    @Override
    public void onCollapse(boolean isAllLoaded) {
        listView.setLoadedAll(isAllLoaded);
    }

    @Override
    public void onMomentSelected(TextLinkInfo textLinkInfo) {
        if(textLinkInfo != null) {
            int showMoment = 0;
            // showMoment is read from the jump action configured for this tab and position; a
            // missing action or param, or any exception, leaves it at 0.
            JumpAction jumpAction = FragmentFactory.getInstance().getFunction(pageInfo.curGameId, position);
            try {
                if(jumpAction != null && jumpAction.param != null) {
                    showMoment = jumpAction.param.optInt("showMoment");
                }
            } catch (Exception e) {
            }
            // Hidden for ordinal 0, or on restricted pages whose action does not set showMoment.
            // For example, a restricted page with {"showMoment":1} and ordinal 1 is shown.
            if (textLinkInfo.ordinal == 0 || (pageInfo.isRestricted && showMoment == 0)) {
                momentContainer.setVisibility(View.GONE);
                pageInfo.isMomentVisible = false;
            } else {
                pageInfo.isMomentVisible = true;
                if(pageInfo.isMyself()) {
                    if(checkActivityAllowed(getActivity())) {
                        // On the user's own page inside an allowed activity, level 0 with the self
                        // view stays hidden; in every other visible case the container is shown
                        // and keeps the link for onClick.
                        if(textLinkInfo.level == 0 && momentView.isSelfView()) {
                            momentContainer.setVisibility(View.GONE);
                        } else {
                            momentContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        momentContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    momentContainer.setVisibility(View.VISIBLE);
                }
                momentContainer.setTag(textLinkInfo);
            }
        } else {
            momentContainer.setVisibility(View.GONE);
            pageInfo.isMomentVisible = false;
        }
        // Marks moments as settled, stores the page state and pushes the display items to the list
        // through onPageStop.
        pageInfo.momentLoaded = true;
        setPageData(pageInfo);
        onPageStop();
    }

    /**
     * 用户可视设置
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        BaseTabHomeView tabHomeView = getTabHomeView();
        // The new visibility is passed on to the tab home view when it is currently in the list.
        if (tabHomeView != null) {
            tabHomeView.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onPanelClose() {
        if(listAdapter != null) {
            // Closing the panel empties the adapter.
            listAdapter.clear();
        }
    }

    @Override
    public void onBackground() {
        if(refreshLayout != null) {
            refreshLayout.cancelRefresh();
        }
    }

    @Override
    public void onRefreshing(boolean isRefreshing) {
        // The flag becomes the layout's enabled state, so false turns off pull-to-refresh
        // completely.
        refreshLayout.setEnabled(isRefreshing);
    }

    @Override
    protected int getGameId() {
        // A nonzero id stored on this fragment, for example the NZIP sub-game set in onCreate,
        // takes precedence over the base class's id.
        if(gameId != 0) {
            return gameId;
        }
        return super.getGameId();
    }

    @Override
    public void onSignatureChanged(String path) {
        if(listView == null) {
            return;
        }
        // No path means there is no file to share, so an image is rendered from the list. A path
        // is shared directly as an image file.
        if (TextUtils.isEmpty(path)) {
            requestShareImage(new ResultCallback() {
                @Override
                public void onResult(Object ret) {
                    Bitmap bitmap = (Bitmap) ret;
                    if (bitmap != null) {
                        ImageShareActivity.shareBitmap(HomePageFragmentV2.this.getActivity(), "我的战绩分享", bitmap);
                    }
                }
            });
        } else {
            ImageShareActivity.shareImagePath(HomePageFragmentV2.this.getActivity(), "我的战绩分享", path, true);
        }
    }

    @Override
    public void onEmptyState() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 生成分享图片
     *
     * @param callback
     */
    private void requestShareImage(final ResultCallback callback) {
        if (null != callback) {
            MainThreadHandler.getSharedInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the main thread and checked again when it runs, since the fragment
                    // may have finished or detached in the meantime.
                    if (isDestroyedOrFinishing() || contentLayout == null) {
                        return;
                    }
                    HomePageBaseFragment contentFragment = getChildFragment();
                    // Only a child fragment of this same class can render the share image; any
                    // other child, or none, makes this do nothing and the callback is never
                    // called.
                    if (contentFragment == null || !(contentFragment instanceof HomePageFragmentV2)) {
                        return;
                    }
                    ((HomePageFragmentV2) contentFragment).generateShareImage(getActivity(), callback);
                }
            });
        }
    }

    private void generateShareImage(final Context context, final ResultCallback callback) {
        // Every early exit passes null to the callback, so the caller always hears back.
        if(listView == null) {
            callback.onResult(null);
            return;
        }
        final Adapter adapter = listAdapter;
        if (adapter == null || adapter.getCount() == 0) {
            TGTToast.showToast("暂无分享内容！");
            callback.onResult(null);
            return;
        }
        final int width = listView.getWidth();
        int adapterCount = adapter.getCount();
        final List<View> views = new ArrayList<View>(adapterCount);
        int battleCoount = 0;
        for (int i = 0; i < adapterCount; i++) {
            int type = getDefaultIndex(i);
            // at most 10 battle items go into the image; type 8 items are left out
            if (type == 22) {
                // The counter is increased before the check, so type-22 rows 1 to 10 are kept and
                // the 11th and later are skipped; with 14 such rows, 4 are dropped.
                if(++battleCoount > 10) {
                   continue;
                }
            } else {
                if(type == 8) {
                   continue;
                }
            }
            // Passing no convertView makes the adapter build fresh rows that are not attached to
            // the list. Each is measured at exactly the list width with an unspecified height and
            // laid out at the origin.
            View view = adapter.getView(i, null, null);
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
            view.layout(0, 0, width, view.getMeasuredHeight());
            views.add(view);
        }
        Handler handler = new Handler();
        showMessage("正在加载....");
        // Rendering waits 800 ms after the loading message, on a Handler for the calling thread,
        // which is the main thread when called from requestShareImage.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    // Image height is the sum of the measured row heights plus a 128 dp footer.
                    // For example, rows of 400, 600 and 500 px plus 384 px at 3× density give 1884
                    // px.
                    height += view.getMeasuredHeight();
                }

                int bottomHeight = DensityUtils.dpToPx(context, 128);
                height += bottomHeight;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                if (bitmap == null) {
                    TGTToast.showToast("内存不够,生成分享图片错误！");
                    refreshData();
                    callback.onResult(null);
                    return;
                }

                LinearLayout bottomLayout = new LinearLayout(context);
                bottomLayout.setOrientation(LinearLayout.VERTICAL);
                bottomLayout.setBackgroundColor(Color.WHITE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width | View.MeasureSpec.EXACTLY, bottomHeight);
                SmobaShareBottomView shareBottomView = new SmobaShareBottomView(context);
                bottomLayout.addView(shareBottomView, layoutParams);
                // The footer layout is measured with no size limits and laid out at its measured
                // size before it is drawn.
                bottomLayout.measure(0, 0);
                bottomLayout.layout(0, 0, bottomLayout.getMeasuredWidth(), bottomLayout.getMeasuredHeight());

                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.save();
                // Each row is drawn and the canvas then moves down by that row's height, so the
                // footer ends up directly below the last row; restore undoes the moves.
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    view.draw(canvas);
                    canvas.translate(0, view.getMeasuredHeight());
                }
                bottomLayout.draw(canvas);
                canvas.restore();
                // The page data is refreshed before the bitmap goes to the callback, on success
                // just as on failure.
                refreshData();
                callback.onResult(bitmap);
            }
        }, 800);

    }
}
