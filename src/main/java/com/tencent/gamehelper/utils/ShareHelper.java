/*
 * Opens the app's share dialog for the current game and logs the share. The title, the text and a
 * URL built from string resources, the current game id and the channel are handed to ShareDialog,
 * which is shown before the two statistics reports run.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.statistics.StatsReporter;

import java.util.ArrayList;

public class ShareHelper {
    public static void showShareDialog(Context context) {
        int shareType[] = {1, 2, 3, 4};
        String title = AppContextHolder.getContext().getString(StringRes.share_title);
        // The content resource is formatted with the title, so the share text contains the title.
        String text = AppContextHolder.getContext().getString(StringRes.share_content, title);
        String url = AppContextHolder.getContext().getString(StringRes.share_url, GameRegistry.getCurrentGameId(), ChannelUtils.getChannel());
        ArrayList<String> urlList = new ArrayList<>();

        ShareDialog dialog = new ShareDialog(context, -1L);
        Bundle extra = new Bundle();
        extra.putBoolean("isQRCodeShare",true);
        dialog.setWebShareParams(shareType,title,text,url,urlList, extra);
        dialog.show();
        // Both reports fire as soon as the dialog is shown, whether or not the user goes on to
        // share.
        StatisticsReporter2.reportShare(url, title, text, null);
        StatsReporter.reportEvent22910();
    }
}
