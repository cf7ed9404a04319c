/*
 * Abstract lazy-loading fragment base that reports real visibility through a VisibilityOwner and
 * drives one PageTracer per subclass. The startTraceOnShow flag, read from the
 * "needStartTraceOnShow" argument, decides when tracing starts. When it is false, tracking starts
 * at view creation and focus is gained on each resume. When it is true, both wait until the
 * fragment is shown to the user while resumed. The tracer is stopped on pause and on destroy, and
 * subclasses supply loadData.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.LazyLoadFragment;
import com.tencent.gamehelper.base.ui.ActivityChecker;
import com.tencent.gamehelper.base.ui.UiConfigManager;
import com.tencent.gamehelper.manager.ActivityTracerManager;
import com.tencent.gamehelper.pagetracer.PageTracer;
import com.tencent.gamehelper.ui.BackPressHandler;
import com.tencent.wegame.common.fragment.VisibilityOwner;

public abstract class BaseContentFragment extends LazyLoadFragment implements BackPressHandler, VisibilityOwner.Callback {

    protected int position;
    /**
     * Defaults to true; in this class only setLoadEnabled writes it and nothing reads it.
     */
    protected boolean loadEnabled = true;

    /**
     * Only restoreTraceFlag sets this, from the fragment arguments, so without arguments it stays
     * false and tracing begins at view creation.
     */
    private boolean startTraceOnShow = false;
    /**
     * Named after the runtime subclass, so each concrete fragment traces under its own class name
     * unless setTraceName marks another page.
     */
    private final PageTracer tracer = ActivityTracerManager.INSTANCE.createTracer(this.getClass().getName());

    private void restoreTraceFlag() {
        Bundle args = getArguments();
        if(args != null) {
            startTraceOnShow = args.getBoolean("needStartTraceOnShow");
        }
    }

    /**
     * Writes the flag back into the arguments bundle, not the saved-state bundle, so
     * restoreTraceFlag reads it from there.
     */
    private void saveTraceFlag() {
        Bundle args = getArguments();
        if(args != null) {
            args.putBoolean("needStartTraceOnShow", startTraceOnShow);
        }
    }

    public VisibilityOwner getVisibilityDelegate() {
        return visibilityDelegate;
    }

    protected void onViewsInflated(View view, View secondView) {

    }

    public boolean isActivityShowing() {
        return checkActivityAllowed(getActivity());
    }

    @Override
    public boolean isRealVisible() {
        return visibilityDelegate.isRealVisible();
    }

    /**
     * Returns false when UiConfigManager has no checker configured, so isActivityShowing is false
     * in that case.
     */
    public boolean checkActivityAllowed(Activity activity) {
        ActivityChecker.Checker checker = UiConfigManager.getInstance().getChecker();
        if (checker != null) {
            return checker.check(activity);
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean firstVisible) {

    }

    public boolean isHintVisible() {
        return visibilityDelegate.isHintVisible();
    }

    protected void logVisibilityHidden() {
        Logger2.debug("VisibleHint", this.getClass().toString() + " hide");
    }

    /**
     * In deferred mode this is where tracking turns on and focus is gained, and it repeats every
     * time the fragment is shown.
     */
    protected void logVisibilityShown() {
        Logger2.debug("VisibleHint", this.getClass().toString() + " show");
        if(startTraceOnShow) {
            tracer.setTracking(true);
            tracer.onFocusGained();
        }
    }

    @Override
    public void setParentVisible(boolean isVisible) {
        visibilityDelegate.setParentVisible(isVisible);
    }

    protected void setTraceName(String pageName) {
        tracer.markPage(pageName);
    }

    /**
     * After the super call getUserVisibleHint holds the new value. A show is logged only while
     * resumed, but a hide is logged whenever the hint is false, and the delegate is updated last.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isResumed()) {
            logVisibilityShown();
        } else if (!getUserVisibleHint()) {
            logVisibilityHidden();
        }
        visibilityDelegate.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sets the hint through the superclass only, skipping the logging, tracing and delegate update
     * done in setUserVisibleHint.
     */
    @Override
    public void setSuperUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.visibilityDelegate.onActivityCreated();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tracer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibilityDelegate.onPause();
        // Stops the tracer on every pause; onResume regains focus, and in deferred mode it does
        // so only while the fragment is visible to the user.
        tracer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        visibilityDelegate.onResume();
        if(!startTraceOnShow) {
            tracer.onFocusGained();
        } else if(getUserVisibleHint()) {
            tracer.setTracking(true);
            tracer.onFocusGained();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The flag is stored in the arguments before the superclass saves state.
        saveTraceFlag();
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreTraceFlag();
        tracer.bindView(view);
        // In deferred mode tracking stays off here and logVisibilityShown turns it on later.
        if(!startTraceOnShow) {
            tracer.setTracking(true);
        }
    }

    @Override
    protected void setupLazyView(ViewGroup container) {
        super.setupLazyView(container);
    }

    /**
     * Declared last but still initialized before the constructor body runs, like every field
     * initializer; this fragment is passed as both arguments.
     */
    private VisibilityOwner visibilityDelegate = new VisibilityOwner(this, this);
}
