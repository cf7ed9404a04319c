/*
 * A LinearLayout whose children come from an abstract Adapter that builds one view per data item,
 * with click events reported as a child position. The adapter compares each new list with its
 * snapshot of the last one, position by position. Items that are not the same get a rebuilt view.
 * Extra items are appended, and surplus children are removed from the end. setAdapter must run
 * before Adapter.setData, because the adapter needs its owner for every view change. Gaps between
 * items come from the itemMargin styled attribute and follow the orientation.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;

import java.util.ArrayList;
import java.util.List;

public class ViewList extends LinearLayout{
    private Context context;
    private OnChildClickListener clickListener;
    /**
     * Pixel gap read once in the constructor (default 0); setAdapter copies it into the adapter,
     * which uses it for new children.
     */
    private int itemMargin;
    private Adapter adapter;

    /**
     * Every element passed to Adapter.setData must implement this, because the adapter casts
     * elements to it. isSame receives the element that was cached at the same position.
     */
    public interface ItemComparator{
        boolean isSame(Object other);
    }

    public interface OnChildClickListener{
        void onChildClick(View view, int position);
    }

    /**
     * insertView accepts only this type (or null) as a created child's LayoutParams.
     */
    public static class ViewListLayoutParams extends LinearLayout.LayoutParams{

        public ViewListLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public static abstract class Adapter{

        /**
         * Snapshot of the list from the previous update; child i is kept matching cachedItems
         * element i.
         */
        private List cachedItems = new ArrayList();
        private List data;
        private ViewList owner;
        private int margin;

        public ItemComparator getItem(int position){
            // A position past the end, or no data yet, yields null.
            if(data != null && data.size() > position){
                return (ItemComparator) data.get(position);
            }
            return null;
        }

        public void setData(List data){
           updateData(data);
        }

        /**
         * Throws IllegalArgumentException unless attachTo ran (through ViewList.setAdapter). A
         * null or empty list clears every child and the snapshot. Example: cached [A,B,C] and new
         * [A,X,C,D]: X fails isSame with B, so child 1 is rebuilt in place, and D is appended at
         * index 3.
         */
        private void updateData(List data){

            if(owner == null){
                throw new IllegalArgumentException("ViewList should be init first");
            }

            this.data = data;
            if(data == null || data.size() == 0){
                owner.removeAllViews();
                cachedItems.clear();
                return;
            }

            int originCount = cachedItems.size();
            int nowCount = data.size();
            this.data = data;

            if(nowCount > originCount){
                for(int i = 0; i < originCount; i++){
                    if(!((ItemComparator) data.get(i)).isSame(cachedItems.get(i))){
                        insertView(i, true);
                    }
                }

                for(int i = originCount; i < nowCount; i++){
                    insertView(i, false);
                }

            }else{

                // Shrink case: cached [A,B,C,D] and new [A,B] compares indexes 0 and 1, then
                // removes children 3 and 2.
                for(int i = 0; i < nowCount; i++){
                    if(!((ItemComparator) data.get(i)).isSame(cachedItems.get(i))){
                        insertView(i, true);
                    }
                }

                // 从后往前删除，避免下标移位
                for(int i = originCount - 1; i >= nowCount; i--){
                    owner.removeViewAt(i);
                }

            }

            // The snapshot is refreshed only after the children match the new list, so the next
            // diff compares against what is shown.
            cachedItems.clear();
            cachedItems.addAll(this.data);

        }

        private void attachTo(ViewList owner){
            this.owner = owner;
        }

        private void setMargin(int margin){
            this.margin = margin;
        }

        /**
         * Builds the child through the subclass's createView, gives it margins and a click hook,
         * and puts it at index. When remove is true it replaces the existing child there.
         */
        private void insertView(int index, boolean remove){

            View child = createView(index);

            ViewGroup.LayoutParams params = child.getLayoutParams();
            if(params != null && !(params instanceof ViewList.ViewListLayoutParams)){
                throw new IllegalArgumentException("LayoutParams must be an instance of ViewList.LayoutParams");
            }else if(params == null){
                params = new ViewList.ViewListLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // This cast holds because params is now always a ViewListLayoutParams, which extends
            // MarginLayoutParams.
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
            if(owner.getOrientation() == HORIZONTAL){
                // Only a zero leading margin is replaced, so a margin set in createView survives.
                // The first item always gets no leading gap.
                if(marginLayoutParams.leftMargin == 0){
                    marginLayoutParams.leftMargin = margin;
                    marginLayoutParams.topMargin = 0;
                }

                if(index == 0){
                    marginLayoutParams.leftMargin = 0;
                }
            }else {
                if(marginLayoutParams.topMargin == 0){
                    marginLayoutParams.leftMargin = 0;
                    marginLayoutParams.topMargin = margin;
                }

                if(index == 0){
                    marginLayoutParams.topMargin = 0;
                }
            }

            child.setLayoutParams(params);
            // Overwrites any click listener that createView set on the child; clicks are routed
            // through the owner so they carry a position.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.dispatchChildClick(v);
                }
            });

            // The old view is removed first so that addView puts the new one at the same index
            // without shifting its neighbours.
            if(remove){

                owner.removeViewAt(index);
            }

            owner.addView(child, index);

        }

        public abstract View createView(int position);
    }


    public ViewList(Context context) {
        this(context, null, 0);
    }

    public ViewList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // The TypedArray must be recycled once itemMargin is read.
        TypedArray a = this.context.obtainStyledAttributes(attrs, ModuleStyleables.ViewList, defStyleAttr, 0);
        itemMargin = a.getDimensionPixelOffset(ModuleStyleables.ViewList_itemMargin, 0);
        a.recycle();
        init();
    }

    private void init(){

    }

    /**
     * Position is found by an identity scan over the current children, so it stays correct after
     * inserts and removals. With no listener nothing is scanned.
     */
    private void dispatchChildClick(View child){
        if(clickListener != null){
            for(int i = 0; i < getChildCount(); i++){
                if(getChildAt(i) == child){
                    clickListener.onChildClick(child, i);
                    break;
                }
            }
        }
    }

    /**
     * Sets itemMargin as the leading margin of every child, index 0 included, and clears the
     * margin on the other axis.
     */
    private void applyMargins(){
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++){
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if(layoutParams != null){
                if(getOrientation() == HORIZONTAL){
                    layoutParams.leftMargin = itemMargin;
                    layoutParams.topMargin = 0;
                }else{
                    layoutParams.topMargin = itemMargin;
                    layoutParams.leftMargin = 0;
                }

                child.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Null clears all children. Otherwise the adapter is bound to this view and takes the current
     * itemMargin.
     */
    public void setAdapter(Adapter adapter){
        if(adapter == null){
            removeAllViews();
        }else{
            if(adapter != this.adapter){
                removeAllViews();
                adapter.cachedItems.clear();
            }
            adapter.attachTo(this);
            adapter.setMargin(itemMargin);
        }

        this.adapter = adapter;
    }

    public void setClickListener(OnChildClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        // The old orientation must be read before super changes it; margins are reapplied only on
        // a real change.
        boolean changed = orientation != getOrientation();
        super.setOrientation(orientation);

        if(changed){
            applyMargins();
        }
    }
}
