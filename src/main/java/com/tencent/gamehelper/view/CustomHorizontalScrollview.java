/*
 * Scrolls a horizontal strip so that a chosen child lands as near the screen's horizontal center
 * as the scroll limits allow. It uses getScrollRange for the right-hand limit and issues one
 * clamped smoothScrollBy.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * modify scrollIndex to the center  
 */
public class CustomHorizontalScrollview extends HorizontalScrollView{
	private int remainingRight;
	private int savedScrollX;//保存的当前scrollx
	private int contentOffset;//可滚动的范围
	private Context context;
	/**
	 * Captured at construction; centering is measured against the screen width, not this view's
	 * width.
	 */
	private int screenWidth;
	public CustomHorizontalScrollview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
	}

	public CustomHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
	}

	public CustomHorizontalScrollview(Context context) {
		super(context);
		this.context = context;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
	}
	
	
	
	/**
	 * 获取当前的需要滑动的范围
	 * @param viewWidth 当前Scrollview的宽度(如果需要自动计算请直接传入0或负数)
	 * @return 子View总宽度减去viewWidth，没有子View时返回-1
	 */
	public int getScrollRange(int viewWidth) {
       int scrollRange = -1;
       if (viewWidth <= 0) {
    	   viewWidth = this.context.getResources().getDisplayMetrics().widthPixels;
       }
       if (getChildCount() > 0) {
       	LinearLayout child = (LinearLayout) getChildAt(0);
       	int totalWidth = 0;
           final int count = child.getChildCount();
           for (int i=0; i<count; i++){
           	totalWidth += child.getChildAt(i).getMeasuredWidth();
           }
           int right = totalWidth;
           int left = 0;
           scrollRange = right - left - viewWidth;
       }
       return scrollRange;
   }
	
	/**
	 * 自定义的滑动模式
	 * 可以把选中的模块尽量的滑动到中央
	 * @param view 当前进入界面时选中的项 （如果需要处理删除项的最后一个选中模块，需要传入删除后的位置）
	 */
	public void scrollToCenter(View view) {

		savedScrollX = this.getScrollX();
		contentOffset = getScrollRange(0);
		remainingRight = contentOffset - savedScrollX;
		//可以将view的两个参数的测量模式都设置成MeasureSpec.UNSPECIFIED 
		view.measure(0, 0);
		
		int viewLeft = view.getLeft();
		// distance is the view's center measured from the visible left edge. On a 1080 px screen,
		// scrollX 200 and a 100 px view at left 300 give 150, which is 390 short of 540; only 200
		// can be undone, so it scrolls to 0. With range 2000, scrollX 0 and a 200 px view at left
		// 1500, distance 1600 exceeds 540 by 1060, which fits, so it scrolls 1060 to the right.
		int distance = viewLeft +view.getMeasuredWidth()/2 - savedScrollX;
		if (distance < screenWidth/2) {
			
			if(savedScrollX - (screenWidth/2 - distance) >= 0) {
				savedScrollX -= (screenWidth/2 - distance);
				smoothScrollBy(-screenWidth/2 + distance, 0);
				remainingRight += (screenWidth/2 - distance);
			} else {
				//最左 
				smoothScrollBy(-savedScrollX,0);
				remainingRight += savedScrollX;
				savedScrollX = 0;
				
			}
			
		} else if (distance > screenWidth/2) {
			
			if(remainingRight - (distance - screenWidth/2) >= 0) {
				
				 remainingRight-=(distance - screenWidth/2) ;
				 smoothScrollBy(distance - screenWidth/2,0);
				 savedScrollX += (distance - screenWidth/2);
			} else {
				//滑动到最右
				smoothScrollBy(remainingRight,0);
				savedScrollX += remainingRight;
				remainingRight = 0;
			}
			
		}

	}
}
