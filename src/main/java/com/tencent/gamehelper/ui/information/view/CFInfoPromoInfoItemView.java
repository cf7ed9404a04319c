/*
 * Shows a horizontal strip of promoted articles inside the info list, built on
 * InfoPromoBaseItemView with a PromotionInfoAdapter. bindWrapper sets an 8dp divider and sends
 * child clicks to the shared item click handling. bindItemData turns the promotion JSON list into
 * beans, marks their read status, sizes the list from the promotion's width/height ratio and then
 * hands the beans to the adapter.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.adapter.PromotionInfoAdapter;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 资讯列表中推广资讯
 */
public class CFInfoPromoInfoItemView extends InfoPromoBaseItemView {
    public CFInfoPromoInfoItemView(Context context) {
        super(context);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PromotionInfoAdapter();
    }

    @Override
    public void bindWrapper(InfoPageState param) {
        super.bindWrapper(param);
        listView.setDividerWidth(DensityUtils.dpToPx(context, 8));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked child is tagged with its bean and position first, since
                // onItemClicked reads the tag.
                InfoItemView.setItemTag(view, (InformationBean) listView.getAdapter().getItem(position), position);
                onItemClicked(view);
            }
        });
    }

    @Override
    public void bindItemData(InformationItem data) {
        if (data == null || data.bean == null) {
            return;
        }
        super.bindItemData(data);
        InfoPromotion infoPromotion = data.bean.infoPromotion;
        if (infoPromotion != null) {
            JSONArray array = infoPromotion.list;
            List<InformationBean> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                result.add(new InformationBean(array.optJSONObject(i)));
            }
            // Read status is filled in before the beans reach the adapter.
            InfoCacheStorage.getInstance().updateReadStatus(result);
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            int maxHeight = DensityUtils.dpToPx(context, 145);
            // Height is 145dp divided by the ratio, plus a 29dp indicator, the list's padding and
            // 0.5 for rounding; e.g. at 3x density with ratio 2 and no padding: 435/2 = 217.5,
            // plus 87, plus 0.5 gives 305px.
            double itemHeight = maxHeight / infoPromotion.ratio;
            int indicatorHeight = DensityUtils.dpToPx(context, 29);
            int padding = listView.getPaddingTop() + listView.getPaddingBottom();
            lp.height = (int) (itemHeight + indicatorHeight + padding + 0.5);
            listView.setLayoutParams(lp);

            PromotionInfoAdapter adapter = (PromotionInfoAdapter)listView.getAdapter();
            // The ratio is given to the adapter before the list.
            adapter.setWHRate(infoPromotion.ratio);
            adapter.setList(result);
        }
    }
}
