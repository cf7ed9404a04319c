/*
 * Keeps outer pagers from taking drags that start inside this list. Callers pass the pagers in
 * through setPagers. dispatchTouchEvent locks them on every move event and unlocks them when a
 * gesture starts, ends or is cancelled, and only then hands the event to RecyclerView. Both loops
 * share the same list and skip null entries.
 */
package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.view.ParentViewPager;

import java.util.ArrayList;
import java.util.List;

public class CompeteRecyclerView extends RecyclerView {

    /**
     * Raw list whose elements are cast to ParentViewPager in both loops, so it must hold only
     * ParentViewPager instances or nulls.
     */
    List pagers = new ArrayList();

    public CompeteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void enablePagers(){
        for (ParentViewPager parentViewPager : (List<ParentViewPager>) pagers)
        {
            if(parentViewPager == null)
                continue;
            parentViewPager.requestDisallowInterceptTouchEvent(false);
            parentViewPager.setScrollEnabled(true);
        }
    }

    private void disablePagers(){
        for (ParentViewPager parentViewPager : (List<ParentViewPager>) pagers)
        {
            if(parentViewPager == null)
                continue;
            parentViewPager.requestDisallowInterceptTouchEvent(true);
            parentViewPager.setScrollEnabled(false);
        }
    }

    public void setPagers(List pagers) {
        this.pagers = pagers;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if(action == MotionEvent.ACTION_MOVE){
            // While moving inside the list, keep the outer pagers from taking the gesture
            disablePagers();
        }
        else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN||action==MotionEvent.ACTION_CANCEL) {
            // Unlocking on DOWN as well resets the pagers at the start of each gesture, so a lock
            // from an earlier gesture does not carry over.
            enablePagers();
        }
        boolean res = super.dispatchTouchEvent(ev);
        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        float x  = ev.getX();
        float  y = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }
}
