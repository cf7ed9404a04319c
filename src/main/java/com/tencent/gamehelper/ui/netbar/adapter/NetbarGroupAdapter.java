/*
 * Fills a ViewList with one card per NetbarCard. Each card shows the card's name, a background
 * image from e.bg, and a nested ViewList of avatar icons driven by its own NetbarImageAdapter.
 * Every call to createView inflates a fresh view, so nothing is reused between indices.
 */
package com.tencent.gamehelper.ui.netbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.ui.netbar.model.NetbarCard;
import com.tencent.gamehelper.view.ViewList;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class NetbarGroupAdapter extends ViewList.Adapter {

    private Context context;

    public NetbarGroupAdapter(Context context) {
        this.context=context;
    }

    @Override
    public View createView(int index) {
        View view= LayoutInflater.from(context).inflate(NetbarLayoutIds.netbarGroupItem, null);
        // Zero width with weight 1 splits the row's width equally among all cards and makes each
        // card fill the row's height.
        LinearLayout.LayoutParams params = new ViewList.ViewListLayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight=1.0f;
        view.setLayoutParams(params);
        TextView name=(TextView)view.findViewById(NetbarViewIds.groupName);
        ImageView bg=(ImageView)view.findViewById(NetbarViewIds.groupBackground);
        ViewList images=(ViewList)view.findViewById(NetbarViewIds.avatarList);
        // Each card gets its own image adapter. It is attached to the list first and then given
        // the card's avatar data.
        ViewList.Adapter adapter=new NetbarImageAdapter(context);
        images.setAdapter(adapter);

        NetbarCard e = (NetbarCard)getItem(index);
        adapter.setData(e.avatar);
        name.setText(e.name);

        ImageLoader.displayImage(e.bg, bg);

        return view;
    }
}
