/*
 * Builds the circle section for the logged-in account: reload groups the account's circle ships
 * into providers keyed by type, and createCategories asks each provider for its categories in a
 * fixed type order and concatenates them.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.CircleShipManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CircleContactPresenter extends ContactCategoryLoader {
    @Override
    public void reload() {
        long userId = AccountManager.getUserIdAsLong();
        Map<Integer, BaseContactProvider> m = groupCircleShips(CircleShipManager.getInstance().getCircleShipByUserId(userId));
        // A null grouping becomes an empty map, so createCategories can iterate without a null
        // check.
        items = m != null ? m : new HashMap<Integer, BaseContactProvider>();
    }

    @Override
    public List createCategories() {
        List result = new ArrayList();
        try {
            List<Object> tmpObjs = new ArrayList();
            // sublist and typeList are parallel: index i holds a provider and the type it is asked
            // with, so both must always be appended together.
            List<BaseContactProvider> sublist = new ArrayList();
            List<Integer> typeList = new ArrayList();
            // 类型 11 和 12 排在最前面，其余类型在后
            BaseContactProvider top = (BaseContactProvider) items.get(11);
            if (top != null) {
                sublist.add(top);
                typeList.add(11);
            }
            BaseContactProvider caogao = (BaseContactProvider) items.get(12);
            if (caogao != null) {
                sublist.add(caogao);
                typeList.add(12);
            }
            // The remaining types follow in whatever order the map iterates.
            for (Integer key : (Set<Integer>) items.keySet()) {
                if (key == 11 || key == 12) {
                    continue;
                }

                sublist.add((BaseContactProvider) items.get(key));
                typeList.add(key);
            }

            for (int i = 0; i < typeList.size(); i++) {
                BaseContactProvider provider = sublist.get(i);
                JSONObject json = new JSONObject();
                json.put("type", typeList.get(i));
                List tmp = provider.parseItems(json);
                tmpObjs.addAll(tmp);
            }
            // Results are added only after every provider succeeded, so any exception yields an
            // empty list.
            result.addAll(tmpObjs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
