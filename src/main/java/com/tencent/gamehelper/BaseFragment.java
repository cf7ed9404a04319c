/*
 * Base fragment with progress-dialog helpers that always work on the host's UI thread, a check for
 * whether the fragment or its host is gone, and storage for page-visibility state. The visibility
 * fields are only stored and returned here; callers set them through the FlutterPageVisibility
 * interface. mDestroyed is cleared in onCreate and set in onDestroy, so isDestroyedOrFinishing
 * covers both the fragment and its activity.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.bible.app.LifecycleFragment;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

/**
 * 普通fragment基类
 */
public class BaseFragment extends LifecycleFragment implements FlutterFragmentSwitcher, FlutterPageVisibility {
    // 标识
    protected final String mSimpleName = getClass().getSimpleName();
    // 进度条dialog
    private TGTProgressDialog mProgressDialog;
    /**
     * Reset in onCreate, so a fragment that is created again counts as alive.
     */
    private boolean mDestroyed;
    /**
     * The time values are opaque here; they are only stored and returned, never computed.
     */
    private long mUserVisibleTime = 0;
    private long mPageVisibleTime = 0;
    private boolean mPageVisible = false;

    public View findChildView(int resId) {
        View mRoot = getView();
        if (mRoot != null) {
            return mRoot.findViewById(resId);
        }
        return null;
    }

    /**
     * 取消进度条
     */
    public void dismissProgressDialog() {
        if (getActivity() != null) {
            // Posting to the UI thread lets any thread call this. It does nothing when the
            // fragment is detached, leaving any dialog still showing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                        }
                    } catch (Exception e) {
                        // Exceptions, such as a dialog whose window is already gone, are printed
                        // and swallowed.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * fragment 已销毁或宿主 activity 已不可用
     */
    public boolean isDestroyedOrFinishing() {
        // Checks run from cheapest to most specific: own flag, then a missing host, then the
        // host's own state.
        if (mDestroyed) {
            return true;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        if (activity instanceof GameHelperBaseActivity) {
            // For this host type both isDestroyed_ and isFinishing decide the result.
            return ((GameHelperBaseActivity) activity).isDestroyed_() || activity.isFinishing();
        }
        return activity.isFinishing();
    }

    /**
     * 更新数据
     */
    public void onDataChanged(Object obj) {

    }

    /**
     * 显示进度条
     *
     * @param content 要显示的内容
     */
    public void showProgressDialog(final String content) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This runnable is already on the UI thread, so runOnUiThread runs the
                        // dismissal immediately. The old dialog is cancelled before the field is
                        // overwritten.
                        dismissProgressDialog();
                        mProgressDialog = TGTProgressDialog.show(getActivity(), content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void showToast(String content) {
        TGTToast.showToast(getActivity(), content, Toast.LENGTH_SHORT);
    }

    @Override
    public long getOnPageVisibleTime() {
        return mPageVisibleTime;
    }

    @Override
    public long getOnUserVisibleTime() {
        return mUserVisibleTime;
    }

    @Override
    public boolean isPageVisible() {
        return mPageVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        Log.i("BaseFragment", getClass().getSimpleName() + " onCreate");
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseFragment", getClass().getSimpleName() + " onResume");
        if (mProgressDialog != null) {
            // Any dialog still held is made cancelable again when the fragment resumes.
            mProgressDialog.setCancelable(true);
        }
    }

    @Override
    public void onStop() {
        try {
            // Exceptions from the superclass stop are printed and swallowed, so a failure here
            // never reaches the caller.
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnPageVisibleTime(long onPageVisibleTime) {
        mPageVisibleTime = onPageVisibleTime;
    }

    @Override
    public void setOnUserVisibleTime(long onUserVisibleTime) {
        mUserVisibleTime = onUserVisibleTime;
    }

    @Override
    public void setPageVisible(boolean pageVisible) {
        mPageVisible = pageVisible;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("BaseFragment", getClass().getSimpleName() + " isVisibleToUser:" + isVisibleToUser);
    }

    // The names other callers use.
    public boolean isPageDestroyed() { return isDestroyedOrFinishing(); }
    public boolean isDestroyed() { return isDestroyedOrFinishing(); }
    public boolean isFragmentDestroyed() { return isDestroyedOrFinishing(); }
    public boolean isFragmentDetached() { return isDetached(); }
    public boolean isFragmentInvalid() { return isDestroyedOrFinishing() || isDetached(); }
    public boolean isViewDestroyed() { return isDestroyedOrFinishing() || getView() == null; }
}
