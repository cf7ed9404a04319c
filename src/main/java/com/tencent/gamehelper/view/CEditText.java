/*
 * Edit text that forwards every selection or cursor move to an optional listener before the normal
 * handling.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CEditText extends AppCompatEditText {

    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener listenerl){
        this.selectionListener = listenerl;
    }

    public CEditText(Context context) {
        super(context);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is optional; with none set only the default handling runs. When set, it
     * receives the new range before super processes it, e.g. (3, 3) for a cursor after the third
     * character.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged2(selStart, selEnd);
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * 选择监听接口
     */
    public interface SelectionListener {

        public void onSelectionChanged2(int selStart, int selEnd);
    }
}
