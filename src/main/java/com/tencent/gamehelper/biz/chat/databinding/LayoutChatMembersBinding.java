/*
 * Wraps the layout_chat_members layout: a button, a search field, an empty-state text and a member
 * list, all held in typed fields. Both inflate overloads end in bind, which looks each child up by
 * id and throws on the first one that is absent. Construction is private, so a binding only exists
 * once every view has been found. getRoot returns the enclosing RelativeLayout.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.skin.SkinButton;
import com.tencent.skin.SkinTextView;

public final class LayoutChatMembersBinding implements ViewBinding {

    public final SkinButton button;

    public final EditText searchInput;

    public final SkinTextView emptyText;

    public final ListView memberList;

    private final RelativeLayout root;

    /**
     * Only bind calls this, after checking that none of the four child views is null.
     */
    private LayoutChatMembersBinding(RelativeLayout root, SkinButton button, EditText searchInput, SkinTextView emptyText, ListView memberList) {
        this.root = root;

        this.button = button;

        this.searchInput = searchInput;

        this.emptyText = emptyText;

        this.memberList = memberList;
    }

    // Looks up every required child view; the first missing one is reported by its resource name.
    public static LayoutChatMembersBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block while id still holds the id being
        // searched, so the error below names the exact missing view.
        missingId: {
            id = ChatResourceIds.button;
            SkinButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ChatResourceIds.search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = ChatResourceIds.empty_text;
            SkinTextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = ChatResourceIds.member_list;
            ListView memberList = ViewBindings.findChildViewById(rootView, id);
            if (memberList == null) {
                break missingId;
            }

            // The cast requires the inflated layout's top element to be a RelativeLayout, to match
            // getRoot.
            return new LayoutChatMembersBinding((RelativeLayout) rootView, button, searchInput, emptyText, memberList);
        }
        // This line is reached only through a break; the id is turned into its resource name so
        // the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LayoutChatMembersBinding inflate(LayoutInflater inflater) {
        // Shorthand for an unattached inflation with no parent, so the root gets no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    public static LayoutChatMembersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand afterwards, so the returned
        // view is the layout root and not the parent; attachToParent set to true requires a
        // non-null parent.
        View root = inflater.inflate(ResourceIdsLarge.layout_chat_members, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
