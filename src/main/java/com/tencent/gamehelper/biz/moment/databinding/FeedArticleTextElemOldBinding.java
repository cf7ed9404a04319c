package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.section.ArticleTextView;

public final class FeedArticleTextElemOldBinding implements ViewBinding {
  @NonNull
  private ArticleTextView root;

  @Override
  @NonNull
  public ArticleTextView getRoot() {
    return root;
  }

}
