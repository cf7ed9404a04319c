/*
 * Builds the follow section: reload registers one OfficialAccountCategoryProvider under key 9 with
 * the user id and with mode as its position, and createCategories collects its categories and tags
 * each with a follow type.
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

public class FollowTypePresenter extends ContactCategoryLoader {
    @Override
    public void reload() {
        Map m = new HashMap();
        OfficialAccountCategoryProvider followLoader = new OfficialAccountCategoryProvider();
        followLoader.setContactId(userId);
        followLoader.setPosition(mode);
        m.put(9, followLoader);
        items = m;
    }

    @Override
    public List createCategories() {
        List<Object> tmpObjs = new ArrayList();
        for (Integer key: (Set<Integer>) items.keySet()) {
            try {
                JSONObject json = new JSONObject();
                BaseContactProvider provider = (BaseContactProvider) items.get(key);
                json.put("type", 9);
                List result = provider.parseItems(json);
                tmpObjs.addAll(result);
            } catch (JSONException e) {

            }
        }

        // Only the first category gets follow type 0 and every later one gets 1, so the provider's
        // output order decides which section is which.
        for (int i = 0; i < tmpObjs.size(); i++) {
            ContactCategory obj = (ContactCategory) tmpObjs.get(i);
            if (i == 0) {
                obj.mFollowType = 0;
            } else {
                obj.mFollowType = 1;
            }
        }

        return tmpObjs;
    }
}
