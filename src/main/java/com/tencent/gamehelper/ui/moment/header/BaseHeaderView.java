/*
 * Base of the moment list header views (suggestion strips, person lists, the region header): a
 * vertical container the subclass inflates its layout into. A header is bound to its suggestion
 * and list context, given the factory's listener and a controller, then loads or refreshes its
 * data; each step does nothing unless the subclass needs it.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.gamehelper.model.SuggestItem;

public abstract class BaseHeaderView extends LinearLayout {

    public BaseHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bind(SuggestItem suggestItem, Object contextWrapper) {
    }

    public void setListener(SuggestViewFactory.SuggestViewListener listener) {
    }

    public void setController(Object controller) {
    }

    public void loadData() {
    }

    public void refresh() {
    }

    public void refreshVisibility() {
    }
}
