/*
 * Holds an ArticlePhotoView from the moment section package as a binding root and returns it from
 * getRoot, typed without casting.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.section.ArticlePhotoView;

public final class FeedArticlePhotoElemOldBinding implements ViewBinding {
  @NonNull
  private ArticlePhotoView root;

  @Override
  @NonNull
  public ArticlePhotoView getRoot() {
    return root;
  }

}
