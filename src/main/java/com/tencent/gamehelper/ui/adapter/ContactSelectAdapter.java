/*
 * A checkable contact picker whose rows are either contacts (Contact or AppContact) or section
 * headers (any other object, shown through toString). Selected contacts are kept in a map keyed by
 * user id. Ids of the group's current members, and any ids passed to addDisabledIds, are shown
 * disabled and cannot be checked. Tapping an enabled row toggles its CheckBox, and the CheckBox's
 * change listener enforces the limit, updates the map, tells the OnSelectionChangeListener and
 * refreshes the list. Reaching the limit shows a dialog for two seconds.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter {
    private Context context;
    private List items;
    /**
     * User ids that cannot be selected; filled from the group's members in the constructor and by
     * addDisabledIds.
     */
    private List disabledIds;
    private Handler handler;
    private Dialog limitDialog;
    /**
     * Maps user id to the item object, so checking the same id again overwrites the entry.
     */
    private Map selectedContacts;
    private int maxSelect;
    private OnSelectionChangeListener selectionListener;

    public interface OnSelectionChangeListener {
        /**
         * adding is true when the call comes from a checkbox change and false when it comes from
         * deselectItem.
         */
        void onSelectionChanged(Object item, boolean checked, boolean adding);
    }

    public ContactSelectAdapter(Context context, List<Object> items, long groupId, int number) {
        this.context = context;
        this.items = items;
        // Created once and reused for every limit warning.
        limitDialog = new Dialog(this.context, ResourceIdsTertiary.limitDialogStyle);
        limitDialog.setContentView(ResourceIdsLarge.selectLimitDialog);
        handler = MainThreadHandler.getHandler();
        selectedContacts = new HashMap();
        maxSelect = number;
        disabledIds = new ArrayList();
        // Every member is cast to Contact and its f_userId is added to disabledIds.
        List groupMembers = ContactManager.getInstance().getAllMembersByGroupId(groupId);

        // Members already in the group cannot be selected again.
        if (groupMembers != null && groupMembers.size() > 0) {
            Iterator itr = groupMembers.iterator();

            while (itr.hasNext()) {
                Contact data = (Contact) itr.next();
                disabledIds.add(data.f_userId);
            }
        }
    }

    private View bindContactView(View view, int position) {
        View convertView = view;

        if (view == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIdsLarge.contactSelectItem, null, false);
        }

        CommonLeftView leftView = (CommonLeftView) convertView.findViewById(ChatResourceIds.commonLeftView);
        CheckBox checkView = (CheckBox) convertView.findViewById(ChatResourceIds.selectCheckBox);
        convertView.findViewById(ChatResourceIds.rowIndicator).setVisibility(View.INVISIBLE);
        Object item = getItem(position);
        // Stays 0 for an item that is neither Contact nor AppContact.
        long userId = 0;
        if (item instanceof Contact) {
            Contact data = (Contact) item;
            UserProfile profile = ProfileConverter.createFromContact(data);
            leftView.updateView(context, profile);
            leftView.setAvatarFlag(false);
            userId = data.f_userId;
        } else if (item instanceof AppContact) {
            AppContact data = (AppContact) item;
            UserProfile profile = ProfileConverter.createFromAppContact(data);
            leftView.updateView(context, profile);
            leftView.setAvatarFlag(false);
            userId = data.f_userId;
        }

        // The listener is detached before the checked state is restored, so rebinding a recycled
        // row does not fire checkChangeListener and alter the selection; it is reattached at the
        // end.
        checkView.setOnCheckedChangeListener(null);
        // A disabled id always shows unchecked, even if it is in the map.
        if (selectedContacts.containsKey(userId) && !disabledIds.contains(userId)) {
            checkView.setChecked(true);
        } else {
            checkView.setChecked(false);
        }

        // Disabled rows lose their click listener and checkBoxTag; enabled rows store their
        // CheckBox under checkBoxTag for rowClickListener to read.
        if (disabledIds.contains(userId)) {
            checkView.setEnabled(false);
            convertView.setEnabled(false);
            convertView.setTag(ChatResourceIds.checkBoxTag, null);
            convertView.setOnClickListener(null);
        } else {
            checkView.setEnabled(true);
            convertView.setEnabled(true);
            convertView.setTag(ChatResourceIds.checkBoxTag, checkView);
            convertView.setOnClickListener(rowClickListener);
        }

        // The item goes on the CheckBox's plain tag, and checkChangeListener reads it back to find
        // the user id.
        checkView.setTag(item);
        checkView.setOnCheckedChangeListener(checkChangeListener);
        return convertView;
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Disabled ids count against maxSelect. Example: with maxSelect 10 and 3 disabled ids,
            // at most 7 can be selected, and the 8th check is undone by setChecked(false). That
            // call re-enters this listener with isChecked false, which removes nothing from the
            // map but does notify the listener and refresh.
            if (selectedContacts.size() == maxSelect - disabledIds.size() && isChecked) {
                limitDialog.show();
                buttonView.setChecked(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        limitDialog.dismiss();
                    }
                }, 2000);
                return;
            }

            Object item = buttonView.getTag();
            long userId = 0;
            if (item instanceof Contact) {
                Contact data = (Contact) item;
                userId = data.f_userId;
            } else if (item instanceof AppContact) {
                AppContact data = (AppContact) item;
                userId = data.f_userId;
            }
            // Entries are added and removed by user id, so items of an unknown type all share key
            // 0.
            if (isChecked) {
                selectedContacts.put(userId, item);
            } else {
                selectedContacts.remove(userId);
            }

            if (selectionListener != null) {
                selectionListener.onSelectionChanged(item, isChecked, true);
            }
            // Refreshes every visible row so the check states match the map.
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only enabled rows have this listener, so the tag here is always the row's CheckBox.
            CheckBox checkBox = (CheckBox) v.getTag(ChatResourceIds.checkBoxTag);
            // This check compares against maxSelect alone; when the tap is not blocked, toggling
            // the CheckBox fires checkChangeListener, which applies its own limit.
            if (selectedContacts.size() == maxSelect && !checkBox.isChecked()) {
                // The isShowing guard stops repeated taps from posting more dismiss runnables
                // while the dialog is up.
                if (!limitDialog.isShowing()) {
                    limitDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            limitDialog.dismiss();
                        }
                    }, 2000);
                }
            } else {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    };

    private View bindHeaderView(View view, int position) {
        View convertView = view;
        if (view == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIdsLarge.contactSectionHeader, null, false);
        }

        Object item = getItem(position);
        TextView titleView = (TextView) convertView.findViewById(ChatResourceIds.sectionTitle);
        TextView detailView = (TextView) convertView.findViewById(ChatResourceIds.sectionHint);
        // The title is item.toString(); the hint shows only when the item is a String equal to the
        // highlightedSectionTitle resource string.
        if (item != null) {
            String letter = item.toString();
            titleView.setText(letter);
            if (context.getString(ResourceIdsSecondary.highlightedSectionTitle).equals(letter) && item instanceof String) {
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        // Contacts are type 0 and everything else is a header, type 1; both stay below
        // getViewTypeCount.
        return item instanceof Contact || item instanceof AppContact ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        switch (itemType){
            case 0: return bindContactView(convertView, position);
            case 1: return bindHeaderView(convertView, position);
            // Not reached while getItemViewType returns only 0 or 1.
            default: return convertView;
        }
    }

    /**
     * The listener is told first, with adding false, and then the id is removed from the map; an
     * item with user id 0 or an unknown type is ignored.
     */
    public void deselectItem(Object item) {
        long userId = 0;
        if (item instanceof Contact) {
            Contact data = (Contact) item;
            userId = data.f_userId;
        } else if (item instanceof AppContact) {
            AppContact data = (AppContact) item;
            userId = data.f_userId;
        }

        if (userId > 0) {
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(item, false, false);
            }
            selectedContacts.remove(userId);
            notifyDataSetChanged();
        }
    }

    /**
     * Ids are appended without a duplicate check and take effect on the next bind; ids already in
     * the selection map are not removed.
     */
    public void addDisabledIds(List ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        disabledIds.addAll(ids);
    }

    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
