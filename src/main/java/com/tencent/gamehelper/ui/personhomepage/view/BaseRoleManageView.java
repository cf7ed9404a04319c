/*
 * Provides the base for the role-management panel on a home page. Like the header base, it
 * inflates the subclass layout and lets the subclass bind views during construction, but it
 * receives the fragment right away. The factory always builds a RoleManageView, and bindData and
 * applyTheme do nothing unless overridden.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import java.util.List;

public abstract  class BaseRoleManageView extends FrameLayout {

    protected Context context;
    protected HomePageBaseFragment fragment;

    /**
     * The fragment is stored before initView runs, so the subclass can use it while binding views.
     */
    public BaseRoleManageView(Context context, HomePageBaseFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        View view = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        addView(view);
        initView(view);
    }

    public abstract int getLayoutId();
    public abstract void initView(View view);
    /**
     * The list is raw and untyped; subclasses decide what the elements are.
     */
    public void bindData(List data){}

    public static BaseRoleManageView create(Context context, HomePageBaseFragment fragment) {
        return new RoleManageView(context, fragment);
    }

    public void applyTheme(Context context, int theme) {

    }
}
