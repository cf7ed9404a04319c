package com.tencent.wegame.common.fragment;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out whether a fragment is really seen by the user: its user-visible hint is on, its
 * parent (e.g. the page holding it) is visible, and it is resumed. Each change of that state is
 * reported to the Callback (the fragment) and to the added listeners.
 */
public class VisibilityOwner {

    /** What the owning fragment implements. */
    public interface Callback {
        /** firstVisible is true on the first time the fragment becomes visible. */
        void onVisibilityChanged(boolean visible, boolean firstVisible);

        boolean isRealVisible();

        void setParentVisible(boolean isVisible);

        /** Sets the hint on the Fragment itself, bypassing the owner. */
        void setSuperUserVisibleHint(boolean isVisibleToUser);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisibleToUser, boolean isResume);
    }

    private final Fragment fragment;
    private final Callback callback;
    private final List<VisibilityListener> listeners = new ArrayList<>();
    private boolean hintVisible = true;
    private boolean parentVisible = true;
    private boolean resumed;
    private boolean realVisible;
    private boolean everVisible;

    public VisibilityOwner(Fragment fragment, Callback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public boolean isRealVisible() {
        return realVisible;
    }

    public boolean isHintVisible() {
        return hintVisible;
    }

    public boolean isParentVisible() {
        return parentVisible;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        hintVisible = isVisibleToUser;
        update();
    }

    public void setParentVisible(boolean isVisible) {
        parentVisible = isVisible;
        update();
    }

    public void onActivityCreated() {
        if (fragment != null) {
            hintVisible = fragment.getUserVisibleHint();
        }
        update();
    }

    public void onResume() {
        resumed = true;
        update();
    }

    public void onPause() {
        resumed = false;
        update();
    }

    public void addVisibilityListener(VisibilityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeVisibilityListener(VisibilityListener listener) {
        listeners.remove(listener);
    }

    private void update() {
        boolean visible = hintVisible && parentVisible && resumed
                && (fragment == null || !fragment.isHidden());
        if (visible == realVisible) {
            return;
        }
        realVisible = visible;
        boolean first = visible && !everVisible;
        if (visible) {
            everVisible = true;
        }
        if (callback != null) {
            callback.onVisibilityChanged(visible, first);
        }
        for (VisibilityListener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChanged(visible, resumed);
        }
    }
}
