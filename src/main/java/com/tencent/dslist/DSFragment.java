/*
 * Base fragment that parses its arguments in onCreate and tracks whether the user can see it,
 * combining resume and pause with the user-visible hint. The visible flag makes the shown and
 * hidden notifications fire only when the state changes, so repeated calls in the same state do
 * nothing. Events go to a delegate created fresh from the static delegateClass each time, and are
 * dropped when no class is set or it cannot be instantiated.
 */
package com.tencent.dslist;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class DSFragment
        extends Fragment
        implements DsFragmentCallback {

    protected final String tag = getClass().getSimpleName();

    /**
     * Shared by all instances. A new delegate is created from it for every event, which needs an
     * accessible no-argument constructor.
     */
    private static Class delegateClass;

    private static DsFragmentCallback createDelegate() {
        try {
            if (delegateClass != null) {
                return (DsFragmentCallback) delegateClass.newInstance();
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean visible;
    private boolean destroyed;

    private void notifyShown() {
        // Fires only on the change from hidden to shown.
        if (visible) {
            return;
        }
        visible = true;

        onFragmentVisible(this);
    }

    private void notifyHidden() {
        if (!visible) {
            return;
        }
        visible = false;

        onFragmentHidden(this);
    }

    public boolean isGone() {
        // Gone means destroyed, detached from any activity, or attached to an activity that is
        // finishing.
        if (destroyed) {
            return true;
        }

        Activity hostActivity = getActivity();
        if (hostActivity == null || hostActivity.isFinishing()) {
            return true;
        }

        return false;
    }

    /**
     * 子类解析参数
     */
    protected boolean parseArgs(Bundle bundle) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments may return null. The parse result is only logged, and onCreate carries on
        // either way.
        boolean result = parseArgs(getArguments());
        Log.i(tag, String.format("[onCreate] parseArgs=%s", result));
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the fragment counts as shown only if its user-visible hint is true; a page
        // resumed off-screen stays hidden until its hint becomes true.
        if (getUserVisibleHint()) {
            notifyShown();
        }
    }

    //
    // Events
    //

    @Override
    public void onFragmentHidden(Fragment fragment) {
        DsFragmentCallback delegate = createDelegate();
        if (delegate == null) {
            return;
        }

        delegate.onFragmentHidden(fragment);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A true hint before resume is ignored here and picked up later by onResume; a false
            // hint hides the fragment at once, resumed or not.
            if (isResumed()) {
                notifyShown();
            }
        } else {
            notifyHidden();
        }
    }

    @Override
    public void onFragmentVisible(Fragment fragment) {
        DsFragmentCallback delegate = createDelegate();
        if (delegate == null) {
            return;
        }

        delegate.onFragmentVisible(fragment);
    }


}
