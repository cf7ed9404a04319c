/*
 * Hosts a single layout child inside a ScrollView subclass that reports scroll changes, and calls
 * onLoadMore when the visible bottom lines up exactly with the child's height. After construction,
 * a posted task moves a child declared as this view's second direct child into the inner scroll
 * view, then calls triggerRefresh. The scroll listener and that task both rely on the inherited
 * loadListener and loading fields.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.common.util.thread.MainThreadHandler;

public class SwipeRefreshScrollView extends SwipeRefreshBaseView<SwipeRefreshScrollView.ObservableScrollView> {
    public SwipeRefreshScrollView(@NonNull Context context) {
        super(context);
        initScrollView();
    }

    public SwipeRefreshScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public SwipeRefreshScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    private void initScrollView(){
        ObservableScrollView sv = getContentView();
        sv.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Visible height inside the padding. For example, height 800 with padding 0, a
                // child of 2000 and scrollY 1200 gives bottomPos 2000, which matches and requests
                // more.
                int innerHeight = scrollView.getHeight() -scrollView.getPaddingTop() -scrollView.getPaddingBottom();
                int bottomPos = scrollView.getScrollY()+innerHeight;
                View child = scrollView.getChildAt(0);
                if (child!=null) {
                    // Exact equality, so the request fires on each scroll event that lands
                    // precisely at the end, not on events that fall short of it.
                    if (bottomPos==child.getHeight()){
                        loadListener.onLoadMore(SwipeRefreshScrollView.this);
                        // Set after the call, and this listener never checks it.
                        loading = true;
                    }

                }
            }
        });
        //move the child declared in the layout into the inner observable scrollview
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Counted when the runnable runs; index 0 is treated as this view's own content
                // and index 1 as the one extra child to move.
                int ct = getChildCount();
                Log.d("SwipeRefreshScrollView", "childcount:"+ct+" "+getClass().getName());
                if (ct==2){
                    //remove child view
                    View child = getChildAt(1);
                    // Removed from this view first so it has no parent when added to the scroll
                    // view.
                    removeViewAt(1);
                    Log.d("SwipeRefreshScrollView", "childcount after remove:"+getChildCount()+" "+child.getClass().getName());
                    addChildView(child);
                }else if(ct>2){
                    throw new IllegalStateException("SwipeRefeshScrollView can host only one direct child.");
                }
                // Runs whether or not a child was moved; only the more-than-two case skips it, by
                // throwing.
                triggerRefresh();
            }
        });

    }

    @Override
    protected ObservableScrollView createContentView() {
        return new ObservableScrollView(getContext());
    }

    public void addChildView(View child){
        ScrollView sv = getContentView();
        // A ScrollView accepts only one direct child, so calling this a second time throws.
        sv.addView(child);
    }

    public class ObservableScrollView extends ScrollView {
        private OnScrollChangedListener scrollListener = null;

        public ObservableScrollView(Context context) {
            super(context);
        }

        public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public ObservableScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
            this.scrollListener = scrollListener;
        }

        @Override
        protected void onScrollChanged(int x, int y, int oldx, int oldy) {
            super.onScrollChanged(x, y, oldx, oldy);
            if (scrollListener!=null){
                scrollListener.onScrollChanged2(this, x, y, oldx, oldy);
            }
        }
    }

    public interface OnScrollChangedListener{
        public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
