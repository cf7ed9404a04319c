/*
 * Looks up an icon ImageView and a title TextView in the given item view. When the view is null,
 * both public fields stay null.
 */
package com.tencent.gamehelper.ui.moment.itemcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentResIds;

public class ItemCardIconHolder {
    public TextView title;
    public ImageView icon;

    public ItemCardIconHolder(View itemView) {
        if (null != itemView) {
            icon = itemView.findViewById(MomentResIds.itemIcon);
            title = itemView.findViewById(MomentResIds.itemTitle);
        }
    }
}
