/*
 * Defers building a fragment's real layout until the page has been shown to the user, for
 * subclasses that switch this on through isLazyEnabled. In lazy mode, onCreateView returns an
 * empty placeholder container. ensureLoad, called from onCreateView and setUserVisibleHint, then
 * inflates the layout from getLayoutId or createLazyView once, runs setupLazyView and adds the
 * result into the placeholder. In eager mode the same two hooks build the root view directly, and
 * onViewCreated runs setupLazyView. onDestroyView clears contentView and contentLoaded so that a
 * recreated view loads again.
 */
package com.tencent.gamehelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;

public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * 懒加载视图
     */
    private View lazyView;

    /**
     * 标记懒加载视图是否已经加载
     */
    protected boolean lazyViewAttached = false;

    /**
     * 内容视图(原root view)
     */
    public ViewGroup contentView;

    private boolean contentLoaded;

    /**
     * 记录当前用户可见属性 (a fragment is visible until told otherwise, as Fragment's own hint is)
     */
    private boolean userVisibleHint = true;

    private boolean visibleOnce;


    /**
     * Loads at most once per view lifetime. Each guard returns silently, so a call made before the
     * placeholder exists, or before the page was ever visible, does nothing and a later call tries
     * again. Because of visibleOnce, a page that was shown once and later hidden still loads as
     * soon as its view is recreated.
     */
    private void ensureLoad() {
        TLog.i(mSimpleName, "ensureLoad contentLoaded=" + contentLoaded + " getUserVisibleHint=" + userVisibleHint
                + " contentViewIsNull=" + (contentView == null) + " " + hashCode());
        if (!isLazyEnabled()) {
            return;
        }
        if (contentLoaded) {
            return;
        }
        if (contentView == null) {
            return;
        }
        if (!userVisibleHint && !visibleOnce) {
            return;
        }
        if (isPageDestroyed()) {
            return;
        }
        TLog.i(mSimpleName, "onLoadContent" + hashCode());
        loadContent(contentView);

        // Set even when loadContent produced no view, so a null createLazyView result is not
        // retried until onDestroyView clears the flag.
        contentLoaded = true;
    }


    @Override
    public View findChildView(int id) {
        // Searches the lazily added subtree once it is attached, and otherwise the fragment's root
        // view.
        View rootView = getContentView();
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * Off by default. It is read again in every lifecycle hook, so a value that changes during the
     * fragment's life would mix the lazy and eager paths.
     */
    protected boolean isLazyEnabled() {
        return false;
    }

    /**
     * Zero or below means there is no layout resource; both paths then fall back to
     * createLazyView.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Before the lazy load, and always in eager mode, this returns the fragment root, which in
     * lazy mode is only the empty placeholder.
     */
    public View getContentView() {
        if (lazyViewAttached && isLazyEnabled()) {
            return lazyView;
        } else {
            return getView();
        }
    }

    protected ViewGroup createLazyView() {
        return null;
    }

    protected ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment adds the returned view itself.
        return (ViewGroup) inflater.inflate(LayoutIds.fragment_lazy_load, container, false);
    }

    protected void loadContent(View contentView) {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            TLog.d(mSimpleName, "onLoadContent lazy by layoutId");
            // Passing the placeholder as parent gives the correct layout params. Attaching is left
            // until after setup.
            lazyView = LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) contentView, false);
        } else {
            TLog.d(mSimpleName, "onLoadContent lazy by loadView");
            lazyView = createLazyView();
        }
        if (lazyView != null) {
            lazyViewAttached = true;
            // Setup runs before addView, so the views are configured before they join the visible
            // hierarchy.
            setupLazyView((ViewGroup) lazyView);
            ((ViewGroup) contentView).addView(lazyView);
        }
    }

    protected void setupLazyView(ViewGroup lazyView) {
        TLog.d(mSimpleName, "setup...lazy...");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isLazyEnabled()) {
            contentView = createContentView(inflater, container, savedInstanceState);
            // 首次检测加载，也许会忽略
            ensureLoad();
            TLog.i(mSimpleName, "onCreateView is called...lazy..." + hashCode());
            return contentView;
        } else {
            TLog.i(mSimpleName, "onCreateView..." + hashCode());
            // Eager path: a layout id takes priority, then createLazyView, then the base class
            // view.
            int layoutId = getLayoutId();
            if (layoutId > 0) {
                contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, container, false);
                return contentView;
            }
            ViewGroup lazyView = createLazyView();
            if (lazyView != null) {
                contentView = lazyView;
                return contentView;
            } else {
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, the next onCreateView calls ensureLoad and fills the new
        // placeholder.
        contentView = null;
        contentLoaded = false;
        lazyView = null;
        lazyViewAttached = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In lazy mode setupLazyView already runs from loadContent, so it is skipped here to avoid
        // running it twice.
        if (isLazyEnabled()) {
            return;
        }
        setupLazyView((ViewGroup) view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisibleHint = isVisibleToUser;
        TLog.d(mSimpleName, "LazyLoadFragment.setUserVisibleHint: " + isVisibleToUser + " " + hashCode());
        // visibleOnce is only ever set, never cleared, so one time visible is enough for every
        // later load.
        if (isVisibleToUser) {
            this.visibleOnce = true;
        }
        if (isLazyEnabled()) {
            ensureLoad();
        }
    }
}
