/*
 * Shows recommended users in a horizontal list one avatar row high; tapping a user reports the
 * promotion click and then opens that user through ComAvatarViewGroup.jumpTo. bindWrapper fixes
 * the spacing and height once, and bindItemData turns each JSON entry of the promotion list into a
 * UserProfile for the adapter.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.tencent.base.ui.ListAdapterEx;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.adapter.RecommendUserListAdapter;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InfoPromoUserItemView extends InfoPromoBaseItemView {

    public InfoPromoUserItemView(Context a) {
        super(a);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new RecommendUserListAdapter(context);
    }

    @Override
    public void bindWrapper(InfoPageState info) {
        super.bindWrapper(info);
        // 12dp spacing replaces the base 8dp.
        listView.setDividerWidth(DensityUtils.dpToPx(context, 12));
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        int h = listView.getPaddingTop() + listView.getPaddingBottom();
        // The height is fixed at 60dp plus the vertical padding, independent of the data.
        lp.height = DensityUtils.dpToPx(context, 60) + h;
        listView.setLayoutParams(lp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The promotion click is reported before the jump.
                reportItemPromotion();
                UserProfile userProfile = (UserProfile) parent.getAdapter().getItem(position);
                ComAvatarViewGroup.jumpTo(context, userProfile);
            }
        });
    }

    @Override
    public void bindItemData(InformationItem data) {
        if (data == null || data.bean == null) {
            return;
        }
        super.bindItemData(data);
        InfoPromotion p = data.bean.infoPromotion;
        if (p != null) {
            JSONArray jsonArray = p.list;
            List<UserProfile> list = new ArrayList<>();
            // Every array entry becomes a profile, including entries that are not JSON objects;
            // the adapter from createAdapter must be a ListAdapterEx for the cast below.
            for (int i = 0; i < jsonArray.length(); i++) {
                UserProfile userProfile = UserProfile.fromJson(jsonArray.optJSONObject(i));
                list.add(userProfile);
            }
            ((ListAdapterEx) listView.getAdapter()).setList(list);
        }
    }
}
