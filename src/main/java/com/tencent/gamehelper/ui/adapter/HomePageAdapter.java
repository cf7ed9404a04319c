/*
 * Turns a flat list of home-page functions into sections, one list row each: a function grid
 * (style 1), a banner pager (style 2) or a single ad image (style 3). setFunctions rebuilds the
 * sections, merging runs of the same grid or banner style, and also refreshes the current game
 * used for red dots. getView binds each section through a new child adapter. Grid clicks go to a
 * shared listener that routes with the function's JSON and reports a stat event. The last
 * multi-page banner is kept in a weak reference so setBannerAutoScroll can start or stop its
 * scrolling later.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxFragment;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class HomePageAdapter extends BaseAdapter {

    private List                    sections           = new ArrayList();
    private LayoutInflater          inflater           = LayoutInflater.from(AppContextHolder.getContext());
    /**
     * Weak, so the adapter does not keep a banner view alive after the list drops it; it points at
     * the last multi-page banner bound.
     */
    private WeakReference           bannerPagerRef;
    private Activity                    activity;
    private BaseContentFragment              fragment;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

                                                                  @Override
                                                                  public void onItemClick(AdapterView parent, View view, int position, long id) {
                                                                      // Only clicks in a HomePageFunctionAdapter grid are
                                                                      // handled, and padding cells return null from
                                                                      // getItem, so they are ignored.
                                                                      if (parent.getAdapter() instanceof HomePageFunctionAdapter) {
                                                                          HomePageFunction function =
                                                                                  ((HomePageFunctionAdapter) parent.getAdapter()).getItem(position);
                                                                          if (function != null) {
                                                                              JumpRouter.jumpWithJsonObject(activity, function.getJson());
                                                                              // A stat event is sent only for functions with a
                                                                              // name, which goes in as "tabName".
                                                                              if (function.name != null) {
                                                                                  Properties properties = new Properties();
                                                                                  properties.put("tabName", function.name);
                                                                                  GameStat.reportEventWithProperties(
                                                                                          "405",
                                                                                          "94003", properties);
                                                                              }
                                                                          }
                                                                      }
                                                                  }
                                                              };
    /**
     * Read when the adapter is built and read again in setFunctions, so red dots follow the game
     * that was current at the last rebuild.
     */
    private GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

    public HomePageAdapter(Activity act) {
        activity = act;
    }

    public HomePageAdapter(Activity act, BaseContentFragment fragment) {
        activity = act;
        this.fragment = fragment;
    }

    public void setBannerAutoScroll(boolean start) {
        // Does nothing if no multi-page banner has been bound yet, or if its view has already been
        // garbage-collected.
        if (bannerPagerRef != null) {
            AutoScrollViewPager viewPager = (AutoScrollViewPager) bannerPagerRef.get();
            if (viewPager != null) {
                if (start) {
                    viewPager.startAutoScroll();
                } else {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    // style 1: function grid, 2: banner, 3: single ad image
    public void setFunctions(List functions) {
        // Sections are rebuilt from scratch on every call, and the list redraws even when the
        // input is null or empty.
        sections.clear();
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (functions != null && functions.size() > 0) {
            Iterator iterator = functions.iterator();

            while (iterator.hasNext()) {
                HomePageFunction func = (HomePageFunction) iterator.next();

                // Functions with any style other than 1, 2 or 3 are dropped.
                if (func.style != 1
                        && func.style != 2
                        && func.style != 3) {
                    continue;
                }

                PageSection section = null;
                if (sections.size() > 0) {
                    section = (PageSection) sections.get(sections.size() - 1);
                }

                // Rules: the first kept function opens a section; style 3 always opens its own;
                // styles 1 and 2 join the previous section only if it has the same style. Example:
                // styles [1, 1, 2, 3, 3, 1] give sections 1{2 items}, 2{1}, 3, 3, 1{1}.
                if (section == null) {
                    section = new PageSection();
                    section.style = func.style;
                    section.items.add(func);
                    sections.add(section);
                } else if (func.style == 3) {
                    section = new PageSection();
                    section.style = func.style;
                    section.items.add(func);
                    sections.add(section);
                } else if (func.style == 1
                        || func.style == 2) {
                    if (section.style == func.style) {
                        section.items.add(func);
                    } else {
                        section = new PageSection();
                        section.style = func.style;
                        section.items.add(func);
                        sections.add(section);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Styles 1 to 3 map to types 0 to 2, matching getViewTypeCount of 3, so a recycled view
        // always matches the section's style.
        return ((PageSection) sections.get(position)).style - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PageSection section = (PageSection) sections.get(i);
        // Inflated with no parent; a recycled view is already of the right style because of the
        // view type.
        if (view == null) {
            if (section.style == 1) {
                view = inflater.inflate(ResourceIdsH.layoutHomeFunctionGrid, null);
            } else if (section.style == 2) {
                view = inflater.inflate(ResourceIdsH.layoutHomeBanner, null);
            } else if (section.style == 3) {
                view = inflater.inflate(ResourceIdsH.layoutHomeAd, null);
            }
        }

        if (section.style == 1) {
            GridView gridView = (GridView) view;
            // A new function adapter is made on each bind, carrying the fragment and gameItem so
            // its cells get the right background and red dots.
            HomePageFunctionAdapter functionAdapter =
                    new HomePageFunctionAdapter(AppContextHolder.getContext(), fragment, section.items, gameItem);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setAdapter(functionAdapter);
            if(fragment instanceof ToolboxFragment){
                SkinThemeManager.getInstance().registerSkinView(view, new int[]{ResourceIds.toolboxSkinBackground}, SkinSupportType.Background);
            }
        } else if (section.style == 2) {
            AutoScrollViewPager viewPager = (AutoScrollViewPager) view.findViewById(IdRes.bannerPager);
            BannerAdapter adapter = new BannerAdapter(activity, section.items);
            viewPager.setAdapter(adapter);

            final CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(IdRes.pageIndicator);
            pageIndicator.setViewPager(viewPager);
            // The height is the first value of the device screen size divided by 3.87; adding 0.5
            // before the int cast rounds to the nearest whole number. Example: 1080 / 3.87 =
            // 279.07, plus 0.5 gives 279.57, which becomes 279.
            int height = (int) (DeviceInfo.getInstance().getScreenSize()[0] / 3.87 + 0.5);
            viewPager.getLayoutParams().height = height;

            // Only banners with more than one page show the indicator, auto-scroll every 5000 ms
            // and are saved for setBannerAutoScroll; a single-page banner stops scrolling and is
            // not saved.
            if (section.items.size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.refresh();
                viewPager.setSlideBorderMode(2);
                viewPager.startAutoScroll(5000);
                bannerPagerRef = new WeakReference(viewPager);
            } else {
                pageIndicator.setVisibility(View.GONE);
                viewPager.setSlideBorderMode(2);
                viewPager.stopAutoScroll();
            }
        } else if (section.style == 3) {
            ImageView imageView = (ImageView) view.findViewById(IdRes.adImage);
            // Same rounding as the banner, with a divisor of 10.286. Example: 1080 gives 104.997 +
            // 0.5 = 105.497, which becomes 105.
            int height = (int) (DeviceInfo.getInstance().getScreenSize()[0] / 10.286 + 0.5);
            imageView.getLayoutParams().height = height;
            // An ad section always holds exactly one function, since style 3 never merges, so only
            // the first item's icon is shown.
            ImageLoader.display((((HomePageFunction) section.items.get(0))).icon,imageView);
        }


        return view;
    }

    /**
     * One list row: the shared style of its functions and those functions in input order.
     */
    private static class PageSection {
        public int style;
        public List items = new ArrayList();
    }
}
