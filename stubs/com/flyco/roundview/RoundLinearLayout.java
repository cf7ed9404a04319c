// Stand-in for FlycoRoundView (com.flyco.roundview, not served here): a linear layout whose background a RoundViewDelegate paints.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    private final RoundViewDelegate delegate = new RoundViewDelegate(this);

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
