/*
 * Shows a netbar's summary in a full-width dialog anchored to the bottom of the window, with
 * NetbarPropsView as its content. The constructor builds the view and applies the window layout
 * and animation. It also passes the view the circle id and a listener that dismisses the dialog
 * when the view reports an action. The netbar itself is fetched only in show, by bar id, so every
 * show reloads it. setNavigationData and hideCircleEntrance can be called at any point after
 * construction.
 */
package com.tencent.gamehelper.ui.netbar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.netbar.NetbarStyleIds;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.netbar.view.NetbarPropsView;
import com.tencent.mapsdk.raster.model.LatLng;

/**
 * @Description: 显示网吧概要信息
 */
public class NetbarDetailDialog extends Dialog{

    private Context mContext;
    private NetbarPropsView mContentView;
    private long mBarid;
    private long mCircleId;
    /**
     * NetbarPropsView fires this after a user action; closing the dialog is the only response.
     */
    private NetbarPropsView.OnActionListener mDetailActionCallback = new NetbarPropsView.OnActionListener() {
        @Override
        public void onAction() {
            dismiss();
        }
    };

    public NetbarDetailDialog(@NonNull Context context, long barid, long clecleId) {
        super(context, DialogStyles.commonDialog);
        init(context, barid, clecleId);
    }

    private void init(Context context, long barid, long cleId) {
        mContext = context;
        mBarid = barid;
        mCircleId = cleId;

        mContentView = new NetbarPropsView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.onDetached();
        setContentView(mContentView, params);

        // Window attributes are set after setContentView, making the dialog span the screen width
        // and sit at the bottom with the styleA animation.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        Window window = getWindow();
        window.setAttributes(layoutParams);
        window.setWindowAnimations(NetbarStyleIds.styleA);
        mContentView.setCleId(cleId);
        mContentView.setActionListener(mDetailActionCallback);
    }

    public void hideCircleEntrance(boolean hide) {
        if (mContentView != null) {
            mContentView.setActionsHidden(hide);
        }
    }

    //设置地图数据，用于导航
    public void setNavigationData(LatLng centerLocation) {
        mContentView.setLocation(centerLocation);
    }

    @Override
    public void show() {
        super.show();
        mContentView.loadNetbar(mBarid);
        StatsReporter.reportRawEvent(String.valueOf(630), String.valueOf(23702));
    }
}
