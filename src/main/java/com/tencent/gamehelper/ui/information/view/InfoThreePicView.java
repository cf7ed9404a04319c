/*
 * A feed item that shows up to three pictures from the comma-separated f_icon list. bindWrapper
 * collects the three rounded image views in order and sets their corner radii. bindItemData then
 * loads one URL into each view and hides the views that get no URL while keeping their space. The
 * picUrls array carries the split URL list between these steps.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.joooonho.SelectableRoundedImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;

public class InfoThreePicView extends InfoItemView {

    /**
     * Starts as an empty array so the loops in bindItemData never see null.
     */
    private String[] picUrls = new String[0];

    /**
     * The picture views in first, second, third order, filled by bindWrapper. Positions match the
     * indexes into picUrls.
     */
    private ArrayList picViews = new ArrayList();

    public InfoThreePicView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.itemInfoThreePicLayout;
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.titleViewId;
    }

    @Override
    protected int getTimeViewId() {
        return BizInfoResourceIds.timeViewId;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        backgroundView = findViewById(BizInfoResourceIds.contentId);
        SelectableRoundedImageView firstPic = findViewById(BizInfoResourceIds.firstPicId);
        // The first and third views get a 10dp radius on one corner each, while the middle view
        // stays square.
        firstPic.setCornerRadiiDP(10.0F, 0.0F, 0.0F, 0.1F);
        picViews.add(firstPic);
        SelectableRoundedImageView secondPic = findViewById(BizInfoResourceIds.secondPicId);
        picViews.add(secondPic);
        secondPic.setCornerRadiiDP(0.0F, 0.0F, 0.0F, 0.0F);
        SelectableRoundedImageView thirdPic = findViewById(BizInfoResourceIds.thirdPicId);
        picViews.add(thirdPic);
        thirdPic.setCornerRadiiDP(0.1F, 0.0F, 0.0F, 10.0F);
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);
        InformationBean bean = item.bean;
        // A non-empty f_icon gives the URL list and an empty one gives none; for example, "a,b"
        // yields two URLs.
        if (!TextUtils.isEmpty(bean.f_icon)) {
            picUrls = bean.f_icon.split(",");
        } else {
            picUrls = new String[0];
        }

        // i carries over between the two loops. The first loop fills views while both a view and a
        // URL remain, and the second hides the rest. With two URLs, views 0 and 1 load and show,
        // and view 2 becomes INVISIBLE, so the row keeps its spacing.
        int i = 0;
        for (;i<picViews.size()&&i<picUrls.length;i++) {
            String url = picUrls[i];
            SelectableRoundedImageView pic = (SelectableRoundedImageView)picViews.get(i);
            ImageLoader.load(url, pic);
            pic.setVisibility(View.VISIBLE);
        }

        for (;i<picViews.size();i++){
            ((SelectableRoundedImageView)picViews.get(i)).setVisibility(View.INVISIBLE);
        }

        // Taps anywhere on the item go to the superclass item click listener.
        setOnClickListener(itemClickListener);
    }
}
