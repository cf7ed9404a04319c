/*
 * Requests the community chat menu for one user and turns each menu entry into a ContactCategory.
 * Groups listed under the "communityGroups" entry are attached to that entry's category. The
 * stored categories and groups for the current game with roleId 0 are then replaced, and the
 * category list goes to the scene callback. getRequestParams and getSceneCmd build the request,
 * and onNetEnd parses and stores the reply. A null callback result means the call failed or the
 * body had no data.
 */
package com.tencent.gamehelper.ui.contact.newcommon;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.WhereCondition;
import com.tencent.gamehelper.game.GameContext;
import com.tencent.gamehelper.netscene.CacheableScene;
import com.tencent.gamehelper.ui.contact.ContactCategoryLoader;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityGroup;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityChatMenuScene extends CacheableScene {
    /**
     * Sent as the only request parameter; stored rows are not keyed by it but by the current game
     * id and roleId 0.
     */
    private long userId;
    public CommunityChatMenuScene(long userId) {
        this.userId = userId;
    }

    /**
     * No cache key is supplied for this scene.
     */
    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap<String, Object>();
        params.put("userId", Long.valueOf(userId));
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/chatmenuofcommunity";
    }

    /**
     * Only a zero result code with a non-null body is parsed; every path makes exactly one
     * callback and returns 0.
     */
    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject jsonObject) {
        if (resultCode == 0 && jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                callback(null);
                return 0;
            }
            // Model categories are built alongside but not used further
            List<com.tencent.gamehelper.model.ContactCategory> oldCategories = new ArrayList<>();
            JSONArray categories = data.optJSONArray("menu");
            if (categories == null) {
                callback(null);
                return 0;
            }
            JSONArray groups = null;
            List<ContactCategory> contactCategories = new ArrayList<>();
            ContactCategory categoryOfGroup = null;
            // Each menu entry yields one ContactCategory; an entry whose object cannot be read is
            // printed and skipped, so the rest still load.
            for (int ii = 0; ii < categories.length(); ii++) {
                try {
                    JSONObject category = categories.getJSONObject(ii);
                    com.tencent.gamehelper.model.ContactCategory oldCategory = new com.tencent.gamehelper.model.ContactCategory();
                    oldCategory.name = category.optString("name");
                    String categoryId = category.optString("id");
                    oldCategory.type = ContactCategoryLoader.typeOf(categoryId);
                    oldCategories.add(oldCategory);

                    ContactCategory contactCategory  = new ContactCategory();
                    contactCategory.categoryId = categoryId;
                    contactCategory.categoryType = ContactCategoryLoader.typeOf(categoryId);
                    contactCategory.compareId = ContactCategoryLoader.orderOf(categoryId);
                    contactCategory.categoryName = oldCategory.name;
                    contactCategory.gameId = GameContext.getCurrentGameId();
                    // Community categories are stored with roleId 0, which is what the delete
                    // selector below and the list fragment's queries match on.
                    contactCategory.roleId = 0L;

                    contactCategories.add(contactCategory);
                    String id = category.optString("id");
                    // If several entries carry this id, the last one sets both groups and
                    // categoryOfGroup.
                    if ("communityGroups".equals(id)) {
                        groups = category.optJSONArray("groups");
                        categoryOfGroup = contactCategory;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // groups is non-null only when categoryOfGroup was set in the same step, so every
            // parsed group has a category to join; groups that parse to null are dropped.
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject groupJson = groups.optJSONObject(i);
                CommunityGroup group = CommunityGroup.parseGroupContacItem(groupJson);
                if (group != null) {
                    group.gameId = GameContext.getCurrentGameId();
                    group.roleId = 0L;
                    categoryOfGroup.addContatItem(group);
                }
            }
            // Delete then saveAll replaces every stored category for the current game and roleId
            // 0, so categories the server no longer sends disappear locally.
            WhereCondition selector = WhereCondition.where("gameId", "=", GameContext.getCurrentGameId())
                    .and("roleId", "=", Integer.valueOf(0));
            EntityManager categoryDB = ContactCategory.getEntityManager();
            categoryDB.delete(selector);
            categoryDB.saveAll(contactCategories);

            // The group table is rewritten only when the reply had a communityGroups entry;
            // otherwise the old group rows stay as they were.
            if (null != categoryOfGroup) {
                EntityManager groupDB = CommunityGroup.getEntityManager();
                groupDB.delete(selector);
                groupDB.saveAll(categoryOfGroup.getGroupContacItem());
            }
            // The categories passed on still hold their attached groups in memory.
            callback(contactCategories);
        } else {
            callback(null);
        }
        return 0;
    }
}
