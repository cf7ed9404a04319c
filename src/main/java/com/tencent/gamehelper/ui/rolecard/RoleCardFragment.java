/*
 * Shows role cards for the current game, either the signed-in user's own roles or a friend's roles
 * chosen by the launching intent. onCreateView inflates the layout and subscribes to role add,
 * modify and delete events. onViewCreated then runs initViews before loadData, because loading
 * reads the userId, isFriendsCard and progressBar that initViews sets. Own roles come from
 * RoleManager and friend roles from an AllRoleListScene request; both paths fill roleIds and end
 * in showRoleList, which embeds a RoleCardListFragment. In own mode, a horizontal strip of roles
 * with scroll arrows and a manage entry opens AccountManageActivity2.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AllRoleListScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.RoleCardListFragment;
import com.tencent.gamehelper.ui.signin.adapter.SignInRoleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RoleCardFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * Set in initViews and refreshed on every own-mode loadRoles; the friend-mode response keeps
     * only role ids listed under this game id.
     */
    private int gameId;
    private String userId;
    private RoleCardListFragment listFragment;
    private ImageView leftArrow;
    private TextView manageTextView;
    private ImageView rightArrow;
    private HorizontalListView roleListView;
    private SignInRoleAdapter adapter;
    private ProgressBar progressBar;
    private BaseActivity activity;
    /**
     * Role ids handed to RoleCardListFragment; every loadRoles clears it first, so a refresh
     * replaces the previous ids rather than appending to them.
     */
    private List roleIds = new ArrayList();
    public Map roleCache = new HashMap();
    /**
     * Package-visible because RoleRefreshTask reads it to skip reloads in friend mode.
     */
    boolean isFriendsCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIdsH.fragmentRoleCard, container, false);
        // Registered before the view exists, so an event can arrive while initViews has not yet
        // run.
        this.registerEvents();
        // Started here and stopped in onDestroy, so it spans the whole fragment lifetime.
        StatsReporter.startTimer21300();
        return root;
    }

    private void registerEvents() {
        final EventHandleHelper handleHelper = EventHandleHelper.createForOwner(this);
        // All three role events share one handler, onRoleEvent, and the helper is tied to this
        // fragment as owner.
        handleHelper.registerEventIds(EventId.ON_STG_ROLE_ADD,
                EventId.ON_STG_ROLE_MOD,
                EventId.ON_STG_ROLE_DEL).addEventIdHandler((i, p) -> onRoleEvent(i, p));
    }

    private MainActivity getMainActivity() {
        // The cast holds only when the host is a MainActivity; only the menu-button path calls
        // this.
        return (MainActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
        this.loadData();
    }

    public void initViews() {
        // The host must be a BaseActivity for this cast and for the support action bar and
        // fragment manager used later.
        activity = (BaseActivity) getActivity();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        View view = getView();
        progressBar = (ProgressBar) view.findViewById(IdRes.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // The extra selects the mode; when it is absent the default false means the signed-in
        // user's own roles.
        isFriendsCard = activity.getIntent().getBooleanExtra("SHOW_FRIENDS_ROLE_CARD", false);

        TextView titleText = (TextView) view.findViewById(IdRes.titleText);
        if (!isFriendsCard) {
            userId = AccountManager.getUserId();
            view.findViewById(IdRes.manageLayout).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.homePageEntry).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.homePageEntry).setOnClickListener(this);

            View manageFrameLayout = view.findViewById(IdRes.manageLayout);

            leftArrow = (ImageView) manageFrameLayout.findViewById(IdRes.leftArrow);
            rightArrow = (ImageView) manageFrameLayout.findViewById(IdRes.rightArrow);
            manageTextView = (TextView) manageFrameLayout.findViewById(IdRes.manageText);
            manageTextView.setText("大小号管理");
            manageTextView.setOnClickListener(manageClickListener);

            roleListView = manageFrameLayout.findViewById(IdRes.roleListView);
            adapter = new SignInRoleAdapter(getActivity(), 1);
            adapter.hideSelection();
            adapter.setTitle("大小号管理");
            roleListView.setAdapter(adapter);
            roleListView.setOnItemClickListener(itemClickListener);
            setupScrollListener();

            titleText.setText("我的角色");
            // Hosts where checkActivityAllowed is false get a back button that finishes the
            // activity; the others get a menu button that toggles the MainActivity drawer.
            if (!checkActivityAllowed(getActivity())) {
                view.findViewById(IdRes.backButton).setVisibility(View.VISIBLE);
                view.findViewById(IdRes.backButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else {
                view.findViewById(IdRes.menuButton).setVisibility(View.VISIBLE);
                view.findViewById(IdRes.menuButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMainActivity().toggleDrawer();
                        StatsReporter.reportEvent20903();
                    }
                });
            }
        } else {
            // Friend mode hides the strip and the home entry, so leftArrow, rightArrow,
            // roleListView and adapter are never assigned here.
            userId = activity.getIntent().getStringExtra("SHOW_USER_ID");
            titleText.setText("好友角色");
            view.findViewById(IdRes.homePageEntry).setVisibility(View.GONE);
            view.findViewById(IdRes.manageLayout).setVisibility(View.GONE);
        }

        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game or an empty user id the activity finishes, but initViews still
        // returns normally and onViewCreated goes on to loadData.
        if (game == null || TextUtils.isEmpty(userId)) {
            activity.finish();
        } else {
            gameId = game.f_gameId;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.homePageEntry) {
            HomePageActivity.startByUserId(getActivity(), AccountManager.getUserIdAsLong());
            StatsReporter.reportEvent21502();
        }
    }

    final void loadRoles() {
        // Friend mode loads asynchronously: the ids are added later by netSceneCallback, which
        // then calls showRoleList.
        if (isFriendsCard) {
            roleIds.clear();
            this.requestRoles();
            return;
        }
        roleIds.clear();
        // The current game is read again on every call, so gameId follows a game switch between
        // refreshes.
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game == null) {
            // Without a current game the method returns before showRoleList, so the list and
            // progress bar stay as they were.
            return;
        }
        gameId = game.f_gameId;
        List<Role> roles = RoleManager.getInstance().getRolesByGameId(game.f_gameId);
        for (Role role : roles) {
            // Only roles with f_display equal to 1 are shown; if none qualify, showRoleList shows
            // a toast instead of a list.
            if (role.f_display == 1) {
                roleIds.add(role.f_roleId);
            }
        }
        this.showRoleList();
    }

    private Unit onRoleEvent(EventId i, Object p) {
        switch (i) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                // loadEnabled comes from BaseContentFragment; while it is false, role events are
                // ignored.
                if (this.loadEnabled) {
                    if (getActivity() != null) {
                        RoleRefreshTask refreshTask = new RoleRefreshTask(this);
                        // Posting to the UI thread keeps the reload and the fragment transaction
                        // on the main thread; a detached fragment skips the refresh.
                        getActivity().runOnUiThread(refreshTask);
                    }
                }
                break;
        }
        // The handler type needs a Unit result, and null is returned for every event.
        return null;
    }

    @Override
    public void onDestroy() {
        StatsReporter.stopTimer21300();
        super.onDestroy();
    }

    @Override
    public void loadData() {
        this.loadRoles();
    }

    private void setupScrollListener() {
        roleListView.setScrollContainer(true);
        roleListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                // Arrows are recomputed only once scrolling settles, not on every scroll step.
                if (scrollState == ScrollState.SCROLL_STATE_IDLE) {

                    // Each item is taken as 90dp wide. At density 3 that is 270px, so four roles
                    // need 1080px; on a 1080px screen they all fit and both arrows are hidden.
                    int itemWidth = DensityUtils.dpToPx(getActivity(), 90f);
                    int width = getActivity().getResources().getDisplayMetrics().widthPixels;

                    // All items fit on screen: no scroll hints needed
                    if (adapter.getCount() * itemWidth <= width) {
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.GONE);
                        return;
                    }

                    rightArrow.setVisibility(View.VISIBLE);

                    // Show an arrow on each side that still has items beyond the visible range
                    int first = roleListView.getFirstVisiblePosition();
                    int last = roleListView.getLastVisiblePosition();
                    int total = adapter.getCount() - 1;
                    if (last == total && first != 0) {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.INVISIBLE);
                    } else if (last != total && first == 0) {
                        leftArrow.setVisibility(View.INVISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    } else if (last != total && first != 0) {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    } else if (last == total && first == 0) {
                        // With both ends visible, the horizontal offset decides the arrows: any
                        // offset above zero shows the left arrow, zero shows the right one.
                        int currentX = roleListView.getCurrentX();
                        if (currentX > 0) {
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.INVISIBLE);
                        } else {
                            leftArrow.setVisibility(View.INVISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the role entries belong to the trailing manage item
            if (position >= adapter.getRoles().size()) {
                openAccountManage();
            }
        }
    };

    private View.OnClickListener manageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openAccountManage();
        }
    };

    private void openAccountManage() {
        // Clicks that arrive after the fragment is detached are dropped.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
            getActivity().startActivity(intent);
        }
    }

    public void showRoleList() {
        // The progress bar is hidden before the activity check, so it also disappears when the
        // method returns early.
        progressBar.setVisibility(View.GONE);
        if (activity == null)
            return;
        if (roleIds.size() > 0) {
            listFragment = RoleCardListFragment.newInstance(
                    userId, gameId, roleIds, true, !isFriendsCard);
            // replace swaps out any list fragment from an earlier load; commitAllowingStateLoss
            // avoids an exception when a network reply lands after the activity saved its state.
            activity.getSupportFragmentManager().beginTransaction().replace(IdRes.roleCardListContainer, listFragment).commitAllowingStateLoss();
        } else {
            showToast("没有可以展示的角色卡");
        }
    }

    private void requestRoles() {
        // Fetches all roles of userId; the reply goes to netSceneCallback.
        BaseNetScene request = new AllRoleListScene(userId);
        request.setCallback(netSceneCallback);
        SceneCenter.getInstance().sendWithPriority(request);
    }

    SceneResultListener netSceneCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(final int type, final int errorCode, final String errorMsg, final JSONObject resp, final Object request) {
            // The reply is handled only while the fragment is attached, and it is moved to the UI
            // thread because it touches views and fragments.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && errorCode == 0) {
                            try {
                                // "data" maps game ids to arrays of role ids; only the current game is used
                                JSONObject data = resp.getJSONObject("data");
                                Iterator<String> keys = data.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // For example, with gameId 7 and data
                                    // {"3":["11"],"7":["21","22"]}, key 3 is skipped, key 7 adds
                                    // 21 and 22, and the loop stops.
                                    if (Integer.parseInt(key) != gameId)
                                        continue;
                                    JSONArray array = data.getJSONArray(key);
                                    for (int i = 0; i < array.length(); i++) {
                                        long roleId = Long.parseLong(array.getString(i));
                                        roleIds.add(roleId);
                                    }
                                    break;
                                }
                                showRoleList();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-zero type or error code shows the server's message as a toast
                            // and leaves roleIds empty.
                            progressBar.setVisibility(View.GONE);
                            showToast(errorMsg);
                        }
                    }
                });
            }
        }
    };
}
