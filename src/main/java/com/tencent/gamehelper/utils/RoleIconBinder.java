/*
 * Fills a contact view with one to five role icons taken from the contact's f_roleIcon JSON array.
 * Exactly one of five container views is shown, chosen by the number of icons, and the rest are
 * hidden; each ImageView in that container loads one URL through ImageLoader. Sizes come from an
 * int-array resource, where entry k-1 gives the dp size for k icons and is applied only if the
 * array is long enough. A missing or unparseable array falls back to a single icon, which is
 * either a letter avatar or f_roleIcon loaded as a plain URL.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Contact;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONArray;

public class RoleIconBinder {
    /**
     * Does nothing when the contact or view is null. The view must contain every container and
     * icon id used below, because findViewById results are used directly.
     */
    public static void bindRoleIcons(Contact contact, View view, int sizeArrayRes) {
        JSONArray roleIcons;
        if (contact != null) {
            if (view != null) {
                Context context = AppContextHolder.getContext();
                // Size table indexed by icon count minus one. For example, {40, 24, 20, 18, 16}
                // gives 24 dp to each of two icons; a shorter array leaves the layout's own sizes.
                int[] intArray = context.getResources().getIntArray(sizeArrayRes);
                try {
                    // A null, empty or non-JSON f_roleIcon fails to parse here and is treated as
                    // no array, so a single plain URL string ends up in the fallback branch below.
                    roleIcons = new JSONArray(contact.f_roleIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                    roleIcons = null;
                }
                // Fallback: an empty array or no array at all shows only the single-icon
                // container.
                if (roleIcons == null || roleIcons.length() == 0) {
                    // Letter avatar size in pixels, read from a dimension resource and used for
                    // both the width and the height of the drawable.
                    int dimension = (int) context.getResources().getDimension(ChatIntegerIds.letterAvatarSize);
                    // The same view may be bound again with a different icon count, so every
                    // branch sets all five containers, not just the one it uses.
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(0);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(8);
                    ImageView imageView = (ImageView) view.findViewById(ChatResourceIds.singleIcon);
                    if (TextUtils.isEmpty(contact.f_roleIcon)) {
                        long roleId = contact.f_roleId;
                        // With no icon string, a letter avatar is drawn from the first character
                        // of the role name, or 助 when the name is empty. f_roleId chooses the
                        // color; for example, the name "Ace" gives A.
                        imageView.setImageDrawable(AvatarImageHelper.getInstance().createLetterDrawable(TextUtils.isEmpty(contact.f_roleName) ? "助" : contact.f_roleName.substring(0, 1), dimension, dimension, roleId));
                    } else {
                        // A non-empty string that was not a JSON array is loaded directly as one
                        // image URL, using VangoghConfigs.primaryConfig, unlike the array
                        // branches.
                        ImageLoader.loadWithOptions(contact.f_roleIcon, imageView, VangoghConfigs.primaryConfig);
                    }
                    // The single icon uses entry 0 of the size table, converted from dp to pixels;
                    // width and height get the same value, so the icon stays square.
                    if (intArray.length > 0) {
                        int dpToPx = DensityUtils.dpToPx(context, intArray[0]);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = dpToPx;
                        layoutParams.height = dpToPx;
                        imageView.setLayoutParams(layoutParams);
                        return;
                    }
                    return;
                }
                // The branch is picked by array length; every length of 5 or more shares the last
                // branch.
                int length = roleIcons.length();
                if (length == 1) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(0);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(8);
                    ImageView imageView2 = (ImageView) view.findViewById(ChatResourceIds.singleIcon);
                    ImageLoader.load(roleIcons.optString(0), imageView2);
                    // Same sizing as the fallback: entry 0, applied only if the table has one.
                    if (intArray.length > 0) {
                        int dpToPx2 = DensityUtils.dpToPx(context, intArray[0]);
                        ViewGroup.LayoutParams layoutParams2 = imageView2.getLayoutParams();
                        layoutParams2.height = dpToPx2;
                        layoutParams2.width = dpToPx2;
                        imageView2.setLayoutParams(layoutParams2);
                    }
                } else if (length == 2) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(0);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(8);
                    ImageView imageView3 = (ImageView) view.findViewById(ChatResourceIds.twoIconsFirst);
                    ImageView imageView4 = (ImageView) view.findViewById(ChatResourceIds.twoIconsSecond);
                    ImageLoader.load(roleIcons.optString(0), imageView3);
                    ImageLoader.load(roleIcons.optString(1), imageView4);
                    // Both icons share entry 1 of the size table, applied only when the table has
                    // at least two entries.
                    if (intArray.length > 1) {
                        int dpToPx3 = DensityUtils.dpToPx(context, intArray[1]);
                        ViewGroup.LayoutParams layoutParams3 = imageView3.getLayoutParams();
                        layoutParams3.width = dpToPx3;
                        layoutParams3.height = dpToPx3;
                        imageView3.setLayoutParams(layoutParams3);
                        ViewGroup.LayoutParams layoutParams4 = imageView4.getLayoutParams();
                        layoutParams4.width = dpToPx3;
                        layoutParams4.height = dpToPx3;
                        imageView4.setLayoutParams(layoutParams4);
                    }
                } else if (length == 3) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(0);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(8);
                    ImageView imageView5 = (ImageView) view.findViewById(ChatResourceIds.threeIconsFirst);
                    ImageView imageView6 = (ImageView) view.findViewById(ChatResourceIds.threeIconsSecond);
                    ImageView imageView7 = (ImageView) view.findViewById(ChatResourceIds.threeIconsThird);
                    ImageLoader.load(roleIcons.optString(0), imageView5);
                    ImageLoader.load(roleIcons.optString(1), imageView6);
                    ImageLoader.load(roleIcons.optString(2), imageView7);
                    if (intArray.length > 2) {
                        int dpToPx4 = DensityUtils.dpToPx(context, intArray[2]);
                        ViewGroup.LayoutParams layoutParams5 = imageView5.getLayoutParams();
                        layoutParams5.width = dpToPx4;
                        layoutParams5.height = dpToPx4;
                        imageView5.setLayoutParams(layoutParams5);
                        ViewGroup.LayoutParams layoutParams6 = imageView6.getLayoutParams();
                        layoutParams6.width = dpToPx4;
                        layoutParams6.height = dpToPx4;
                        imageView6.setLayoutParams(layoutParams6);
                        ViewGroup.LayoutParams layoutParams7 = imageView7.getLayoutParams();
                        layoutParams7.width = dpToPx4;
                        layoutParams7.height = dpToPx4;
                        imageView7.setLayoutParams(layoutParams7);
                    }
                } else if (length == 4) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(0);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(8);
                    ImageView imageView8 = (ImageView) view.findViewById(ChatResourceIds.fourIconsFirst);
                    ImageView imageView9 = (ImageView) view.findViewById(ChatResourceIds.fourIconsSecond);
                    ImageView imageView10 = (ImageView) view.findViewById(ChatResourceIds.fourIconsThird);
                    ImageView imageView11 = (ImageView) view.findViewById(ChatResourceIds.fourIconsFourth);
                    ImageLoader.load(roleIcons.optString(0), imageView8);
                    ImageLoader.load(roleIcons.optString(1), imageView9);
                    ImageLoader.load(roleIcons.optString(2), imageView10);
                    ImageLoader.load(roleIcons.optString(3), imageView11);
                    if (intArray.length > 3) {
                        int dpToPx5 = DensityUtils.dpToPx(context, intArray[3]);
                        ViewGroup.LayoutParams layoutParams8 = imageView8.getLayoutParams();
                        layoutParams8.width = dpToPx5;
                        layoutParams8.height = dpToPx5;
                        imageView8.setLayoutParams(layoutParams8);
                        ViewGroup.LayoutParams layoutParams9 = imageView9.getLayoutParams();
                        layoutParams9.width = dpToPx5;
                        layoutParams9.height = dpToPx5;
                        imageView9.setLayoutParams(layoutParams9);
                        ViewGroup.LayoutParams layoutParams10 = imageView10.getLayoutParams();
                        layoutParams10.width = dpToPx5;
                        layoutParams10.height = dpToPx5;
                        imageView10.setLayoutParams(layoutParams10);
                        ViewGroup.LayoutParams layoutParams11 = imageView11.getLayoutParams();
                        layoutParams11.width = dpToPx5;
                        layoutParams11.height = dpToPx5;
                        imageView11.setLayoutParams(layoutParams11);
                    }
                } else {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(8);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(0);
                    ImageView imageView12 = (ImageView) view.findViewById(ChatResourceIds.fiveIconsFirst);
                    ImageView imageView13 = (ImageView) view.findViewById(ChatResourceIds.fiveIconsSecond);
                    ImageView imageView14 = (ImageView) view.findViewById(ChatResourceIds.fiveIconsThird);
                    ImageView imageView15 = (ImageView) view.findViewById(ChatResourceIds.fiveIconsFourth);
                    ImageView imageView16 = (ImageView) view.findViewById(ChatResourceIds.fiveIconsFifth);
                    ImageLoader.load(roleIcons.optString(0), imageView12);
                    ImageLoader.load(roleIcons.optString(1), imageView13);
                    ImageLoader.load(roleIcons.optString(2), imageView14);
                    ImageLoader.load(roleIcons.optString(3), imageView15);
                    ImageLoader.load(roleIcons.optString(4), imageView16);
                    // Entry 4 sizes all five icons; a table of four or fewer entries leaves their
                    // layout sizes.
                    if (intArray.length > 4) {
                        int dpToPx6 = DensityUtils.dpToPx(context, intArray[4]);
                        ViewGroup.LayoutParams layoutParams12 = imageView12.getLayoutParams();
                        layoutParams12.width = dpToPx6;
                        layoutParams12.height = dpToPx6;
                        imageView12.setLayoutParams(layoutParams12);
                        ViewGroup.LayoutParams layoutParams13 = imageView13.getLayoutParams();
                        layoutParams13.width = dpToPx6;
                        layoutParams13.height = dpToPx6;
                        imageView13.setLayoutParams(layoutParams13);
                        ViewGroup.LayoutParams layoutParams14 = imageView14.getLayoutParams();
                        layoutParams14.width = dpToPx6;
                        layoutParams14.height = dpToPx6;
                        imageView14.setLayoutParams(layoutParams14);
                        ViewGroup.LayoutParams layoutParams15 = imageView15.getLayoutParams();
                        layoutParams15.width = dpToPx6;
                        layoutParams15.height = dpToPx6;
                        imageView15.setLayoutParams(layoutParams15);
                        ViewGroup.LayoutParams layoutParams16 = imageView16.getLayoutParams();
                        layoutParams16.width = dpToPx6;
                        layoutParams16.height = dpToPx6;
                        imageView16.setLayoutParams(layoutParams16);
                    }
                }
            }
        }
    }
}
