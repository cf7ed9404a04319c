/*
 * Game-card variant of the card list. It reads each page's gameList into RoleCardInfo items and
 * binds a card with the game's name, title, icon, background, three key/value stats and a role
 * count. Clicks and layout come from RoleCardBaseAdapter.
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
 * 游戏卡片列表Adapter
 */
class GameCardAdapter extends RoleCardBaseAdapter {
    public GameCardAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
    }

    /**
     * A missing or non-array gameList is caught and yields an empty list; an element that is not
     * an object is skipped while the rest are kept.
     */
    @Override
    public List<RoleCardInfo> parseItems(JSONObject jsonObject) {
        List<RoleCardInfo> items = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray("gameList");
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

    /**
     * Text and images are cleared when the field is empty, while each of the three values
     * shows "-" when it is empty.
     */
    @Override
    protected void bindViewHolder(RoleCardViewHolder holder, RoleCardInfo info) {
        holder.nameText.setText(info.gameName);
        holder.subtitleText.setText(info.title);
        if (!TextUtils.isEmpty(info.icon)) {
            WGImageLoader.loadInto(info.icon, holder.iconImage);
        } else {
            holder.iconImage.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(info.bgImg)) {
            WGImageLoader.loadInto(info.bgImg, holder.bgImage);
        } else {
            holder.bgImage.setImageDrawable(null);
        }
        holder.firstKeyText.setText(info.firstKey);
        holder.secondKeyText.setText(info.secondKey);
        holder.thirdKeyText.setText(info.thirdKey);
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
        // Counts above 9 are capped, e.g. 12 shows "9+" and 9 shows "9".
        String countStr = info.roleCount > 9 ? "9+" : String.valueOf(info.roleCount);
        holder.countText.setText(countStr);
        // INVISIBLE rather than GONE keeps the arrow's space, so the card layout does not shift
        // whether or not there is a jump target.
        if (TextUtils.isEmpty(info.jumpInfo)) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same request as the base adapter's, built from the role id, the viewer id and the page owner
     * id.
     */
    @Override
    public BaseNetScene createSceneRequest() {
        return new RoleCardRequest(contextWrapper.roleId, contextWrapper.userId, contextWrapper.friendUserId);
    }
}
