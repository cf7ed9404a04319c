/*
 * Shows the owner's avatars as a horizontally scrolling row, with one IconView per IconInfo and
 * each view tagged with its IconInfo. A separate add button is shown only to the owner. setup
 * stores the context, owner and click listener, then calls reloadIcons. reloadIcons refills the
 * shared icons list from AppContactManager, marks the preselected entries, sets the add button's
 * visibility and calls rebuildIcons to recreate the row. Two selection states exist side by side:
 * IconInfo.selected is fixed at load and read by getPreselectedIcon, while each IconView's frame
 * state is read and changed by getSelectedIcon and clearSelection. The layout flag setters take
 * effect only on the next reload.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadIconHorizontalScrollView extends FrameLayout {

    /**
     * Holds the IconView children, in the same order as icons.
     */
    protected LinearLayout iconContainer;

    protected CustomHorizontalScrollview scrollView;

    /**
     * Comes from the inflated layout and is not part of the icon row; only reloadIcons changes its
     * visibility.
     */
    private ImageView addButton;

    private View.OnClickListener itemClickListener;

    /**
     * IconInfo entries in load order; reloadIcons clears and refills it.
     */
    private List icons = new ArrayList();

    /**
     * Null until setup; while it is null, rebuildIcons returns without touching the row.
     */
    private Context context;

    private String ownerId;

    private String addIconKey = "headicon_add";

    /**
     * When set and equalWidth is off, the first icon is 50dp and the rest are 40dp.
     */
    private boolean largeIcons = false;

    /**
     * Passed on to each IconView as it is built.
     */
    private boolean roundedCorners = false;

    /**
     * When true, icons use the fill item layout and split the row width equally by weight instead
     * of having fixed sizes.
     */
    private boolean equalWidth = false;

    private boolean showBadge = false;

    /**
     * Combined with the owner check and the fewer-than-ten rule to decide whether the add button
     * shows.
     */
    private boolean addEnabled = true;

    private ImageConfig imageOptions =
            new ImageConfig().setDefaultImage(ResDrawables.defaultAvatar)
                    .setFailImage(ResDrawables.defaultAvatar);

    /**
     * CFIP 下图标多于一个时为 true，否则控件隐藏，默认true
     */
    private boolean hasMultipleIcons = true;

    public HeadIconHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public HeadIconHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeadIconHorizontalScrollView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates without a parent, looks up the row parts, then adds the root with default
     * FrameLayout params; each constructor calls it, so the fields exist before setup.
     */
    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(ResLayouts.headIconScrollView, null);
        scrollView = (CustomHorizontalScrollview)root.findViewById(IdRes.headIconScroll);
        iconContainer = (LinearLayout)root.findViewById(IdRes.headIconContainer);
        addButton = (ImageView)root.findViewById(IdRes.addHeadIcon);
        addView(root);
    }

    /**
     * Works from a snapshot copy of icons and skips null entries. Each child gets the shared click
     * listener if one is set.
     */
    private void rebuildIcons() {
        if (context == null) {
            return;
        }
        iconContainer.removeAllViews();

        ArrayList tempIcons = new ArrayList();
        if (icons != null && icons.size() > 0) {
            tempIcons.addAll(icons);
        }
        // Becomes true once the first icon has been added, so only that first icon can get the
        // large size.
        boolean hasSelected = false;
        for (final IconInfo item : (ArrayList<IconInfo>)tempIcons) {
            if (item == null) {
                continue;
            }
            IconView iconView = new IconView(getContext(), item, roundedCorners, equalWidth);
            iconView.setTag(item);
            if (itemClickListener != null) {
                iconView.setOnClickListener(itemClickListener);
            }
            if (equalWidth) {
                // 设置width 0, 通过weight 来设置相同宽度
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                iconContainer.addView(iconView, lp);
            } else {
                // Sizes are in dp converted to pixels: 40 small, 50 large, and a 2dp margin on
                // each side. For example, three icons with largeIcons on are laid out as 50, 40
                // and 40.
                int smallSize = DisplayUtils.dpToPx(context, 40.0f);
                int bigSize = DisplayUtils.dpToPx(context, 50.0f);
                int margin = DisplayUtils.dpToPx(context, 2.0f);
                LinearLayout.LayoutParams lp;
                RoundedImageView imageView =(RoundedImageView)iconView.findViewById(IdRes.avatarImage);
                if (largeIcons && !hasSelected) {
                    imageView.getLayoutParams().width = bigSize;
                    imageView.getLayoutParams().height = bigSize;
                    lp = new LinearLayout.LayoutParams(bigSize, bigSize, 1.0f);
                } else {
                    imageView.getLayoutParams().width = smallSize;
                    imageView.getLayoutParams().height = smallSize;
                    lp = new LinearLayout.LayoutParams(smallSize, smallSize, 1.0f);
                }
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                iconContainer.addView(iconView, lp);
            }
            hasSelected = true;
        }
        // Under CFIP the whole view is visible only with more than one child; other games leave
        // visibility unchanged.
        if (GameManager.isCFIP()) {
            if (iconContainer.getChildCount() > 1) {
                this.hasMultipleIcons = true;
                setVisibility(VISIBLE);
            } else {
                this.hasMultipleIcons = false;
                setVisibility(GONE);
            }
        }
    }


    /**
     * Expects the view's tag to be an IconInfo; returns true only for the add sentinel key.
     */
    public boolean isAddView(View view) {
        IconInfo info = (IconInfo)(view.getTag());
        String avatar = info.avatar;
        return !TextUtils.isEmpty(avatar) && TextUtils.equals(avatar, addIconKey);
    }

    /**
     * Reads the selected state of the frames, not IconInfo.selected. With one child or none it
     * returns null, even if that icon is selected.
     */
    public IconInfo getSelectedIcon() {
        if (iconContainer != null && iconContainer.getChildCount() > 1) {
            for (int i = 0; i < iconContainer.getChildCount(); i++) {
                View childAt = iconContainer.getChildAt(i);
                if (childAt != null && childAt instanceof IconView) {
                    IconView iconView = (IconView)childAt;
                    if (iconView.isIconSelected()) {
                        return iconView.icon;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry marked selected by the last reloadIcons; it stays the same after
     * clearSelection or a tap.
     */
    public IconInfo getPreselectedIcon() {
        if (icons != null && !icons.isEmpty()) {
            for (int i = 0; i < icons.size(); i++) {
                IconInfo iconInfo = (IconInfo)icons.get(i);
                if (iconInfo != null) {
                    if (iconInfo.selected) return iconInfo;
                }
            }
        }
        return null;
    }

    /**
     * Matches by reference and the last match wins; it returns 0 for a foreign tag, the same as
     * for the first icon.
     */
    public int getIconIndex(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof IconInfo) {
            IconInfo info = (IconInfo)tag;
            int index = 0;
            for (int i = 0; i < icons.size(); i++) {
                IconInfo target = (IconInfo)icons.get(i);
                if (target == info) {
                    index = i;
                }
            }

            return index;
        } else {
            return 0;
        }
    }

    /**
     * Loads with no target, so the first array entry is preselected.
     */
    public void setup(String ownerId, Context context, OnClickListener listener) {
        this.context = context;
        this.ownerId = ownerId;
        this.itemClickListener = listener;
        reloadIcons(null);
    }

    public int getIconCount() {
        return icons.size();
    }

    /**
     * Like getSelectedIcon, it does nothing unless there are at least two children;
     * IconInfo.selected flags stay as they are.
     */
    public void clearSelection() {
        if (iconContainer != null && iconContainer.getChildCount() > 1) {
            for (int i = 0; i < iconContainer.getChildCount(); i++) {
                View childAt = iconContainer.getChildAt(i);
                if (childAt != null && childAt instanceof IconView) {
                    ((IconView)childAt).setIconSelected(false);
                }
            }
        }
    }

    public void setAddIconResource(int resourceId) {
        addButton.setImageResource(resourceId);
    }

    /**
     * Only stored; the next reloadIcons applies it.
     */
    public void setLargeIcons(boolean b) {
        this.largeIcons = b;
    }

    public void setRoundedCorners(boolean b) {
        this.roundedCorners = b;
    }

    public void setShowBadge(boolean show) {
        this.showBadge = show;
    }

    /**
     * Entries without a smallUrl are skipped. With a target, every entry whose smallUrl matches is
     * marked selected. Without one, only array index 0 is marked, so if that entry has no
     * smallUrl, nothing is preselected.
     */
    public void reloadIcons(IconInfo targetIcon) {
        icons.clear();
        JSONArray array = AppContactManager.getInstance().getAppContactAvatars(JsonUtils.toLong(ownerId));
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                String avatarKey = json.optString("avatar", "");
                if (TextUtils.isEmpty(avatarKey)) {
                    avatarKey = "default_avatar";
                }

                String smallUrl = json.optString("smallUrl", "");
                String originUrl = json.optString("originUrl", "");
                int report = json.optInt("report", 0);

                if (!TextUtils.isEmpty(smallUrl)) {
                    IconInfo iconInfo = new IconInfo(avatarKey, smallUrl, originUrl, report);
                    if (targetIcon != null) {
                        if (smallUrl.equals(targetIcon.smallUrl)) {
                            iconInfo.selected = true;
                        }
                    } else {
                        if (i == 0) iconInfo.selected  = true;
                    }
                    icons.add(iconInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The button starts hidden and is shown only for the owner, with addEnabled, when fewer
        // than ten icons loaded.
        addButton.setVisibility(View.GONE);
        if (AccountManager.matchesCurrentUin(ownerId)) {
            if (addEnabled && icons.size() < 10) {
                addButton.setVisibility(View.VISIBLE);
            }
        }

        rebuildIcons();
    }

    /**
     * One row entry. Equality and hash use only the avatar key, which must be non-null; the URLs
     * and selected are ignored.
     */
    public static class IconInfo {
        public String avatar;

        public String smallUrl;

        public String originUrl;

        public int report;

        /**
         * Preselection flag set by reloadIcons. IconView copies it once when built; after that,
         * the two states are separate.
         */
        public boolean selected = false;

        public IconInfo(String avatar, String smallUrl, String originUrl) {
            this.avatar = avatar;
            this.smallUrl = smallUrl;
            this.originUrl = originUrl;
            this.report = 0;
        }

        public IconInfo(String avatar, String smallUrl, String originUrl, int report) {
            this.avatar = avatar;
            this.smallUrl = smallUrl;
            this.originUrl = originUrl;
            this.report = report;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            IconInfo that = (IconInfo)o;

            return this.avatar.equals(that.avatar);

        }

        @Override
        public int hashCode() {
            return this.avatar.hashCode();
        }
    }

    /**
     * An inner class, so it shares addIconKey and imageOptions with its enclosing view. icon is
     * the entry that getSelectedIcon returns.
     */
    public class IconView extends LinearLayout {
        private IconInfo icon;
        private View selectedView;

        public IconView(Context context, IconInfo iconInfo, boolean bRoundedCorners, boolean equalWidth) {
            super(context);
            this.icon = iconInfo;
            initView(context, bRoundedCorners, equalWidth);
        }

        /**
         * Reflects the frame's selected state, and is false when the layout has no select frame.
         */
        public boolean isIconSelected() {
            if (selectedView != null) {
                return selectedView.isSelected();
            }
            return false;
        }

        /**
         * Returns with no child view if context or icon is null. The item layout depends on
         * equalWidth.
         */
        public void initView(Context context, boolean bRoundedCorners, boolean equalWidth) {
            if (context == null || icon == null) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            View root;
            if (equalWidth) {
                root = inflater.inflate(ResLayouts.headIconItemFill, null);
            } else {
                root = inflater.inflate(ResLayouts.headIconItem, null);
            }

            selectedView = root.findViewById(IdRes.avatarSelectFrame);
            RoundedImageView iconView =(RoundedImageView) ViewCacheUtils.findViewCached(root, IdRes.avatarImage);
            // Under CFIP the frame's background is removed and the corner radius is 0; otherwise
            // it is 2dp.
            if (GameManager.isCFIP()) {
                root.findViewById(IdRes.avatarSelectFrame).setBackground(null);
                iconView.setCornerRadius(DisplayUtils.dpToPx(context, 0.0f));
            } else {
                iconView.setCornerRadius(DisplayUtils.dpToPx(context, 2.0f));
            }
            iconView.setRoundedCorners(bRoundedCorners);
            // An add entry gets the skinned add image, and any other entry loads its smallUrl.
            if (TextUtils.equals(icon.avatar, addIconKey)) {
                SkinThemeManager.getInstance().registerSkinView(iconView, new int[]{ResourceIds.addHeadIconSrc}, SkinSupportType.Src);
            } else {
                ImageLoader.displayImage(icon.smallUrl, iconView, imageOptions);
            }

            if (icon.report == 1) {
                root.findViewById(IdRes.reportMark).setVisibility(View.VISIBLE);
            } else {
                root.findViewById(IdRes.reportMark).setVisibility(View.GONE);
            }

            // Copies the load-time flag into the frame's selected state.
            if (selectedView != null) {
                if (icon.selected) {
                    selectedView.setSelected(true);
                } else {
                    selectedView.setSelected(false);
                }
            }

            // The inflated item fills the IconView with weight 1.
            addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        }

        /**
         * Has no effect when the layout has no select frame.
         */
        public void setIconSelected(boolean selected) {
            if (selectedView != null) {
                selectedView.setSelected(selected);
            }
        }
    }
}
