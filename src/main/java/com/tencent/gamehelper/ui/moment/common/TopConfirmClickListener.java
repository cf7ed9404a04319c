/*
 * Confirm-button handler for the top dialog built by showTopConfirmDialog. It keeps the dialog,
 * wrapper, item, direction and optional callback in package-visible fields so TopConfirmCallback
 * can read them when the response arrives.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.view.View;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.StickyMomentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

class TopConfirmClickListener implements View.OnClickListener {

  final CustomDialogFragment fragment;
  final ContextWrapper wrapper;
  final FeedItem item;
  final boolean setTop;
  final Callback callback;

  TopConfirmClickListener(CustomDialogFragment fragment, ContextWrapper wrapper, FeedItem item, boolean setTop, Callback callback) {
    this.fragment = fragment;
    this.wrapper = wrapper;
    this.item = item;
    this.setTop = setTop;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    // The dialog closes before sending. The circle id and admin flag come from the wrapper, and
    // the item is attached to the scene as its object.
    fragment.dismiss();
    BaseNetScene scene = new StickyMomentScene(wrapper, wrapper.circleId, item.f_feedId, wrapper.isCircleAdmin, setTop);
    scene.setObject(item);
    scene.setCallback(new TopConfirmCallback(this));
    SceneCenter.getInstance().sendWithPriority(scene);
  }
}
