/*
 * Shows loading, message and error states inside a given host view, in one of two modes fixed at
 * construction. In custom mode every call is forwarded to an EmptyContentHelper. Otherwise the
 * helper finds or inflates the default empty layout inside the host, tagged
 * "tag:empty_container_view", and toggles its message area and EmptyStateView. showError turns an
 * error code and text into an EmptyStateConfig through buildConfig, while showMessage and
 * showLoading show text with the image animation running.
 */
package com.tencent.gamehelper.cfip;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.databinding.LayoutCfDefaultEmptyViewBinding;

public class EmptyViewHelper {
    protected final View view;
    protected EmptyStateView emptyView;
    protected ImageView imageView;
    protected TextView messageText;
    protected ViewGroup contentContainer;
    protected ViewGroup emptyContainer;
    /**
     * 使用自定义view
     */
    private boolean useCustomView = false;
    private Context context;
    private LayoutCfDefaultEmptyViewBinding binding;
    /**
     * -1 means no background; the value is kept so custom-mode show calls can apply it again.
     */
    public int backgroundRes = -1;
    /**
     * Set only in custom mode, where the default-layout view fields are never bound.
     */
    private EmptyContentHelper customHelper;

    public EmptyViewHelper(View view) {
        this.view = view;
        context = view.getContext();
        // This constructor always uses the default layout with no top margin.
        setup(view, 0);
    }

    public EmptyViewHelper(View view, boolean useCustomView) {
        this(view, useCustomView, 0);
    }

    public EmptyViewHelper(View view, boolean isAddCustomView, int topMarginPx) {
        this.view = view;
        context = view.getContext();
        this.useCustomView = isAddCustomView;
        if (useCustomView) {
            customHelper = new EmptyContentHelper(view);
        } else {
            setup(view, topMarginPx);
        }
    }


    private void bindViews() {
        // The binding is made on the tagged container, and emptyContainer is then replaced by the
        // binding's contentFrame, so later visibility and background changes act on that frame.
        binding = LayoutCfDefaultEmptyViewBinding.bind(emptyContainer);
        emptyContainer = binding.contentFrame;
        emptyView = binding.emptyState;
        contentContainer = binding.infoLayout;
        messageText = binding.messageText;
        imageView = binding.image;
    }

    private void setup(View view, int topMarginPx) {
        emptyContainer = view.findViewWithTag("tag:empty_container_view");
        // An existing tagged container is reused as it is; only a freshly inflated one gets the
        // top margin and starts hidden.
        if (emptyContainer == null) {
            LayoutInflater.from(view.getContext())
                    .inflate(ResourceIdsH.layoutCfDefaultEmptyView, (ViewGroup) view, true);
            emptyContainer = view.findViewWithTag("tag:empty_container_view");
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) emptyContainer.getLayoutParams();
            lp.topMargin = topMarginPx;
            emptyContainer.setLayoutParams(lp);
            bindViews();
            emptyContainer.setVisibility(View.GONE);
        } else {
            bindViews();
        }

    }

    protected EmptyStateView.EmptyStateConfig buildConfig(int errorCode, String errorMessage) {
        // With a message, shows that message and a retry button. Without one, code -5 gives the
        // weak-network title, 0 gives the no-data title with a refresh button, and any other code
        // gives the load-failed title with retry. None of these sets a click listener.
        if (TextUtils.isEmpty(errorMessage)) {
            if (errorCode != -5) {
                return errorCode != 0 ? new EmptyStateView.EmptyStateConfig.Builder()
                        .setTitle("内容加载失败").setButtonText("重试").build()
                        : new EmptyStateView.EmptyStateConfig.Builder().setTitle("暂无数据，敬请期待").setButtonText("刷新").build();
            } else {
                return (new EmptyStateView.EmptyStateConfig.Builder()).setTitle("您的网络不太给力").setButtonText("重试").build();
            }
        } else {
            return (new EmptyStateView.EmptyStateConfig.Builder()).setTitle(errorMessage)
                    .setButtonText("重试").build();
        }
    }


    public void hide() {
        if (useCustomView) {
            customHelper.dismiss();
        } else {
            emptyContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
        }


    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        if (useCustomView) {
            if (customHelper != null) {
                customHelper.setBackgroundRes(backgroundRes);
            }
        } else if (emptyContainer != null) {
            if (-1 != this.backgroundRes) {
                emptyContainer.setBackgroundResource(backgroundRes);
            }
        }

    }

    protected void showConfig(EmptyStateView.EmptyStateConfig config) {
        emptyContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setConfig(config);
        Drawable d = imageView.getDrawable();
        // The loading animation is stopped and reset to its first frame, so the image stays still
        // behind the error state.
        if (d instanceof AnimationDrawable) {
            AnimationDrawable d2 = (AnimationDrawable) d;
            d2.stop();
            d2.selectDrawable(0);
        }

    }

    public void showLoading() {
        showMessage(context.getString(ResourceIdsI.loadingMessage));
    }

    public void showMessage(String message) {
        if (useCustomView) {
            customHelper.showMessage(message);
            // The stored background is applied after the content, and the helper skips -1.
            customHelper.setBackgroundRes(backgroundRes);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            messageText.setText(message);
            Drawable d = imageView.getDrawable();
            // Only an AnimationDrawable image is started; any other drawable stays static.
            if (d instanceof AnimationDrawable) {
                AnimationDrawable d2 = (AnimationDrawable) d;
                d2.start();
            }

        }

    }

    public void showError(int errorCode, String errorMessage) {
        EmptyStateView.EmptyStateConfig config = this.buildConfig(errorCode, errorMessage);
        // The Builder copy keeps the title, button text and listener, giving an equal new config.
        EmptyStateView.EmptyStateConfig.Builder builder = new EmptyStateView.EmptyStateConfig.Builder(config);
        config = builder.build();
        if (useCustomView) {
            customHelper.showConfig(config);
            customHelper.setBackgroundRes(backgroundRes);
        } else {
            showConfig(config);
        }

    }

}
