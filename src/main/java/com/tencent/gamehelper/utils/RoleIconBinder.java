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
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(View.VISIBLE);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(View.GONE);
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
                        int iconSize = DensityUtils.dpToPx(context, intArray[0]);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = iconSize;
                        layoutParams.height = iconSize;
                        imageView.setLayoutParams(layoutParams);
                        return;
                    }
                    return;
                }
                // The branch is picked by array length; every length of 5 or more shares the last
                // branch.
                int length = roleIcons.length();
                if (length == 1) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(View.VISIBLE);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(View.GONE);
                    ImageView singleIcon = (ImageView) view.findViewById(ChatResourceIds.singleIcon);
                    ImageLoader.load(roleIcons.optString(0), singleIcon);
                    // Same sizing as the fallback: entry 0, applied only if the table has one.
                    if (intArray.length > 0) {
                        int iconSize = DensityUtils.dpToPx(context, intArray[0]);
                        ViewGroup.LayoutParams layoutParams = singleIcon.getLayoutParams();
                        layoutParams.height = iconSize;
                        layoutParams.width = iconSize;
                        singleIcon.setLayoutParams(layoutParams);
                    }
                } else if (length == 2) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(View.VISIBLE);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(View.GONE);
                    ImageView firstIcon = (ImageView) view.findViewById(ChatResourceIds.twoIconsFirst);
                    ImageView secondIcon = (ImageView) view.findViewById(ChatResourceIds.twoIconsSecond);
                    ImageLoader.load(roleIcons.optString(0), firstIcon);
                    ImageLoader.load(roleIcons.optString(1), secondIcon);
                    // Both icons share entry 1 of the size table, applied only when the table has
                    // at least two entries.
                    if (intArray.length > 1) {
                        int iconSize = DensityUtils.dpToPx(context, intArray[1]);
                        ViewGroup.LayoutParams firstParams = firstIcon.getLayoutParams();
                        firstParams.width = iconSize;
                        firstParams.height = iconSize;
                        firstIcon.setLayoutParams(firstParams);
                        ViewGroup.LayoutParams secondParams = secondIcon.getLayoutParams();
                        secondParams.width = iconSize;
                        secondParams.height = iconSize;
                        secondIcon.setLayoutParams(secondParams);
                    }
                } else if (length == 3) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(View.VISIBLE);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(View.GONE);
                    ImageView firstIcon = (ImageView) view.findViewById(ChatResourceIds.threeIconsFirst);
                    ImageView secondIcon = (ImageView) view.findViewById(ChatResourceIds.threeIconsSecond);
                    ImageView thirdIcon = (ImageView) view.findViewById(ChatResourceIds.threeIconsThird);
                    ImageLoader.load(roleIcons.optString(0), firstIcon);
                    ImageLoader.load(roleIcons.optString(1), secondIcon);
                    ImageLoader.load(roleIcons.optString(2), thirdIcon);
                    if (intArray.length > 2) {
                        int iconSize = DensityUtils.dpToPx(context, intArray[2]);
                        ViewGroup.LayoutParams firstParams = firstIcon.getLayoutParams();
                        firstParams.width = iconSize;
                        firstParams.height = iconSize;
                        firstIcon.setLayoutParams(firstParams);
                        ViewGroup.LayoutParams secondParams = secondIcon.getLayoutParams();
                        secondParams.width = iconSize;
                        secondParams.height = iconSize;
                        secondIcon.setLayoutParams(secondParams);
                        ViewGroup.LayoutParams thirdParams = thirdIcon.getLayoutParams();
                        thirdParams.width = iconSize;
                        thirdParams.height = iconSize;
                        thirdIcon.setLayoutParams(thirdParams);
                    }
                } else if (length == 4) {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(View.VISIBLE);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(View.GONE);
                    ImageView firstIcon = (ImageView) view.findViewById(ChatResourceIds.fourIconsFirst);
                    ImageView secondIcon = (ImageView) view.findViewById(ChatResourceIds.fourIconsSecond);
                    ImageView thirdIcon = (ImageView) view.findViewById(ChatResourceIds.fourIconsThird);
                    ImageView fourthIcon = (ImageView) view.findViewById(ChatResourceIds.fourIconsFourth);
                    ImageLoader.load(roleIcons.optString(0), firstIcon);
                    ImageLoader.load(roleIcons.optString(1), secondIcon);
                    ImageLoader.load(roleIcons.optString(2), thirdIcon);
                    ImageLoader.load(roleIcons.optString(3), fourthIcon);
                    if (intArray.length > 3) {
                        int iconSize = DensityUtils.dpToPx(context, intArray[3]);
                        ViewGroup.LayoutParams firstParams = firstIcon.getLayoutParams();
                        firstParams.width = iconSize;
                        firstParams.height = iconSize;
                        firstIcon.setLayoutParams(firstParams);
                        ViewGroup.LayoutParams secondParams = secondIcon.getLayoutParams();
                        secondParams.width = iconSize;
                        secondParams.height = iconSize;
                        secondIcon.setLayoutParams(secondParams);
                        ViewGroup.LayoutParams thirdParams = thirdIcon.getLayoutParams();
                        thirdParams.width = iconSize;
                        thirdParams.height = iconSize;
                        thirdIcon.setLayoutParams(thirdParams);
                        ViewGroup.LayoutParams fourthParams = fourthIcon.getLayoutParams();
                        fourthParams.width = iconSize;
                        fourthParams.height = iconSize;
                        fourthIcon.setLayoutParams(fourthParams);
                    }
                } else {
                    view.findViewById(ChatResourceIds.oneIconContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.twoIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.threeIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fourIconsContainer).setVisibility(View.GONE);
                    view.findViewById(ChatResourceIds.fiveIconsContainer).setVisibility(View.VISIBLE);
                    ImageView firstIcon = (ImageView) view.findViewById(ChatResourceIds.fiveIconsFirst);
                    ImageView secondIcon = (ImageView) view.findViewById(ChatResourceIds.fiveIconsSecond);
                    ImageView thirdIcon = (ImageView) view.findViewById(ChatResourceIds.fiveIconsThird);
                    ImageView fourthIcon = (ImageView) view.findViewById(ChatResourceIds.fiveIconsFourth);
                    ImageView fifthIcon = (ImageView) view.findViewById(ChatResourceIds.fiveIconsFifth);
                    ImageLoader.load(roleIcons.optString(0), firstIcon);
                    ImageLoader.load(roleIcons.optString(1), secondIcon);
                    ImageLoader.load(roleIcons.optString(2), thirdIcon);
                    ImageLoader.load(roleIcons.optString(3), fourthIcon);
                    ImageLoader.load(roleIcons.optString(4), fifthIcon);
                    // Entry 4 sizes all five icons; a table of four or fewer entries leaves their
                    // layout sizes.
                    if (intArray.length > 4) {
                        int iconSize = DensityUtils.dpToPx(context, intArray[4]);
                        ViewGroup.LayoutParams firstParams = firstIcon.getLayoutParams();
                        firstParams.width = iconSize;
                        firstParams.height = iconSize;
                        firstIcon.setLayoutParams(firstParams);
                        ViewGroup.LayoutParams secondParams = secondIcon.getLayoutParams();
                        secondParams.width = iconSize;
                        secondParams.height = iconSize;
                        secondIcon.setLayoutParams(secondParams);
                        ViewGroup.LayoutParams thirdParams = thirdIcon.getLayoutParams();
                        thirdParams.width = iconSize;
                        thirdParams.height = iconSize;
                        thirdIcon.setLayoutParams(thirdParams);
                        ViewGroup.LayoutParams fourthParams = fourthIcon.getLayoutParams();
                        fourthParams.width = iconSize;
                        fourthParams.height = iconSize;
                        fourthIcon.setLayoutParams(fourthParams);
                        ViewGroup.LayoutParams fifthParams = fifthIcon.getLayoutParams();
                        fifthParams.width = iconSize;
                        fifthParams.height = iconSize;
                        fifthIcon.setLayoutParams(fifthParams);
                    }
                }
            }
        }
    }
}
