/*
 * A popup that lists contact sort options and marks the current one with a check. Picking a
 * different option reports it to the listener, and any pick closes the popup. setItems supplies
 * the options and the marked item, and the marked item is matched by reference, not by value.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.model.ContactCategory;

import java.util.List;

public class ContactSelectSortPopupWindow extends PopupWindow {

    /**
     * Created by its initializer, so it exists when the constructor binds it to the list.
     */
    private MyListAdapter adapter = new MyListAdapter();
    private OnSortSelectedListener listener = null;

    public interface OnSortSelectedListener {
        void onSortItemSelected(ContactCategory.SortItem item);
    }

    public ContactSelectSortPopupWindow(Activity host) {
        View view = host.getLayoutInflater().inflate(ResourceIdsLarge.popupContactSelectSort, null);
        ListView list = (ListView) view.findViewById(ChatResourceIds.sortList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactCategory.SortItem item = (ContactCategory.SortItem) adapter.getItem(position);
                // The comparison is by reference, so picking the item already marked sends no
                // event. The check mark does not move on a pick; only another setItems call moves
                // it.
                if ( item != adapter.mSelectedItem && listener != null ) {
                    listener.onSortItemSelected(item);
                }
                dismiss();
            }
        });

        setContentView(view);
        // A background is set so that, together with focusable and outside-touchable, taps outside
        // the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public void setItems(List items, ContactCategory.SortItem defaultItem) {
        // The marked item must be set before the list, so the rows drawn for the new list show the
        // right check.
        adapter.mSelectedItem = defaultItem;
        adapter.setList(items);
    }

    public void setOnSortSelectedListener(View anchorView, OnSortSelectedListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener;
    }

    private static class MyListAdapter extends ListAdapterEx<SortItemViewHolder, ContactCategory.SortItem> {
        private ContactCategory.SortItem mSelectedItem = null;

        @Override
        public void refreshItemViewWithData(SortItemViewHolder holder, ContactCategory.SortItem item, int pos) {
            holder.nameView.setText(item.name);
            // The check is shown only on the row whose item is the same object as mSelectedItem.
            holder.checkView.setVisibility(mSelectedItem == item ? View.VISIBLE : View.GONE);
        }
    }

    public static class SortItemViewHolder extends BaseViewHolder {

        public TextView nameView;
        public ImageView checkView;

        @Override
        public int getLayoutId() {
            // Each row uses this layout, and initViews then finds its name and check views.
            return ResourceIdsLarge.itemContactSort;
        }

        @Override
        protected void onViewCreated() {
            nameView = (TextView) findView(ChatResourceIds.sortItemName);
            checkView = (ImageView) findView(ChatResourceIds.sortItemCheck);
        }
    }
}
