/*
 * Paged list of the moment message screen: a PageListView that takes its activity from its
 * context, reloads from the first page on refresh and tells a network listener about each page.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.moment.listener.MomentCompleteListener;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

public class BasicPageListView extends PageListView implements MomentCompleteListener {

    private MomentSelectionListener selectionListener;

    public BasicPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            setActivity((Activity) context);
        }
    }

    public void setSelectionListener(MomentSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setNetListener(SceneResultListener listener) {
        setNetCallback(listener);
    }

    /** Loads the first page again; callback hears when it is in. */
    public void refresh(LoadCallback callback) {
        setLoadCallback(callback == null ? LoadCallback.DEFAULT : callback);
    }

    @Override
    public void onComplete() {
        refresh(LoadCallback.DEFAULT);
    }
}
