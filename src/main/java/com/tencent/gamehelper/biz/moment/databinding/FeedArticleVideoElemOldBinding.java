/*
 * Holds an ArticleVideoView from the moment section package as a binding root and returns it from
 * getRoot, typed without casting.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.section.ArticleVideoView;

public final class FeedArticleVideoElemOldBinding implements ViewBinding {
  @NonNull
  private ArticleVideoView root;

  @Override
  @NonNull
  public ArticleVideoView getRoot() {
    return root;
  }

}
