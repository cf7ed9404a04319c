/*
 * Turns each home-page row into a view by asking the item factory kept in the base adapter. Types
 * 8, 9, 12 and 27 are inflated by type, with type 9 as the fallback, while every other type takes
 * the factory's custom-view path.
 */
package com.tencent.gamehelper.ui.personhomepage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.personcenter.BaseTabHomeView;

public class HomePageAdapter extends HomePageBaseAdapter {

    public HomePageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int pos, View view, final ViewGroup parent) {
        View result = null;
        final int itemViewType = getItemViewType(pos);
        Log.d("HomePageAdapterV2", "itemViewType:" + itemViewType);
        // Until setViewFactory is called, the recycled view, which may be null, is returned
        // unchanged.
        if (viewFactory == null) {
            return view;
        }
        if (itemViewType == 8 || itemViewType == 9 || itemViewType == 12 || itemViewType == 27) {
            result = viewFactory.inflateItem(itemViewType, pos, view, parent);
            if (result == null) {// 创建失败时按类型9重新创建
                result = viewFactory.inflateItem(9, pos, view, parent);
            }
        } else {
            result = viewFactory.createCustomView(pos, view, parent);
            // Views of the tab home type get the factory's game id through setHomePageUserId.
            if (result instanceof BaseTabHomeView) {
                ((BaseTabHomeView) result).setHomePageUserId(viewFactory.getGameId());
            }
        }
        return result;
    }
}
