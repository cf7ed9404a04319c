/*
 * A role as the home pages show it: the stored Role plus its role card (the server's card JSON,
 * kept as text in roleCardJSon), the card's summary values and the page's flags for the card.
 * The parse methods fill the model from the card's "data" object and return it.
 */
package com.tencent.gamehelper.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds fields the home pages use to the stored Role fields. None of the added fields are listed
 * with a database annotation here.
 */
public class RoleModel extends Role {
    private static final long serialVersionUID = 1L;

    public String roleCardJSon;
    public String extraData;
    public String[] roleTextArray;
    public String areaServer;
    public String gameAge;
    public int gameOnline;
    /**
     * The value -1 means no job. It stays -1 until a card with a jobId is parsed.
     */
    public int jobId = -1;
    public String roleSummary;
    public boolean mCanAddGameFriend;
    public boolean isDecorcated;
    public boolean isDefaultRole;
    public boolean isNoRole;
    public boolean isAddRole;
    public boolean haveShowBattleAnim;

    public RoleModel() {
    }

    /**
     * This constructor does not set areaServer, so getRoleModelFromRole computes it after the
     * copy.
     */
    public RoleModel(Role role) {
        super(role);
    }

    public static RoleModel getRoleModelFromRole(Role role) {
        RoleModel model = new RoleModel(role);
        // For example, area "East" and server "S2" give "East S2".
        model.areaServer = join(model.f_areaName, model.f_serverName);
        return model;
    }

    /**
     * A role of another user, from the role JSON of the user's contact info.
     */
    public static RoleModel getRoleModelFromContact(JSONObject json) {
        // A null json returns a blank model. Its jobId is -1 and its areaServer is null, not "",
        // because join is never reached.
        RoleModel model = new RoleModel();
        if (json == null)
            return model;
        model.f_roleId = json.optLong("roleId");
        model.f_roleName = json.optString("roleName");
        model.f_roleIcon = json.optString("roleIcon");
        model.f_gameId = json.optInt("gameId");
        model.f_areaId = json.optInt("areaId");
        model.f_areaName = json.optString("areaName");
        model.f_serverId = json.optInt("serverId");
        model.f_serverName = json.optString("serverName");
        model.f_stringLevel = json.optString("level");
        model.f_roleJob = json.optString("roleJob");
        model.f_roleDesc = json.optString("roleDesc");
        model.f_accountType = json.optInt("accountType");
        model.f_newOriginalRoleId = json.optString("originalRoleId");
        // Only the number 1 counts as true. A missing key or any other number gives false.
        model.mCanAddGameFriend = json.optInt("canAddGameFriend") == 1;
        model.areaServer = join(model.f_areaName, model.f_serverName);
        return model;
    }

    /**
     * Drops a missing or empty side, and adds a space only when both sides are present. For
     * example, (null, null) gives "", ("", "S2") gives "S2", ("East", "") gives "East", and
     * ("East", "S2") gives "East S2".
     */
    private static String join(String area, String server) {
        if (area == null || area.isEmpty())
            return server == null ? "" : server;
        if (server == null || server.isEmpty())
            return area;
        return area + " " + server;
    }

    /**
     * Takes the values of the role card's data object.
     */
    public static RoleModel parse(RoleModel model, JSONObject data) {
        // Callers may pass null for the model. Otherwise the same instance is filled and returned,
        // not a copy.
        if (model == null)
            model = new RoleModel();
        // With null data the model comes back untouched, and its areaServer is not recomputed.
        if (data == null)
            return model;
        // Each field is written only when its key exists. A data object that carries only some
        // keys therefore keeps the model's earlier values for the rest.
        if (data.has("roleName"))
            model.f_roleName = data.optString("roleName");
        if (data.has("roleIcon"))
            model.f_roleIcon = data.optString("roleIcon");
        if (data.has("level"))
            model.f_stringLevel = data.optString("level");
        if (data.has("areaName"))
            model.f_areaName = data.optString("areaName");
        if (data.has("areaId"))
            model.f_areaId = data.optInt("areaId");
        if (data.has("serverName"))
            model.f_serverName = data.optString("serverName");
        if (data.has("serverId"))
            model.f_serverId = data.optInt("serverId");
        if (data.has("gameAge"))
            model.gameAge = data.optString("gameAge");
        if (data.has("gameOnline"))
            model.gameOnline = data.optInt("gameOnline");
        // The default -1 applies when the key exists but its value cannot be read as an int.
        if (data.has("jobId"))
            model.jobId = data.optInt("jobId", -1);
        if (data.has("isMainRole"))
            model.f_isMainRole = data.optBoolean("isMainRole");
        if (data.has("canAddGameFriend"))
            model.mCanAddGameFriend = data.optInt("canAddGameFriend") == 1;
        // A present roleText array replaces the old array completely. When the array is missing,
        // the earlier roleTextArray stays. optString turns entries that are not strings into text.
        JSONArray roleText = data.optJSONArray("roleText");
        if (roleText != null) {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < roleText.length(); i++)
                texts.add(roleText.optString(i));
            model.roleTextArray = texts.toArray(new String[0]);
        }
        // Runs after the area and server names may have changed. It combines the new names with
        // any names left from before.
        model.areaServer = join(model.f_areaName, model.f_serverName);
        return model;
    }

    public static RoleModel parseHonorModelList(RoleModel model, JSONObject data) {
        // Does no more than parse.
        return parse(model, data);
    }

    public static RoleModel parseSpeedModel(RoleModel model, JSONObject data) {
        // parse never returns null, so result is safe to use even when data is null.
        RoleModel result = parse(model, data);
        if (data != null && data.has("jobName"))
            result.f_roleJob = data.optString("jobName");
        return result;
    }
}
