/*
 * A TopicTabPageIndicator whose skin helper is set up from the XML attributes with default style
 * 0. The helper is rerun through clearSkin() every time the tab data changes.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.gamehelper.skin.widgets.helper.TopicTabIndicatorHelper;
import com.tencent.gamehelper.ui.momentnew.TopicTabPageIndicator;

public class GHTopicTabPageIndicator extends TopicTabPageIndicator implements SkinTarget {

    private TopicTabIndicatorHelper skinHelper;

    public GHTopicTabPageIndicator(Context context) {
        this(context, null);
    }

    public GHTopicTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        skinHelper = new TopicTabIndicatorHelper(this);
        skinHelper.applyAttributes(attrs, 0);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the superclass has handled the data change, so the helper acts on the
        // indicator's updated state.
        reapplySkin();
    }

    public void reapplySkin(){
        if(skinHelper != null){
            skinHelper.clearSkin();
        }
    }

}
