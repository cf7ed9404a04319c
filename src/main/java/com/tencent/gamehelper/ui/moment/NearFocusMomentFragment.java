/*
 * Shows the nearby moment list only after the user grants fine location permission and the device
 * location has been sent to the server. Until then, a permission layout with a tip and a button
 * takes the place of the feed list. The button opens a confirmation dialog, the dialog requests
 * the permission, and a grant leads to fetchLocation. fetchLocation uploads the coordinates with
 * AddLocationScene, and on success showNearbyList builds the feed adapter and header. The
 * permission check is repeated whenever the fragment's view is created or the fragment becomes
 * visible to the user.
 */
package com.tencent.gamehelper.ui.moment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddLocationScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.moment.header.SuggestViewFactory;
import com.tencent.gamehelper.utils.LocationFetcher;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.skin.SkinButton;

import org.json.JSONObject;

/**
 * 广场   附近的列表
 */

public class NearFocusMomentFragment extends FocusMomentFragment {

    /**
     * Permission layout inside the fragment's view; it is null until initViews finds it, so the
     * other methods check it for null.
     */
    protected View permissionView;

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The base class sets up the view first; with a null view nothing here can be looked up.
        if(view == null){
            return;
        }
        permissionView = view.findViewById(MomentIdRes.permission_layout);
        ((TextView) permissionView.findViewById(MomentIdRes.permission_tip)).setText(getResources().getString(MomentStringRes.location_permission_tip));
        ((SkinButton) permissionView.findViewById(MomentIdRes.permission_button)).setOnClickListener(this);

        // Starting state: the prompt is hidden only when fine location is already granted.
        if(PermissionUtils.checkPermissions(getContext(),Manifest.permission.ACCESS_FINE_LOCATION)){
            permissionView.setVisibility(View.GONE);
        }else {
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return MomentLayoutRes.fragment_near_focus_moment;
    }

    /**
     * 申请权限（显示位置发贴页面前必须先申请好位置权限和获取位置）
     */
    private void requestLocationPermission() {
        // Both outcomes go to the public handlers, which the visibility checks below also call
        // directly.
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
        // A denial replaces the list with the permission layout and closes the progress dialog,
        // since no location will be fetched.
        showPermissionPrompt();
        dismissProgressDialog();
    }

    /**
     * 已有授权，显示列表并获取位置
     */
    public void onPermissionGranted() {
        // Null checks are needed because setUserVisibleHint can call this before the views exist.
        if(recyclerView!=null){
            recyclerView.setVisibility(View.VISIBLE);
        }
        if(permissionView!=null){
            permissionView.setVisibility(View.GONE);
        }
        // Every grant fetches and uploads the location again, including each time the fragment
        // becomes visible with the permission already held.
        fetchLocation();
    }

    /**
     * 显示位置发贴页面
     */
    private void showNearbyList() {
        if(getActivity()==null || getView()==null){
            return;
        }
        // Runs only after a successful location upload; each call creates a new adapter and
        // suggest header and binds them to the list.
        recyclerView.setActivity(getActivity());
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);

        SwipeRefreshLayout mExtraFeedsSwipeRefreshLayout = getView().findViewById(MomentIdRes.swipe_refresh_layout);
        recyclerView.setRefreshLayout(mExtraFeedsSwipeRefreshLayout);

        headerView2 = new SuggestViewFactory(getActivity());
        View suggestView = headerView2.createView(suggest, wrapper);
        if (suggestView != null) {
            adapter.setHeaderView(suggestView);
        }
        // Visibility is decided again from the current permission state: granted shows the list,
        // otherwise the permission layout replaces it.
        if(PermissionUtils.checkPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)){
            if(permissionView!=null){
                permissionView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            if(permissionView!=null){
                permissionView.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * 展示位置发贴权限提示
     */
    private void showPermissionPrompt() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if(permissionView!=null){
            permissionView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 获取位置
     */
    private void fetchLocation() {
        if(getActivity()==null){
            return;
        }
        LocationFetcher locationFetcher = new LocationFetcher(getActivity());
        locationFetcher.requestLocation(new LocationFetcher.LocationCallback() {
            @Override
            public void locationSuccess(final double lat, final double lng) {
                // The coordinates go to the server first. The list is built only when both result
                // codes are zero, and that work is posted to the activity's UI thread.
                BaseNetScene gtScene = new AddLocationScene(lat, lng);
                gtScene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int errType, final String errMsg, JSONObject sceneData, Object userData) {
                        if (errCode == 0 && errType == 0) {
                            // A detached fragment has no activity, so the result is dropped.
                            if(getActivity()!=null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNearbyList();
                                    }
                                });
                            }
                        } else {
                            showToast("" + errMsg);
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(gtScene);
            }

            @Override
            public void locationFail() {
                // Without a location no list is built; only the progress dialog is closed.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The permission button goes through the explanation dialog before the system request.
        if (id == MomentIdRes.permission_button) {//显示位置发贴请求权限
            showPermissionDialog();
        } else if (id == MomentIdRes.submit_moment_button) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                // Opens the moment submission screen only when RoleRouter.isBindRole returns true
                // and TeamCodeUtil.isTeamCodeAllowed returns false for the current game.
                if (RoleRouter.isBindRole(gameItem.f_gameId, getActivity()) && !TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
                    //未绑定角色不允许进入
                    startActivity(new Intent(getActivity(), SubmitMomentActivity.class));
                }
            }
        }
    }

    private void showPermissionDialog() {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleText("提示");
        dialog.setMessage(getString(MomentStringRes.location_permission_dialog_message));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, then the permission request starts.
                requestLocationPermission();
            }
        });
        dialog.show(getFragmentManager(),"nearby_permission_dialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a page the user can see runs the check, so a hidden page does not start a location
        // request.
        if (getUserVisibleHint()) {
            if(getContext()==null){
                return ;
            }
            // 检查是否需要显示位置权限页面
            if (PermissionUtils.checkPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                onPermissionGranted();
            } else {
                showPermissionPrompt();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean userVisibleHint = getUserVisibleHint();
        TLog.d(NearFocusMomentFragment.class.getSimpleName(), "setUserVisibleHint:" + isVisibleToUser + " " + isAdded() + " " + isVisible());
        // Becoming visible repeats the check from onViewCreated. getContext is null before the
        // fragment is attached, and then nothing is done.
        if (userVisibleHint) {
            if(getContext()==null){
                return ;
            }
            // 检查是否需要显示位置权限页面
            if (PermissionUtils.checkPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                onPermissionGranted();
            } else {
                showPermissionPrompt();
            }
        }
    }
}
