/*
 * Binds six child views of a comment row, a CircleImageView, four TextViews and an ImageView,
 * under a LinearLayout root. inflate builds the layout detached, optionally adds it to parent and
 * binds the inflated root; bind can also be called directly on an existing view. Several fields
 * reuse the shared comment ID constants under different roles: timeText uses commentDateText,
 * contentText uses commentTimeText and countText uses commentLikeText. footer is not a separate
 * child but the root itself.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.view.CircleImageView;

public final class InfoTimeCommentViewCfBinding implements ViewBinding {
    
    /**
     * Same object as footer.
     */
    private final LinearLayout root;
    
    // View references
    public final CircleImageView avatar;
    public final TextView nameText;
    public final TextView timeText;
    public final TextView contentText;
    public final ImageView icon;
    public final TextView countText;
    public final LinearLayout footer;
    
    private InfoTimeCommentViewCfBinding(
            LinearLayout root,
            CircleImageView avatar,
            TextView nameText,
            TextView timeText,
            TextView contentText,
            ImageView icon,
            TextView countText,
            LinearLayout footer) {
        this.root = root;
        this.avatar = avatar;
        this.nameText = nameText;
        this.timeText = timeText;
        this.contentText = contentText;
        this.icon = icon;
        this.countText = countText;
        this.footer = footer;
    }
    
    /**
     * parent may be null only when attachToParent is false; addView on a null parent throws
     * NullPointerException.
     */
    public static InfoTimeCommentViewCfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root, so bind receives it
        // rather than parent.
        View root = inflater.inflate(ViewIds.infoTimeCommentViewCf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    
    /**
     * rootView must be a LinearLayout; the cast for footer and root comes after all child lookups,
     * so a missing child is reported before a wrong root type.
     */
    public static InfoTimeCommentViewCfBinding bind(View rootView) {
        int id;
        CircleImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        ImageView icon;
        TextView countText;
        LinearLayout footer;
        id = BizInfoResourceIds.commentAvatar;
        avatar = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (avatar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentNameText;
        nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // timeText is resolved from commentDateText, not commentTimeText.
        id = BizInfoResourceIds.commentDateText;
        timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // contentText is found with the commentTimeText ID, the same constant
        // InfoTimeCommentViewBinding uses for its timeText.
        id = BizInfoResourceIds.commentTimeText;
        contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (contentText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentIcon;
        icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // countText is found with commentLikeText, the constant InfoTimeCommentViewBinding uses
        // for likeText.
        id = BizInfoResourceIds.commentLikeText;
        countText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (countText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // footer is the root itself, cast only after every lookup succeeded.
        footer = (LinearLayout) rootView;
        // root and footer receive the same LinearLayout.
        return new InfoTimeCommentViewCfBinding(
            (LinearLayout) rootView,
            avatar,
            nameText,
            timeText,
            contentText,
            icon,
            countText,
            footer);
    }
    
    /**
     * Returns the LinearLayout passed to bind.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
