/*
 * Binds one CFM battle record row. For the given list position it reads a HomePagePlayGameInfo
 * from the fragment and writes the map image, result label, mode name, map name, game info, start
 * time and detail arrow into the row's views. Despite its name, onItemClick is the binding step:
 * the list adapter calls it after setFragment each time a row is shown. Every field is therefore
 * rewritten, which clears values left behind by a recycled row.
 */
package com.tencent.gamehelper.ui.personhomepage.view.cfmview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.text.SimpleDateFormat;

/**
 * cfm游戏战绩的列表项的View
 */

public class CFMBattleView extends BaseBattleView {

    public CFMBattleView(Activity activity, Context context, int gameId, ViewGroup container) {
        super(activity, context, gameId, container);
    }

    @Override
    public int getLayoutId() {

        return ResourceIdsH.cfmBattleItemLayout;
    }

    @Override
    public void onItemClick(final int position, View view) {

        ImageView mapImageView = (ImageView) ViewCacheUtils.findViewCached(view,IdRes.idMapImage);
        TextView modelNameTxt = (TextView) ViewCacheUtils.findViewCached(view, IdRes.idModelName);
        TextView infoTxt = (TextView) ViewCacheUtils.findViewCached(view, IdRes.idResultText);
        TextView mapNameTxt = (TextView) ViewCacheUtils.findViewCached(view, IdRes.idMapName);
        TextView gameTxt = (TextView) ViewCacheUtils.findViewCached(view, IdRes.idGameInfo);
        ImageView arrowImg = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.idDetailArrow);
        TextView timeTxt = (TextView) ViewCacheUtils.findViewCached(view,IdRes.idTime);

        // The fragment's extra data at this position must be a HomePagePlayGameInfo. Any other
        // type throws ClassCastException, and null throws as soon as a field is read.
        HomePagePlayGameInfo info = (HomePagePlayGameInfo)fragment.getExtraData(position);

        ImageLoader.loadImage(info.mapUrl, mapImageView, VangoghConfigs.secondaryConfig);

        // isWin: 1 胜利, 0 失败, 2 平局
        if (info.isWin == 1) {
            infoTxt.setVisibility(View.VISIBLE);
            infoTxt.setText("胜利");
            infoTxt.setBackgroundResource(ResDrawables.resultWinBg);
        } else if (info.isWin == 0) {
            infoTxt.setVisibility(View.VISIBLE);
            infoTxt.setText("失败");
            infoTxt.setBackgroundResource(ResDrawables.resultLoseBg);
        } else if (info.isWin == 2) {
            infoTxt.setVisibility(View.VISIBLE);
            infoTxt.setText("平局");
            infoTxt.setBackgroundResource(ResDrawables.resultDrawBg);
        } else {
            infoTxt.setVisibility(View.GONE);
        }

        modelNameTxt.setText(info.modelName);
        modelNameTxt.setVisibility(View.VISIBLE);

        mapNameTxt.setText(info.mapName);
        gameTxt.setText(info.gameInfo);

        // gameTime is a string of seconds. It is parsed to a long and multiplied by 1000 to get
        // milliseconds, so "90" becomes 90000 before it is formatted as month-day hour:minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        timeTxt.setText(dateFormat.format(StringUtil.parseLongSafe(info.gameTime) * 1000L));

        if(TextUtils.isEmpty(info.detailUri)) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
            // between rows with and without a detail link.
            arrowImg.setVisibility(View.INVISIBLE);
        }else {
            arrowImg.setVisibility(View.VISIBLE);
        }
    }
}
