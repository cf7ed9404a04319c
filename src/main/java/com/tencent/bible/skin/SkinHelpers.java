/*
 * Static access point that hands out per-widget skin helpers by forwarding every call to one
 * shared SkinModule. SkinManager.init stores the module through setSkinModule. After that, any
 * code can ask for a helper for a View, CompoundButton, ImageView, ProgressBar, SeekBar or
 * TextView without holding a module reference. The module alone decides whether each call returns
 * a new helper or a shared one.
 */
package com.tencent.bible.skin;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.bible.skin.interfaces.SkinModule;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.CompoundButtonSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ImageViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.TextViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;

/**
 * 皮肤转换帮助类
 * 将各类 View 的皮肤帮助对象的获取委托给当前的 SkinModule
 */
public abstract class SkinHelpers {

    /**
     * Process-wide module shared by every getter; the getters dereference it with no check, so
     * setSkinModule must run before the first helper is requested.
     */
    private static SkinModule skinModule;

    public static ViewSkinHelper getViewHelper(View targetView) {
        return skinModule.getViewHelper(targetView);
    }

    public static CompoundButtonSkinHelper getCompoundButtonHelper(CompoundButton compoundButton) {
        return skinModule.getCompoundButtonHelper(compoundButton);
    }

    public static ImageViewSkinHelper getImageViewHelper(ImageView imageView) {
        return skinModule.getImageViewHelper(imageView);
    }

    public static BaseSkinHelper getBackgroundHelper(View view) {
        return skinModule.getBackgroundHelper(view);
    }

    public static BaseSkinHelper getProgressBarHelper(ProgressBar progressBar) {
        return skinModule.getProgressBarHelper(progressBar);
    }

    public static BaseSkinHelper getSeekBarHelper(SeekBar seekBar) {
        return skinModule.getSeekBarHelper(seekBar);
    }

    public static TextViewSkinHelper getTextViewHelper(TextView textView) {
        return skinModule.getTextViewHelper(textView);
    }

    /**
     * A later call replaces the module for all subsequent lookups; helpers already handed out are
     * left as they are.
     */
    public static void setSkinModule(SkinModule skinModule) {
        SkinHelpers.skinModule = skinModule;
    }
}
