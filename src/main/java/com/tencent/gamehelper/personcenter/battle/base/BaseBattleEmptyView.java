/*
 * A full-size placeholder that inflates a tip line and an optional action button and starts
 * hidden; callers show it, set the tip text, and either attach or hide the button. All three
 * constructors run the same setup, so the view behaves the same whether it is built in code or
 * from XML.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.R;

/**
 * 空状态显示的view
 */
public class BaseBattleEmptyView extends FrameLayout {
    private TextView titleView;
    private TextView actionButton;
    private ViewGroup emptyLayout;

    public BaseBattleEmptyView(Context context) {
        super(context);
        initView();
    }

    public BaseBattleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseBattleEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with this view as its parent, so the lookups below search its
     * children. Hiding it at the end means a new instance shows nothing until showEmptyView is
     * called.
     */
    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.bkg_color_h));
        LayoutInflater.from(getContext()).inflate(R.layout.battlelist_empty_layout, this);
        emptyLayout = findViewById(R.id.battle_fragent_empty_ll);
        titleView = findViewById(R.id.battle_fragent_empty_tip);
        actionButton = findViewById(R.id.battle_fragent_empty_action);

        hideEmptyView();
    }

    public void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * The listener is dropped as well, so a hidden button holds no reference to the previous
     * handler.
     */
    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(null);
    }

    public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The button becomes visible with this label and handler; a null listener leaves it visible
     * but not clickable.
     */
    public void showActionButton(String label, OnClickListener listener) {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(label);
        actionButton.setOnClickListener(listener);
    }

    public void showTitle(String text) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }
}
