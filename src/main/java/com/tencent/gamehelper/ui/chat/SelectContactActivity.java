/*
 * Lets the user pick contacts on top of InvokeGroupChatActivity, supplying the title and
 * empty-list texts and, on confirm, returning the picks to the caller. submitSelection drops
 * duplicates by user id and finishes with RESULT_OK and the list under the extra "data".
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.biz.chat.GameListItem;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选择联系人页面
 */
public class SelectContactActivity extends InvokeGroupChatActivity implements View.OnClickListener{

    @Override
    protected void onConfirmClick() {
        // An empty selection only shows a toast, and the screen stays open.
        if (selectedContacts.size() == 0) {
            showToast(getString(GameListItem.noContactSelectedTip));
            return;
        }

        submitSelection(selectedContacts);

    }

    @Override
    protected String getTitleText() {
        return getString(GameListItem.selectContactTitle);
    }

    @Override
    protected String getEmptyTip() {
        // Tells an empty contact list apart from a search with no hits by checking whether the
        // search box is empty.
        if (searchEdit.getText().toString().isEmpty()) {
            return getString(GameListItem.emptyContactText);
        } else {
            return getString(GameListItem.emptySearchResultText);
        }
    }

    @Override
    protected long getOwnerId() {
        return 0;
    }

    /**
     * Skips entries that are not Serializable. AppContact and Contact are keyed by f_userId, and
     * any other object is keyed as -1, so only the first such object is kept. Example: two
     * contacts with user id 42 give one entry, in first-seen order.
     */
    protected void submitSelection(List selectedContacts) {
        ArrayList<Serializable> list = new ArrayList<>();
        HashSet<Long> userIdSet = new HashSet<>();

        for (int i = 0; i < selectedContacts.size(); i++) {
            Object obj = selectedContacts.get(i);
            if (!(obj instanceof Serializable)) {
                continue;
            }

            long userId = -1;
            if(obj instanceof AppContact){
                userId = ((AppContact) obj).f_userId;
            }else if(obj instanceof Contact){
                userId = ((Contact) obj).f_userId;
            }
            if(!userIdSet.contains(userId)) {
                list.add((Serializable) obj);
                userIdSet.add(userId);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("data", list);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
