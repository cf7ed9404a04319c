/*
 * Binds a comment row under a ConstraintLayout root with an avatar and six text views: name, time,
 * content, like, reply and level. inflate builds the layout detached from parent, adds it when
 * attachToParent is true and binds the inflated root. Avatar and name share ID constants with
 * InfoTimeCommentViewCfBinding, while the other five use commentDnf IDs. footer is the root itself
 * rather than a looked-up child.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.view.CircleImageView;

public final class InfoTimeCommentViewDnfBinding implements ViewBinding {
    
    /**
     * Same object as footer.
     */
    private final ConstraintLayout root;
    
    // View references
    public final CircleImageView avatar;
    public final TextView nameText;
    public final TextView timeText;
    public final TextView contentText;
    public final TextView likeText;
    public final TextView replyText;
    public final TextView levelText;
    public final ConstraintLayout footer;
    
    private InfoTimeCommentViewDnfBinding(
            ConstraintLayout root,
            CircleImageView avatar,
            TextView nameText,
            TextView timeText,
            TextView contentText,
            TextView likeText,
            TextView replyText,
            TextView levelText,
            ConstraintLayout footer) {
        this.root = root;
        this.avatar = avatar;
        this.nameText = nameText;
        this.timeText = timeText;
        this.contentText = contentText;
        this.likeText = likeText;
        this.replyText = replyText;
        this.levelText = levelText;
        this.footer = footer;
    }
    
    /**
     * With attachToParent true, parent must be non-null or addView throws NullPointerException.
     */
    public static InfoTimeCommentViewDnfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false leaves attachment to the addView below, so inflate returns the layout root that
        // bind expects.
        View root = inflater.inflate(ViewIds.infoTimeCommentViewDnf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    
    /**
     * All seven children are looked up before rootView is cast, so a missing child is reported
     * first; a root that is not a ConstraintLayout then throws ClassCastException.
     */
    public static InfoTimeCommentViewDnfBinding bind(View rootView) {
        int id;
        CircleImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView likeText;
        TextView replyText;
        TextView levelText;
        ConstraintLayout footer;
        // commentAvatar and commentNameText are the same constants InfoTimeCommentViewCfBinding
        // uses.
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
        // From here on, lookups use the commentDnf ID constants.
        id = BizInfoResourceIds.commentDnfTimeText;
        timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentDnfContentText;
        contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (contentText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentDnfLikeText;
        likeText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (likeText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentDnfReplyText;
        replyText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (replyText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentDnfLevelText;
        levelText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (levelText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // footer is rootView cast to ConstraintLayout, not a child found by ID.
        footer = (ConstraintLayout) rootView;
        // rootView is cast again for root, so root and footer are one object.
        return new InfoTimeCommentViewDnfBinding(
            (ConstraintLayout) rootView,
            avatar,
            nameText,
            timeText,
            contentText,
            likeText,
            replyText,
            levelText,
            footer);
    }
    
    /**
     * Returns the ConstraintLayout passed to bind.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
