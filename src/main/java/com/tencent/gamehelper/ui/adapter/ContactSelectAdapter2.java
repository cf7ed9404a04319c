/*
 * Shows a mixed list of contact rows and section-header rows, with a checkbox on each contact row
 * for multi-selection. A row is a contact row when its item is a Contact or an AppContact; any
 * other item is a header whose text is the item's toString(). Checked contacts are kept in
 * selectedItems under a prefixed key, so a role id and a user id with the same number never
 * collide. Every checkbox change calls notifyDataSetChanged, and each rebuilt row reads its
 * checked state back from selectedItems, so that map alone decides what is shown as selected.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStyles;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人选择器
 */
public class ContactSelectAdapter2 extends BaseAdapter {

	private Context context;
	private List items;
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

    /**
     * Prefix for AppContact keys, built as "USER" + f_userId.
     */
    private final String userKeyPrefix = "USER";
    /**
     * Prefix for Contact keys, built as "ROLE" + f_roleId.
     */
    private final String roleKeyPrefix = "ROLE";
    private Handler handler;
    private Dialog limitDialog;

    /**
     * Maps a prefixed key to the Contact or AppContact it was built from; its size is what the
     * member limit is checked against.
     */
    private Map selectedItems;
    /**
     * Read once when the adapter is built, so later changes to the cached setting do not affect an
     * existing adapter.
     */
    private int maxGroupMember;
	/**
	 * Checked with contains() against an autoboxed long role id, so entries only match when they
	 * are Long values.
	 */
	private List disabledRoleIds;

	public ContactSelectAdapter2(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		limitDialog = new Dialog(this.context, ChatStyles.confirmDialog);
		limitDialog.setContentView(ResourceIdsLarge.limitDialogLayout);
		handler = MainThreadHandler.getHandler();
		selectedItems = new HashMap();
		maxGroupMember = GameSettingCacheManager.getInt("maxGroupMember");
		disabledRoleIds = new ArrayList();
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
		// Returns 0 for contacts and 1 for everything else; both values must stay below
		// getViewTypeCount(), which is 2.
		Object item = getItem(position);
		if (item instanceof Contact || item instanceof AppContact) {
			return 0;
		} else { // Header String
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed through, but both builders always inflate a fresh view and never
		// reuse it.
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 0:
			return createContactView(convertView, position);
		case 1:
			return createHeaderView(convertView, position);
		default:
			return convertView;
		}
	}

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The limit only applies when adding a contact, and the check is an exact match with
            // the current count. For example, with maxGroupMember 50 and 50 entries selected,
            // checking a 51st shows the dialog. setChecked(false) then fires this listener again
            // with isChecked false; that key is not in the map, so nothing is removed and the list
            // is simply refreshed.
            if (selectedItems.size() == maxGroupMember && isChecked) {
                limitDialog.show();
                buttonView.setChecked(false);
                // The limit dialog closes itself on the main-thread handler after 2000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        limitDialog.dismiss();
                    }
                }, 2*1000);
            } else {
                Object obj = buttonView.getTag();
                // The key stays empty when the tag is neither contact type.
                String key = "";

                if (obj instanceof Contact) {
                    Contact contact = (Contact)obj;
                    key = roleKeyPrefix + contact.f_roleId;
                } else if (obj instanceof AppContact) {
                    AppContact appContact = (AppContact)obj;
                    key = userKeyPrefix + appContact.f_userId;
                }

                if (isChecked) {
                    selectedItems.put(key, obj);
                } else {
                    if (selectedItems.containsKey(key)) {
                        selectedItems.remove(key);
                    }
                }

                // Rebuilds every row so that checkbox states match selectedItems again.
                notifyDataSetChanged();
            }
        }
    };
	
	private View createContactView(View convertView, int position) {

		View contactCell = LayoutInflater.from(context).inflate(ResourceIdsLarge.contactItemLayout, null, false);
		
		CommonLeftView cell = (CommonLeftView) contactCell.findViewById(ChatResourceIds.contactCell);
		CheckBox checkBox = (CheckBox) contactCell.findViewById(ChatResourceIds.checkbox);
		ImageView isOnline = (ImageView) contactCell.findViewById(ChatResourceIds.onlineStatusIcon);

		Object obj = getItem(position);
		// roleId stays 0 when the item is neither contact type; it is only used for the disabled
		// check below.
		long roleId = 0L;
        String selectedItemKey = "";
		if (obj instanceof Contact) {
            Contact contact = (Contact) obj;

			UserProfile p = ProfileConverter.createFromContact(contact);
			cell.updateView(context, p);

			int status = contact.f_onlineStatus;
			// Contact rows have an icon for each of statuses 1 to 4, and any other value falls
			// back to the default icon.
			switch (status) {
			case 1:
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatus1);
				break;
			case 2:
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatus2);
				break;
			case 3:
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatus3);
				break;
			case 4:
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatus4);
				break;
			default:
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatusDefault);
				break;
			}

            selectedItemKey = roleKeyPrefix + contact.f_roleId;
			roleId = contact.f_roleId;
		} else if (obj instanceof AppContact) {
			AppContact contact = (AppContact) obj;

			UserProfile p = ProfileConverter.createFromAppContact(contact);
			cell.updateView(context, p);

			// AppContact rows only distinguish statuses 3, 1 and 4, so a status of 2 shows the
			// default icon.
			if (contact.f_onlineStatus == 3) {
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatus3);
			} else if (contact.f_onlineStatus == 1) {
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatus1);
			} else if (contact.f_onlineStatus == 4) {
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatus4);
			} else {
				isOnline.setImageResource(ResourceIdsPrimary.iconOnlineStatusDefault);
			}

            selectedItemKey = userKeyPrefix + contact.f_userId;
			// An AppContact is selected by its user id but disabled by its main role id.
			roleId = contact.f_mainRoleId;
		}

        // The checked state is set before the change listener is attached at the end of this
        // method, so restoring it never adds to or removes from selectedItems.
        if (selectedItems.containsKey(selectedItemKey)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

		// A disabled row keeps its checked state but cannot be toggled or clicked.
		if (disabledRoleIds.contains(roleId)) {
            checkBox.setEnabled(false);
            contactCell.setEnabled(false);
            contactCell.setOnClickListener(null);
        } else {
            checkBox.setEnabled(true);
            contactCell.setEnabled(true);
            // The cell carries its checkbox under checkboxTag, so a click on the cell can reach
            // the box.
            contactCell.setTag(ChatResourceIds.checkboxTag, checkBox);
            contactCell.setOnClickListener(itemClickListener);
        }

        // The change listener builds its key from this tag.
        checkBox.setTag(obj);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
		return contactCell;
	}
	
	private View createHeaderView(View convertView, int position) {
		View contactHeader = LayoutInflater.from(context).inflate(ResourceIdsLarge.contactHeaderLayout, null, false);
		Object obj = getItem(position);
		TextView textView = (TextView) contactHeader.findViewById(ChatResourceIds.headerTitle);
		TextView robotHeaderView = (TextView) contactHeader.findViewById(ChatResourceIds.robotHeader);
		// If the item is null, the header keeps the layout's default text and robot-label
		// visibility.
		if (obj != null) {
			String value = obj.toString();
			textView.setText(value);

			// The robot label shows only for a String item equal to the localized robot header
			// title.
			if (context.getString(ResourceIdsSecondary.robotHeaderTitle).equals(value) && obj instanceof String) {
				robotHeaderView.setVisibility(View.VISIBLE);
			} else {
				robotHeaderView.setVisibility(View.GONE);
			}
		}
		return contactHeader;
	}
}
