/*
 * Binds the same three ids as FeedArticleVideoViewBinding (videoContainer, videoPlayer,
 * videoCover) but inflates layoutFeedArticleVideoViewOld, so both layouts must define all three
 * ids. bind tries the ids in order and returns a binding only when every one is found; inflate
 * attaches the layout to parent and binds parent.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.video.PlayerView;

public final class FeedArticleVideoViewOldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final PlayerView player;

  private FeedArticleVideoViewOldBinding(@NonNull View rootView,
      @NonNull RelativeLayout container, @NonNull PlayerView player, @NonNull ImageView cover) {
    this.rootView = rootView;
    this.container = container;
    this.player = player;
    this.cover = cover;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedArticleVideoViewOldBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view jumps straight out of this block to the throw while id keeps the failing
    // id, so the throw reports only that first missing view even if later ones are absent too.
    missingId: {
      id = MomentResIds.videoContainer;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = MomentResIds.videoPlayer;
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = MomentResIds.videoCover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      return new FeedArticleVideoViewOldBinding((View) rootView, container, player, cover);
    }
    // If id is not a valid resource, getResourceName itself throws Resources.NotFoundException
    // instead of reaching the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedArticleVideoViewOldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first, so a null parent fails with the message "parent" rather than somewhere inside
    // inflate or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.layoutFeedArticleVideoViewOld, parent);
    return FeedArticleVideoViewOldBinding.bind(parent);
  }
}
