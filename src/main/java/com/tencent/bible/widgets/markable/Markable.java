/*
 * Lets a view show a small mark such as a red dot or another image. A host view keeps a
 * MarkDelegate and calls its draw after drawing children, its updateLayout after layout, and its
 * onTouchEvent before its own touch handling. The delegate places the drawable from the view size,
 * gravity and offset. It decides visibility from forced marking or from selection.
 */
package com.tencent.bible.widgets.markable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可以为控件添加一个小红点，或者其他类型的图片标记。
 */
public interface Markable {
    /**
     * Holds mark state for one view. Setters ignore unchanged values and call invalidate
     * otherwise. Changes to the drawable or gravity also set needsLayout, so the next draw
     * repositions the mark even without a layout pass.
     */
    class MarkDelegate implements Markable {
        private View view;
        private Context context;
        private Markable callback;

        // 绘制
        private Drawable drawable;
        private boolean forceMarked = false;
        private boolean markWhenSelected = false;
        /**
         * Gravity code as listed at setGravity; the default 1 is not among the listed codes, so
         * the mark starts centered.
         */
        private int gravity = 1;
        /**
         * Top-left corner of the drawable relative to the view, computed by updateLayout before
         * offsets are added.
         */
        private int contentX;
        private int contentY;
        private int offsetX;
        private int offsetY;
        /**
         * A value of zero or less means the drawable's intrinsic size is used.
         */
        private int drawableWidthOverride = -1;
        private int drawableHeightOverride = -1;

        // 触控
        private boolean needsLayout = false;
        private boolean pressed = false;

        public MarkDelegate(View view) {
            this(view, null);
        }

        public MarkDelegate(View view, AttributeSet attrs) {
            this.view = view;
            this.context = view.getContext();

            if (view instanceof Markable) {
                setCallback((Markable) view);
            }
        }

        public void draw(Canvas canvas) {
            // Picks up drawable or gravity changes made since the last layout pass.
            if (needsLayout) {
                updateLayout();
                needsLayout = false;
            }
            if (isMarkVisible()) {
                int x = getDrawX();
                int y = getDrawY();
                // The drawable's bounds start at 0,0, so its placement comes entirely from this
                // translation; a zero translation is skipped.
                if (x != 0 || y != 0) {
                    canvas.translate(x, y);
                }
                drawable.draw(canvas);
                if (x != 0 || y != 0) {
                    canvas.translate(-x, -y);
                }
            }
        }

        /**
         * Because && binds tighter than ||, forced marking wins. Otherwise the mark shows only
         * while markWhenSelected is set and the view is selected.
         */
        public boolean isMarked() {
            //noinspection PointlessBooleanExpression
            return forceMarked || markWhenSelected && view.isSelected();
        }

        /**
         * A press counts as a click only when a down and a later up are both claimed by
         * handleTouch. Up and cancel always clear pressed, so the next gesture starts fresh. As
         * shown, handleTouch returns false, so this returns false and hosts fall through to their
         * normal handling.
         */
        public boolean onTouchEvent(MotionEvent event) {
            boolean handled = false;
            int action = event.getAction();

            if (handleTouch(event)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    handled = true;
                    pressed = true;
                } else if (action == MotionEvent.ACTION_UP && pressed) {
                    handled = true;
                    onMarkClick();
                    pressed = false;
                }
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pressed = false;
            }

            return handled;
        }

        public void setDrawable(Drawable drawable) {
            if (this.drawable == drawable) {
                return;
            }
            this.drawable = drawable;
            this.needsLayout = true;
            this.view.invalidate();
        }

        protected void setCallback(Markable markable) {
            callback = markable;
        }

        /**
         * 设置绘制偏移。
         *
         * @param x 横向偏移量，正右负左
         * @param y 纵向偏移量，正下负上
         */
        public void setOffset(int x, int y) {
            // 防止无谓的刷新
            if (offsetX == x && offsetY == y) {
                return;
            }
            offsetX = x;
            offsetY = y;
            view.invalidate();
        }

        /**
         * 设置绘制位置。
         *
         * @param gravity 2 左上，3 右上，4 右下，5 左下，6 左，7 右，8 上，9 下，其他值居中。
         */
        public void setGravity(int gravity) {
            if (this.gravity == gravity) {
                return;
            }
            this.gravity = gravity;
            needsLayout = true;
            view.invalidate();
        }

        public void setForceMarked(boolean mark) {
            if (forceMarked == mark) {
                return;
            }
            forceMarked = mark;
            view.invalidate();
        }

        public void updateLayout() {
            if (drawable == null) {
                return;
            }

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            int drawableWidth = getDrawableWidth();
            int drawableHeight = getDrawableHeight();

            // Example: a 100 by 50 view, a 20 by 20 drawable and gravity 3 give contentX 80 and
            // contentY 0, while gravity 1 gives 40 and 15. A drawable larger than the view yields
            // negative values.
            contentX = computeHorizontalOffset(viewWidth, drawableWidth, gravity);
            contentY = computeVerticalOffset(viewHeight, drawableHeight, gravity);

            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        }

        private int getDrawX() {
            return contentX + offsetX;
        }

        private int getDrawY() {
            return contentY + offsetY;
        }

        private static int computeHorizontalOffset(int width, int contentWidth, int gravity) {
            switch (gravity) {
                // 靠左
                case 2:
                case 5:
                case 6:
                    return 0;
                // 靠右
                case 3:
                case 4:
                case 7:
                    return width - contentWidth;
                default:
                    // Integer division rounds toward zero, so an odd gap of 81 places the drawable
                    // 40 pixels in.
                    return (width - contentWidth) / 2;
            }
        }

        private static int computeVerticalOffset(int height, int contentHeight, int gravity) {
            switch (gravity) {
                // 靠上
                case 2:
                case 3:
                case 8:
                    return 0;
                // 靠下
                case 4:
                case 5:
                case 9:
                    return height - contentHeight;
                default:
                    return (height - contentHeight) / 2;
            }
        }

        private int getDrawableWidth() {
            // A positive override replaces the intrinsic width; drawables without an intrinsic
            // size report -1.
            if (drawableWidthOverride > 0) {
                return drawableWidthOverride;
            }
            //noinspection ConstantConditions
            return drawable.getIntrinsicWidth();
        }

        private int getDrawableHeight() {
            if (drawableHeightOverride > 0) {
                return drawableHeightOverride;
            }
            //noinspection ConstantConditions
            return drawable.getIntrinsicHeight();
        }

        private boolean isMarkVisible() {
            return isMarked() && drawable != null;
        }

        // 标记本身不消费触控事件
        private boolean handleTouch(MotionEvent event) {
            isMarkVisible();
            return false;
        }

        private void onMarkClick() {
        }
    }
}
