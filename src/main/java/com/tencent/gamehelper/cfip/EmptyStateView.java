/*
 * Shows an empty-state panel: a title and an optional action button, filled from an immutable
 * EmptyStateConfig. The view holds one EmptyStateItem whose view is added at construction.
 * setConfig swaps the item's config, and refreshAll re-runs onBind to redraw it. Configs are made
 * through Builder, which can also copy an existing config.
 */
package com.tencent.gamehelper.cfip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.common.util.SafeClickListener;
import com.tencent.dslist.DsViewFactory;
import com.tencent.dslist.ViewHolder2;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;

public class EmptyStateView extends FrameLayout {
    private EmptyStateItem adapter;

    public EmptyStateView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        adapter = new EmptyStateItem(context);
        // Every constructor ends here, so the item view is always added.
        addView(adapter.createView(this, true));
    }

    public void setConfig(EmptyStateConfig config) {
        adapter.setConfig(config);
    }

    private static class EmptyStateItem extends DsViewFactory {
        private EmptyStateConfig config;

        public EmptyStateItem(Context context) {
            super(context, ResourceIdsH.layoutEmptyStateView);
            config = new EmptyStateConfig();
        }


        @Override
        protected void onBind(ViewHolder2 holder2, boolean fromInit) {
            TextView titleTv = (TextView) holder2.findView(IdRes.emptyTitle);
            titleTv.setText(config.title);
            TextView buttonTv = (TextView) holder2.findView(IdRes.emptyButton);
            // The button shows only when hasAction holds; for example, text "Retry" with no
            // listener leaves it GONE.
            buttonTv.setVisibility(config.hasAction() ? VISIBLE : GONE);
            buttonTv.setText(config.buttonText);
            buttonTv.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Reads the item's current config when clicked; a missing listener makes the
                    // click do nothing.
                    if (config.onClickListener != null) {
                        config.onClickListener.onClick(v);
                    }
                }
            });
        }

        public void setConfig(EmptyStateConfig config) {
            // A null config becomes an all-empty default, so onBind never sees null.
            this.config = config == null ? new EmptyStateConfig() : config;
            refreshAll();
        }
    }

    public static class EmptyStateConfig {
        public final CharSequence title;
        public final CharSequence buttonText;
        public final View.OnClickListener onClickListener;

        /**
         * Private, so outside code creates configs only through Builder or the package-private
         * empty constructor.
         */
        private EmptyStateConfig(CharSequence title, CharSequence buttonText, View.OnClickListener onClickListener) {
            this.title = title;
            this.buttonText = buttonText;
            this.onClickListener = onClickListener;
        }

        EmptyStateConfig() {
            this("", "", null);
        }

        public boolean hasAction() {
            // Both conditions are needed: null or empty button text, or a null listener, means no
            // action.
            return !TextUtils.isEmpty(this.buttonText) && this.onClickListener != null;
        }

        /**
         * The listener has no setter; it can be set only through the public field or by copying a
         * config.
         */
        public final static class Builder {
            public CharSequence title;
            public CharSequence buttonText;
            public View.OnClickListener onClickListener;

            public Builder() {
                this.title = "";
                this.buttonText = "";
                this.onClickListener = null;
            }

            public Builder(EmptyStateConfig config) {
                this.title = "";
                this.buttonText = "";
                this.onClickListener = null;
                // A null config leaves the same empty defaults as the no-argument constructor.
                if (config == null) {
                    return;
                }
                this.title = config.title;
                this.buttonText = config.buttonText;
                this.onClickListener = config.onClickListener;
            }

            public EmptyStateConfig.Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public EmptyStateConfig.Builder setButtonText(CharSequence buttonText) {
                this.buttonText = buttonText;
                return this;
            }

            /**
             * Each call makes a new config from the current field values, so one builder can
             * produce several.
             */
            public EmptyStateConfig build() {
                return new EmptyStateConfig(this.title, this.buttonText, this.onClickListener);
            }
        }
    }
}
