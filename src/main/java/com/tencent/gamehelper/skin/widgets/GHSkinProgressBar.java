/*
 * Makes a progress bar that hands its XML attributes to a progress helper and a background helper
 * at construction. No setters are overridden in this class, so the helpers are fed only through
 * the constructor here.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.skin.SkinProgressBar;

public class GHSkinProgressBar extends SkinProgressBar implements SkinTarget {
    private BaseSkinHelper progressSkinHelper;
    private BaseSkinHelper viewSkinHelper;

    public GHSkinProgressBar(Context context) {
        this(context, null);
    }

    public GHSkinProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super returns, so the helper reads the same attrs and defStyleAttr the
        // framework used.
        progressSkinHelper = SkinHelpers.getProgressBarHelper(this);
        progressSkinHelper.applyAttributes(attrs, defStyleAttr);

        viewSkinHelper = SkinHelpers.getBackgroundHelper(this);
        viewSkinHelper.applyAttributes(attrs, defStyleAttr);
    }
}
