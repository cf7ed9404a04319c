/*
 * Fades a toolbar's background, and its title view's background when one exists, from clear to
 * opaque as the list's first item scrolls away. Both drawables take the same alpha on every scroll
 * callback.
 */
package com.tencent.gamehelper.ui.moment2;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.moment.MomentResIds;

public class TitleBarScrollListener extends RecyclerView.OnScrollListener
{
    private Drawable      titleBackground;
    private Drawable      toolbarBackground;
    private int           scrollAlpha   = 0;
    public TitleBarScrollListener(View view){
        // mutate() keeps alpha changes on this drawable from reaching other views that use the
        // same resource. The view must have a background, and so must the title view if it is
        // found.
        toolbarBackground = view.getBackground().mutate();
        final View titleView = view.findViewById(MomentResIds.titleView);
        if(titleView != null)
        {
            titleBackground = titleView.getBackground().mutate();
        }
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Fade in the title bar backgrounds while the first item scrolls out of view
        if(layoutManager.findFirstVisibleItemPosition() == 0)
        {
            View headView = recyclerView.getChildAt(0);
            if (headView != null) {
                float height = headView.getHeight();
                // Alpha grows with how far the head has scrolled past the top. For example, a
                // height of 200 and a top of -50 give 0.25 * 255, truncated to 63.
                scrollAlpha = (int)((-headView.getTop() / height) * 255);
            }
        }
        else
        {
            scrollAlpha = 255;
        }

        if(toolbarBackground != null)
        {
            toolbarBackground.setAlpha(scrollAlpha);
        }

        if(titleBackground != null)
        {
            titleBackground.setAlpha(scrollAlpha);
        }
    }
}
