/*
 * A nearby list that builds its feed list, refresh layout and suggest header at once in initViews,
 * then asks for location permission as soon as its view is created. Permission only changes what
 * is visible: a grant shows the list, and a denial shows a permission layout inflated on demand
 * from a ViewStub, whose button repeats the request. The submit button opens the moment submission
 * screen under the same role and team code conditions as NearFocusMomentFragment.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.moment.header.SuggestViewFactory;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.skin.SkinButton;

/**
 * 广场-> 附近的发贴列表
 *
 */

public class NearMomentFragment extends FocusMomentFragment {

    protected View permissionView;

    /**
     * Does not call the base initViews; it sets up the submit button, list, adapter and refresh
     * layout itself.
     */
    @Override
    public void initViews(View view) {
        View layout = view.findViewById(MomentIdRes.submit_moment_button);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(this);
        recyclerView = (FeedRecyclerView) view.findViewById(MomentIdRes.feed_list);
        recyclerView.setVisibility(View.VISIBLE);
        if(permissionView!=null){
            permissionView.setVisibility(View.GONE);
        }
        recyclerView.setActivity(getActivity());
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);

        SwipeRefreshLayout mExtraFeedsSwipeRefreshLayout = view.findViewById(MomentIdRes.swipe_refresh_layout);
        recyclerView.setRefreshLayout(mExtraFeedsSwipeRefreshLayout);

        headerView2 = new SuggestViewFactory(getActivity());
        // The header is a vertical container sized as a list row. It is added even when no suggest
        // view is created, which leaves an empty header.
        LinearLayout headerContainer = new LinearLayout(getActivity());
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        View suggestView = headerView2.createView(suggest, wrapper);
        if (suggestView != null) {
            headerContainer.addView(suggestView);
        }
        adapter.setHeaderView(headerContainer);
    }

    private void requestPermission() {
        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                onPermissionGranted();
            }

            @Override
            public void onDeny(boolean isAlwaysDeny) {
                onPermissionDenied();
            }
        });
    }

    /**
     * 需要弹框提示用户允许
     */
    public void onPermissionDenied() {
        showPermissionView();
        dismissProgressDialog();
    }

    private void showPermissionView() {
        // A ViewStub can be inflated only once, so the inflated layout is kept and reused on later
        // denials.
        if (permissionView == null) {
            permissionView = ((ViewStub) getView().findViewById(MomentIdRes.permission_layout)).inflate();
        }
        ((TextView) permissionView.findViewById(MomentIdRes.permission_tip)).setText(getResources().getString(MomentStringRes.location_permission_tip));
        ((SkinButton) permissionView.findViewById(MomentIdRes.permission_button)).setOnClickListener(this);

        permissionView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 已有授权，显示列表
     */
    public void onPermissionGranted() {
        // Does not fetch a location; it only swaps the permission layout back for the list.
        recyclerView.setVisibility(View.VISIBLE);
        if(permissionView!=null){
            permissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MomentIdRes.permission_button) {
            // Here the permission button requests the permission directly, with no explanation
            // dialog.
            requestPermission();
        } else if (id == MomentIdRes.submit_moment_button) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                if (RoleRouter.isBindRole(gameItem.f_gameId,getActivity())&&!TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
                    //未绑定角色不允许进入
                    startActivity(new Intent(getActivity(), SubmitMomentActivity.class));
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view asks for location permission, whether or not the page is visible.
        requestPermission();
    }
}
