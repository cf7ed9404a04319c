/*
 * Shows one tappable label for a MomentGame and reports taps to a listener. bindLabel puts the
 * MomentGame on the text view as its tag, and the click handler reads that tag back. A tap
 * therefore does nothing until bindLabel has run and a listener is set. The listener is read at
 * click time, so it may be set before or after binding. All three constructors run the same
 * inflation.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.model.MomentGame;

/**
 * 动态条目的标签View
 */
public class FeedItemLabelView extends LinearLayout {

    public interface OnLabelClickListener {
        void onLabelClick(MomentGame moment);
    }

    private TextView labelText;

    private OnLabelClickListener listener;

    public FeedItemLabelView(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view returns this view, so the lookup below searches the inflated
        // label layout.
        View view = inflater.inflate(MomentIdRes.layoutFeedLabelView, this, true);
        labelText = view.findViewById(MomentResIds.idFeedLabelTxt);

        // Only the text view is clickable, not the surrounding layout.
        labelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // view is labelText itself, whose tag bindLabel set; any tag that is not a
                    // MomentGame is ignored.
                    Object tag = view.getTag();
                    if (tag instanceof MomentGame) {
                        listener.onLabelClick((MomentGame) tag);
                    }
                }
            }
        });
    }

    public void setListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * project must not be null because its name is read at once. The tag is replaced on each call,
     * so taps always report the most recently bound game.
     */
    public void bindLabel(MomentGame project) {
        labelText.setText(project.name);
        labelText.setTag(project);
    }
}
