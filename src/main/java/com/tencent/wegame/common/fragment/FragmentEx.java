package com.tencent.wegame.common.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * A Fragment that knows when the user really sees it (see VisibilityOwner) and when its page is
 * finished (destroyed, or its activity finishing), so late callbacks can be dropped.
 */
public class FragmentEx extends Fragment implements VisibilityOwner.Callback {

    private final VisibilityOwner visibilityOwner = new VisibilityOwner(this, this);
    private boolean destroyed;

    public VisibilityOwner getVisibilityOwner() {
        return visibilityOwner;
    }

    /** True once destroyed, or while the activity is gone or finishing. */
    public boolean isPageFinished() {
        Activity activity = getActivity();
        return destroyed || activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True while the user sees this page, i.e. changes made now are made from it. */
    public boolean isTracking() {
        return visibilityOwner.isRealVisible();
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean firstVisible) {
    }

    @Override
    public boolean isRealVisible() {
        return visibilityOwner.isRealVisible();
    }

    @Override
    public void setParentVisible(boolean isVisible) {
        visibilityOwner.setParentVisible(isVisible);
    }

    @Override
    public void setSuperUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibilityOwner.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibilityOwner.setParentVisible(!hidden);
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        visibilityOwner.onActivityCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        visibilityOwner.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibilityOwner.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
