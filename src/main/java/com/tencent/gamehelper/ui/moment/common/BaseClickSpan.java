/*
 * No-op ClickableSpan that also implements TouchCallback, so subclasses override only the
 * ClickableSpan click or the rect-based touch hooks they need.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.text.style.ClickableSpan;
import android.view.View;

public class BaseClickSpan extends ClickableSpan implements TouchCallback {

  @Override
  public void onClick(View widget) {

  }

  @Override
  public void onClick(View view, Rect rect) {

  }

  @Override
  public void onLongClick(View view, Rect rect) {

  }

  @Override
  public void setPressed(boolean pressed) {

  }
}
