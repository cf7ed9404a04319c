/*
 * Shows a fixed list of contacts and lets the owner role turn online notifications on or off for
 * each friend. getView binds every row from the contact, asks RoleFriendShipManager whether the
 * contact is a friend, and shows either a notify checkbox or an add button. Clicking the checkbox
 * reaches setNotifyOnline through the contact stored in the checkbox tag. setNotifyOnline sends a
 * SetMessageScene and, on the main thread, saves the new flag to ContactProperties and
 * ContactManager's contact, then refreshes the list.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetMessageScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

import java.util.List;

import org.json.JSONObject;

public class ContactListAdapter2 extends PageListAdapter {
    /**
     * Role whose friendships and contact properties are read and written, and which is sent as the
     * owner in the toggle request.
     */
    private long ownerRoleId;

    public ContactListAdapter2(Activity context, List<Contact> contacts, long ownerRoleId) {
        super(context);
        this.ownerRoleId = ownerRoleId;
        // A null list leaves the adapter with no rows.
        if(contacts != null) {
            items.addAll(contacts);
        }
    }

    /**
     * The paging hooks below are inert: no request is built, hasMore is always true, no items are
     * parsed, and hiding the loader or loading the next page does nothing, so this adapter adds
     * rows only from the constructor's list.
     */
    @Override
    public BaseNetScene buildRequest() {
        return null;
    }

    @Override
    public boolean parseHasMore(JSONObject response) {
        return true;
    }

    @Override
    public List parseItems(JSONObject response) {
        return null;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadNext() {

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated with a null parent; recycled rows skip this and are fully rebound below.
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceIdsLarge.contactNotifyItem, null);
        }
        // Child views are looked up through ViewCacheUtils rather than by a fresh findViewById on
        // every bind.
        ComAvatarViewGroup comAvatarViewGroup = (ComAvatarViewGroup) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.avatarGroup);
        ComLeftNickNameGroup comNicknameView = (ComLeftNickNameGroup) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.nickNameGroup);
        ComRoleDescGroup comRoleDescView = (ComRoleDescGroup) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.roleDescGroup);
        ComExtraDescGroup extraDescGroup = (ComExtraDescGroup) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.extraDescGroup);
        CheckBox checkBox = (CheckBox) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.notifyOnlineCheckBox);
        TextView addButton = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.addFriendButton);

        Object obj = getItem(i);
        if(obj != null) {
            // Recycled rows may hold another contact's state, so each header group is hidden and
            // its margins zeroed before being shown again further down.
            comAvatarViewGroup.setVisibility(View.GONE);
            comAvatarViewGroup.setLeftMargin(0);
            comAvatarViewGroup.setRightMargin(0);

            comNicknameView.setLeftMargin(0);
            comNicknameView.setRightMargin(0);
            comNicknameView.setVisibility(View.GONE);
            comNicknameView.setNickNameSize((int) AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.contactNickNameSize));
            comRoleDescView.setVisibility(View.GONE);
            extraDescGroup.setVisibility(View.GONE);

            Contact contact = (Contact)obj;
            // Only friends can toggle the online notification; others show the add button instead.
            if (RoleFriendShipManager.getInstance().getShipByRoleContact(ownerRoleId, contact.f_roleId) != null) {
                convertView.setBackgroundResource(ResourceIdsPrimary.friendItemBackground);
                addButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                // The tag carries the contact to onCheckClickListener, which has no other way to
                // know the row.
                checkBox.setTag(contact);
                checkBox.setOnClickListener(onCheckClickListener);
            } else {
                convertView.setBackgroundResource(ChatColorIds.strangerItemBackground);
                addButton.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                // Clearing the tag and listener stops a recycled stranger row from toggling the
                // setting of the friend it last showed.
                checkBox.setTag(null);
                checkBox.setOnClickListener(null);
            }
            // Status values 1 to 4 count as online; 0 or 5, for example, are offline and make the
            // row show the offline time.
            boolean isOnline = contact.f_onlineStatus > 0 && contact.f_onlineStatus <= 4;
            // The flag is taken from ContactManager's copy so the checkbox shows toggles saved
            // after this list was built.
            Contact tmpContact = ContactManager.getInstance().getContact(contact.f_roleId);
            if (tmpContact != null) {
                contact.f_noitfyOnlie = tmpContact.f_noitfyOnlie;
            }
            checkBox.setChecked(contact.f_noitfyOnlie == 1);
            // One profile is built per bind and shared by the avatar, nickname and role
            // description groups.
            UserProfile userProfile = ProfileConverter.createFromContact(contact);
            comAvatarViewGroup.setVisibility(View.VISIBLE);
            comAvatarViewGroup.updateView(context, userProfile);
            comNicknameView.setVisibility(View.VISIBLE);
            comNicknameView.updateView(context, userProfile);
            comRoleDescView.setVisibility(View.VISIBLE);
            comRoleDescView.updateView(context, userProfile);
            if (!isOnline) {
                comNicknameView.setDescText(contact.f_offlineTimeStr);
            }
        }
        return convertView;
    }

    private View.OnClickListener onCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The shared listener ignores any view other than the notify checkbox and any tag that
            // is not a Contact.
            if (view.getId() == ChatResourceIds.notifyOnlineCheckBox) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof Contact) {
                    Contact contact = (Contact) tag;
                    setNotifyOnline(contact);
                }
            }
        }
    };

    /**
     * Every early exit and every failure calls notifyDataSetChanged, which rebinds the checkbox
     * from the unchanged flag and so undoes the check mark the click already toggled.
     */
    private void setNotifyOnline(final Contact contact) {
        if (contact == null) {
            notifyDataSetChanged();
            return;
        }
        if (!NetworkHelper.isNetworkAvailable(context.getApplicationContext())) {
            notifyDataSetChanged();
            TGTToast.showToast("设置失败，请检查网络");
            return;
        }
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // The flag is flipped: 1 becomes 0, and any other value, including 0, becomes 1.
        final int notifyOnline = contact.f_noitfyOnlie == 1 ? 0 : 1;
        // Game id 0 is sent when there is no current game; the -1 arguments are passed as given.
        BaseNetScene setMessageScene = new SetMessageScene(gameInfo != null?gameInfo.f_gameId:0,
                this.ownerRoleId, contact.f_roleId, -1, notifyOnline, -1, "friend"
        );
        setMessageScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int errCode2, String errMsg, JSONObject resonse, Object extparam) {
                // The result is handled on the main thread because it updates the adapter and its
                // views.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errCode2 == 0) {
                            // Properties are looked up with type 0; a missing record is created
                            // with the owner, contact and type 0 before the flag is set.
                            ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(contact.f_roleId, ownerRoleId, 0);
                            if (contactProperties == null) {
                                contactProperties = new ContactProperties();
                                contactProperties.f_belongToRoleId = ownerRoleId;
                                contactProperties.f_roleId = contact.f_roleId;
                                contactProperties.f_properType = 0;
                            }
                            contactProperties.f_olineAwake = notifyOnline;
                            ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);
                            // Both the row's contact and ContactManager's copy are updated,
                            // because getView reads the flag from the manager's copy and would
                            // otherwise show the old state.
                            contact.f_noitfyOnlie = notifyOnline;
                            Contact tmpContact = ContactManager.getInstance().getContact(contact.f_roleId);
                            if (tmpContact != null) {
                                tmpContact.f_noitfyOnlie = notifyOnline;
                                ContactStorage.getInstance().addOrUpdate(tmpContact);
                            }
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetChanged();
                            TGTToast.showToast("设置失败，请稍候重试");
                        }
                    }
                });

            }
        });
        // The request is sent asynchronously, so this method returns before the result arrives.
        SceneCenter.getInstance().sendWithPriority(setMessageScene);
    }
}
