/*
 * Base frame for a game-specific battle title header. The constructor inflates the subclass layout
 * and adds it as this frame's child, and create picks the subclass from the game id.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bolts.d_2;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.cfmview.CFMBattleTitleView;

public abstract class BaseBattleTitleView extends FrameLayout {


    protected Context context;
    protected HomePageBaseFragment fragment;

    public static final SparseArray titleViewCache = new SparseArray();

    /**
     * gameId is not stored; only the subclass receives it.
     */
    public BaseBattleTitleView(Context context, int gameId, ViewGroup container) {
        super(context);
        this.context = context;
        // getLayoutId runs inside the superclass constructor, before subclass field initializers,
        // so it must not depend on subclass instance state.
        addView(LayoutInflater.from(context).inflate(getLayoutId(), container, false));
    }

    public abstract int getLayoutId();

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only game id 20003 yields a view (CFMBattleTitleView); every other id returns null.
     */
    public static BaseBattleTitleView create(Context context, int gameId, ViewGroup container) {
        if (gameId == 20003) {
            return new CFMBattleTitleView(context, gameId, container);
        }
        d_2.a(titleViewCache.get(gameId));
        return null;
    }

    /**
     * No-op hook that subclasses may override.
     */
    public void onViewBound(View view) {

    }
}
