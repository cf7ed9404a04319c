/*
 * Fetches the chat menu for a game role and builds a ContactCategory, with its sort options, for
 * each menu entry. The groups listed under the "gameGroups" entry become GameGroup rows that act
 * as categories of their own. Both lists replace the stored rows for this gameId and roleId. The
 * callback then receives one mixed list: ordinary categories first, then groups. A null result
 * means the request failed or the body had no data.
 */
package com.tencent.gamehelper.ui.contact.newcommon;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.WhereCondition;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.CacheableScene;
import com.tencent.gamehelper.ui.contact.ContactCategoryLoader;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameChatMenuScene extends CacheableScene {
    /**
     * When role is null, the request sends roleId 0.
     */
    private Role role;
    private int gameId;
    public GameChatMenuScene(Role role, int gameId) {
        this.role = role;
        this.gameId = gameId;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap<String, Object>();
        params.put("roleId", Long.valueOf(role == null ? 0 : role.f_roleId));
        params.put("gameId", Integer.valueOf(gameId));
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/chatmenuofgames";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject jsonObject) {
        // Logs the whole body, or the text "null" when there is none.
        TLog.d("chatmenuofgames", jsonObject == null ? "null" : jsonObject.toString());
        if (resultCode == 0 && jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                callback(null);
                return 0;
            }
            List<Object> result = new ArrayList<>();
            List<ContactCategory> contactCategories = new ArrayList<>();
            JSONArray categorys = data.optJSONArray("menu");
            JSONArray groups = null;
            // A missing menu array is treated as empty; name and id are read with optString, so
            // absent fields become empty strings.
            for (int i = 0; categorys != null && i < categorys.length(); i++) {
                JSONObject category = categorys.optJSONObject(i);
                String categoryName = category.optString("name");
                String categoryId = category.optString("id");

                ContactCategory contactCategory = new ContactCategory();
                contactCategory.categoryId = categoryId;
                contactCategory.categoryName = categoryName;
                contactCategory.categoryType = ContactCategoryLoader.typeOf(categoryId);
                contactCategory.compareId = ContactCategoryLoader.orderOf(categoryId);
                contactCategory.gameId = gameId;
                contactCategory.roleId = role == null ? 0 : role.f_roleId;
                // sortItems starts as a fresh list, so a category without sortKeys ends up with an
                // empty list rather than null.
                contactCategory.sortItems = new ArrayList<>();

                JSONArray sortKeys = category.optJSONArray("sortKeys");
                if (sortKeys != null) {
                    // Each sort key object becomes one SortItem of its "id" and "name", in the
                    // server's order; for example {"id":2,"name":"x"} becomes SortItem(2, "x").
                    for (int idx = 0; idx < sortKeys.length(); idx++) {
                        JSONObject sortKeyObject = sortKeys.optJSONObject(idx);
                        int sortKey = sortKeyObject.optInt("id");
                        String value = sortKeyObject.optString("name");
                        com.tencent.gamehelper.model.ContactCategory.SortItem sortItem =
                                new com.tencent.gamehelper.model.ContactCategory.SortItem(sortKey, value);
                        contactCategory.sortItems.add(sortItem);
                    }
                }
                // The gameGroups entry is not stored as a category; only its groups array is kept,
                // and a later entry with the same id replaces it.
                if ("gameGroups".equals(categoryId)) {
                    groups = category.optJSONArray("groups");
                } else {
                    contactCategories.add(contactCategory);
                }
            }

            List<GameGroup> gameGroups = new ArrayList<>();
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject groupJson = groups.optJSONObject(i);
                GameGroup group = GameGroup.parseGroupContacItem(groupJson);
                if (group != null) {
                    // Every group gets the fixed category id "gameGroup", so its type and
                    // compareId come from that id, and its display name is the group's own name.
                    group.categoryId = "gameGroup";
                    group.categoryType = ContactCategoryLoader.typeOf(group.categoryId);
                    group.compareId = ContactCategoryLoader.orderOf(group.categoryId);
                    group.categoryName = group.groupName;
                    group.roleId = role == null ? 0 : role.f_roleId;
                    gameGroups.add(group);
                }
            }

            // The same selector clears both tables for this game and role before saving; an empty
            // list therefore leaves no rows for them.
            WhereCondition selector = WhereCondition.where("gameId", "=", gameId)
                    .and("roleId", "=", role == null ? 0 : role.f_roleId);

            EntityManager categoryDB = ContactCategory.getEntityManager();
            categoryDB.delete(selector);
            categoryDB.saveAll(contactCategories);

            EntityManager groupDb = GameGroup.getGameGroupEntityManager();
            groupDb.delete(selector);
            groupDb.saveAll(gameGroups);

            // Categories come before groups in the result, each in the order the server sent.
            result.addAll(contactCategories);
            result.addAll(gameGroups);
            callback(result);
        } else {
            callback(null);
        }

        return 0;
    }
}
