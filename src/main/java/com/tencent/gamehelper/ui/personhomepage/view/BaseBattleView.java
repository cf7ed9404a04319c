/*
 * Base frame for a game-specific battle panel. The constructor inflates the subclass layout into
 * this frame, and the static factories choose the subclass from the game id. setFragment is
 * separate from construction, so fragment stays null until it is called.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.cfmview.CFMBattleView;

public abstract class BaseBattleView extends FrameLayout {

    protected Context context;
    protected HomePageBaseFragment fragment;
    protected int battleId;
    protected Activity activity;

    public BaseBattleView(Activity activity, Context context, int gameId, ViewGroup container) {
        super(context);
        this.context = context;
        // The game id passed in is kept as battleId.
        this.battleId = gameId;
        this.activity = activity;
        // Inflated with container for layout params but not attached to it; the result becomes
        // this frame's child.
        addView(LayoutInflater.from(context).inflate(getLayoutId(), container, false));
    }

    public abstract int getLayoutId();

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Delegates with type 1.
     */
    public static BaseBattleView create(Activity activity, Context context, int gameId, ViewGroup container) {
        return createForType(activity, context, gameId, container, 1);
    }

    /**
     * type is ignored. Game id 20003 gives a CFMBattleView; any other id gives null, so callers
     * must handle null.
     */
    public static BaseBattleView createForType(Activity activity, Context context, int gameId, ViewGroup container, int type) {
        if (gameId == 20003) {
            return new CFMBattleView(activity, context, gameId, container);
        }
        return null;
    }

    /**
     * No-op click hook for subclasses.
     */
    public void onItemClick(int subType, View view) {

    }
}
