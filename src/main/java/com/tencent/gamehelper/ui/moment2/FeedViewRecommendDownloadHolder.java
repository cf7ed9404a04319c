/*
 * View holder for a recommended game download row: bind hands the item's gameDownloadInfo to the
 * CommonDownLoadView row, together with a button listener that GameDownloadManager builds from the
 * same info.
 */
package com.tencent.gamehelper.ui.moment2;

import android.util.Log;
import android.view.View;

import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendDownloadItem;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;

public class FeedViewRecommendDownloadHolder extends BaseFeedViewHolder {
    public View downloadView; // CommonDownLoadView

    public FeedViewRecommendDownloadHolder(View itemView) {
        super(itemView);
        downloadView = itemView;
    }

    @Override
    public void bind(IMomentFeedItem data) {
        super.bind(data);
        // Unlike the other holders, a mismatched item does not throw here: the row is hidden and
        // an error is logged instead. The cast below still requires the row to be a
        // CommonDownLoadView.
        if (data instanceof RecommendDownloadItem) {
            RecommendDownloadItem item = (RecommendDownloadItem)data;
            CommonDownLoadView temp = (CommonDownLoadView)downloadView;
            temp.updateView(item.gameDownloadInfo, GameDownloadManager.createButtonListener(item.gameDownloadInfo, "801"));
        } else {
            if (downloadView != null) {
                downloadView.setVisibility(View.GONE);
            }
            Log.e("DOWNLOAD_APK", "feed download view init error");
        }
    }
}
