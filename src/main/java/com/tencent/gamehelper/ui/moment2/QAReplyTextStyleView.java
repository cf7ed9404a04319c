/*
 * Provides the popup content for the answer editor's text styling: buttons for larger text,
 * smaller text, a color toggle and clearing the formatting. Every constructor inflates the layout
 * into this RelativeLayout and wires each button to this view. Clicks are turned into calls on the
 * single StyleListener set by the host. QAReplyFragment dismisses the popup and applies the change
 * in those callbacks.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public class QAReplyTextStyleView extends RelativeLayout implements View.OnClickListener {
    private View increaseView;
    private View decreaseView;
    private View clearView;
    private View colorView;

    private StyleListener listener;

    public QAReplyTextStyleView(Context context) {
        super(context);
        initViews();
    }

    public QAReplyTextStyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QAReplyTextStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), MomentIdRes.viewQaReplyTextStyle, this);

        increaseView = findViewById(MomentResIds.styleIncrease);
        decreaseView = findViewById(MomentResIds.styleDecrease);
        clearView = findViewById(MomentResIds.styleClear);
        colorView = findViewById(MomentResIds.styleColor);

        increaseView.setOnClickListener(this);
        decreaseView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        colorView.setOnClickListener(this);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setListener(StyleListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the clicked view by identity, and clicks are ignored while no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view == increaseView) {
                listener.onIncreaseSize();
            } else if (view == decreaseView) {
                listener.onDecreaseSize();
            } else if (view == clearView) {
                listener.onClearStyle();
            } else if (view == colorView) {
                listener.onToggleColor();
            }
        }
    }

    /**
     * The callbacks carry no values, so the receiver keeps its own size and color state.
     */
    public interface StyleListener {
        void onIncreaseSize();
        void onDecreaseSize();
        void onToggleColor();
        void onClearStyle();
    }
}
