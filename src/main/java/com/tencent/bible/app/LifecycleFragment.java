/*
 * Base fragment that forwards each of its lifecycle callbacks to the AppLifecycleManager singleton
 * after calling super, and offers main-thread helpers. The fragment is itself the Callback of a
 * main-looper Handler. Messages sent to mainHandler pass through handleMessage, which drops them
 * with a warning once the host activity is missing or finishing, or the fragment is removing or
 * detached; otherwise they go to handleMessageLogic. isUnavailable applies the same test to
 * runOnMainThread.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.bible.utils.log.Logger2;

public class LifecycleFragment extends Fragment implements Handler.Callback {

	private Thread mainThread;
	/**
	 * Protected so subclasses can send Messages that arrive in handleMessage; posted Runnables are
	 * run directly and skip those checks.
	 */
	protected Handler mainHandler;

	public LifecycleFragment() {
		super();
		mainThread = Looper.getMainLooper().getThread();
		mainHandler = new Handler(Looper.getMainLooper(), this);
	}

	/**
	 * Subclass hook, reached only after every check in handleMessage has passed; return true when
	 * the message is consumed.
	 */
	protected boolean handleMessageLogic(Message msg) {
		return false;
	}

	/**
	 * True when there is no host activity, it is finishing, or the fragment is being removed or is
	 * detached.
	 */
	public boolean isUnavailable() {
		Activity activity = getActivity();
		return activity == null || activity.isFinishing() || isRemoving() || isDetached();
	}

	public final boolean isMainThread() {
		return mainThread == Thread.currentThread();
	}

	public final void post(Runnable r) {
		mainHandler.post(r);
	}

	public final void postDelayed(Runnable r, long delay) {
		mainHandler.postDelayed(r, delay);
	}

	/**
	 * Runs inline on the main thread and posts from any other thread; nothing happens while
	 * isUnavailable() is true. The test is made only at call time, so a posted Runnable can still
	 * run after the fragment becomes unavailable.
	 */
	public final void runOnMainThread(Runnable r) {
		if (isUnavailable()) {
			return;
		}
		if (!isMainThread()) {
			mainHandler.post(r);
		} else {
			r.run();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null) {
			return false;
		}
		Activity activity = getActivity();
		// Returning false lets the Handler fall back to its own handleMessage for the dropped
		// message.
		if (activity == null || activity.isFinishing()) {
			Logger2.warn("LifecycleFragment", "recevie service callback but activity is null or finished!("+this.getClass().getName()+")");
			return false;
		}
		if (isRemoving() || isDetached()) {
			Logger2.warn("LifecycleFragment", "recevie service callback but fragment is isRemoving or isDetached!("+this.getClass().getName()+")");
			return false;
		}
		return handleMessageLogic(msg);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLifecycleManager.getInstance().dispatchFragmentCreated(this, savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLifecycleManager.getInstance().dispatchFragmentActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		AppLifecycleManager.getInstance().dispatchFragmentAttached(this, context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLifecycleManager.getInstance().dispatchFragmentPreCreated(this, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLifecycleManager.getInstance().dispatchFragmentDetached(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLifecycleManager.getInstance().dispatchFragmentPreAttached(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppLifecycleManager.getInstance().dispatchFragmentDestroyed(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		AppLifecycleManager.getInstance().dispatchFragmentHidden(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLifecycleManager.getInstance().dispatchFragmentPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLifecycleManager.getInstance().dispatchFragmentResumed(this);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		AppLifecycleManager.getInstance().dispatchFragmentSaveInstanceState(this, outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		AppLifecycleManager.getInstance().dispatchFragmentStarted(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLifecycleManager.getInstance().dispatchFragmentStopped(this);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppLifecycleManager.getInstance().dispatchFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLifecycleManager.getInstance().dispatchFragmentVisibilityChanged(this, isVisibleToUser);
	}

}
