/*
 * Abstract FrameLayout base for role cards. The second constructor inflates the subclass's layout
 * into contentView, adds it as a child, and calls bindData only if a fragment is already set.
 */
package com.tencent.gamehelper.ui.personhomepage.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter;

import java.util.Map;

public abstract class BaseRoleCardFragment extends FrameLayout {

    protected Context context;

    protected Activity activity;

    protected HomePageBaseFragment fragment;

    protected BaseGamePresenter presenter;

    protected int cardType = 0;

    protected long roleId = -1;

    protected long gameId = -1;
    public int roleType;

    protected boolean loaded = false;

    protected View contentView;

    public BaseRoleCardFragment(Context context){
        super(context);
    }

    /**
     * getLayoutId runs during construction, before subclass fields are initialised, so it must not
     * depend on them. The gameId argument is stored in cardType, while the gameId field stays -1.
     */
    public BaseRoleCardFragment(Activity activity, Context context, int gameId, int roleType){
        super(context);
        cardType = gameId;
        this.roleType = roleType;
        int layoutId = getLayoutId();
        this.context = context;
        this.activity = activity;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        addView(contentView);
        refreshIfReady();
    }

    private void refreshIfReady(){
        // fragment has no initialiser, so it is still null when the constructor reaches this
        // point, and bindData is not called from there.
        if(fragment != null){
            bindData();
        }
    }

    protected abstract void bindData();
    protected abstract int getLayoutId();

    public Map getExtras(){
        return null;
    }
}
