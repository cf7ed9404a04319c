/*
 * Wraps the feed's infoBean in a new InformationItem, with the bean's f_type as the view type, and
 * binds it to the item view, which must be an InfoItemView. The view is then tagged with the bean
 * and the list position, and wrapper must be non-null.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.view.InfoItemView;

public class ClubWorkViewHolder extends BaseClubViewHolder {
    public View workView;
    public ClubWorkViewHolder(View itemView) {
        super(itemView);
        workView = itemView;
    }

    public void bindItem(ClubFeedWrapper wrapper, int position){
        super.bindData(wrapper);
        InfoItemView view = (InfoItemView)workView;
        InformationItem item = new InformationItem();
        item.viewType = wrapper.infoBean.f_type;
        item.bean = wrapper.infoBean;
        view.bindItemData(item);
        InfoItemView.setItemTag(view, item.bean,position);
    }
}
