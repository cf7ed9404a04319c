/*
 * Role/group card variant of the card list. Each page's roleList becomes RoleCardInfo items, and a
 * card shows the role name, the joined role text, a background and three key/value stats. The icon
 * and the role count are hidden, and the request adds the game id.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色/分组卡片列表Adapter
 */
class RoleCardAdapter extends RoleCardBaseAdapter {
    public RoleCardAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
    }

    /**
     * A missing roleList yields an empty list; elements that are not objects are skipped.
     */
    @Override
    public List<RoleCardInfo> parseItems(JSONObject jsonObject) {
        List<RoleCardInfo> items = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray("roleList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        items.add(RoleCardInfo.parse(array.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected void bindViewHolder(RoleCardViewHolder holder, RoleCardInfo info) {
        // Role cards never show the game icon, and the count is hidden further down.
        holder.iconImage.setVisibility(View.GONE);

        // Name and subtitle are set even when empty, so each bind replaces the previous text.
        holder.nameText.setText(info.roleName);
        holder.subtitleText.setText(info.roleText);
        if (!TextUtils.isEmpty(info.bgImg)) {
            WGImageLoader.loadInto(info.bgImg, holder.bgImage);
        }
        holder.firstKeyText.setText(info.firstKey);
        holder.secondKeyText.setText(info.secondKey);
        holder.thirdKeyText.setText(info.thirdKey);
        // Missing stat values show "-".
        if (!TextUtils.isEmpty(info.firstValue)) {
            holder.firstValueText.setText(info.firstValue);
        } else {
            holder.firstValueText.setText("-");
        }
        if (!TextUtils.isEmpty(info.secondValue)) {
            holder.secondValueText.setText(info.secondValue);
        } else {
            holder.secondValueText.setText("-");
        }
        if (!TextUtils.isEmpty(info.thirdValue)) {
            holder.thirdValueText.setText(info.thirdValue);
        } else {
            holder.thirdValueText.setText("-");
        }
        holder.countText.setVisibility(View.GONE);

        // INVISIBLE keeps the arrow's space in the layout when there is no jump target.
        if (TextUtils.isEmpty(info.jumpInfo)) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the game list, this request also passes the wrapper's game id.
     */
    @Override
    public BaseNetScene createSceneRequest() {
        return new RoleCardListScene(contextWrapper.roleId, contextWrapper.userId, contextWrapper.friendUserId, contextWrapper.gameId);
    }
}
