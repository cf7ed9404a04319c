/*
 * Makes a seek bar that hands its XML attributes to a seek-bar helper and a background helper at
 * construction. No setters are overridden in this class, so the helpers get their input only
 * through the constructor here.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.skin.SkinSeekBar;

public class GHSkinSeekBar extends SkinSeekBar implements SkinTarget {
    private BaseSkinHelper seekBarSkinHelper;
    private BaseSkinHelper viewSkinHelper;

    public GHSkinSeekBar(Context context) {
        this(context, null);
    }

    public GHSkinSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after super returns and given the same attrs and defStyleAttr.
        seekBarSkinHelper = SkinHelpers.getSeekBarHelper(this);
        seekBarSkinHelper.applyAttributes(attrs, defStyleAttr);

        viewSkinHelper = SkinHelpers.getBackgroundHelper(this);
        viewSkinHelper.applyAttributes(attrs, defStyleAttr);
    }
}
