/*
 * Picks and serves the list-item views for a personal home page. create returns TabViewFactory for
 * common guests. Otherwise it uses the provider registered for the gameId, as long as that
 * provider returns non-null, and falls back to a built-in choice. After creation, the setters
 * (setFragment, setIds, setPresenter, setViewType, setCommonGuest) configure the instance.
 * inflateItem depends on fragment for view ids 12 and 9, so setFragment must come before it. The
 * registry is static and shared by every call.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.personcenter.TabViewFactory;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.cfmview.CFMBattleListAdapter;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.utils.ViewCacheUtils;

public class HomePageItemFactory implements HomePageBaseFragment.CardProvider {
    /**
     * Raw SparseArray keyed by gameId; create casts each value to ViewItemFactoryProvider, so
     * anything else stored here would throw ClassCastException there.
     */
    public static final SparseArray factoryRegistry = new SparseArray();

    protected long otherId;
    protected boolean commonGuest;
    protected Context context;
    protected Activity activity;
    protected long userId;

    protected BaseGamePresenter presenter;
    protected int gameId;
    protected int viewType;
    protected HomePageBaseFragment fragment;
    protected BaseRoleCardFragment roleCardFragment;

    public static HomePageItemFactory create(Context context, Activity activity, int gameId, boolean isCommonGuest) {
        TLog.d("HomePageItemFactory", "createViewItemFactory gameId:" + gameId + ", isCommonGuest:" + isCommonGuest);
        if (isCommonGuest) {
            return new TabViewFactory(context, activity, gameId);
        } else {
            // A provider that returns null does not end the lookup; the built-in choice below is
            // used instead.
            ViewItemFactoryProvider provider = (ViewItemFactoryProvider) factoryRegistry.get(gameId);
            if (provider != null) {
                HomePageItemFactory pageItemFactory = provider.create(context, activity, gameId);
                if (pageItemFactory != null) {
                    return pageItemFactory;
                }
            }

            // The 1001/1006 branch yields the same type as the final else; only 20003 gets a
            // different factory.
            if (gameId == 1001 || gameId == 1006) {
                return new TabViewFactory(context, activity, gameId);
            } else if (gameId == 20003) {
                return new CFMBattleListAdapter(context, activity, gameId);
            } else {
                return new TabViewFactory(context, activity, gameId);
            }
        }
    }

    /**
     * A later registration for the same gameId replaces the earlier provider.
     */
    public static void register(int gameId, ViewItemFactoryProvider provider) {
        factoryRegistry.put(gameId, provider);
    }

    public interface ViewItemFactoryProvider {
        HomePageItemFactory create(Context context, Activity activity, int gameId);
    }

    public HomePageItemFactory(Context context, Activity activity, int gameId) {
        this.context = context;
        this.activity = activity;
        this.gameId = gameId;
    }

    @Override
    public BaseRoleCardFragment getRoleCard() {
        return roleCardFragment;
    }

    /**
     * 创建列表项的View，子类可以重写该方法
     */
    public View inflateItem(int viewId, int position, View convertView, ViewGroup parent) {
        // Only ids 12, 8, 9 and 27 are inflated here; for any other id with no convertView, null
        // is returned.
        if (convertView == null) {
            if (viewId == 12) {
                convertView = LayoutInflater.from(context).inflate(ResourceIdsH.home_page_content_placeholder, parent, false);
            }
            else if (viewId == 8) {
                convertView = LayoutInflater.from(context).inflate(ResourceIdsH.home_page_item_type_8, parent, false);
            } else if (viewId == 9) {
                convertView = LayoutInflater.from(context).inflate(ResourceIdsH.home_page_more_item, parent, false);
            } else if (viewId == 27) {
                convertView = LayoutInflater.from(context).inflate(ResourceIdsH.home_page_item_type_27, parent, false);
            }
        }

        // These steps also run for recycled views, so the height and listener are applied again on
        // every call.
        if (viewId == 12) {
            // The placeholder takes the fragment's current content height, e.g. 1200 px gives
            // params.height 1200; if the view has no LayoutParams yet, nothing is set.
            int contentHeight = fragment.getContentHeight();
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if (params != null) {
                params.height = contentHeight;
                convertView.setLayoutParams(params);
            }
        } else if (viewId == 9) {
            View more = ViewCacheUtils.findViewCached(convertView, IdRes.more_button);
            // The fragment itself is the click listener of the more button.
            more.setOnClickListener(fragment);
        }
        return convertView;
    }

    /**
     * Returns null here; subclasses can override it to supply their own views.
     */
    public View createCustomView(int viewId, View convertView, ViewGroup parent) {
        return null;
    }

    public int getGameId() {
        return gameId;
    }

    public void setPresenter(BaseGamePresenter presenter) {
        this.presenter = presenter;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setIds(long userId, long otherId) {
        this.userId = userId;
        this.otherId = otherId;
    }

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setCommonGuest(boolean commonGuest) {
        this.commonGuest = commonGuest;
    }

}
