/*
 * Declares queries for a column count and each position's column span.
 */
package com.tencent.gamehelper.ui.adapter;

public interface ItemLayoutProvider {
    public int getColumnCount();
    
    public int getItemSpan(int position);
}
