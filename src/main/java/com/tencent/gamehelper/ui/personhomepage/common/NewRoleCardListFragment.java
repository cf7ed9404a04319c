/*
 * Shows the card list on a user's home page, either one card per game (type 0) or one per bound
 * role or group (type 1). newInstance packs the ids into arguments, and onCreateView reads them
 * into a ContextWrapper before it builds the list. The list's adapter is chosen by type, and
 * FeedPageListView drives the paging. The empty view starts in its loading state and switches to
 * its retry text when the loader reports no data. On the viewer's own role page it also offers a
 * bind action, which first checks whether game authorization is needed.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

/**
 * 新版卡片列表（绑定游戏、和角色/分组）
 */
public class NewRoleCardListFragment extends BaseContentFragment implements ContentViewProvider {

    /**
     * Argument keys must match the ones initArguments reads back; type 0 selects game cards and
     * any other value selects role cards.
     */
    public static NewRoleCardListFragment newInstance(String param_config, long userId, long roleId, int gameId, int type) {
        NewRoleCardListFragment fragment = new NewRoleCardListFragment();
        Bundle args = new Bundle();
        args.putString("param_config", param_config);
        args.putLong("userId", userId);
        args.putLong("roleId", roleId);
        args.putInt("gameId", gameId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Subtracted from the empty view's top margin in initViews; at 0 the layout's margin is kept
     * as it is.
     */
    private int listTopOffset;//顶部距离顶部的offset

    private FeedPageListView listView;
    private ContextWrapper wrapper;
    private long userId;
    private long roleId;
    private int gameId;
    private int type;//0：绑定游戏 1：绑定角色/分组


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_new_rolecardlist, container, false);
        // initArguments must run first, because initViews reads type and the wrapper that
        // initArguments fills.
        initArguments();
        initViews(view);

        return view;
    }

    /**
     * Without arguments the page shows the logged-in user, with the role id, game id and type left
     * at 0. The wrapper keeps the page owner in friendUserId and the viewer in userId, and
     * comparing the two later decides whether this is the viewer's own page.
     */
    private void initArguments() {
        long loginUserId = AccountManager.getUserIdAsLong();
        if (getArguments() != null) {
            userId = getArguments().getLong("userId");
            roleId = getArguments().getLong("roleId");
            gameId = getArguments().getInt("gameId", 0);
            type = getArguments().getInt("type");
        } else {
            this.userId = loginUserId;
        }

        wrapper = new ContextWrapper();
        wrapper.gameId = gameId;
        wrapper.friendUserId = userId;
        wrapper.userId = loginUserId;
        wrapper.roleId = roleId;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.list_view);
        listView.setActivity(getActivity());
        listView.setBackgroundColor(getResources().getColor(R.color.windowBG));

        RoleCardBaseAdapter adapter = createAdapter();
        listView.setFeedAdapter(adapter);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiper_refresh_layout);
        listView.setRefreshLayout(refreshLayout);

        final View emptyView = view.findViewById(R.id.empty_layout_rl);
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.empty_msg);
        String emptyDesc;
        if (type == 0) {
            emptyDesc = "他还沒有玩过任何游戏！";
        } else {
            TextView tvDesc = (TextView) emptyView.findViewById(R.id.empty_desc);
            // The bind action appears only when the viewer and the page owner are the same user;
            // on anyone else's page the description is hidden.
            if (wrapper.friendUserId == wrapper.userId) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText("绑定角色");
                tvDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog("请稍后...");
                        // The check answers through a callback, which closes the progress dialog
                        // and picks the next screen.
                        AuthorizationManager.INSTANCE.checkIsNeedShowAuthorizationPage(wrapper.gameId, isNeed -> {
                            onAuthorizationChecked(view, isNeed);
                        });
                    }

                    private void onAuthorizationChecked(View view, boolean isNeed) {
                        dismissProgressDialog();
                        // When authorization is needed, the game-authorization route opens with
                        // the game id and a from_bind_role flag; otherwise the account management
                        // screen opens for that game.
                        if(isNeed) {
                            UiRouter.open(view.getContext(), new AppRouteBuilder(view.getContext())
                                    .route("game_authorization").withString("gameIds", String.valueOf(NewRoleCardListFragment.this.wrapper.gameId))
                                    .withBoolean("from_bind_role", true).build());
                        } else {
                            AccountManageActivity2.launch(getContext(), wrapper.gameId);
                        }
                    }
                });
                emptyDesc = "绑定后，可以查看角色资料";
            } else {
                tvDesc.setVisibility(View.GONE);
                emptyDesc = "Ta没有绑定角色！";
            }
        }
        tvTitle.setText(emptyDesc);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // Pulls the empty view up by listTopOffset, e.g. a 100px margin with a 30px offset becomes
        // 70px.
        p.topMargin = p.topMargin - listTopOffset;
        emptyView.setLayoutParams(p);
        listView.setEmptyView(emptyView);
        // Starts with the loading image shown and the retry text hidden, until the loader reports
        // empty data.
        View loadingView = emptyView.findViewById(R.id.loading_img_layout);
        loadingView.setVisibility(View.VISIBLE);
        View againView = emptyView.findViewById(R.id.empty_again_tv);
        againView.setVisibility(View.GONE);

        listView.setPageLoader(new SimpleLoadCallback() {
            @Override
            public void onDataEmpty(boolean init) {
                // FeedPageListView reports every first page here, with whether it came back empty
                if (!init) {
                    return;
                }
                emptyView.findViewById(R.id.loading_img_layout).setVisibility(View.GONE);
                emptyView.findViewById(R.id.empty_again_tv).setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both adapters get the same activity, list and wrapper; only the request and the card binding
     * differ.
     */
    private RoleCardBaseAdapter createAdapter() {
        RoleCardBaseAdapter adapter;
        if (type == 0) {
            adapter = new GameCardAdapter(getActivity(), listView, wrapper);
        } else {
            adapter = new RoleCardAdapter(getActivity(), listView, wrapper);
        }
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns null if called before onCreateView has built the list.
     */
    @Override
    public View getContentView2() {
        return listView;
    }

    @Override
    public void loadData() {

    }
}
