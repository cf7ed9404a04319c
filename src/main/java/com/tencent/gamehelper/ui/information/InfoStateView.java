/*
 * Swaps a container between the real content and one placeholder at a time: refreshable loading,
 * retry, progress, or an info card with an optional image and button. The int state records which
 * one is showing (1 hidden, 4 loading, 2 retry, 0 progress, 3 or 5 info card), so repeat calls for
 * the same one return early without reinflating. Every show method hides the content views, clears
 * the container and adds a freshly inflated layout using the shared top-padding rule. hide
 * reverses this by emptying and hiding the container and showing the content again. As with all
 * Android views, these calls belong on the UI thread.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class InfoStateView {
	private ViewGroup container;
	/**
	 * -1 matches no state, so the first show or hide call always proceeds.
	 */
	private int state = -1;
	private Context context;
	private View contentView; //如果设置了contentView 在不需要显示的时候隐藏即可，需要刷新时再显示。
	/**
	 * Raw List of content views, only ever read as List<View> and toggled together with
	 * contentView.
	 */
	private List views;
	/**
	 * When set, placeholders wrap their height below topPadding; otherwise they fill the container
	 * with no padding.
	 */
	private boolean paddingEnabled;
	private int topPadding;

	public InfoStateView(Context context, ViewGroup container, View child) {
		this.context = context;
		this.container = container;
		this.contentView = child;
		this.state = -1;
	}

	public InfoStateView(Context context, ViewGroup container, List<View> childViews) {
		this.context = context;
		this.container = container;
		this.views = childViews;
		this.state = -1;
	}

	private void setChildrenVisibility(int visibility) {
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
		if (views != null) {
			for (View view : (List<View>) views) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * True only after hide and before any later show call.
	 */
	public boolean isHidden() {
		return state == 1;
	}

	/**
	 * Zero turns padding off but keeps the old topPadding, which is ignored while paddingEnabled
	 * is false.
	 */
	public void setTopPadding(int paddingTop) {
		if (paddingTop != 0) {
			paddingEnabled = true;
			topPadding = paddingTop;
		} else {
			paddingEnabled = false;
		}
	}

	public void setBackgroundResource(int resId) {
		if (container != null) {
			container.setBackgroundResource(resId);
		}
	}

	/**
	 * Reads "t" as the message, "p" as an image URL and an optional "button" object as a
	 * HomePageFunction; a null json does nothing.
	 */
	public void showFunctionCardJson(JSONObject json, boolean religion) {
		showFunctionCard(json, religion, null, null);
	}

	public void showFunctionCard(JSONObject json, boolean religion, String buttonName, View.OnClickListener listener) {
		if (json != null) {
			final JSONObject button = json.optJSONObject("button");
			showInfoCard(json.optString("t"), json.optString("p"), button == null ? null : new HomePageFunction(button), buttonName, listener, religion);
		}
	}

	/**
	 * The only way back to the content; removing the inflated placeholder also drops the listeners
	 * it carried.
	 */
	public void hide() {

		if (state == 1) {
			return;
		}

		state = 1;
		container.removeAllViews();
		container.setVisibility(View.GONE);
		setChildrenVisibility(View.VISIBLE);
	}

	public void showLoading(final Runnable refreshAction) {
		showLoadingWithTitle(null, refreshAction);
	}

	public void showLoadingWithTitle(String title, final Runnable refreshAction) {
		showRefreshableLoading(title, null, refreshAction);
	}


	/**
	 * Kept from the last loading layout so that retry and info-card calls can stop its spinner; it
	 * is replaced each time that layout is inflated.
	 */
	SwipeRefreshLayout refreshLayout;

	public void showRefreshableLoading(String title, String messageLabel, final Runnable refresh) {
		// Already loading: just stop the spinner. If the refresh action calls this again, the pull
		// gesture ends and nothing is rebuilt.
		if (state == 4) {
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
			return;
		}
		state = 4;
		container.setVisibility(ViewGroup.VISIBLE);
		setChildrenVisibility(View.GONE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(LayoutIds.refreshLoadingLayout, null);
		refreshLayout = v.findViewById(ViewIds.swipeRefreshLayout);
		refreshLayout.setColorSchemeColors(SkinResources.getColor2(v.getContext(), CommonColors.refreshSchemeColor));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner stays on until showRefreshableLoading, showRetryWithMessage or
				// showInfoCard runs again.
				refreshLayout.setRefreshing(true);
				if (refresh != null) {
					refresh.run();
				}
			}
		});
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = (TextView) v.findViewById(ViewIds.titleText);
			titleView.setText(title);
		}

		if (!TextUtils.isEmpty(messageLabel)) {
			// The message label reuses the actionButton id and runs the same refresh action as a
			// pull.
			TextView messageView = (TextView) v.findViewById(ViewIds.actionButton);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageLabel);
			messageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refresh != null) {
						refresh.run();
					}
				}
			});
		}

		container.removeAllViews();
		// For example, setTopPadding(100) gives a wrap-content view under 100 px of padding, while
		// setTopPadding(0) gives a full-height view with no padding.
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
		container.setPadding(0, paddingEnabled ? topPadding : 0, 0, 0);
		container.addView(v, layoutParams);
	}

	public void showRetry(final View.OnClickListener listener) {
		showRetryWithMessage(null, null, listener);
	}


	/**
	 * A second call while already in retry ignores the new message and listener.
	 */
	public void showRetryWithMessage(String message, String buttonLabel, View.OnClickListener listener) {
		if (state == 2) {
			return;
		}

		// Stops a pull spinner left running by the loading layout.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}

		state = 2;
		setChildrenVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(LayoutIds.retryLayout, null);
		Button refreshButton = (Button) v.findViewById(ViewIds.actionButton);
		refreshButton.setOnClickListener(listener);
		if (!TextUtils.isEmpty(buttonLabel)) {
			refreshButton.setText(buttonLabel);
		}
		// With a null listener the button is hidden, leaving only the message.
		refreshButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
		TextView messageView = (TextView) v.findViewById(ViewIds.retryMessageText);
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		container.removeAllViews();
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
		container.setPadding(0, paddingEnabled ? topPadding : 0, 0, 0);
		container.addView(v, layoutParams);
		// Apart from progress, only setBackgroundResource sets a background, so the white remains
		// after switching to other placeholders.
		container.setBackgroundColor(0xFFFFFFFF);
	}

	public void showProgress() {
		showProgressWithMessage(null);
	}

	public void showProgressWithMessage(String message) {
		showProgressMessage(message, true);
	}

	/**
	 * showProgress true hides the content behind the progress view; false keeps the content views
	 * visible while the progress layout is added.
	 */
	public void showProgressMessage(String message, boolean showProgress) {
		if (state == 0) {
			return;
		}

		state = 0;

		container.setVisibility(ViewGroup.VISIBLE);

		int visibility = View.VISIBLE;
		if (showProgress) {
			visibility = View.GONE;
		}

		setChildrenVisibility(visibility);
		View v = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			v = inflater.inflate(LayoutIds.progressLayout, null);
			TextView messageLabel = (TextView) v.findViewById(ViewIds.progressMessageText);
			// A null message falls back to the module's loading string; an empty one shows blank.
			messageLabel.setText(message == null ? context.getString(ModuleStrings.loadingText) : message);
			ProgressBar progressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);
			try {
				// If the custom drawable fails, the progress bar keeps the layout's default.
				Drawable drawable = context.getResources().getDrawable(DrawableRes.progressDrawable);
				if (drawable != null) {
					progressBar.setIndeterminateDrawable(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the progress layout cannot be inflated or bound, a centred 15 sp text with the
			// same message is shown instead.
			v = new TextView(context);
			((TextView) v).setText(message == null ? context.getString(ModuleStrings.loadingText) : message);
			((TextView) v).setGravity(Gravity.CENTER);
			((TextView) v).setTextColor(context.getResources().getColor(CommonColors.hintTextColor));
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		container.removeAllViews();
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
		container.setPadding(0, paddingEnabled ? topPadding : 0, 0, 0);
		container.addView(v, layoutParams);
		container.setBackgroundColor(0xFFFFFFFF);
	}


	/**
	 * Shows an info card in state 3 with an empty title, no image and no button listener.
	 */
	public void showEmpty() {
		showMessage("", false);
	}

	public void showEmptyMessage(String message) {
		showMessage(message, false);
	}

	/**
	 * Sets state 3 with no early return, so it always rebuilds. A later showInfoCard with religion
	 * false then returns early and leaves this view in place. It inflates with the
	 * AppContextHolder context, not the constructor's.
	 */
	public void showActionMessage(String message, String action, final View.OnClickListener listener) {
		state = 3;
		container.setVisibility(View.VISIBLE);
		setChildrenVisibility(View.GONE);

		LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
		View v = inflater.inflate(LayoutIds.infoCardLayout, null);
		if (!TextUtils.isEmpty(message)) {
			TextView titleView = (TextView) v.findViewById(ViewIds.titleText);
			titleView.setText(message);
		}
		Button actionButton = (Button) v.findViewById(ViewIds.actionButton);
		if (!TextUtils.isEmpty(action)) {
			actionButton.setText(action);
		}
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		actionButton.setVisibility(listener != null ? View.VISIBLE : View.INVISIBLE);
		if (listener != null) {
			actionButton.setOnClickListener(listener);
		}

		container.removeAllViews();
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
		container.setPadding(0, paddingEnabled ? topPadding : 0, 0, 0);
		container.addView(v, layoutParams);
	}

	/**
	 * A HomePageFunction takes priority. With func, the button shows func.name and a click jumps
	 * through JumpRouter with its JSON. Otherwise listener and buttonLabel are used, and with
	 * neither the button keeps its layout default.
	 */
	public void showInfoCard(String message, String imageUrl, final HomePageFunction func, String buttonLabel, final View.OnClickListener listener, boolean religion) {
		if (religion) {
			if (state == 5) {
				return;
			}
			state = 5;
		} else {
			if (state == 3) {
				return;
			}
			state = 3;
		}

		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}

		state = religion ? 5 : 3;
		container.setVisibility(View.VISIBLE);
		setChildrenVisibility(View.GONE);

		LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
		View v = inflater.inflate(LayoutIds.infoCardLayout, null);
		Button actionButton = (Button) v.findViewById(ViewIds.actionButton);
		if (func != null) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(func.name + "");
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpRouter.jumpWithJsonObject(v.getContext(), func.getJson());
				}
			});
		} else if (listener != null) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(buttonLabel);
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			ImageView img = (ImageView) v.findViewById(ViewIds.cardImage);
			// Clears the placeholder background so that only the loaded image shows.
			img.setBackground(null);
			ImageLoader.displayImage(imageUrl, img);
		}

		TextView titleView = (TextView) v.findViewById(ViewIds.titleText);
		try {
			// The message is parsed as HTML so that tags format the card; if parsing throws, the
			// plain string is shown.
			titleView.setText(message != null ? Html.fromHtml(message) : null);
		} catch (Exception e) {
			e.printStackTrace();
			titleView.setText(message);
		}
		ViewGroup.LayoutParams layoutParams1 = titleView.getLayoutParams();
		// For religion cards the title loses its BELOW anchor (0 clears the rule) and is centred
		// in the card.
		if (religion && layoutParams1 instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) layoutParams1).addRule(RelativeLayout.BELOW, 0);
			((RelativeLayout.LayoutParams) layoutParams1).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		titleView.setLayoutParams(layoutParams1);

		container.removeAllViews();
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingEnabled ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
		container.setPadding(0, paddingEnabled ? topPadding : 0, 0, 0);
		container.addView(v, layoutParams);
	}

	public void showInfoCardWithFunction(String message, String imageUrl, HomePageFunction actionFunc, boolean religion) {
		showInfoCard(message, imageUrl, actionFunc, null, null, religion);
	}

	/**
	 * Message-only card: no image, button function or listener.
	 */
	public void showMessage(String message, boolean religion) {
		showInfoCardWithFunction(message, null, null, religion);
	}
}
