package com.tencent.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a WheelView: the number of rows and the view of each row. notifyDataSetChanged
 * makes the wheel rebuild its rows.
 */
public abstract class ArticleElement {

    private final List<DataSetObserver> observers = new ArrayList<>();

    public abstract int getItemCount();

    /** The row view for index; convertView is a row made earlier that may be reused, or null. */
    public abstract View getView(int index, View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataSetChanged() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
