/*
 * The verification-code field of the phone check: digits only, up to six. Once the sixth digit is
 * in it hands the code to its listener; setStateColor tints the code to show the check's result.
 */
package com.tencent.gamehelper.ui.account.deactive.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordInputView extends AppCompatEditText {

    public interface OnInputCompleteListener {
        void onInputComplete(String code);
    }

    /**
     * Both the length filter and the completion check use this, so the field cannot hold more than
     * six digits and fires at exactly six.
     */
    private static final int CODE_LENGTH = 6;
    private OnInputCompleteListener onInputCompleteListener;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style attribute so the view keeps the default EditText
        // look when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shows a numeric keypad; the LengthFilter drops any input past six characters, pasted
        // text included.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so deleting and retyping the sixth digit, or a setText
                // of six digits, calls the listener again; shorter text or no listener does
                // nothing.
                if (s.length() == CODE_LENGTH && onInputCompleteListener != null) {
                    onInputCompleteListener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.onInputCompleteListener = listener;
    }

    /**
     * Only the text colour changes; the entered code stays in the field.
     */
    public void setStateColor(int color) {
        setTextColor(color);
    }
}
