/*
 * Base of the app's activities: applies the skin's theme, lays the content out through
 * initContent, lets the installed top-bar injectors add their views, and shows a progress dialog
 * on request. An exception thrown while the activity is created goes to the installed
 * ExceptionHandler when it takes the activity.
 */
package com.tencent.gamehelper.base.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.bible.app.LifecycleActivity;

import com.tencent.gamehelper.view.TGTProgressDialog;

public class GameHelperBaseActivity extends LifecycleActivity {
    protected View mNavSplitView;
    private TGTProgressDialog progressDialog;
    private DialogInterface.OnDismissListener progressDismissListener;
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiConfigManager config = UiConfigManager.getInstance();
        if (config.getSkinProvider() != null)
            config.getSkinProvider().applyTheme(this);
        super.onCreate(savedInstanceState);
        UiDependencies.ExceptionHandler handler = config.getExceptionHandler();
        try {
            initContent(savedInstanceState);
        } catch (RuntimeException e) {
            if (handler != null && handler.isEnabled(this))
                handler.onException(e, this);
            else
                throw e;
        }
        View root = getWindow().getDecorView();
        for (UiDependencies.TopBarInjector injector : config.getTopBarInjectors())
            injector.inject(root);
    }

    /** Lays out the activity's content; subclasses set their views here. */
    protected void initContent(Bundle savedInstanceState) {
    }

    public void showProgress() {
        showProgress("");
    }

    public void showProgress(String tips) {
        if (isFinishing() || destroyed)
            return;
        if (progressDialog == null) {
            progressDialog = new TGTProgressDialog(this, tips);
            progressDialog.setOnDismissListener(dialog -> {
                if (progressDismissListener != null)
                    progressDismissListener.onDismiss(dialog);
            });
        } else {
            progressDialog.setProgressTips(tips);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void setProgressTips(String tips) {
        if (progressDialog != null)
            progressDialog.setProgressTips(tips);
    }

    public void setOnProgressDismissListener(DialogInterface.OnDismissListener listener) {
        progressDismissListener = listener;
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public boolean isShowingProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /** Whether the activity was destroyed (also on systems without isDestroyed). */
    public boolean isDestroyed_() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        hideProgress();
        super.onDestroy();
    }

    private View.OnTouchListener touchListener;

    /**
     * The listener sees every touch this activity dispatches before its views do; null removes it.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(getWindow().getDecorView(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
