package com.tencent.gamehelper.richeditor;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The app's HTML editor view (answers, submitted works), placed in layouts by this name.
 */
public class GHRichEditor extends RichEditor {

    public GHRichEditor(Context context) {
        super(context);
    }

    public GHRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GHRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
