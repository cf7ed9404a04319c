/*
 * Creates one ImageButton per image address, each with the same background, padding and
 * top-aligned scaling, and starts loading its image; the list order matches the address array, and
 * an empty array gives an empty list.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.games.GameResIds;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EquipButtonFactory {
    /**
     * Static, so each new factory replaces the array for all instances; createButtons reads
     * whichever array the latest constructor stored.
     */
    private static String[] urls;

    public EquipButtonFactory(String[] imgUrls) {
        urls = imgUrls;
    }

    public List createButtons(Context context) {
        List buttons = new ArrayList();
        // Padding is 20 dp at the top, 8 dp on each side and 10 dp at the bottom, converted to
        // pixels once per call.
        int paddingTop = DensityUtils.dpToPx(context,20);
        int paddingRight = DensityUtils.dpToPx(context,8);
        int paddingLeft = DensityUtils.dpToPx(context,8);
        int paddingBottom = DensityUtils.dpToPx(context,10);
        for (int i = 0; i< urls.length; i++) {
            ImageButton button = new ImageButton(context);
            button.setScaleType(ImageView.ScaleType.FIT_START);
            button.setBackgroundResource(GameResIds.gameIcon08);
            button.setPadding(paddingLeft, paddingTop, paddingRight,paddingBottom);
            ImageLoader.loadInto(urls[i],button);
            buttons.add(button);
        }
        return buttons;
    }
}
