/*
 * Binds a hero entry row whose root is a RelativeLayout holding an avatar, name, level and value
 * text. Only bind is offered, so the caller must supply an already inflated view; the root is cast
 * first, then each child is looked up by ID, and a missing one throws NullPointerException naming
 * its resource. The root doubles as the container field.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.skin.SkinTextView;

public final class HeroDetailEntryBinding implements ViewBinding {
    
    /**
     * Same object as container; both come from the single cast of rootView in bind.
     */
    private final RelativeLayout root;
    
    // View references
    public final RelativeLayout container;
    public final CircleImageView avatar;
    public final SkinTextView nameText;
    public final SkinTextView levelText;
    public final TextView valueText;
    
    private HeroDetailEntryBinding(
            RelativeLayout root,
            RelativeLayout container,
            CircleImageView avatar,
            SkinTextView nameText,
            SkinTextView levelText,
            TextView valueText) {
        this.root = root;
        this.container = container;
        this.avatar = avatar;
        this.nameText = nameText;
        this.levelText = levelText;
        this.valueText = valueText;
    }
    
    /**
     * rootView must be a RelativeLayout, or the first cast throws ClassCastException before any
     * child lookup runs.
     */
    public static HeroDetailEntryBinding bind(View rootView) {
        int id;
        RelativeLayout container;
        CircleImageView avatar;
        SkinTextView nameText;
        SkinTextView levelText;
        TextView valueText;
        // Cast before the lookups, so a wrong root type is reported ahead of any missing child.
        container = (RelativeLayout) rootView;
        // Children are searched below rootView, so these IDs must not be placed on the root
        // itself.
        id = BizInfoResourceIds.heroEntryAvatar;
        avatar = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (avatar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.heroEntryName;
        nameText = (SkinTextView) ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.heroEntryLevel;
        levelText = (SkinTextView) ViewBindings.findChildViewById(rootView, id);
        if (levelText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.heroEntryValue;
        valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (valueText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // container is passed twice, as root and as the container field, so getRoot() == container
        // always holds.
        return new HeroDetailEntryBinding(
            container,
            container,
            avatar,
            nameText,
            levelText,
            valueText);
    }
    
    /**
     * Returns the RelativeLayout given to bind.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
