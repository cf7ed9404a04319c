/*
 * Lays children out in a single horizontal row and, when the row is too wide, shortens the
 * children marked truncatable so the row fits. onMeasure measures every child and sums their
 * widths including margins. It also splits the children into truncatable and fixed index lists,
 * picks layoutMode and caps its own width at maxWidth. onLayout then places the children left to
 * right according to that mode. dispatchDraw ellipsizes the text of truncatable TextViews to the
 * width they received, then resets the mode. The shared fields are rebuilt on every measure pass,
 * so they hold only from onMeasure through the layout and draw that follow.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.libwidgets.TruncateGroupAttrs;

import java.util.ArrayList;
import java.util.List;

public class TextViewTruncateGroup extends ViewGroup {
  /**
   * After onMeasure, the width this group reports: the children's total (no more than an AT_MOST
   * spec width), or the exact spec width, capped at maxWidth; onLayout divides it among the
   * children.
   */
  private int totalWidth;
  /**
   * Tallest child including its vertical margins, or the height spec size when that is EXACTLY.
   */
  private int maxHeight;
  /**
   * Upper bound on the measured width, taken from the maxWidth attribute or the screen width.
   */
  private int maxWidth;
  /**
   * Sum of widths plus horizontal margins of the non-truncatable children; it is subtracted from
   * totalWidth to get the space left for the truncatable ones.
   */
  private int nonTruncatedWidth = 0;

  /**
   * Mode values chosen by onMeasure and read by onLayout and dispatchDraw; only layoutNormal
   * places every child at its full measured width.
   */
  private final int layoutNormal = 2;
  private final int layoutExceedWidth = 3; //有一个可截断的，必须截断
  private final int layoutLongLong = 1; //所有可截断的都得截断

  /**
   * Public, and reset to layoutNormal after each draw, so a truncating mode lasts only one
   * measure, layout and draw cycle.
   */
  public int layoutMode = layoutNormal;

  /**
   * Child indexes in order, rebuilt in every onMeasure: truncatableIndexes holds children whose
   * LayoutParams.truncatable is true, and fixedIndexes holds the rest.
   */
  private List truncatableIndexes = new ArrayList();
  private List fixedIndexes = new ArrayList();

  public TextViewTruncateGroup(Context context) {
    this(context, null);
  }

  public TextViewTruncateGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextViewTruncateGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Screen width in pixels, used as the maxWidth default.
    final int width = context.getResources().getDisplayMetrics().widthPixels;

    TypedArray a =
        context.obtainStyledAttributes(
            attrs, TruncateGroupAttrs.TruncateGroup, defStyle, 0);
    final int N = a.getIndexCount();
    for (int i = 0; i < N; ++i) {
      int attr = a.getIndex(i);
      if (attr == TruncateGroupAttrs.TruncateGroup_maxWidth) {
        maxWidth = a.getDimensionPixelSize(attr, width);
        continue;
      }
    }
    // maxWidth becomes the screen width only when the typed array holds no attributes at all;
    // otherwise it keeps whatever the loop set.
    if (a.getIndexCount() == 0) {
      maxWidth = width;
    }
    a.recycle();
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    // Inflated children get this class's LayoutParams, which the casts in onMeasure, onLayout and
    // dispatchDraw depend on.
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every touch event that reaches the group itself.
    return true;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are drawn first; setText below invalidates each shortened TextView, so its
    // ellipsized text shows on a later draw.
    super.dispatchDraw(canvas);
    // 做截断
    if (layoutMode == layoutExceedWidth) {
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = getChildAt(i);
        if ((((LayoutParams) child.getLayoutParams())).truncatable) {
          if (child instanceof TextView) {
            TextView textView = (TextView) getChildAt(i);
            int childWidth = child.getWidth();
            TextPaint textPaint = textView.getPaint();
            // The text may use the laid-out width minus horizontal padding; TextUtils.ellipsize
            // cuts it to that many pixels and adds a trailing ellipsis.
            int allowWidth =
                childWidth - textView.getPaddingLeft() - textView.getPaddingRight();
            CharSequence charSequence =
                TextUtils.ellipsize(
                    textView.getText(), textPaint, allowWidth, TextUtils.TruncateAt.END);
            textView.setText(charSequence.toString());
          } else {
            // A truncatable child that is not a TextView fails the draw with this exception.
            throw new ClassCastException("TruncateView must be TextView");
          }
        }
      }
    }
    // After this reset, the next onMeasure must pick a truncating mode again.
    layoutMode = layoutNormal;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (layoutMode == layoutLongLong) {
      try {
        // 所有可截断的都得截断;需要计算截断宽度
        int fixedWidth = fixedIndexes.size();
        // Divides totalWidth evenly by the number of fixed children, and each one gets the smaller
        // of that share and its measured width; for example, totalWidth 300 with 3 fixed children
        // gives 100 each, and a 60px child keeps 60. Only children in fixedIndexes are placed in
        // this mode. An empty list causes an ArithmeticException, which the catch prints.
        int truncatedViewWidth = (int) (totalWidth / fixedWidth);
        int left = 0;
        for (int index : (List<Integer>) fixedIndexes) {
          View child = getChildAt(index);
          int childHeight = child.getMeasuredHeight();
          int truncateWidth = truncatedViewWidth;
          if (truncatedViewWidth > child.getMeasuredWidth()) {
            truncateWidth = child.getMeasuredWidth();
          }
          LayoutParams params = (LayoutParams) child.getLayoutParams();
          int layoutLeft = left + params.leftMargin;
          int layoutTop = params.topMargin;
          int layoutRight = layoutLeft + truncateWidth;
          int layoutBottom = layoutTop + childHeight;
          child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
          left = layoutRight + params.rightMargin;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else if (layoutMode == layoutNormal) {
      // Each child sits after its left margin at its measured size, and the cursor then moves past
      // its right margin; the vertical position is just the top margin.
      int left = 0;
      int childCount = getChildCount();
      for (int i = 0; i < childCount; ++i) {
        View child = getChildAt(i);
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        LayoutParams params = (LayoutParams) child.getLayoutParams();
        int layoutLeft = left + params.leftMargin;
        int layoutTop = params.topMargin;
        int layoutRight = layoutLeft + childWidth;
        int layoutBottom = layoutTop + childHeight;

        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
        left = layoutRight + params.rightMargin;
      }
    } else if (layoutMode == layoutExceedWidth) {
      try {
        // 可截断的全部截断
        int truncatedViewWidth =
            truncatableIndexes.isEmpty()
                ? 0
                : (int) ((totalWidth - nonTruncatedWidth) / truncatableIndexes.size());
        int left = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
          View child = getChildAt(i);
          int childHeight = child.getMeasuredHeight();

          LayoutParams params = (LayoutParams) child.getLayoutParams();
          int truncateWidth = truncatedViewWidth;
          if (params.truncatable) {
            if (truncatedViewWidth
                > child.getMeasuredWidth() + params.leftMargin + params.rightMargin) {
              truncateWidth = child.getMeasuredWidth();
            } else {
              truncateWidth = truncatedViewWidth - params.leftMargin - params.rightMargin;
            }
          } else {
            // Fixed children always keep their measured widths.
            truncateWidth = child.getMeasuredWidth();
          }

          int layoutLeft = left + params.leftMargin;
          int layoutTop = params.topMargin;
          int layoutRight = layoutLeft + truncateWidth;
          int layoutBottom = layoutTop + childHeight;
          child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
          left = layoutRight + params.rightMargin;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // All shared state is reset first, so results from an earlier pass never carry into this one.
    totalWidth = 0;
    maxHeight = 0;
    nonTruncatedWidth = 0;
    layoutMode = layoutNormal;
    truncatableIndexes.clear();
    fixedIndexes.clear();

    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

    // Children are measured with the group's own specs, unchanged, so each reports its full
    // desired width before any truncation.
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    int childCount = getChildCount();
    int childTotalWidth = 0;
    for (int i = 0; i < childCount; ++i) {
      View child = getChildAt(i);
      LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

      int childMeasuredWidth =
          child.getMeasuredWidth()
              + layoutParams.leftMargin
              + layoutParams.rightMargin; // 子view的宽度包含了margins
      childTotalWidth += childMeasuredWidth;
      if (layoutParams.truncatable) {
        // 具备可伸缩特性的view集合
        truncatableIndexes.add(i);
      } else {
        fixedIndexes.add(i);
        nonTruncatedWidth +=
            childMeasuredWidth; // 计算出,所有不可伸缩特性的view,占总体宽度的情况;这里面包含.margins
      }

      int childHeight =
          layoutParams.topMargin
              + child.getMeasuredHeight()
              + layoutParams.bottomMargin; // 子view 的高度包含 margin
      maxHeight = Math.max(maxHeight, childHeight);
    }
    totalWidth = childTotalWidth;
    // Modes are checked in order. Under AT_MOST, a row narrower than maxWidth that also fits the
    // spec width stays normal. If the
    // fixed children alone exceed the spec width, the mode is layoutLongLong. If the whole row
    // exceeds the spec width or maxWidth, it is layoutExceedWidth. Example: EXACTLY 300 with a
    // fixed 100 and a truncatable 250 gives a total of 350 > 300, so layoutExceedWidth.
    if (widthMode == View.MeasureSpec.AT_MOST && totalWidth < maxWidth && totalWidth <= widthSize) {
      layoutMode = layoutNormal;
    } else if (nonTruncatedWidth > widthSize) {
      // 就算把所有可截断的都截断了，还是长了
      layoutMode = layoutLongLong;
    } else if (totalWidth > widthSize) {
      // 这是常规的需要截断的模式
      layoutMode = layoutExceedWidth;
    } else if (totalWidth > maxWidth) {
      layoutMode = layoutExceedWidth;
    } else {
      layoutMode = layoutNormal;
    }

    // 讨论如果是明确的width
    totalWidth = widthMode == View.MeasureSpec.EXACTLY ? widthSize : totalWidth;
    if (widthMode == View.MeasureSpec.AT_MOST && totalWidth > widthSize) {
      totalWidth = widthSize;
    }
    maxHeight = heightMode == View.MeasureSpec.EXACTLY ? heightSize : maxHeight;
    // 规定最大宽度
    if (totalWidth > maxWidth) {
      totalWidth = maxWidth;
    }
    setMeasuredDimension(totalWidth, maxHeight);
  }

  /**
   * Extends LinearLayout.LayoutParams to reuse its margin handling and adds the truncatable flag.
   */
  public static class LayoutParams extends LinearLayout.LayoutParams {

    public boolean truncatable = false;

    public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
      // truncatable is read from XML and defaults to false; the programmatic constructors always
      // leave it false.
      TypedArray a = context.obtainStyledAttributes(attrs, TruncateGroupAttrs.TruncateGroup_Layout);
      truncatable =
          a.getBoolean(
              TruncateGroupAttrs.TruncateGroup_Layout_truncatable,
              false);
      a.recycle();
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(ViewGroup.MarginLayoutParams source) {
      super(source);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }
  }
}
