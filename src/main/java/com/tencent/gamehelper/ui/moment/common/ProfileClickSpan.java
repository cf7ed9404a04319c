/*
 * Clickable text span for a commenter's name that opens their profile through the CommentParams
 * listener and tints its background while pressed. bind must run before the span is drawn or
 * clicked, because updateDrawState reads context and onClick reads target.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

public class ProfileClickSpan extends BaseClickSpan {

  private Context context;
  private CommentParams target;
  private boolean pressed;
  private int color;
  private int textSize;

  public ProfileClickSpan(int color, int textSize) {
    this.color = color;
    this.textSize = textSize;
  }

  public void bind(Context context, CommentParams target) {
    this.context = context;
    this.target = target;
  }

  @Override
  public void onClick(View widget) {
    // Clicks do nothing for anonymous posts or when startTime is 0; otherwise gameId and startTime
    // go to the listener's openProfile.
    if (target.startTime == 0 || target.anonymous) {
      return;
    }
    target.listener.openProfile(target.gameId, target.startTime);
  }

  @Override
  public void onLongClick(View view, Rect rect) {
    if (target.startTime == 0) {
      return;
    }
    if (target.anonymous) {
      return;
    }
  }

  @Override
  public void setPressed(boolean pressed) {
    this.pressed = pressed;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
      ds.setColor(color);
      ds.setTextSize(textSize);
      ds.setUnderlineText(false);

      // pressed is set through setPressed, so the pressed background appears only after the touch
      // handler calls it and the text is redrawn.
      if (pressed) {
          ds.bgColor = ContextCompat.getColor(context, ColorIds.colorIdUpperD);
      } else {
          ds.bgColor = ContextCompat.getColor(context, ColorIds.colorIdUpperL);
      }
  }
}
