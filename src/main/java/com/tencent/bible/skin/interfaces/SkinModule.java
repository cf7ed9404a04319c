/*
 * Factory contract a skin implementation supplies to SkinManager.init. init calls createLoader and
 * getResourceProvider once each, feeding SkinManager and SkinResources. The per-widget helper
 * getters are reached through SkinHelpers every time a widget asks for its helper. An
 * implementation may therefore return a new helper per view or, like NoopSkinModule, one shared
 * instance.
 */
package com.tencent.bible.skin.interfaces;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.CompoundButtonSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ImageViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.TextViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;

/**
 * 皮肤模块接口
 * 提供皮肤加载器(createLoader)、资源获取器(getResourceProvider)
 * 以及各类 View 的皮肤帮助对象
 */
public interface SkinModule {

    SkinLoader createLoader(Context context);

    SkinResourceProvider getResourceProvider();

    ViewSkinHelper getViewHelper(View targetView);

    CompoundButtonSkinHelper getCompoundButtonHelper(CompoundButton compoundButton);

    ImageViewSkinHelper getImageViewHelper(ImageView imageView);

    BaseSkinHelper getBackgroundHelper(View view);

    BaseSkinHelper getProgressBarHelper(ProgressBar progressBar);

    BaseSkinHelper getSeekBarHelper(SeekBar seekBar);

    TextViewSkinHelper getTextViewHelper(TextView textView);
}
