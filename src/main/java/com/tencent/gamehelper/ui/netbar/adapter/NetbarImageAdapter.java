package com.tencent.gamehelper.ui.netbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.ui.netbar.model.NetbarCard;
import com.tencent.gamehelper.view.ViewList;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * Builds one view per NetbarCard.CornerIcon for the avatar strip inside a group card. The icon's
 * uri image is loaded into the main image view, and its corner image is loaded into a corner
 * overlay view.
 */
public class NetbarImageAdapter extends ViewList.Adapter {

    private Context context;

    public NetbarImageAdapter(Context context) {
        this.context=context;
    }

    @Override
    public View createView(int index) {
        // A new view is inflated for every index, because this adapter never receives a recycled
        // view.
        View view= LayoutInflater.from(context).inflate(NetbarLayoutIds.netbarImageItem, null);
        ImageView corner=(ImageView)view.findViewById(NetbarViewIds.cornerImage);
        ImageView uri=(ImageView)view.findViewById(NetbarViewIds.iconImage);

        // The item is cast without a check, so the data given to setData must hold only CornerIcon
        // entries.
        NetbarCard.CornerIcon e = (NetbarCard.CornerIcon)getItem(index);
        ImageLoader.displayImage(e.corner, corner);
        ImageLoader.displayImage(e.uri, uri);

        return view;
    }
}
