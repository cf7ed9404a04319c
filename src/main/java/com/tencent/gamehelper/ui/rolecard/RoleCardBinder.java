/*
 * Binds role data held in JSON objects onto role card views: name, icon, level, online state, area
 * and server text, side stat pairs and description tags, with card backgrounds read from a
 * per-index disk cache before falling back to a network load. It also drives a ScaleViewPager of
 * role avatars. bindRoleList sizes the slider by role count, wraps the avatar adapter in a
 * CyclePagerAdapter when there are more than two entries, and reports page selections to an
 * ItemActionListener. currentPage is shared by the page listener and onClick, so arrow and
 * neighbour-avatar clicks always move one step from the last selected position.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResTexts;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.ScaleViewPager;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.gamehelper.utils.ImageOptionsHolder;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.HomePageBaseViewPager;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is registered as the click listener for slide buttons and avatars, and it keeps
 * pager and page state in fields, so it serves one card view set at a time.
 */
public class RoleCardBinder implements View.OnClickListener
{
    private Context context;
    /**
     * nameViews and valueViews are parallel lists: entry i of each is the name and value view for
     * the i-th rcList pair, filled in display order by the collectInfoPair methods.
     */
    private List nameViews = new ArrayList();
    private List valueViews = new ArrayList();
    /**
     * Filled by bindSideStats with the three side text views, in the order the rcSide entries are
     * applied.
     */
    private List sideViews = new ArrayList();
    private ImageConfig imageOptions = VangoghConfigs.primaryConfig;
    /**
     * Entry count after configureSlider, not the role count: two roles give 4 because the list is
     * doubled. onPageSelected uses it as the modulus.
     */
    private int avatarCount;
    /**
     * Raw pager position. With the cyclic adapter this is a large offset such as 19998, so readers
     * reduce it modulo the adapter count before comparing it with avatar positions.
     */
    private int currentPage;
    private RoleAvatarPagerAdapter avatarAdapter;
    /**
     * Only assigned when the shown list has more than two entries; otherwise the plain avatar
     * adapter is set on the pager directly.
     */
    private CyclePagerAdapter cycleAdapter;
    private ScaleViewPager pager;
    /**
     * The pager that already holds the page listener added by bindRoleList.
     */
    private ScaleViewPager listenedPager;
    /**
     * Copied from the profile flag of bindRoleList. It decides whether isMain comes from
     * RoleManager or from the JSON, and whether a click on the already centred avatar is ignored.
     */
    private boolean mainRoleMode;
    private int gameId;
    /**
     * Receives (roleId, 0) from onPageSelected each time a new pager position is selected.
     */
    private ItemActionListener pageListener;
    /**
     * Icons used only by bindRoleInfo; setOnlineIcons can replace them. bindSideStats and
     * bindOnlineStatus use their own fixed drawables.
     */
    private int onlineIconRes = ResDrawables.online_dot;
    private int offlineIconRes = ResDrawables.offline_dot;

    public RoleCardBinder(Context context)
    {
        // Delegates with gameId 0, so the single-avatar refresh in bindRoleList only matches roles
        // whose f_gameId is 0.
        this(context, 0);
    }

    public RoleCardBinder(Context context, int gameId)
    {
        this.context = context;
        this.gameId = gameId;
    }

    /**
     * Each collectInfoPair method appends one name view and one value view, so the order in which
     * bindSideInfo calls them decides which rcList entry lands in which slot.
     */
    private void collectInfoPairA(View view)
    {
        TextView nameView = view.findViewById(IdRes.info_name_a);
        nameViews.add(nameView);
        TextView valueView = view.findViewById(IdRes.info_value_a);
        valueViews.add(valueView);
    }

    private void collectInfoPairB(View view)
    {
        TextView nameView = view.findViewById(IdRes.info_name_b);
        nameViews.add(nameView);
        TextView valueView = view.findViewById(IdRes.info_value_b);
        valueViews.add(valueView);
    }

    private void collectInfoPairC(View view)
    {
        TextView nameView = view.findViewById(IdRes.info_name_c);
        nameViews.add(nameView);
        TextView valueView = view.findViewById(IdRes.info_value_c);
        valueViews.add(valueView);
    }

    private void collectInfoPairD(View view)
    {
        TextView nameView = view.findViewById(IdRes.info_name_d);
        nameViews.add(nameView);
        TextView valueView = view.findViewById(IdRes.info_value_d);
        valueViews.add(valueView);
    }

