/*
 * Keeps all of CircleFeedListAdapter's behaviour except requestDownloadInfo, which this subclass
 * overrides to do nothing.
 */
package com.tencent.gamehelper.ui.circle

import android.app.Activity
import android.widget.ListView
import com.tencent.gamehelper.ui.moment.ContextWrapper

class DefaultCircleFeedAdapter(activity: Activity, listView: ListView?, wrapper: ContextWrapper?) :
    CircleFeedListAdapter(activity, listView, wrapper) {
    protected override fun requestDownloadInfo() {}
}
