/*
 * Page titles over a ViewPager: the current page's title is centred (in the selected colour,
 * bold if asked), its neighbours' titles sit at the left and right edges, kept the clip padding
 * inside. A footer line runs along the bottom (or top) with a triangle or an underline under the
 * current title. Tapping the left or right third turns to the page on that side.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends View implements PageIndicator {

    /**
     * Shapes of the mark under the current title. value is the numeric code that fromValue maps
     * back to a constant.
     */
    public enum IndicatorStyle {
        None(0), Triangle(1), Underline(2);

        public final int value;

        IndicatorStyle(int value) {
            this.value = value;
        }

        public static IndicatorStyle fromValue(int value) {
            for (IndicatorStyle style : values()) {
                if (style.value == value) {
                    return style;
                }
            }
            // An unknown code gives null, which setIndicatorStyle ignores, so the current style is
            // kept.
            return null;
        }
    }

    public enum LinePosition {
        Bottom(0), Top(1);

        public final int value;

        LinePosition(int value) {
            this.value = value;
        }

        public static LinePosition fromValue(int value) {
            for (LinePosition position : values()) {
                if (position.value == value) {
                    return position;
                }
            }
            // An unknown code gives null, which setLinePosition ignores, so the current position
            // is kept.
            return null;
        }
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private int textColor = 0xFFAAAAAA;
    private int selectedColor = 0xFFFFFFFF;
    private boolean selectedBold;
    /**
     * Gap kept between a neighbour's title and the side edge inside the view's padding.
     */
    private float clipPadding;
    /**
     * Smallest gap between the current title and a neighbour when the neighbour is pushed outward.
     * It is also added to the measured height.
     */
    private float titlePadding;
    private float topPadding;
    private float footerLineHeight;
    /**
     * Height of the triangle or the underline. The triangle also uses it as half the width of its
     * base.
     */
    private float footerIndicatorHeight;
    private float footerIndicatorPadding;
    private float footerIndicatorUnderlinePadding;
    private IndicatorStyle indicatorStyle = IndicatorStyle.Underline;
    private LinePosition linePosition = LinePosition.Bottom;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // The text size is 15 sp, using scaled density so it follows the user's font size. The
        // other sizes are in dp.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        footerLineHeight = 2 * density;
        footerIndicatorHeight = 4 * density;
        titlePadding = 5 * density;
        clipPadding = 4 * density;
        // The footer line and the mark are drawn in the selected colour, and setSelectedColor
        // keeps them in step.
        footerPaint.setColor(selectedColor);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        footerPaint.setColor(color);
        invalidate();
    }

    public void setSelectedBold(boolean bold) {
        selectedBold = bold;
        invalidate();
    }

    public void setClipPadding(float padding) {
        clipPadding = padding;
        invalidate();
    }

    public void setTitlePadding(float padding) {
        titlePadding = padding;
        invalidate();
    }

    public void setTopPadding(float padding) {
        topPadding = padding;
        // Top padding changes the measured height, so a layout is requested rather than just a
        // redraw.
        requestLayout();
    }

    public void setFooterLineHeight(float height) {
        footerLineHeight = height;
        invalidate();
    }

    public void setFooterIndicatorHeight(float height) {
        footerIndicatorHeight = height;
        invalidate();
    }

    public void setFooterIndicatorPadding(float padding) {
        footerIndicatorPadding = padding;
        invalidate();
    }

    public void setFooterIndicatorUnderlinePadding(float padding) {
        footerIndicatorUnderlinePadding = padding;
        invalidate();
    }

    public void setIndicatorStyle(IndicatorStyle style) {
        if (style != null) {
            indicatorStyle = style;
            invalidate();
        }
    }

    public void setLinePosition(LinePosition position) {
        if (position != null) {
            linePosition = position;
            invalidate();
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(this);
            // Takes the pager's current page so the first draw shows the right titles.
            currentPage = view.getCurrentItem();
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Titles are read from the adapter on every draw, so a redraw is all a data change needs.
        invalidate();
    }

    private CharSequence title(PagerAdapter adapter, int position) {
        CharSequence title = adapter.getPageTitle(position);
        return title == null ? "" : title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height is one line of text (font top to bottom) plus the footer line, the mark, the
        // mark padding, the title and top paddings and the view's padding. The width is taken from
        // the spec as given.
        int height = (int) (fm.bottom - fm.top + footerLineHeight + footerIndicatorHeight + footerIndicatorPadding
                + titlePadding + topPadding + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        int width = getWidth();
        boolean top = linePosition == LinePosition.Top;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative, so subtracting it places the top of the text at the top padding.
        // When the line is on top, the text is moved down past the line and the mark.
        float baseline = (top ? footerLineHeight + footerIndicatorHeight + footerIndicatorPadding : 0)
                + getPaddingTop() + topPadding - fm.top;
        // current title, centred
        String current = title(adapter, currentPage).toString();
        textPaint.setColor(selectedColor);
        textPaint.setFakeBoldText(selectedBold);
        float currentWidth = textPaint.measureText(current);
        float currentLeft = (width - currentWidth) / 2f;
        canvas.drawText(current, currentLeft, baseline, textPaint);
        // Resets the paint after the current title so the neighbours are drawn in the plain
        // colour, weight and typeface.
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(false);
        textPaint.setTypeface(Typeface.DEFAULT);
        if (currentPage > 0) {
            // Example: width 300 and a current title 200 px wide give currentLeft 50. A previous
            // title 80 px wide with title padding 5 needs left ≤ 50 - 5 - 80 = -35, which is below
            // the edge position of 4 (clip padding, no view padding). min picks -35, so the title
            // runs off the left side.
            String prev = title(adapter, currentPage - 1).toString();
            // At the left edge, or further left when the current title reaches over it.
            float left = Math.min(getPaddingLeft() + clipPadding, currentLeft - titlePadding - textPaint.measureText(prev));
            canvas.drawText(prev, left, baseline, textPaint);
        }
        if (currentPage < count - 1) {
            String next = title(adapter, currentPage + 1).toString();
            float nextWidth = textPaint.measureText(next);
            // Mirrors the left case: the next title sits at the right edge minus the clip padding,
            // or further right when the current title would otherwise reach it.
            float left = Math.max(width - getPaddingRight() - clipPadding - nextWidth, currentLeft + currentWidth + titlePadding);
            canvas.drawText(next, left, baseline, textPaint);
        }
        // footer line and the current title's indicator
        float lineY = top ? getPaddingTop() + footerLineHeight / 2f : getHeight() - getPaddingBottom() - footerLineHeight / 2f;
        // lineY is the centre of the stroke, half a line height in from the padding edge, so the
        // whole stroke stays inside the view.
        footerPaint.setStrokeWidth(footerLineHeight);
        footerPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(0, lineY, width, lineY, footerPaint);
        footerPaint.setStyle(Paint.Style.FILL);
        // dir points from the line toward the text: +1 (down) when the line is on top, -1 (up)
        // when it is at the bottom. edge is the line's side facing the text, where the mark
        // begins.
        float dir = top ? 1 : -1;
        float edge = lineY + dir * footerLineHeight / 2f;
        if (indicatorStyle == IndicatorStyle.Triangle) {
            Path path = new Path();
            float mid = width / 2f;
            // The triangle sits at the view's centre, under the centred current title. Its base,
            // twice the mark height wide, lies on the line's edge, and its tip points one mark
            // height toward the text.
            path.moveTo(mid, edge + dir * footerIndicatorHeight);
            path.lineTo(mid + footerIndicatorHeight, edge);
            path.lineTo(mid - footerIndicatorHeight, edge);
            path.close();
            canvas.drawPath(path, footerPaint);
        } else if (indicatorStyle == IndicatorStyle.Underline) {
            // The underline spans the current title plus the underline padding on each side. min
            // and max order the two y values for either direction.
            float l = currentLeft - footerIndicatorUnderlinePadding;
            float r = currentLeft + currentWidth + footerIndicatorUnderlinePadding;
            canvas.drawRect(l, Math.min(edge, edge + dir * footerIndicatorHeight), r,
                    Math.max(edge, edge + dir * footerIndicatorHeight), footerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            // Without a pager or an adapter, touches get the default View handling.
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only the release acts. At 300 px wide, an x below 100 goes back a page and an x
            // above 200 goes forward, when such a page exists; the middle third does nothing.
            float third = getWidth() / 3f;
            if (event.getX() < third && currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            } else if (event.getX() > 2 * third && currentPage < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
        // Returning true for every event, including the down, keeps the gesture coming so the
        // release arrives here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The titles move only when a page is selected; onPageScrolled just passes the scroll
        // offsets on.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
