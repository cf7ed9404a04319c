/*
 * Holds a ContentArticleView2 as the root of a view binding and returns it from getRoot, so
 * callers get that custom view typed directly without casting.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;

public final class FeedArticleCoverElemBinding implements ViewBinding {
  @NonNull
  private ContentArticleView2 root;

  @Override
  @NonNull
  public ContentArticleView2 getRoot() {
    return root;
  }

}
