/*
 * Base fragment for a battle-record tab: it shows a progress state, a pull-to-refresh list and,
 * when there is no role, a retry or bind prompt, and it can render the whole list into one
 * shareable bitmap. The adapter is made in onCreate and attached in onViewCreated. When the role
 * card updates, the state view is hidden and the role's card JSON goes to the subclass through
 * setupBattleListData. Pulling down calls requestRoleCardData, and onRoleCardLoaded ends the
 * spinner whether or not the load succeeded.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 战绩系统基本组件
 */
public abstract class BaseBattleTabFragment extends BaseRoleCardFragment {

    protected ArrayAdapter adapter;
    protected ListView listView;
    protected InfoStateView helper;
    protected SkinSwipeRefreshLayout refreshLayout;
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = this::requestRoleCardData;

    // 由子类解析角色数据并填充列表
    protected abstract void setupBattleListData(String data);
    /**
     * Called once from onCreate, before any view exists, so implementations must not touch views.
     * The returned adapter is the same one subclasses clear and refill.
     */
    public abstract ArrayAdapter createAdapter();

    @Override
    protected int getLayoutId() {
        return GameLayoutIds.layoutC;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance; if the view is rebuilt, initViews attaches this same
        // adapter again with its current rows.
        adapter = createAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The layout from getLayoutId must contain these GameViewIds. The state view stays in progress
     * until a role result hides it or replaces it with a message.
     */
    private void initViews(View rootView) {
        View emptyView = rootView.findViewById(GameViewIds.viewLowerZ);
        refreshLayout = (SkinSwipeRefreshLayout) rootView.findViewById(GameViewIds.viewLowerBAlt);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) rootView.findViewById(GameViewIds.page_tab_fragment_list);
        listView.setAdapter(adapter);

        LinearLayout parentView = rootView.findViewById(GameViewIds.viewLowerQAlt);
        helper = new InfoStateView(getActivity(), parentView, emptyView);
        helper.showProgress();
    }

    @Override
    public void onRoleCardLoaded(boolean success) {
        super.onRoleCardLoaded(success);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSetupNoRole(boolean requestFail, final String errorMsg) {
        super.onSetupNoRole(requestFail, errorMsg);
        if (requestFail) {
            helper.showRetryWithMessage(errorMsg, null, null);
        }
        else {
            // When the account is not bound, the bind button gets no listener.
            helper.showActionMessage(getUnboundHint(), "绑定", isBoundAccount() ? view -> requestAuthorization(view) : null);
        }
    }

    //请求授权
    private void requestAuthorization(final View view) {
        // The dialog stays up until the asynchronous check calls onAuthorizationResult, which
        // dismisses it before doing anything else.
        showProgressDialog("请稍后...");
        final int gameId = GameManager.getInstance().getCurrentSubGameId();
        AuthorizationManager.instance.checkIsNeedShowAuthorizationPage(gameId, needShow -> onAuthorizationResult(view, gameId, needShow));
    }

    /**
     * When needShow is true, this opens the authorization page for the current sub-game, flagged
     * as coming from role binding; otherwise it goes straight to account management.
     */
    private void onAuthorizationResult(View view, int gameId, boolean needShow){
        dismissProgressDialog();
        if (needShow) {
            UiRouter.open(view.getContext(), new AppRouteBuilder(view.getContext())
                    .setPath("game_authorization")
                    .putString("gameIds", String.valueOf(gameId))
                    .putBoolean("from_bind_role", true)
                    .build());
        } else {
            openAccountManage();
        }
    }

    @Override
    public void onRoleCardUpdated() {
        super.onRoleCardUpdated();
        helper.hide();
        setupBattleListData(getCurrentRole().getJsonData());
    }

    /**
     * Draws every adapter row, not only the visible ones, plus a white footer into one bitmap as
     * wide as the list. Each row is built fresh with a null convertView and measured at the exact
     * list width with unbounded height. For example, width 1080 with rows of 300 and 500 px and a
     * 200 px footer gives a 1080 x 1000 ARGB_8888 bitmap of about 4.3 MB.
     */
    private Bitmap getBitMap(){
        Context context = getContext();
        ListView listView = this.listView;
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            TGTToast.showToast("暂无分享内容！");
            return null;
        }

        int listWidth = listView.getWidth();
        int itemViewCount = adapter.getCount();
        int totalHeight = 0;
        List<View> itemViewList = new ArrayList<>(itemViewCount);
        for (int i = 0; i < itemViewCount; ++i) {
            final View layout = adapter.getView(i, null, listView);
            final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY);
            final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            layout.measure(widthMeasureSpec, heightMeasureSpec);
            // Every row is laid out at the origin because the canvas is translated before each
            // draw, not because of its position in the list.
            layout.layout(0, 0, listWidth, layout.getMeasuredHeight());
            itemViewList.add(layout);
            totalHeight += layout.getMeasuredHeight();
        }

        // 生成底部View
        final int bottomViewHeight = SmobaShareBottomView.dpToPx(context);
        final SmobaShareBottomView bottomView = new SmobaShareBottomView(context);
        bottomView.setBackgroundColor(Color.WHITE);
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bottomViewHeight, View.MeasureSpec.EXACTLY);
        bottomView.measure(widthMeasureSpec, heightMeasureSpec);
        bottomView.layout(0, 0, listWidth, bottomViewHeight);

        totalHeight += bottomViewHeight;
        Bitmap bitmap = null;
        try {
            // createBitmap throws on a zero width or height, for example if the list has not been
            // laid out yet; that case lands here and the method returns null.
            bitmap = Bitmap.createBitmap(listWidth, totalHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError e) {
            TLog.e(TAG, e.toString());
        }

        if (bitmap == null) {
            TGTToast.showToast("内存不够,生成分享图片错误！");
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();

        // Each translate moves down by that row's laid-out height, which equals its measured
        // height, so the footer is drawn just below the last row.
        for (int i = 0; i < itemViewList.size(); i++) {
            View layout = itemViewList.get(i);
            layout.draw(canvas);
            canvas.translate(0, layout.getHeight());
        }

        bottomView.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    @Override
    public void setRoleImageCallback(BitmapCallback callback){
        // When there is no bitmap, the callback is never called; the user sees only the toast.
        Bitmap bitmap = getBitMap();
        if(bitmap != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    private static final String TAG = BaseBattleTabFragment.class.getSimpleName();
}
