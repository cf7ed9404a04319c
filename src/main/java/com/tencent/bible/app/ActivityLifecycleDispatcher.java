/*
 * Fans out activity and fragment lifecycle events to two separately locked lists of listeners.
 * Each package-private dispatch method snapshots the relevant list under its lock. It then calls
 * the matching listener method on every element outside the lock, in registration order, so
 * listeners may register or unregister while being notified. The nested interfaces define the
 * callbacks, and the two adapter classes supply empty implementations so a listener overrides only
 * the events it needs. A subclass can override a dispatch method to add work around the fan-out,
 * as AppLifecycleManager does for activity creation.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class ActivityLifecycleDispatcher {
    /**
     * Guarded by its own monitor. ArrayList keeps duplicates and null, so a listener added twice
     * receives each event twice. A null entry makes every activity dispatch throw
     * NullPointerException when the loop reaches it.
     */
    private final ArrayList<ActivityLifecycleListener> activityListeners = new ArrayList<>();

    public void addActivityListener(ActivityLifecycleListener listener) {
        synchronized(activityListeners) {
            activityListeners.add(listener);
        }
    }

    /**
     * Locked separately from activityListeners, so activity and fragment registration never
     * contend for the same monitor.
     */
    private final ArrayList<FragmentLifecycleListener> fragmentListeners = new ArrayList<>();

    public void addFragmentListener(FragmentLifecycleListener listener) {
        synchronized(fragmentListeners) {
            fragmentListeners.add(listener);
        }
    }

    /**
     * Removes only the first equal entry; a listener removed while a dispatch loop runs still
     * receives that event, because the loop iterates an earlier snapshot.
     */
    public void removeActivityListener(ActivityLifecycleListener listener) {
        synchronized(activityListeners) {
            activityListeners.remove(listener);
        }
    }

    /**
     * Returns null instead of an empty array when nothing is registered, and each dispatch method
     * checks for that before looping; the copy is what lets callbacks run without holding the
     * lock.
     */
    private Object[] snapshotActivityListeners() {
        Object[] snapshot = null;
        synchronized(activityListeners) {
            if (activityListeners.size() > 0) {
                snapshot = activityListeners.toArray();
            }
        }
        return snapshot;
    }

    /**
     * Same contract as snapshotActivityListeners, but over fragmentListeners and under that list's
     * own lock.
     */
    private Object[] snapshotFragmentListeners() {
        Object[] snapshot = null;
        synchronized(fragmentListeners) {
            if (fragmentListeners.size() > 0) {
                snapshot = fragmentListeners.toArray();
            }
        }
        return snapshot;
    }

    /**
     * AppLifecycleManager overrides this, calls it first and only then initialises
     * AppStatusManager, so listeners here see the creation before status tracking is set up.
     */
    void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            // A listener that throws ends the loop: listeners registered after it miss this event,
            // and the exception reaches the caller of the dispatch method.
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    /**
     * Listeners added while this loop runs first receive the next event, not this one, since the
     * snapshot was taken before the loop.
     */
    void dispatchActivityDestroyed(Activity activity) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityDestroyed(activity);
            }
        }
    }

    void dispatchActivityPaused(Activity activity) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityPaused(activity);
            }
        }
    }

    /**
     * requestCode, resultCode and data are passed through unchanged and unchecked; a null data
     * reaches every listener as null.
     */
    void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    void dispatchActivityResumed(Activity activity) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityResumed(activity);
            }
        }
    }

    /**
     * Every listener receives the same outState object, so a value one listener writes is visible
     * to the listeners called after it.
     */
    void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    void dispatchActivityStarted(Activity activity) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityStarted(activity);
            }
        }
    }

    void dispatchActivityStopped(Activity activity) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityStopped(activity);
            }
        }
    }

    void dispatchActivityAttached(Activity activity) {
        Object[] snapshot = snapshotActivityListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                ActivityLifecycleListener listener = (ActivityLifecycleListener) snapshot[i];
                listener.onActivityAttached(activity);
            }
        }
    }

    /**
     * Fragment events go only to fragmentListeners; an object implementing both listener
     * interfaces must be added through both add methods to receive both kinds of event.
     */
    void dispatchFragmentCreated(Fragment f, Bundle savedInstanceState) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentCreated(f, savedInstanceState);
            }
        }
    }

    void dispatchFragmentAttached(Fragment f, Context context) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentAttached(f, context);
            }
        }
    }

    /**
     * PreCreated and PreAttached are separate events from Created and Attached. Each dispatch
     * method fires only its own callback, so listeners see these events in whatever order the
     * caller invokes the methods.
     */
    void dispatchFragmentPreCreated(Fragment f, Bundle savedInstanceState) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentPreCreated(f, savedInstanceState);
            }
        }
    }

    void dispatchFragmentPreAttached(Fragment f) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentPreAttached(f);
            }
        }
    }

    void dispatchFragmentDetached(Fragment fragment) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentDetached(fragment);
            }
        }
    }

    void dispatchFragmentDestroyed(Fragment f) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentDestroyed(f);
            }
        }
    }

    /**
     * hidden is forwarded as given, so this one event covers both hiding (true) and showing
     * (false).
     */
    void dispatchFragmentHidden(Fragment f, boolean hidden) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentHidden(f, hidden);
            }
        }
    }

    /**
     * The same pass-through of requestCode, resultCode and data as dispatchActivityResult, but
     * keyed by fragment and sent to the fragment list.
     */
    void dispatchFragmentActivityResult(Fragment f, int requestCode, int resultCode, Intent data) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentActivityResult(f, requestCode, resultCode, data);
            }
        }

    }

    /**
     * v and savedInstanceState are forwarded unchanged; the same View object reaches every
     * listener in turn.
     */
    void dispatchFragmentViewCreated(Fragment f, View v, Bundle savedInstanceState) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentViewCreated(f, v, savedInstanceState);
            }
        }

    }

    void dispatchFragmentStarted(Fragment f) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentStarted(f);
            }
        }

    }

    void dispatchFragmentResumed(Fragment f) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentResumed(f);
            }
        }
    }

    /**
     * outState is one shared Bundle across all listeners, as in dispatchActivitySaveInstanceState,
     * so writes accumulate in call order.
     */
    void dispatchFragmentSaveInstanceState(Fragment f, Bundle outState) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentSaveInstanceState(f, outState);
            }
        }
    }

    void dispatchFragmentPaused(Fragment f) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentPaused(f);
            }
        }
    }

    void dispatchFragmentStopped(Fragment f) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentStopped(f);
            }
        }
    }

    /**
     * isVisibleToUser is forwarded as given; this event is independent of dispatchFragmentHidden,
     * and the caller can fire either without the other.
     */
    void dispatchFragmentVisibilityChanged(Fragment f, boolean isVisibleToUser) {
        Object[] snapshot = snapshotFragmentListeners();
        if (snapshot != null) {
            for (int i = 0; i < snapshot.length; i++) {
                FragmentLifecycleListener listener = (FragmentLifecycleListener)snapshot[i];
                listener.onFragmentVisibilityChanged(f, isVisibleToUser);
            }
        }
    }

    /**
     * Every method is abstract, so a direct implementation must provide all nine; extending
     * ActivityLifecycleAdapter avoids that.
     */
    public interface ActivityLifecycleListener {
        void onActivityAttached(Activity activity);

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityDestroyed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onActivityResumed(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);
    }

    /**
     * Fifteen callbacks, each matching one fragment dispatch method; FragmentLifecycleAdapter
     * provides no-op versions of all of them.
     */
    public interface FragmentLifecycleListener {
        void onFragmentCreated(Fragment f, Bundle savedInstanceState);

        void onFragmentAttached(Fragment f, Context context);

        void onFragmentPreCreated(Fragment f, Bundle savedInstanceState);

        void onFragmentPreAttached(Fragment f);

        void onFragmentDetached(Fragment f);

        void onFragmentDestroyed(Fragment f);

        void onFragmentHidden(Fragment f, boolean hidden);

        void onFragmentActivityResult(Fragment f, int requestCode, int resultCode, Intent data);

        void onFragmentViewCreated(Fragment f, View v, Bundle savedInstanceState);

        void onFragmentStarted(Fragment f);

        void onFragmentResumed(Fragment f);

        void onFragmentSaveInstanceState(Fragment f, Bundle outState);

        void onFragmentPaused(Fragment f);

        void onFragmentStopped(Fragment f);

        void onFragmentVisibilityChanged(Fragment f, boolean isVisibleToUser);
    }

    /**
     * Declared abstract even though every method is an empty override, so it can only be used
     * through a subclass that overrides the events it cares about.
     */
    public static abstract class ActivityLifecycleAdapter implements LifecycleCallbacks.ActivityLifecycleListener {
        @Override
        public void onActivityAttached(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    /**
     * Unlike ActivityLifecycleAdapter, this class is concrete, so it can be instantiated directly
     * as a listener that ignores every fragment event.
     */
    public static class FragmentLifecycleAdapter implements FragmentLifecycleListener {
        @Override
        public void onFragmentCreated(Fragment f, Bundle savedInstanceState) {

        }

        @Override
        public void onFragmentAttached(Fragment f, Context context) {

        }

        @Override
        public void onFragmentPreCreated(Fragment f, Bundle savedInstanceState) {

        }

        @Override
        public void onFragmentPreAttached(Fragment f) {

        }

        @Override
        public void onFragmentDetached(Fragment f) {

        }

        @Override
        public void onFragmentDestroyed(Fragment f) {

        }

        @Override
        public void onFragmentHidden(Fragment f, boolean hidden) {

        }

        @Override
        public void onFragmentActivityResult(Fragment f, int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onFragmentViewCreated(Fragment f, View v, Bundle savedInstanceState) {

        }

        @Override
        public void onFragmentStarted(Fragment f) {

        }

        @Override
        public void onFragmentResumed(Fragment f) {

        }

        @Override
        public void onFragmentSaveInstanceState(Fragment f, Bundle outState) {

        }

        @Override
        public void onFragmentPaused(Fragment f) {

        }

        @Override
        public void onFragmentStopped(Fragment f) {

        }

        @Override
        public void onFragmentVisibilityChanged(Fragment f, boolean isVisibleToUser) {

        }
    }
}
