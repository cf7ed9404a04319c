/*
 * List item holder for the privilege section: it inflates the layout, hands the root to a
 * PrivilegePanel for data binding and wires a toggle that collapses or expands the container
 * through ExpandAnimator. The full height is read after the first layout, and the collapsed height
 * is taken from the anchor's top at tap time.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.personcenter.battle.base.ViewTypeAdapter;

/**
 * 专享特权
 */
public class PrivilegeBlock extends ViewTypeAdapter.ItemHolder {

    private LinearLayout container; // 特权模块
    private ImageView toggleButton; // 展开/折叠按钮
    private View anchorView; // 基准点
    /**
     * Stays 0 until the posted runnable reads the laid-out height.
     */
    private int containerHeight = 0; // 模块高度
    private PrivilegePanel privilegeBar;
    private ExpandAnimator expander;

    public PrivilegeBlock() {

    }

    @Override
    protected void bind(int position, Object data) {
        bindPrivileges(position, (MyFavoritesData) data);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(GameLayoutIds.privilegeBlock);

        container = (LinearLayout) findView(GameViewIds.privilegeContainer);
        // Posting defers the read until after layout; reading getHeight directly here would give
        // 0.
        container.post(new Runnable() {
            @Override
            public void run() {
                containerHeight = container.getHeight();
            }
        });

        anchorView = findView(GameViewIds.privilegeAnchor);

        toggleButton = (ImageView) findView(GameViewIds.privilegeToggle);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses from the full height down to the anchor's top within its parent, or
                // expands back up on the next tap.
                expander.animateHeight(containerHeight, anchorView.getTop());
            }
        });

        expander = new ExpandAnimator(container, toggleButton);
        privilegeBar = new PrivilegePanel();
        privilegeBar.bindViews(getRootView());
    }

    protected void bindPrivileges(int position, MyFavoritesData myFavoritesData) {
        privilegeBar.bindData(myFavoritesData);
    }
}
