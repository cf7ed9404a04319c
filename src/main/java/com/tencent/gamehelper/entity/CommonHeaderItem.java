/*
 * The profile an avatar or nickname header shows, built from a contact or from a user JSON object
 * the way UserProfile reads them.
 */
package com.tencent.gamehelper.entity;

import com.tencent.gamehelper.model.CommonHeaderItemCreatorForInfo;
import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CommonHeaderItem extends UserProfile {

    /**
     * Copies every instance field declared on UserProfile into a new CommonHeaderItem by
     * reflection, so fields added there carry over without changes here; fields of UserProfile's
     * own superclasses are not copied, and a field that cannot be set keeps its default while the
     * stack trace is printed.
     */
    private static CommonHeaderItem copyOf(UserProfile profile) {
        if (profile == null)
            return null;
        CommonHeaderItem item = new CommonHeaderItem();
        for (Field field : UserProfile.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            try {
                field.setAccessible(true);
                field.set(item, field.get(profile));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public static CommonHeaderItem createItem(Contact contact) {
        // A null contact yields null without calling the creator.
        return contact == null ? null : copyOf(CommonHeaderItemCreatorForInfo.createItem(contact));
    }

    public static CommonHeaderItem createItem(JSONObject json) {
        return copyOf(UserProfile.fromJson(json));
    }
}
