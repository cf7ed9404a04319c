/*
 * Gives typed access to the video block of a feed article: a RelativeLayout container, a
 * PlayerView and a cover ImageView, each held in a final field. inflate attaches the layout to a
 * parent and passes that parent to bind. bind looks the three ids up in order, then either builds
 * the binding or throws, naming the first id it could not find.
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

public final class FeedArticleVideoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final PlayerView player;

  /**
   * Parameter order (container, player, cover) differs from the field order, and bind passes its
   * arguments in this order.
   */
  private FeedArticleVideoViewBinding(@NonNull View rootView, @NonNull RelativeLayout container,
      @NonNull PlayerView player, @NonNull ImageView cover) {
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
  public static FeedArticleVideoViewBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to that lookup's id, so the
    // message below names it; a found container with no player leaves id =
    // MomentResIds.videoPlayer.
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

      return new FeedArticleVideoViewBinding((View) rootView, container, player, cover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedArticleVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this two-argument inflate attaches the new views to it, so bind
    // searches parent and parent becomes the binding's root.
    inflater.inflate(MomentIdRes.layoutFeedArticleVideoView, parent);
    return FeedArticleVideoViewBinding.bind(parent);
  }
}
