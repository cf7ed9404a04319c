/*
 * Implements ViewBinding whose root is a CommentListView; getRoot returns the rootView field with
 * that exact type, so callers can use it without casting.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.information.comment.CommentListView;

public final class InformationDetailCommentListBinding implements ViewBinding {

    private CommentListView rootView;

    @Override // androidx.viewbinding.ViewBinding
    public CommentListView getRoot() {
        return this.rootView;
    }
}
