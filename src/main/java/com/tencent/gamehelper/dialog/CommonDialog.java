/*
 * Dialog that keeps window layout settings (gravity, offset, size, dim, focus and touch flags) in
 * fields and writes them onto the window's LayoutParams once, in onCreate, which the platform runs
 * on the first show; setters called later change only the fields. It fills a content view that
 * uses the android.R.id title, message, button1 and button2 ids, and records the View passed to
 * setContentView(View) for getContentView. Button setters return this so calls can be chained, and
 * each button dismisses the dialog before calling its listener.
 */
package com.tencent.gamehelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.DialogStyles;

public class CommonDialog extends Dialog {
    private View contentView;

    /**
     * Defaults give a centered, wrap-content, focusable, touchable window dimmed by half, with
     * outside touches blocked and x/y offsets of zero.
     */
    private float mWindowDimAmount = 0.5f;
    private int mWindowGravity = Gravity.CENTER;
    private boolean mWindowTouchable = true;
    private boolean mWindowFocusable = true;
    private boolean mWindowTouchableOutside = false;
    private int mWindowWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mWindowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mWindowX;
    private int mWindowY;

    public CommonDialog(Context context) {
        this(context, DialogStyles.defaultDialogStyle);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Requires a content view holding a TextView with android.R.id.title; otherwise
        // findViewById returns null and setText throws.
        TextView tvTitle = (TextView)findViewById(android.R.id.title);
        tvTitle.setText(title);
    }

    public CommonDialog setMessage(CharSequence message) {
        TextView tvMessage = (TextView)findViewById(android.R.id.message);
        tvMessage.setText(message);
        return this;
    }


    public CommonDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Supplies a fixed default text color; the three-argument overload does the work.
        return setPositiveButton(text, Color.parseColor("#333333"), listener);
    }

    public CommonDialog setPositiveButton(CharSequence text, int color, final DialogInterface.OnClickListener listener) {
        // The button keeps whatever visibility the layout gives it until this call makes it
        // visible, so calling this is what reveals it.
        Button btnPositive = (Button)findViewById(android.R.id.button1);
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setText(text);
        btnPositive.setTextColor(color);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports BUTTON_POSITIVE with this dialog, so the listener
                // runs after the dialog is closed; a null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonDialog.this, BUTTON_POSITIVE);
                }
            }
        });

        return this;
    }


    public CommonDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, Color.parseColor("#333333"), listener);
    }

    public CommonDialog setNegativeButton(CharSequence text, int color, final DialogInterface.OnClickListener listener) {
        Button btnPositive = (Button)findViewById(android.R.id.button2);
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setText(text);
        btnPositive.setTextColor(color);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the positive button, but reports BUTTON_NEGATIVE.
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonDialog.this, BUTTON_NEGATIVE);
                }
            }
        });

        return this;
    }

    /**
     * Sets or clears the given mask in src; for example src 0b0101 with bit 0b0010 and val true
     * gives 0b0111, while bit 0b0100 with val false gives 0b0001.
     */
    private int setBit(int src, int bit, boolean val) {
        if(val) {
            return src | bit;
        } else {
            return src &(~bit);
        }
    }

    private void setupWindowAttributes() {
        WindowManager.LayoutParams w = getWindow().getAttributes();
        w.gravity = mWindowGravity;
        w.x = mWindowX;
        w.y = mWindowY;
        w.width = mWindowWidth;
        w.height = mWindowHeight;
        w.dimAmount = mWindowDimAmount;
        // The fields hold positive meanings while the platform flags are negative (NOT_FOCUSABLE,
        // NOT_TOUCHABLE), hence the negation; NOT_TOUCH_MODAL is set directly when outside touches
        // should reach windows behind.
        w.flags = setBit(w.flags, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, !mWindowFocusable);
        w.flags = setBit(w.flags, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, !mWindowTouchable);
        w.flags = setBit(w.flags, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, mWindowTouchableOutside);
        // setAttributes is what notifies the window of the changed params; editing the returned
        // object alone is not enough.
        getWindow().setAttributes(w);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super so the window is set up; this is the only place the stored settings are
        // applied.
        setupWindowAttributes();
    }

    @Override
    public void setContentView(View view) {
        // Only this overload records the view, so getContentView stays null when a layout id was
        // set instead.
        contentView = view;
        super.setContentView(view);
    }

    /**
     * Takes effect only if called before the first show, as with the other window setters below.
     */
    public void setDimAcount(float val) {
        mWindowDimAmount = val;
    }

    public void setFocusable(boolean focusable) {
        mWindowFocusable = focusable;
    }

    public void setGravity(int gravity) {
        mWindowGravity = gravity;
    }

    public void setHeight(int height) {
        mWindowHeight = height;
    }

    public void setPosition(int x, int y) {
        mWindowX = x;
        mWindowY = y;
    }

    public void setTouchable(boolean touchable) {
        mWindowTouchable = touchable;
    }

    public void setTouchableOutside(boolean touchableOutside) {
        mWindowTouchableOutside = touchableOutside;
    }

    public void setWidth(int width) {
        mWindowWidth = width;
    }
}
