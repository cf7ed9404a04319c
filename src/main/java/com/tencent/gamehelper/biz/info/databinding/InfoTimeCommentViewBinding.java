/*
 * Binds four text views of a comment row: time, content, reply and like. inflate requires a
 * parent, inflates the layout into it and binds against the parent, so root ends up being that
 * parent; bind alone can be used on any view that already holds the children. Lookups go in a
 * fixed order and the first missing ID throws NullPointerException with its resource name.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.skin.SkinTextView;

public final class InfoTimeCommentViewBinding implements ViewBinding {
    
    /**
     * Typed as View, not a layout subtype, because after inflate it is the caller's parent.
     */
    private final View root;
    
    // View references
    public final TextView timeText;
    public final SkinTextView contentText;
    public final TextView replyText;
    public final TextView likeText;
    
    private InfoTimeCommentViewBinding(
            View root,
            TextView timeText,
            SkinTextView contentText,
            TextView replyText,
            TextView likeText) {
        this.root = root;
        this.timeText = timeText;
        this.contentText = contentText;
        this.replyText = replyText;
        this.likeText = likeText;
    }
    
    /**
     * parent is mandatory since the inflate call attaches the views to it.
     */
    public static InfoTimeCommentViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the inflated layout to parent; the returned view is discarded.
        inflater.inflate(ViewIds.infoTimeCommentView, parent);
        // The lookups in bind search all of parent's children, not only those just inflated.
        return bind(parent);
    }
    
    
    /**
     * Casts each found view; a view with the right ID but another class throws ClassCastException.
     */
    public static InfoTimeCommentViewBinding bind(View rootView) {
        int id;
        TextView timeText;
        SkinTextView contentText;
        TextView replyText;
        TextView likeText;
        // This order decides which missing ID is reported when several are absent.
        id = BizInfoResourceIds.commentTimeText;
        timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentContentText;
        contentText = (SkinTextView) ViewBindings.findChildViewById(rootView, id);
        if (contentText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentReplyText;
        replyText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (replyText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = BizInfoResourceIds.commentLikeText;
        likeText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (likeText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached only once all four views were found, so no field is null.
        return new InfoTimeCommentViewBinding(
            rootView,
            timeText,
            contentText,
            replyText,
            likeText);
    }
    
    /**
     * Returns the view passed to bind, which is the parent when built through inflate.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
