/*
 * List-item factory that supplies the tab area of a home page. It picks a per-game view from a
 * static registry keyed by the current game id and falls back to CommonPersonTabView. A recycled
 * view is reused unless its tag or the page data version says it is stale, and every returned tab
 * view is resumed.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageItemFactory;

public class TabViewFactory extends HomePageItemFactory {
    public TabViewFactory(Context context, Activity activity, int itemType) {
        super(context, activity, itemType);
    }

    /**
     * Shared by all factory instances and keyed by game id; registering the same id again replaces
     * the earlier creator.
     */
    private static final SparseArray sCreators = new SparseArray<>();

    public static void registerCreator(int gameId, TabViewCreator creator) {
        sCreators.put(gameId, creator);
    }

    public interface TabViewCreator {
        BaseTabHomeView create(Context context, HomePageBaseFragment fragment);
    }

    @Override
    public View createCustomView(int position, View convertView, ViewGroup parent) {
        fragment.getDefaultIndex(position);
        boolean rebind = convertView == null;
        Object tag;
        if (!rebind) {
            // Example: a reused view tagged 3, with viewType 3, is kept while dataVersion equals
            // viewVersion and rebuilt once they differ. A view with no Integer tag is always kept.
            tag = convertView.getTag(IdRes.tabViewTag);
            // 标记不一致或数据已变化时重新创建，无标记时复用
            rebind = (tag instanceof Integer) && (((Integer) tag).intValue() != viewType || fragment.getPageData().dataVersion != fragment.getPageData().viewVersion);
        }
        View view = convertView;
        if (rebind) {
            TabViewCreator creator = (TabViewCreator) sCreators.get(GameRegistry.getCurrentGameId());
            if (creator != null) {
                view = creator.create(this.context, this.fragment);
            } else {
                view = new CommonPersonTabView(context,fragment);
            }
        }
        if (view != null) {
            // The tag records the item type so the next recycle of this view can compare it.
            view.setTag(IdRes.tabViewTag, Integer.valueOf(viewType));
        }
        if (view instanceof BaseTabHomeView) {
            ((BaseTabHomeView) view).onResumeView();
        }
        return view;
    }
}
