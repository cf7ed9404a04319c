/*
 * Shows a horizontal row of game tabs inside a FrameLayout. The constructor inflates the
 * subclass's layout and passes it to bindViews, so the subclass can fetch its scroll view and
 * container, then adds it as the only child. A presenter must be set before rebuild or onCallback
 * do any work, and both do nothing here. create always returns a CommonGameSelectView.
 */
package com.tencent.gamehelper.ui.personhomepage.view.gameselectview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

public abstract class BaseGameSelectView extends FrameLayout implements HomePageBaseFragment.SimpleCallback {
    protected Context context;
    protected CustomHorizontalScrollview scrollView;
    protected LinearLayout container;
    protected HomePagePresenter presenter;
    /**
     * Position of the selected tab among the container's children; subclasses keep it in range.
     */
    protected int selectedIndex = 0;

    public BaseGameSelectView(Context context) {
        super(context);
        this.context = context;
        // getLayoutId and bindViews run inside the super constructor, before subclass field
        // initializers, so overrides must not rely on those fields.
        View view= LayoutInflater.from(context).inflate(getLayoutId(),null);
        bindViews(view);
        addView(view);
    }

    public static BaseGameSelectView create(Context context){
        return new CommonGameSelectView(context);
    }

     public abstract void bindViews(View view);

    public abstract int getLayoutId();

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void rebuild(){

    }

    @Override
    public void onCallback() {

    }
}
