/*
 * Base for feed section views: setup is called with the activity and context wrapper, then
 * bindData for each entity. onIndexChanged is an empty hook for subclasses to override.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

/**
 * 组合区块view基类
 */
public abstract class SectionView<T> extends RelativeLayout {

    /**
     * The base never assigns this; subclasses set it in setup.
     */
    protected Activity activity;

    public SectionView(Context context) {
        super(context);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setup(Activity activity, ContextWrapper contextWrapper);

    public abstract void bindData(T entity);

    public void onIndexChanged(Object entity, int index) {

    }

}
