/*
 * SkinModule that turns skinning off while keeping callers working. Passing it to SkinManager.init
 * installs a loader that loads nothing, a resource provider that reads the app's own resources,
 * and helpers whose methods all do nothing. Each helper is created once per module instance, and
 * the same object is returned for every widget. Helper calls therefore cost nothing and hold no
 * per-view state, and the getters ignore their widget arguments.
 */
package com.tencent.bible.skin.noop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.bible.skin.interfaces.SkinLoader;
import com.tencent.bible.skin.interfaces.SkinModule;
import com.tencent.bible.skin.interfaces.SkinResourceProvider;
import com.tencent.bible.skin.interfaces.helper.BackgroundSkinHelper;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.CompoundButtonSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ImageViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.TextViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;

/**
 * 空实现的皮肤模块, 所有帮助对象均不做任何操作
 *
 */
public class NoopSkinModule implements SkinModule {

    /**
     * One instance serves every View; setBackgroundRes and refresh ignore their arguments, so the
     * view keeps whatever background it set itself.
     */
    private ViewSkinHelper viewHelper = new ViewSkinHelper() {
        @Override
        public void setBackgroundRes(int resId) {
        }

        @Override
        public void refresh() {

        }

        @Override
        public void clearSkin() {

        }

        @Override
        public void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        }
    };

    /**
     * Shared by every CompoundButton; setButtonDrawableRes leaves the button drawable unchanged.
     */
    private CompoundButtonSkinHelper compoundButtonHelper = new CompoundButtonSkinHelper() {

        @Override
        public void setButtonDrawableRes(int resId) {
        }

        @Override
        public void clearSkin() {
        }

        @Override
        public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        }
    };

    /**
     * Shared by every ImageView; setImageRes and refresh do nothing, so the image stays as the
     * view set it.
     */
    private ImageViewSkinHelper imageViewHelper = new ImageViewSkinHelper() {
        @Override
        public void setImageRes(int resId) {
        }

        @Override
        public void clearSkin() {
        }

        @Override
        public void refresh() {
        }

        @Override
        public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        }
    };

    /**
     * One stateless object is returned for background, ProgressBar and SeekBar requests alike, so
     * calls through any of them have no effect.
     */
    private BaseSkinHelper progressSeekBarHelper = new BaseSkinHelper() {
        @Override
        public void clearSkin() {

        }

        @Override
        public void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        }
    };

    /**
     * Shared by every TextView; padding, drawables and colors given as resource ids are ignored,
     * and reapplyAll and refresh do nothing.
     */
    private TextViewSkinHelper textViewHelper = new TextViewSkinHelper() {
        @Override
        public void setTextAppearance(Context context, int resid) {

        }

        @Override
        public void setPaddingRes(int start, int top, int end, int bottom) {

        }

        @Override
        public void setDrawablesRes(int left, int top, int right, int bottom) {

        }

        @Override
        public void setTextColorRes(int resId) {

        }

        @Override
        public void reapplyAll() {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void clearSkin() {

        }

        @Override
        public void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        }
    };

    private BackgroundSkinHelper backgroundHelper = new BackgroundSkinHelper() {

        @Override
        public void clearSkin() {

        }

        @Override
        public void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        }
    };

    /**
     * The Context goes to NoopSkinLoader, whose constructor does not keep it.
     */
    @Override
    public SkinLoader createLoader(Context context) {
        return new NoopSkinLoader(context);
    }

    @Override
    public SkinResourceProvider getResourceProvider() {
        // A new provider is built on every call; init calls this once, so SkinResources holds one
        // instance per init.
        return new NoopResourceProvider();
    }

    @Override
    public ViewSkinHelper getViewHelper(View targetView) {
        return viewHelper;
    }

    @Override
    public CompoundButtonSkinHelper getCompoundButtonHelper(CompoundButton compoundButton) {
        return compoundButtonHelper;
    }

    @Override
    public ImageViewSkinHelper getImageViewHelper(ImageView imageView) {
        return imageViewHelper;
    }

    @Override
    public BaseSkinHelper getBackgroundHelper(View view) {
        // Returns the same shared progressSeekBarHelper used for progress and seek bars.
        return progressSeekBarHelper;
    }

    @Override
    public BaseSkinHelper getProgressBarHelper(ProgressBar progressBar) {
        return progressSeekBarHelper;
    }

    @Override
    public BaseSkinHelper getSeekBarHelper(SeekBar seekBar) {
        return progressSeekBarHelper;
    }

    @Override
    public TextViewSkinHelper getTextViewHelper(TextView textView) {
        return textViewHelper;
    }
}
