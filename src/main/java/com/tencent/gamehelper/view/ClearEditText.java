/*
 * The text field with a clear button of view.cf, under the name the screens outside the cf
 * package import.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

public class ClearEditText extends com.tencent.gamehelper.view.cf.ClearEditText {
    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