    private void showArea(View view, int id)
    {
        View area = view.findViewById(id);
        if (area != null)
        {
            area.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Download callback used when a cache path exists but holds no readable bitmap. On success it
     * writes the bitmap as PNG to that path, records the URL under a key built from the index, and
     * tags the target view with the bitmap.
     */
    static class RoleBackgroundLoadCallback extends ViewImageListener
    {
        /**
         * The view that receives the bitmap as its tag, which is the card root passed in rather
         * than the ImageView being loaded.
         */
        private View targetView2;
        private String url;
        private String filePath;

        /**
         * Card index, used both in the cache file name and in the config key, so each card slot
         * keeps its own background.
         */
        private int index;

        public RoleBackgroundLoadCallback(View targetView, String url, String filePath, int index)
        {
            super(null);
            this.url = url;
            this.filePath = filePath;
            this.index = index;
            targetView2 = targetView;
        }

        @Override public void onBitmapLoaded(String originUrl, View view, Bitmap bitmap)
        {
            // A null bitmap is only reported; nothing is saved and no tag is set.
            if (bitmap == null)
            {
                StatsReporter.reportHomePageBitmapLoadFailed("bitmap2=null;url=" + originUrl);
            }

            if (bitmap != null)
            {
                // The file save, the config write and the tag all need a non-empty path; without
                // one a loaded bitmap is dropped here.
                if (filePath != null && !TextUtils.isEmpty(filePath))
                {
                    FileUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG);

                    // For example index 2 gives the key "common_role_card_bg_2";
                    // loadCardBackground reads the same key when a card has no background URL.
                    String key = "common_role_card_bg_" + index;
                    // Written synchronously after the PNG is saved, so a stored URL is only
                    // recorded once its file has been written.
                    ConfigStore.getInstance().putStringSync(key, url);
                    targetView2.setTag(bitmap);
                }
            }
        }

        @Override public void onLoadFailed(String originUrl, View view, Exception e)
        {
            StatsReporter.reportHomePageBitmapLoadFailed("loading failed2;url=" + originUrl);
        }
    }

    /**
     * Shows a background in one of three ways. A cached file that decodes is set at once; a cache
     * path without a usable file leads to a download that saves to that path; no cache path leads
     * to a plain download. In every success case the bitmap is also put on targetView's tag.
     */
    private void loadCachedImage(View targetView, final ImageView imageView, String url, int index)
    {
        //检查是否有缓存的图片
        if (url != null && !TextUtils.isEmpty(url))
        {
            // The cache name joins URL and index, so one URL used on cards 0 and 1 is stored as
            // two files, "<url>_0" and "<url>_1".
            final String path = FileUtil.getCacheFilePath(imageView.getContext(), url + "_" + index);
            if (path != null)
            {
                Bitmap bitmap = FileUtil.decodeBitmapFile(path);
                // A null decode means the file is missing or unreadable; the download then uses
                // RoleBackgroundLoadCallback with the same path, so the next bind can read it from
                // disk.
                if (bitmap == null)
                {
                    ImageLoader.loadImage(url, imageView, ImageOptionsHolder.altImageOptions, new RoleBackgroundLoadCallback(targetView, url, path, index));
                }
                else
                {
                    // Both branches set the same bitmap; the cast only changes which class's
                    // setImageBitmap is called.
                    if (imageView instanceof RoundedImageView)
                        ((RoundedImageView) imageView).setImageBitmap(bitmap);
                    else imageView.setImageBitmap(bitmap);
                    // Tagging here matches what both download callbacks do, so the card view
                    // carries its bitmap however it was obtained.
                    targetView.setTag(bitmap);
                }
            }
            else
            {
                //没有就下载
                //绑定图片
                ImageLoader.loadImage(url, imageView, ImageOptionsHolder.altImageOptions, new ViewImageListener(imageView)
                {
                    // Without a cache path there is nowhere to save, so this callback only tags
                    // the card view and reports a null bitmap.
                    @Override public void onBitmapLoaded(String originUrl, View view, Bitmap bitmap)
                    {
                        if (bitmap == null)
                        {
                            StatsReporter.reportHomePageBitmapLoadFailed("bitmap3=null;url3=" + originUrl);
                        }
                        if (bitmap != null)
                        {
                            targetView.setTag(bitmap);
                        }
                    }

                    @Override public void onLoadFailed(String originUrl, View view, Exception e)
                    {
                        StatsReporter.reportHomePageBitmapLoadFailed("loading failed3");
                    }
                });
            }
        }
        else
        {
            // Reached for a null or empty URL. The loader is still called, and this listener only
            // reports failures or a null result; it sets no tag.
            ImageLoader.loadImage(url, imageView, ImageOptionsHolder.altImageOptions, new ImageLoadListener()
            {
                @Override public void onImageStarted(String url)
                {
                }

                private void checkBitmap(String url, Bitmap bitmap)
                {
                    if (bitmap == null)
                    {
                        StatsReporter.reportHomePageBitmapLoadFailed("bitmap=null;url=" + url);
                    }
                }

                @Override public void onImageLoaded(String url, Object result)
                {
                    // The loader hands back an Object; it is cast to Bitmap before the null check.
                    Bitmap bitmap = (Bitmap)result;
                    checkBitmap(url, bitmap);
                }

                @Override public void onImageFailed(String url, Exception e)
                {
                    StatsReporter.reportHomePageBitmapLoadFailed("loading failed1");
                }

                @Override public void onImageProgress(String url, float progress)
                {
                }
            });
        }
    }

    /**
     * When the card JSON has no background URL, falls back to the URL last saved for this index by
     * RoleBackgroundLoadCallback, so a card shows its previous background.
     */
    private void loadCardBackground(View targetView, ImageView imageView, String url, int index)
    {
        if (!TextUtils.isEmpty(url))
        {
            loadCachedImage(targetView, imageView, url, index);
        }
        else
        {
            // If nothing was saved for this index, whatever ConfigStore returns goes on to
            // loadCachedImage, whose null-or-empty branch handles it.
            String urlDefault =
                ConfigStore.getInstance().getString("common_role_card_bg_" + index);
            loadCachedImage(targetView, imageView, urlDefault, index);
        }
    }

    /**
     * Sets up the pager for the role count and returns the list to show. One role locks touch and
     * hides both arrows. Two roles are doubled to four entries so there is a neighbour on each
     * side. Three roles allow steps of two with three visible; four or more allow three with four
     * visible. An empty list matches no branch, leaves the pager as it was and comes back
     * unchanged.
     */
    private List configureSlider(List items, View btnLeft, View btnRight)
    {
        //一个角色，不用轮播图了
        if (items.size() == 1)
        {
            // Touch lock, one visible page and no sliding together stop a lone avatar from being
            // dragged.
            pager.setTouchLocked(true);
            pager.setVisibleCount(1);
            pager.setSlideEnabled(false);
            btnLeft.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
            return items;
        }
        //两个角色，拷贝一份，然后配置轮播图参数
        else if (items.size() == 2)
        {
            pager.setSlideEnabled(true);
            pager.setTouchLocked(false);
            pager.setVisibleCount(3);
            pager.setMaxScrollStep(1);
            // The dp values become pixels for the device. The negative page margin pulls neighbour
            // pages under the centre page so their edges stay in view.
            int paddingLeft = DensityUtils.dpToPx(context, 10.0F);
            int paddingRight = DensityUtils.dpToPx(context, 120.0F);
            int pageOffset = DensityUtils.dpToPx(context, -104.0F);
            pager.setCenterPaddingLeft(paddingLeft);
            pager.setCenterPaddingRight(paddingRight);
            pager.setPageMargin(pageOffset);

            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            // The arrow touch areas are 70dp wide in the two-role layout and 30dp wide in the
            // larger one.
            ViewGroup.LayoutParams layoutParams1 = btnLeft.getLayoutParams();
            layoutParams1.width = DensityUtils.dpToPx(context, 70.0F);
            btnLeft.setLayoutParams(layoutParams1);
            ViewGroup.LayoutParams layoutParams2 = btnRight.getLayoutParams();
            layoutParams2.width = DensityUtils.dpToPx(context, 70.0F);
            btnRight.setLayoutParams(layoutParams2);
            // For example [A, B] becomes [A, B, A, B]. Its size 4 is then above two, so
            // bindRoleList puts these four entries in the cyclic adapter.
            List list = new ArrayList();
            list.addAll(items);
            list.addAll(items);
            return list;
        }
        //多个角色，使用循环轮播图
        else if (items.size() > 2)
        {
            pager.setSlideEnabled(true);
            pager.setTouchLocked(false);
            if (items.size() == 3)
            {
                pager.setMaxScrollStep(2);
                pager.setVisibleCount(3);
            }
            else
            {
                pager.setMaxScrollStep(3);
                pager.setVisibleCount(4);
            }
            // Three or more roles share the same padding and margin; only the scroll step and
            // visible count differ between three and more.
            int paddingLeft = DensityUtils.dpToPx(context, 43.0F);
            int paddingRight = DensityUtils.dpToPx(context, 43.0F);
            int pageOffset = DensityUtils.dpToPx(context, -187.0F);
            pager.setCenterPaddingLeft(paddingLeft);
            pager.setCenterPaddingRight(paddingRight);
            pager.setPageMargin(pageOffset);

            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams1 = btnLeft.getLayoutParams();
            layoutParams1.width = DensityUtils.dpToPx(context, 30.0F);
            btnLeft.setLayoutParams(layoutParams1);
            ViewGroup.LayoutParams layoutParams2 = btnRight.getLayoutParams();
            layoutParams2.width = DensityUtils.dpToPx(context, 30.0F);
            btnRight.setLayoutParams(layoutParams2);
        }
        return items;
    }

    /**
     * A null json leaves the views unchanged. Every view lookup is null-checked, so card layouts
     * lacking some of these ids can use this method.
     */
    public void bindRoleInfo(View view, JSONObject json)
    {
        if (json != null)
        {
            String gameLogo = json.optString("gameLogo", "");
            String gameName = json.optString("roleName", "");
            String roleIcon = json.optString("roleIcon", "");
            String level = json.optString("level", "");
            boolean hasOnline = json.has("gameOnline");
            // The key's presence decides whether the online row shows at all; its value decides
            // which state. 1 shows online, any other value, including a non-number, shows offline.
            int online = hasOnline ? json.optInt("gameOnline", 0) : 0;  //１表示在线
            String areaName = json.optString("areaName", "");
            String serverName = json.optString("serverName", "");
            // The key alone switches layouts: even an empty roleSummary hides the stat layout and
            // shows the summary view.
            boolean hasSummary = json.has("roleSummary");
            String summary = json.optString("roleSummary");

            TextView gameNamev = view.findViewById(IdRes.role_name);  //角色名称显示

            ImageView gameIcon = view.findViewById(IdRes.role_icon);

            TextView levelText = view.findViewById(IdRes.role_level);

            ImageView onlineIconV = view.findViewById(IdRes.online_icon);
            TextView onlineTextV = view.findViewById(IdRes.online_text);

            TextView areaNameV = view.findViewById(IdRes.role_server);

            ImageView gameLogoV = view.findViewById(IdRes.game_logo);

            View gameStatLayout = view.findViewById(IdRes.game_stat_layout);
            TextView gameNick = view.findViewById(IdRes.role_summary);
            // Summary and stat layout are exclusive, one always GONE and the other VISIBLE, so
            // rebinding with different data swaps them cleanly.
            if (hasSummary)
            {
                if (gameStatLayout != null)
                {
                    gameStatLayout.setVisibility(View.GONE);
                }
                if (gameNick != null)
                {
                    gameNick.setVisibility(View.VISIBLE);
                    gameNick.setText(summary);
                }
            }
            else
            {
                if (gameStatLayout != null)
                {
                    gameStatLayout.setVisibility(View.VISIBLE);
                }
                if (gameNick != null)
                {
                    gameNick.setVisibility(View.GONE);
                }
            }
            if (gameLogoV != null)
            {
                ImageLoader.displayImage(gameLogo, gameLogoV);
            }

            if (gameIcon != null)
            {
                ImageLoader.displayImageWithConfig(roleIcon, gameIcon, imageOptions);
            }

            if (gameNamev != null)
            {
                gameNamev.setText(gameName);
            }

            // For example level "35" shows "Lv.35"; an empty level hides the view instead of
            // showing "Lv.".
            if (levelText != null)
            {
                if (!TextUtils.isEmpty(level))
                {
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText("Lv." + level);
                }
                else
                {
                    levelText.setVisibility(View.GONE);
                }
            }

            // Both the icon and the text are always set, so a card reused for another role cannot
            // keep the other state's drawable or label.
            if (hasOnline)
            {
                if (online == 1)
                {
                    if (onlineIconV != null)
                    {
                        onlineIconV.setVisibility(View.VISIBLE);
                        onlineIconV.setImageResource(onlineIconRes);
                    }
                    if (onlineTextV != null)
                    {
                        onlineTextV.setVisibility(View.VISIBLE);
                        onlineTextV.setText(ResTexts.role_online);
                    }
                }
                else
                {
                    if (onlineIconV != null)
                    {
                        onlineIconV.setVisibility(View.VISIBLE);
                        onlineIconV.setImageResource(offlineIconRes);
                    }
                    if (onlineTextV != null)
                    {
                        onlineTextV.setVisibility(View.VISIBLE);
                        onlineTextV.setText(ResTexts.role_offline);
                    }
                }
            }
            else
            {
                if (onlineIconV != null)
                {
                    onlineIconV.setVisibility(View.GONE);
                }
                if (onlineTextV != null)
                {
                    onlineTextV.setVisibility(View.GONE);
                }
            }

            // Area and server are joined by a space unless equal. "East" and "S1" give "East S1",
            // "S1" and "S1" give "S1", "" and "S1" give "S1", and "East" and "" give "East " with
            // the space kept. Both empty hide the view.
            if (!TextUtils.isEmpty(areaName) || !TextUtils.isEmpty(serverName))
            {
                if (areaNameV != null)
                {
                    areaNameV.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(areaName))
                    {
                        areaNameV.setText(serverName);
                    }
                    else
                    {
                        if (TextUtils.equals(areaName, serverName))
                        {
                            areaNameV.setText(serverName);
                        }
                        else
                        {
                            areaNameV.setText(areaName + " " + serverName);
                        }
                    }
                }
            }
            else
            {
                if (areaNameV != null)
                {
                    areaNameV.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * json must not be null here. The number of rcList pairs picks the slots: four or more fill A,
     * C, D, B in that order, so the second pair lands in C and pairs past the fourth are not shown;
     * three fill A, C, B and hide D; two fill A and B and hide C and D; one fills A and hides B, C
     * and D. The slots a count fills are shown again, as a reused view may have hidden them.
     */
    public void bindSideInfo(View view, JSONObject json)
    {
        JSONArray rcList = json.optJSONArray("rcList");
        if (rcList != null && rcList.length() > 0)
        {
            // Clearing first keeps the view lists from growing across rebinds, which would
            // misalign them with the names filled below.
            nameViews.clear();
            valueViews.clear();
            int size = rcList.length();
            if (size >= 4)
            {
                showArea(view, IdRes.info_area_b_first);
                showArea(view, IdRes.info_area_b_second);
                showArea(view, IdRes.info_area_c_first);
                showArea(view, IdRes.info_area_c_second);
                showArea(view, IdRes.info_area_d_first);
                showArea(view, IdRes.info_area_d_second);
                collectInfoPairA(view);
                collectInfoPairC(view);
                collectInfoPairD(view);
                collectInfoPairB(view);
            }
            else if (size == 3)
            {
                showArea(view, IdRes.info_area_b_first);
                showArea(view, IdRes.info_area_b_second);
                showArea(view, IdRes.info_area_c_first);
                showArea(view, IdRes.info_area_c_second);
                collectInfoPairA(view);
                collectInfoPairC(view);
                collectInfoPairB(view);

                View l1 = view.findViewById(IdRes.info_area_d_first);
                if (l1 != null)
                {
                    l1.setVisibility(View.GONE);
                }
                View l2 = view.findViewById(IdRes.info_area_d_second);
                if (l2 != null)
                {
                    l2.setVisibility(View.GONE);
                }
            }
            else if (size == 2)
            {
                showArea(view, IdRes.info_area_b_first);
                showArea(view, IdRes.info_area_b_second);
                collectInfoPairA(view);
                collectInfoPairB(view);

                View l1 = view.findViewById(IdRes.info_area_d_first);
                // Unlike the other area lookups, the first D and C area lookups in this branch are
                // used without a null check.
                l1.setVisibility(View.GONE);
                View l2 = view.findViewById(IdRes.info_area_d_second);
                if (l2 != null)
                {
                    l2.setVisibility(View.GONE);
                }

                View l3 = view.findViewById(IdRes.info_area_c_first);
                l3.setVisibility(View.GONE);
                View l4 = view.findViewById(IdRes.info_area_c_second);
                if (l4 != null)
                {
                    l4.setVisibility(View.GONE);
                }
            }
            else if (size == 1)
            {
                collectInfoPairA(view);

                View l = view.findViewById(IdRes.info_area_b_first);
                if (l != null)
                {
                    l.setVisibility(View.GONE);
                }
                l = view.findViewById(IdRes.info_area_b_second);
                if (l != null)
                {
                    l.setVisibility(View.GONE);
                }
                l = view.findViewById(IdRes.info_area_d_first);
                if (l != null)
                {
                    l.setVisibility(View.GONE);
                }
                l = view.findViewById(IdRes.info_area_d_second);
                if (l != null)
                {
                    l.setVisibility(View.GONE);
                }
                l = view.findViewById(IdRes.info_area_c_first);
                if (l != null)
                {
                    l.setVisibility(View.GONE);
                }
                l = view.findViewById(IdRes.info_area_c_second);
                if (l != null)
                {
                    l.setVisibility(View.GONE);
                }
            }

            // Parsed names and values stay parallel, so index i of each pairs with view slot i.
            List names = new ArrayList();
            List values = new ArrayList();

            for (int i = 0; i < rcList.length(); i++)
            {
                try
                {
                    // Each entry is expected as [name, value]. An entry that is not an array
                    // throws JSONException and is logged and skipped, and so is an empty array;
                    // either one shifts the later pairs into earlier slots. A missing second
                    // element becomes an empty string through optString.
                    JSONArray rcSub = (JSONArray)rcList.getJSONArray(i);
                    if (rcSub != null && rcSub.length() > 0)
                    {
                        String name = rcSub.optString(0);
                        String value = rcSub.optString(1);
                        names.add(name);
                        values.add(value);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Views are indexed by pair position, so pairs beyond the views collected above are
            // not shown.
            for (int i = 0; i < names.size() && i < nameViews.size(); i++)
            {
                if (nameViews.get(i) != null)
                {
                    ((TextView)nameViews.get(i)).setText((String)names.get(i));
                }
                if (valueViews.get(i) != null)
                {
                    ((TextView)valueViews.get(i)).setText((String)values.get(i));
                }
            }
        }
    }

    /**
     * Single handler for everything this binder registers: arrow buttons, a fragment action, tip
     * popups and avatars. Avatar clicks are told apart by their position and role-id tags rather
     * than by id.
     */
    @Override public void onClick(View v)
    {
        int id = v.getId();
        if (id == IdRes.slide_next)
        {
            // Moves one page from the last selected position; onPageSelected then records the new
            // position in currentPage.
            pager.setCurrentItem(currentPage + 1);
        }
        else if (id == IdRes.slide_prev)
        {
            pager.setCurrentItem(currentPage - 1);
        }
        else if (id == IdRes.home_page_action)
        {
            // The instanceof test also rejects null, so the null check before it adds nothing.
            Object obj = v.getTag();
            if (obj != null && obj instanceof HomePageBaseFragment)
            {
                ((HomePageBaseFragment)obj).onPageShown();
            }
        }
        //弹出提示
        else if (id == IdRes.tip_trigger)
        {
            // The tip text comes from the view's tag; a view without a String tag shows nothing.
            Object tag = v.getTag();
            if (tag instanceof String)
            {
                String desc = (String)tag;
                TipPopup tipPopup = new TipPopup(context, desc);
                tipPopup.show(v);
            }
        }
        else if (id == IdRes.role_icon)
        {
            v.getTag(IdRes.role_icon_tag);
        }
        else if (avatarAdapter != null)
        {
            // An empty adapter returns early, which also keeps the modulo below from dividing by
            // zero.
            if (avatarAdapter.getCount() == 0)
            {
                return;
            }
            int count = avatarAdapter.getCount();
            // Reduces the raw position to an avatar index, for example count 3 and currentPage
            // 19998 give index 0.
            int index = currentPage % count;
            Object indexObj = v.getTag(IdRes.tag_position);
            Object roleIdObj = v.getTag(IdRes.tag_role_id);
            // 只处理带有位置和roleId标记的头像
            if (!(indexObj instanceof Integer) || !(roleIdObj instanceof Long))
            {
                return;
            }
            int targetIndex = (int)indexObj;
            // In main-role mode a tap on the centred avatar does nothing; otherwise the tap goes
            // on to the neighbour checks.
            if (targetIndex == index && mainRoleMode)
            {
                return;
            }
            // Java's % keeps the sign, so the previous index is corrected. Count 4 and index 0
            // give next 1 and preIndex -1, which becomes 3.
            int nextIndex = (index + 1) % count;
            int preIndex = (index - 1) % count;
            if (preIndex < 0)
            {
                preIndex += count;
            }
            if (targetIndex == nextIndex)
            {
                pager.setCurrentItem(currentPage + 1);
                return;
            }
            // Only immediate neighbours respond; an avatar two or more places away is not scrolled
            // to.
            if (targetIndex == preIndex)
            {
                pager.setCurrentItem(currentPage - 1);
                return;
            }
        }
    }

    /**
     * Fills the level, server, job, guild, status and area2 texts, then either refreshes one
     * avatar in an existing pager or builds the pager. These lookups have no null checks, so the
     * layout must contain every id used here. role must not be null.
     */
    public void bindRoleList(List items, ItemActionListener listener, View view, JSONObject role, Object roleId,
                             boolean profile)
    {
        mainRoleMode = profile;
        pageListener = listener;
        String gameRoleLevel = role.optString("level");
        String areaName = role.optString("areaName");
        String serverName = role.optString("serverName");
        String gameRoleJobName = role.optString("jobName");
        String gameRoleGuild = role.optString("guild");
        String statusBehavior = role.optString("gameStatus");
        String abTest = role.optString("areaName2");

        TextView gameRoleLevelV = (TextView)view.findViewById(IdRes.role_level);
        TextView gameRoleServerV = (TextView)view.findViewById(IdRes.role_server);
        TextView gameRoleJobNameV = (TextView)view.findViewById(IdRes.role_job_name);
        TextView gameRoleGuildV = (TextView)view.findViewById(IdRes.role_guild);
        TextView gameRoleStatBehaviorV = (TextView)view.findViewById(IdRes.role_game_status);
        TextView gameRoleAbTest = (TextView)view.findViewById(IdRes.role_area_name_2);

        View content = view.findViewById(IdRes.role_content);
        // Showing the card container and hiding the plain content view gives the role-list layout.
        content.setVisibility(View.GONE);
        View layoutContainer = view.findViewById(IdRes.role_card_container);
        layoutContainer.setVisibility(View.VISIBLE);
        View infoContainer = view.findViewById(IdRes.info_container);
        View leftBtn = view.findViewById(IdRes.slide_next);
        View rightBtn = view.findViewById(IdRes.slide_prev);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        View divideLine = view.findViewById(IdRes.divide_line);
        // The detail block turns INVISIBLE, keeping its space, only when level, job, guild, area
        // and server are all empty; the rows inside use GONE instead.
        if (TextUtils.isEmpty(gameRoleLevel) && TextUtils.isEmpty(gameRoleJobName) && TextUtils.isEmpty(gameRoleGuild)
            && TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName))
        {
            view.findViewById(IdRes.role_detail_layout).setVisibility(View.INVISIBLE);
        }
        else
        {
            view.findViewById(IdRes.role_detail_layout).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName) && TextUtils.isEmpty(gameRoleLevel))
        {
            view.findViewById(IdRes.role_level_server_layout).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(IdRes.role_level_server_layout).setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(gameRoleLevel))
            {
                gameRoleLevelV.setVisibility(View.VISIBLE);
                gameRoleLevelV.setText("Lv." + gameRoleLevel);
            }
            else
            {
                gameRoleLevelV.setVisibility(View.GONE);
            }
            // Uses the same area and server joining rule as bindRoleInfo, for example "East" and
            // "S1" give "East S1".
            if (!TextUtils.isEmpty(areaName) || !TextUtils.isEmpty(serverName))
            {
                gameRoleServerV.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(areaName))
                {
                    gameRoleServerV.setText(serverName);
                }
                else
                {
                    if (TextUtils.equals(areaName, serverName))
                    {
                        gameRoleServerV.setText(serverName);
                    }
                    else
                    {
                        gameRoleServerV.setText(areaName + " " + serverName);
                    }
                }
            }
            else
            {
                gameRoleServerV.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(gameRoleJobName))
        {
            view.findViewById(IdRes.role_job_layout).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(IdRes.role_job_layout).setVisibility(View.VISIBLE);
            gameRoleJobNameV.setText(gameRoleJobName);
        }
        if (TextUtils.isEmpty(gameRoleGuild))
        {
            view.findViewById(IdRes.role_guild_layout).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(IdRes.role_guild_layout).setVisibility(View.VISIBLE);
            gameRoleGuildV.setText(gameRoleGuild);
        }

        // Only non-empty values change these views; when status or areaName2 is empty, the divider
        // and that text keep the visibility the layout or an earlier bind gave them.
        if (!TextUtils.isEmpty(statusBehavior))
        {
            divideLine.setVisibility(View.VISIBLE);
            gameRoleStatBehaviorV.setVisibility(View.VISIBLE);
            gameRoleStatBehaviorV.setText(statusBehavior);
        }
        if (!TextUtils.isEmpty(abTest))
        {
            divideLine.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.VISIBLE);
            gameRoleAbTest.setVisibility(View.VISIBLE);
            gameRoleAbTest.setText(abTest);
        }
        //已有pager时，只刷新对应角色的头像
        if (pager != null && roleId != null && roleId instanceof StringBuilder)
        {
            String roleIdStr = ((StringBuilder)roleId).toString();
            Role roleByRoleId = RoleManager.getInstance().getRoleByRoleId(StringUtil.parseLongSafe(roleIdStr));
            if (roleByRoleId != null && roleByRoleId.f_gameId == gameId)
            {
                int childCount = pager.getChildCount();
                for (int i = 0; i < childCount; i++)
                {
                    View childAt = pager.getChildAt(i);
                    if (childAt != null)
                    {
                        Object tag = childAt.getTag(IdRes.tag_role_id);
                        // Children are matched by the Long tag set in instantiateItem, so both
                        // duplicates of a role in the doubled two-role list are refreshed if
                        // attached.
                        if (tag instanceof Long && ((Long)tag).longValue() == roleByRoleId.f_roleId)
                        {
                            CircleImageView avatarView = (CircleImageView)childAt.findViewById(IdRes.role_avatar);
                            ImageLoader.displayImage(roleByRoleId.f_roleIcon, avatarView);
                        }
                    }
                }
            }
        }
        //最开始初始化一个pager
        else if (pager == null || roleId != null)
        {
            // Reset before rebuilding so the click and page logic do not use a position from the
            // old adapter.
            currentPage = 0;
            pager = (ScaleViewPager)view.findViewById(IdRes.role_pager);
            avatarAdapter = new RoleAvatarPagerAdapter();
            //轮播图
            items = configureSlider(items, leftBtn, rightBtn);
            avatarCount = items.size();
            // More than two entries, which includes the doubled two-role list, go into the cyclic
            // wrapper; one role uses the plain adapter.
            if (items.size() > 2)
            {
                cycleAdapter = new CyclePagerAdapter(avatarAdapter);
                pager.setPagerAdapter(cycleAdapter);
            }
            else
            {
                pager.setPagerAdapter(avatarAdapter);
            }
            // Items are set after the adapter is attached, and the change is announced on
            // whichever adapter the pager actually holds.
            avatarAdapter.setItems(items);
            if (items.size() > 2)
            {
                cycleAdapter.notifyDataSetChanged();
            }
            else
            {
                avatarAdapter.notifyDataSetChanged();
            }

            int roleCount = items.size();
            if (roleCount > 2)
            {
                // Starts far from position 0 on an exact multiple of the count so the first role
                // is centred. Three entries give 20000 / 3 = 6666 and a position of 19998, which
                // is 0 modulo 3; four entries give 5000 and 20000.
                int startIndex = 20000 / roleCount;  //跳到中间那个
                int movePos = roleCount * startIndex;
                // Set before setCurrentItem, so a page listener already on this pager sees the
                // first jump as the current page and does not report it to pageListener.
                currentPage = movePos;
                pager.setCurrentItem(movePos);
            }
            //位置改变时，互相关联
            if (listenedPager == pager)
            {
                return;
            }
            listenedPager = pager;
            pager.addOnPageChangeListener(new HomePageBaseViewPager.OnPageChangeListener()
            {
                @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                // Maps the raw position to an entry index to read the role id from the cached
                // view; if that view is not cached, the listener is notified with a null role id.
                @Override public void onPageSelected(int position)
                {
                    int index = position % avatarCount;
                    View childView = (View)avatarAdapter.getViewCache().get(index);
                    Object roleId = null;
                    if (childView != null)
                    {
                        roleId = childView.getTag(IdRes.tag_role_id);  //获取roleId
                    }
                    // A position equal to currentPage has already been handled, so nothing is
                    // reported twice.
                    if (position == currentPage)
                    {
                        return;
                    }
                    // Updated before notifying so that onClick and the arrows step from the newly
                    // selected page.
                    currentPage = (position);
                    pageListener.onItemAction(roleId, 0);  //通知选中的角色

                }

                @Override public void onPageScrollStateChanged(int state)
                {
                }
            });
        }
    }

    /**
     * Pager adapter for avatar pages. Destroyed views are kept in viewCache, keyed by position,
     * and re-added when still detached, so swiping back does not inflate again. setItems clears
     * the cache whenever the list changes.
     */
    class RoleAvatarPagerAdapter extends PagerAdapter
    {
        private List items = new ArrayList();
        private boolean initialized = false;
        private SparseArray viewCache = new SparseArray();

        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Destroys that come before the first instantiateItem are not cached.
            if (initialized)
            {
                View objectView = (View)object;
                viewCache.put(position, objectView);
            }
            container.removeView((View)object);
        }

        @Override public int getCount()
        {
            return items.size();
        }

        public SparseArray getViewCache()
        {
            return viewCache;
        }

        @Override public Object instantiateItem(ViewGroup container, int position)
        {
            View childView;
            initialized = true;
            // A cached view is reused only when it has no parent; a view still attached elsewhere
            // cannot be added twice, so a new one is inflated.
            childView = (View)viewCache.get(position % items.size());
            if (childView != null && childView.getParent() == null)
            {
                container.addView(childView, 0);
                return childView;
            }
            // Position 0 uses its own layout. It also differs in border: a non-main role there
            // keeps a 2dp border in the normal color, while other non-main positions get none.
            RoleAvatarItem info = (RoleAvatarItem)items.get(position);
            if (position == 0)
            {
                childView = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResLayouts.role_avatar_item_first, container, false);
                CircleImageView avatarItem = (CircleImageView)ViewCacheUtils.findViewCached(childView, IdRes.role_avatar);
                ImageLoader.displayImageWithConfig(info.icon, avatarItem, imageOptions);
                TextView gameRoleName = (TextView)ViewCacheUtils.findViewCached(childView, IdRes.role_avatar_name);
                View mainRole = ViewCacheUtils.findViewCached(childView, IdRes.main_role_mark);
                if (info.isMain)
                {
                    mainRole.setVisibility(View.VISIBLE);
                    avatarItem.setBorderWidth(DensityUtils.dpToPx(AppContextHolder.getContext(), 2.0F));
                    avatarItem.setBorderColor(AppContextHolder.getContext().getResources().getColor(ResColors.main_role_border));
                }
                else
                {
                    mainRole.setVisibility(View.GONE);
                    avatarItem.setBorderWidth(DensityUtils.dpToPx(AppContextHolder.getContext(), 2.0F));
                    avatarItem.setBorderColor(AppContextHolder.getContext().getResources().getColor(ResColors.role_border));
                }
                gameRoleName.setText(info.name);

                // Views are registered for scaling only when there is more than one entry, which
                // matches configureSlider turning sliding off for a single role.
                if (items.size() > 1)
                {
                    pager.addScaleView(childView);
                }
                // Tags go on both the avatar and its page: onClick reads them from the clicked
                // avatar, while onPageSelected and the icon refresh read them from the page view.
                avatarItem.setTag(IdRes.tag_role_id, info.roleId);
                avatarItem.setTag(IdRes.tag_position, position);
                childView.setTag(IdRes.tag_role_id, info.roleId);
                childView.setTag(IdRes.tag_position, position);
                container.addView(childView, 0);
                // Avatar taps go to the avatar branch of onClick, which scrolls to an adjacent
                // entry.
                avatarItem.setOnClickListener(RoleCardBinder.this);
                viewCache.put(position, childView);
                return childView;
            }
            else
            {
                childView = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResLayouts.role_avatar_item, container, false);
                CircleImageView avatarItem = (CircleImageView)ViewCacheUtils.findViewCached(childView, IdRes.role_avatar);
                ImageLoader.displayImageWithConfig(info.icon, avatarItem, imageOptions);
                TextView gameRoleName = (TextView)ViewCacheUtils.findViewCached(childView, IdRes.role_avatar_name);
                View mainRole = ViewCacheUtils.findViewCached(childView, IdRes.main_role_mark);
                gameRoleName.setText(info.name);
                if (info.isMain)
                {
                    mainRole.setVisibility(View.VISIBLE);
                    avatarItem.setBorderWidth(DensityUtils.dpToPx(AppContextHolder.getContext(), 2.0F));
                    avatarItem.setBorderColor(AppContextHolder.getContext().getResources().getColor(ResColors.main_role_border));
                }
                else
                {
                    mainRole.setVisibility(View.GONE);
                    // Non-main avatars after the first get a 0dp border, so only the main role, or
                    // any role at position 0, shows a ring.
                    avatarItem.setBorderWidth(DensityUtils.dpToPx(AppContextHolder.getContext(), 0.0F));
                    avatarItem.setBorderColor(AppContextHolder.getContext().getResources().getColor(ResColors.role_border));
                }
                if (items.size() > 1)
                {
                    pager.addScaleView(childView);
                }
                avatarItem.setTag(IdRes.tag_role_id, info.roleId);
                avatarItem.setTag(IdRes.tag_position, position);
                childView.setTag(IdRes.tag_role_id, info.roleId);
                childView.setTag(IdRes.tag_position, position);
                container.addView(childView, 0);
                avatarItem.setOnClickListener(RoleCardBinder.this);
                viewCache.put(position, childView);
                return childView;
            }
        }

        @Override public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        /**
         * Replaces the entries from a list of JSON strings; a null list keeps the current ones.
         * Each string needs a "data" object with roleId, roleIcon, roleName and optionally
         * isMainRole. Non-strings, malformed JSON and missing data are skipped, so the count can
         * be lower than the list size.
         */
        public void setItems(List items)
        {
            if (items != null)
            {
                // Old cached views belong to the previous entries, so they are dropped before the
                // new ones are parsed.
                viewCache.clear();
                this.items.clear();
                Iterator iter5 = items.iterator();
                while (iter5.hasNext())
                {
                    Object obj = iter5.next();
                    if (!(obj instanceof String))
                    {
                        continue;
                    }
                    String jsonStr = (String)obj;
                    RoleAvatarItem roleAvatarItem = new RoleAvatarItem();
                    JSONObject json = null;
                    try
                    {
                        json = new JSONObject(jsonStr);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null)
                        {
                            // parseLongSafe turns the roleId string into the long that tags and
                            // RoleManager lookups compare against.
                            roleAvatarItem.roleId = StringUtil.parseLongSafe(data.optString("roleId"));
                            roleAvatarItem.icon = data.optString("roleIcon");
                            roleAvatarItem.name = data.optString("roleName");
                            // In main-role mode the flag comes from the stored Role and stays
                            // false when RoleManager has no such role; otherwise it is read from
                            // the JSON.
                            if (mainRoleMode)
                            {
                                Role role = RoleManager.getInstance().getRoleByRoleId(roleAvatarItem.roleId);
                                if (role != null)
                                {
                                    roleAvatarItem.isMain = role.f_isMainRole;
                                }
                            }
                            else
                            {
                                roleAvatarItem.isMain = data.optBoolean("isMainRole");
                            }
                            this.items.add(roleAvatarItem);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * One parsed avatar entry; the doubled two-role list yields separate but equal items for
         * each copy.
         */
        class RoleAvatarItem
        {
            public long roleId;
            public String name;
            public String icon;
            public boolean isMain;
        }
    }

    /**
     * json must not be null. Binds the shared fields through bindRoleInfo, then the background,
     * the role dynamic entry, the area and server line, description tags, online status and
     * finally the side pairs; index keeps each card's background cache apart.
     */
    public void bindCardStyleA(View view, JSONObject json, int index)   //index用于区分背景图缓存
    {
        bindRoleInfo(view, json);
        String cardBackground = json.optString("roleBackground", "");
        String roleUrl = json.optString("roleUrl");
        String roleCardUrl = json.optString("roleCardUrl");
        String roleId = json.optString("roleId");
        JSONArray infoList = json.optJSONArray("roleDesc");
        boolean hasOnline = json.has("gameOnline");
        String serverName2 = json.optString("areaName", "");
        String roleName2 = json.optString("serverName", "");

        ImageView bgView = view.findViewById(IdRes.role_card_bg);

        // A role without an id gets the default drawable as its background and starts no image
        // load; otherwise the background goes through the per-index cache.
        if (TextUtils.isEmpty(roleId))
        {
            bgView.setBackgroundResource(ResDrawables.role_card_default_bg);
        }
        else
        {
            loadCardBackground(view, bgView, cardBackground, index);
        }

        View roleDynamic = view.findViewById(IdRes.role_dynamic);
        // The dynamic entry shows only for a role with an id and at least one of roleUrl or
        // roleCardUrl.
        if (TextUtils.isEmpty(roleId) || (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl)))
        {
            //不显示
            if (roleDynamic != null)
            {
                roleDynamic.setVisibility(View.GONE);
            }
        }
        else
        {
            //显示
            if (roleDynamic != null)
            {
                roleDynamic.setVisibility(View.VISIBLE);
            }
        }

        TextView serverName2V = view.findViewById(IdRes.role_server_area);
        if (serverName2V != null)
        {
            // Despite the names, serverName2 holds areaName and roleName2 holds serverName. They
            // are always joined with a space, so "" and "S1" give " S1".
            serverName2V.setText(serverName2 + " " + roleName2);
        }

        LinearLayout infoContainer = view.findViewById(IdRes.role_desc_layout);
        // Cleared first because fillTagLayout only appends; without this a rebind would repeat the
        // tags.
        infoContainer.removeAllViews();
        fillTagLayout(
            infoList,
            infoContainer,
            12,
            AppContextHolder.getContext().getResources().getColor(ResColors.role_desc_text),
            AppContextHolder.getContext().getResources().getColor(ResColors.role_desc_split),
            hasOnline
        );
        // optInt gives 0 when the key is missing, and bindOnlineStatus then hides the row anyway
        // because hasOnline is false.
        int onlineIndex = json.optInt("gameOnline", 0);
        bindOnlineStatus(view.findViewById(IdRes.online_layout), view.findViewById(IdRes.online_icon), view.findViewById(IdRes.online_text), onlineIndex, hasOnline);
        TextView serverName = view.findViewById(IdRes.role_sub_text);
        if (serverName != null)
        {
            serverName.setVisibility(View.GONE);
        }
        bindSideInfo(view, json);
    }

    /**
     * Both branches set the same face view and background by index: card 0 shows the face view and
     * the first background, other cards hide it. Only the dynamic entry's visibility depends on
     * roleId and the URLs.
     */
    public void bindCardStyleB(View view, JSONObject json, int index)
    {
        bindRoleInfo(view, json);
        String roleUrl = json.optString("roleUrl");
        String roleCardUrl = json.optString("roleCardUrl");
        String roleId = json.optString("roleId");
        View roleDynamic = view.findViewById(IdRes.role_dynamic);
        View layoutContainer = view.findViewById(IdRes.role_card_container);
        View proFaceView = view.findViewById(IdRes.role_card_face);
        if (TextUtils.isEmpty(roleId) || (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl)))
        {
            //不显示
            if (roleDynamic != null)
            {
                roleDynamic.setVisibility(View.GONE);
            }
            if (index == 0)
            {
                proFaceView.setVisibility(View.VISIBLE);
                layoutContainer.setBackgroundResource(ResDrawables.role_card_bg_first);
            }
            else
            {
                proFaceView.setVisibility(View.GONE);
                layoutContainer.setBackgroundResource(ResDrawables.role_card_bg_other);
            }
        }
        else
        {
            //显示
            if (roleDynamic != null)
            {
                roleDynamic.setVisibility(View.VISIBLE);
            }
            if (index == 0)
            {
                proFaceView.setVisibility(View.VISIBLE);
                layoutContainer.setBackgroundResource(ResDrawables.role_card_bg_first);
            }
            else
            {
                proFaceView.setVisibility(View.GONE);
                layoutContainer.setBackgroundResource(ResDrawables.role_card_bg_other);
            }
        }
    }

    /**
     * Switches from the circle icon to the rounded-rectangle icon and hides the sub text, and does
     * so only when all three views exist; otherwise just the bindRoleInfo part applies.
     */
    public void bindCardStyleC(View view, JSONObject json)
    {
        bindRoleInfo(view, json);
        ImageView circleIcon = (ImageView)view.findViewById(IdRes.circle_icon);
        ImageView roundRectIcon = (ImageView)view.findViewById(IdRes.round_rect_icon);
        TextView serverName = view.findViewById(IdRes.role_sub_text);
        if (circleIcon != null && roundRectIcon != null && serverName != null)
        {
            circleIcon.setVisibility(View.GONE);
            roundRectIcon.setVisibility(View.VISIBLE);
            roundRectIcon.setBackgroundResource(ResDrawables.round_rect_icon_bg);
            serverName.setVisibility(View.GONE);
        }
    }

    /**
     * Binds name, icon, a fixed online or offline dot and up to three side texts. The lookups are
     * not null-checked, so the layout must hold these ids, and the dots ignore setOnlineIcons.
     */
    public void bindSideStats(View view, JSONObject json)
    {
        String roleName = json.optString("roleName", "");
        String roleIcon = json.optString("roleIcon", "");
        int online = json.optInt("gameOnline", 0);

        TextView gameNamev = (TextView)view.findViewById(IdRes.role_name);  //角色名称显示

        ImageView gameIcon = (ImageView)view.findViewById(IdRes.role_icon);

        ImageView onlineIconV = (ImageView)view.findViewById(IdRes.online_icon);
        ImageLoader.displayImageWithConfig(roleIcon, gameIcon, imageOptions);
        gameNamev.setText(roleName);
        if (online == 1)
        {
            onlineIconV.setImageResource(ResDrawables.online_dot);
        }
        else
        {
            onlineIconV.setImageResource(ResDrawables.offline_dot);
        }
        JSONArray dynamicInfo = json.optJSONArray("rcSide");
        // rcSide entries go in order to the server, second and third side views; an empty or
        // missing array leaves those texts as they were.
        if (dynamicInfo != null && dynamicInfo.length() > 0)
        {
            sideViews.clear();
            TextView serverName = (TextView)view.findViewById(IdRes.role_server);
            sideViews.add(serverName);
            TextView jobName = (TextView)view.findViewById(IdRes.side_info_second);
            sideViews.add(jobName);
            TextView guildName = (TextView)view.findViewById(IdRes.side_info_third);
            sideViews.add(guildName);
            int count = dynamicInfo.length();
            for (int i = 0; i < count; i++)
            {
                try
                {
                    // A fourth entry ends the whole method through return, so entries past three
                    // are never read.
                    if (i >= sideViews.size())
                    {
                        return;
                    }
                    // An entry that getString rejects is logged, and its view keeps its previous
                    // text while the loop continues.
                    String sub = dynamicInfo.getString(i);
                    ((TextView)(sideViews.get(i))).setText(sub);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies only to later bindRoleInfo calls; views already bound keep their icons.
     */
    public void setOnlineIcons(int onlineIcon, int offlineIcon)
    {
        onlineIconRes = onlineIcon;
        offlineIconRes = offlineIcon;
    }

    /**
     * Shows or hides the whole online row by hasOnline. Value 1 shows the online icon and text;
     * value 2 hides the icon and shows the second status text; any other value shows offline.
     */
    protected void bindOnlineStatus(
        View container, ImageView icon, TextView text, int index, boolean hasOnline)
    {
        if (hasOnline)
        {
            // The container is set VISIBLE each time, so a row hidden by an earlier bind comes
            // back once the key is present.
            container.setVisibility(View.VISIBLE);
            if (index == 1)
            {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(ResDrawables.online_status_icon);
                text.setVisibility(View.VISIBLE);
                text.setText(ResTexts.role_online);
            }
            else if (index == 2)
            {
                icon.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(ResTexts.role_status_two);
            }
            else
            {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(ResDrawables.offline_status_icon);
                text.setVisibility(View.VISIBLE);
                text.setText(ResTexts.role_offline);
            }
        }
        else
        {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one TextView per non-empty description with a " | " separator after each. The
     * separator is dropped only after the array's last element when hasOnline is false. ["A", "B"]
     * gives "A | B" without online and "A | B |" with it. ["A", ""] without online gives "A |",
     * since the empty last entry is skipped and A still has its separator.
     */
    protected void fillTagLayout(
        JSONArray descList,
        LinearLayout infoContainer,
        int textSize,
        int textColor,
        int splitColor,
        boolean hasOnline)
    {
        if (descList != null && descList.length() > 0)
        {
            for (int j = 0; j < descList.length(); j++)
            {
                TextView gameRoleJobNameTV = new TextView(context);
                gameRoleJobNameTV.setTextColor(textColor);
                // The int is used as a size in sp, which TextView.setTextSize applies by default;
                // bindCardStyleA passes 12.
                gameRoleJobNameTV.setTextSize(textSize);
                String descText = descList.optString(j);
                if (!TextUtils.isEmpty(descText))
                {
                    gameRoleJobNameTV.setText(descText);
                    infoContainer.addView(gameRoleJobNameTV);
                    // The test uses the array index, not the count of shown tags, so skipped empty
                    // entries still count toward the "last element" check.
                    if (!(j == descList.length() - 1 && !hasOnline))
                    {
                        TextView splitTV = new TextView(context);
                        splitTV.setText(" | ");
                        splitTV.setTextSize(textSize);
                        splitTV.setTextColor(splitColor);
                        infoContainer.addView(splitTV);
                    }
                }
            }
        }
    }
}
