/*
 * Base for holders that inflate their own layout in the constructor and later hand the view over
 * through takeView. Subclasses supply getLayoutId and may override onViewCreated2. The base
 * constructor calls both, before any subclass field initialisers have run.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.global.AppContextHolder;

public abstract class BaseViewHolder {

    /**子View**/
    private View itemView;

    /**
     * 获取用于显示该ViewHolder的LayoutId，如果返回0，表示不需要通过XML生成
     */
    public abstract int getLayoutId();


    /**
     * 创建子View时，用于进行一些初始操作
     */
    protected void onViewCreated2() {

    }

    public BaseViewHolder() {
        this(null, null);
    }

    public BaseViewHolder(ViewGroup parent) {
        this(null, parent);
    }

    public BaseViewHolder(Context context, ViewGroup parent) {
        int layoutId = getLayoutId();
        if (0 != layoutId) {
            if (null == context) {
                // Without a context, the application context from AppContextHolder does the
                // inflating. attachToRoot is false, so parent only supplies layout params.
                itemView = ((LayoutInflater) AppContextHolder.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        layoutId, parent, false
                );
            } else {
                itemView = ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, parent, false);
            }
        }
        onViewCreated2();
        onViewCreated();
    }

    /**
     * The same hook as onViewCreated2, under the name some holders override.
     */
    protected void onViewCreated() {

    }

    /**
     * findViewById2 under the name some holders call.
     */
    public final View findView(int resId) {
        return findViewById2(resId);
    }

    /**
     * 寻找子View
     *
     * @param resId 资源id
     * @return 返回对应的View，如果找不到返回null
     */
    public final View findViewById2(int resId) {
        // Works only while itemView is set, which means the layout id was non-zero and takeView
        // has not yet been called.
        return itemView.findViewById(resId);
    }

    /**
     * 获取该ViewHolder持有的View，并释放持有的引用
     */
    public View takeView() {
        // Afterwards the holder keeps no reference, so findViewById2 can no longer be used on it.
        View view = itemView;
        itemView = null;
        return view;
    }
}
