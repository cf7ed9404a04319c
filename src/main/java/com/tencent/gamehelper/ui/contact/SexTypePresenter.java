/*
 * Builds the gender-split contact sections: reload registers one GenderCategoryProvider under key
 * 7, wired to the current role, user and callback, and createCategories collects its categories
 * and tags each with a sex type.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.model.ContactCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SexTypePresenter extends ContactCategoryLoader {

    @Override
    public void reload() {
        Map m = new HashMap();
        GenderCategoryProvider typeLoader = new GenderCategoryProvider();
        typeLoader.setRole(role);
        typeLoader.setContactId(userId);
        typeLoader.setListener(callback);
        m.put(7, typeLoader);

        items = m;
    }

    @Override
    public List createCategories() {
        List<Object> tmpObjs = new ArrayList();
        for (Integer key: (Set<Integer>) items.keySet()) {
            try {
                JSONObject json = new JSONObject();
                BaseContactProvider provider = (BaseContactProvider) items.get(key);
                json.put("type", 7);
                List result = provider.parseItems(json);
                tmpObjs.addAll(result);
            } catch (JSONException e) {

            }
        }

        // Sex type depends only on list position: the first category gets 0, the second 2 and
        // every later one 1, so the provider's output order decides the mapping.
        for (int i = 0; i < tmpObjs.size(); i++) {
            ContactCategory obj = (ContactCategory) tmpObjs.get(i);
            if (i == 0) {
                obj.mSexType = 0;
            } else if (i == 1) {
                obj.mSexType = 2;
            } else {
                obj.mSexType = 1;
            }
        }

        return tmpObjs;
    }
}
