// Stand-in for FlycoRoundView (com.flyco.roundview, not served here): a relative layout whose background a RoundViewDelegate paints.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    private final RoundViewDelegate delegate = new RoundViewDelegate(this);

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
