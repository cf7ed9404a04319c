/*
 * A TextViewTruncateGroup that registers its skin attributes with SkinThemeManager when it is
 * inflated with attributes. The two- and three-argument constructors run initSkin. initSkin passes
 * the attributes, skinMap, the context and this view to parseSkinAttributes and keeps the returned
 * ids in skinIds. The context-only constructor skips skin parsing entirely.
 */
package com.tencent.gamehelper.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.view.TextViewTruncateGroup;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.Skinnable;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinTextViewTruncateGroup extends TextViewTruncateGroup implements Skinnable {

    /**
     * Passed to parseSkinAttributes together with the attributes each time initSkin runs.
     */
    private Map skinMap = new HashMap();
    private int[] skinIds;

    public SkinTextViewTruncateGroup(Context context) {
        super(context);
    }

    public SkinTextViewTruncateGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTextViewTruncateGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSkin(attrs);
    }


    private void initSkin(AttributeSet attrs){
        // 处理皮肤
        skinIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinMap, getContext(), this);
    }

    @Override
    public void applySkin() {
    }
}
