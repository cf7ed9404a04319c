/*
 * Minimal RecyclerView holder that keeps its item view in a public field.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder
{
    public View view = null;
    public ViewHolder(View itemView)
    {
        super(itemView);
        view = itemView;
    }
}
