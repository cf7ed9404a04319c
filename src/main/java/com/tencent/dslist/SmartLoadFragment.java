/*
 * Fragment base that either inflates its content layout at once or defers it until the fragment is
 * visible to the user, chosen per instance by the "fast_load_flag" argument. Lifecycle callbacks
 * are forwarded to the chosen strategy. Once the content exists, the strategy calls
 * onContentInflated and then onLoadFinished. Subclasses supply only the content layout through
 * getLayoutRes.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.dslistframework.DsLayoutIds;
import com.tencent.dslistframework.DsViewResIds;

public abstract class SmartLoadFragment extends DSFragment {

	@Override
	protected boolean parseArgs(Bundle args) {
		boolean parsed = super.parseArgs(args);
		if (!parsed) {
			return false;
		}
		// With null arguments the current loader, a NormalLoader by default, is kept.
		if (args != null) {
			if (args.getBoolean("fast_load_flag", false)) {
				loader = new FastLoader();
			} else {
				loader = new NormalLoader();
			}
		}
		return true;
	}

	@LayoutRes
	protected abstract int getLayoutRes();

	protected void onContentInflated(View content) {
	}

	protected void onLoadFinished() {
	}

	private interface LoadStrategy {
		void onUserVisibilityChanged(boolean visibleToUser);

		void release();

		View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	}

	private LoadStrategy loader = new NormalLoader();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A gone fragment gets no view, so neither strategy runs.
		if (isGone()) {
			return null;
		}
		return loader.createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loader.release();
	}

	@Override
	public void setUserVisibleHint(boolean visibleToUser) {
		super.setUserVisibleHint(visibleToUser);
		loader.onUserVisibilityChanged(visibleToUser);
	}

	/**
	 * Inflates a placeholder layout first. The content is loaded into its ViewStub once a view
	 * exists and the fragment is visible and not gone. The visibility hint may arrive before or
	 * after the view, so both paths call tryLoad.
	 */
	private class NormalLoader implements LoadStrategy {

		private View view;
		private boolean loaded;

		private void loadContent() {
			View inflated = inflateStub(getLayoutRes());
			if (inflated != null) {
				onContentInflated(inflated);
				onLoadFinished();
			}
		}

		private void tryLoad() {
			if (loaded) {
				return;
			}
			if (view == null) {
				return;
			}
			if (getUserVisibleHint() && !isGone()) {
				loadContent();
				// Set even when the stub was missing, so loading is not retried until release.
				loaded = true;
			}
		}

		@Override
		public void onUserVisibilityChanged(boolean visibleToUser) {
			tryLoad();
		}

		@Override
		public void release() {
			// Resetting on view destruction lets the next view load its content again.
			view = null;
			loaded = false;
		}

		@Override
		public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			view = inflater.inflate(DsLayoutIds.LAYOUT_DEFAULT, container, false);
			tryLoad();
			return view;
		}

		private View inflateStub(@LayoutRes int layoutId) {
			ViewStub stub = view.findViewById(DsViewResIds.ID_EXTRA);
			if (stub != null) {
				stub.setLayoutResource(layoutId);
				return stub.inflate();
			}
			return null;
		}
	}

	private class FastLoader implements LoadStrategy {

		@Override
		public void onUserVisibilityChanged(boolean visibleToUser) {
		}

		@Override
		public void release() {
		}

		@Override
		public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View content = inflater.inflate(getLayoutRes(), container, false);
			onContentInflated(content);
			onLoadFinished();
			return content;
		}
	}
}
