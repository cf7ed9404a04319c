/*
 * Clickable text span for a topic name that opens TopicMomentActivity for its TopicItem and
 * reports a topic click. bind supplies the context and CommentParams and must run before the span
 * is drawn or clicked. The pressed state from setPressed picks the background color on the next
 * redraw.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

public class TopicClickSpan extends BaseClickSpan {

  private Context context;
  private CommentParams target;
  private TopicItem topic;
  private boolean pressed;


  public TopicClickSpan(TopicItem item) {
    super();
    topic = item;
  }

  public void bind(Context context, CommentParams target) {
    this.context = context;
    this.target = target;
  }

  @Override
  public void onClick(View widget) {
    // Anonymous posts and a startTime of 0 disable the click, so neither the activity nor the
    // report happens.
    if (target.startTime == 0 || target.anonymous) {
      return;
    }
    TopicMomentActivity.start(context, topic);
    StatEventReporter.reportTopicClick();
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

      // Under GameManager.isCFIP the text uses a fixed opaque ARGB color; otherwise it uses the
      // themed resource color from context.
      if (GameManager.isCFIP()) {
          ds.setColor(0xff3da4f8);
      } else {
          ds.setColor(ContextCompat.getColor(context, ColorIds.colorIdUpperC));
      }

    ds.setUnderlineText(false);
    if (pressed) {
      ds.bgColor = ContextCompat.getColor(context, ColorIds.colorIdUpperD);
    } else {
      ds.bgColor = ContextCompat.getColor(context, ColorIds.colorIdUpperL);
    }
  }
}
