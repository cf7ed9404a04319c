/*
 * Base activity that re-broadcasts its own lifecycle callbacks twice: first to the
 * application-wide AppLifecycleManager, then to listeners registered on this instance. Each
 * override calls super first, updates the started/resumed flags where relevant and then
 * dispatches, so listeners see the activity already in its new state. It also owns a main-looper
 * Handler whose messages go to handleMessageLogic unless the activity is finishing. Touch input is
 * blocked while the activity is paused, and every intent started through it is marked with
 * FLAG_ACTIVITY_NO_USER_ACTION.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;

public class LifecycleActivity extends AppCompatActivity {
	/**
	 * Only Message objects reach this callback; Runnables given to post or postDelayed are run by
	 * the Handler directly and skip the finishing check. Returning false lets the Handler fall
	 * back to its own handleMessage.
	 */
	private Handler.Callback mHandlerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null) {
				return false;
			}
			// Messages that arrive after finish() are dropped, so subclass logic never runs
			// against a finishing activity.
			if (isFinishing()) {
				return false;
			}
			return handleMessageLogic(msg);
		}
	};
	/**
	 * Captured in the constructor so isMainThread is a plain reference comparison.
	 */
	private Thread mMainThread;
	private Handler mMainHandler;

	private boolean mResumed = false;
	private boolean mStarted = false;
	/**
	 * Guarded by its own monitor; a HashSet ignores duplicate registrations and gives no
	 * guaranteed call order.
	 */
	private final HashSet<ActivityLifecycleDispatcher.ActivityLifecycleListener> mActivityLifecycleCallbacks = new HashSet<>();

	public LifecycleActivity() {
		super();
		mMainThread = Looper.getMainLooper().getThread();
		mMainHandler = new Handler(Looper.getMainLooper(), mHandlerCallback);
	}

	private void dispatchActivityAttached(Activity activity) {
		// Dispatch works on an array snapshot, so a listener that unregisters itself or others
		// during its callback doesn't break the loop; null means none are registered.
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityAttached(activity);
			}
		}
	}

	private void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityCreated(activity, savedInstanceState);
			}
		}
	}

	private void dispatchActivityDestroyed(Activity activity) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityDestroyed(activity);
			}
		}
	}

	private void dispatchActivityPaused(Activity activity) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityPaused(activity);
			}
		}
	}

	private void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityResult(activity, requestCode, resultCode, data);
			}
		}
	}

	private void dispatchActivityResumed(Activity activity) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityResumed(activity);
			}
		}
	}

	private void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivitySaveInstanceState(activity, outState);
			}
		}
	}

	private void dispatchActivityStarted(Activity activity) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityStarted(activity);
			}
		}
	}

	private void dispatchActivityStopped(Activity activity) {
		Object[] callbacks = getLifecycleCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				((ActivityLifecycleDispatcher.ActivityLifecycleListener) callbacks[i]).onActivityStopped(activity);
			}
		}
	}

	private Object[] getLifecycleCallbacks() {
		Object[] callbacks = null;
		synchronized (mActivityLifecycleCallbacks) {
			if (mActivityLifecycleCallbacks.size() > 0) {
				// The array is taken under the lock, and the listeners are then called without
				// holding it.
				callbacks = mActivityLifecycleCallbacks.toArray();
			}
		}
		return callbacks;
	}

	/**
	 * Hook for subclasses; returning true marks the message as handled.
	 */
	protected boolean handleMessageLogic(Message msg) {
		return false;
	}

	public final boolean isActivityResumed() {
		return mResumed;
	}

	public final boolean isActivityStarted() {
		return mStarted;
	}

	public final boolean isMainThread() {
		// Compares against the main looper's thread captured at construction.
		return mMainThread == Thread.currentThread();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Global listeners run before this activity's own listeners for every event.
		AppLifecycleManager.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
		dispatchActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLifecycleManager.getInstance().dispatchActivityCreated(this, savedInstanceState);
		dispatchActivityCreated(this, savedInstanceState);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLifecycleManager.getInstance().dispatchActivityDestroyed(this);
		dispatchActivityDestroyed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before dispatch so listeners already see isActivityResumed() as false.
		mResumed = false;
		AppLifecycleManager.getInstance().dispatchActivityPaused(this);
		dispatchActivityPaused(this);
		// 暂停时屏蔽触摸事件
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before dispatch so listeners see isActivityResumed() as true; touch input is
		// re-enabled only after all listeners have run.
		mResumed = true;
		AppLifecycleManager.getInstance().dispatchActivityResumed(this);
		dispatchActivityResumed(this);
		// 恢复时重新接收触摸事件
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AppLifecycleManager.getInstance().dispatchActivitySaveInstanceState(this, outState);
		dispatchActivitySaveInstanceState(this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mStarted brackets onStart/onStop the same way mResumed brackets onResume/onPause.
		mStarted = true;
		AppLifecycleManager.getInstance().dispatchActivityStarted(this);
		dispatchActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mStarted = false;
		AppLifecycleManager.getInstance().dispatchActivityStopped(this);
		dispatchActivityStopped(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		AppLifecycleManager.getInstance().dispatchActivityAttached(this);
		dispatchActivityAttached(this);
	}

	public final void post(Runnable r) {
		// The Runnable runs on the main looper even if the activity has finished by then;
		// removeCallbacks cancels pending work.
		mMainHandler.post(r);
	}

	public final void postDelayed(Runnable r, long delay) {
		mMainHandler.postDelayed(r, delay);
	}

	/**
	 * The listener stays referenced by this activity until unregisterActivityLifecycleCallbacks
	 * removes it.
	 */
	public void registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.ActivityLifecycleListener callback) {
		synchronized (mActivityLifecycleCallbacks) {
			mActivityLifecycleCallbacks.add(callback);
		}
	}

	public final void removeCallbacks(Runnable r) {
		mMainHandler.removeCallbacks(r);
	}

    @Override
	public void startActivity(Intent intent) {
		// A null intent is ignored instead of being passed on.
		if (intent != null) {
            // This flag keeps the current activity's onUserLeaveHint from firing for launches made
            // through here, so the dispatch in onUserLeaveHint is skipped for them too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            super.startActivity(intent);
        }
	}

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            super.startActivityForResult(intent, requestCode);
        }
    }

	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleDispatcher.ActivityLifecycleListener callback) {
		synchronized (mActivityLifecycleCallbacks) {
			mActivityLifecycleCallbacks.remove(callback);
		}
	}
}
