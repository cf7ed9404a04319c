/*
 * Wraps a contact parsed from a stranger search result together with its result type.
 */
package com.tencent.gamehelper.ui.search;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;

public class SearchStrangerBean {

    public String type;
    public Contact contact;

    public SearchStrangerBean(JSONObject json, String type) {
        // With null JSON both fields stay null, so readers must check contact before using it.
        if (json != null) {
            this.type = type;
            contact = Contact.parseContact(json);
        }
    }

    @Override
    public String toString() {
        return "SearchStrangerBean{" +
                "mContact=" + contact +
                '}';
    }
}
