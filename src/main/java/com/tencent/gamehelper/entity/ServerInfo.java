/*
 * Parses one server entry (id, status, name) from JSON; the filtered form also flags it as matched
 * when its id appears in a given selection. The static parsers build lists of these for AreaInfo.
 * A null or empty array gives null instead of an empty list.
 */
package com.tencent.gamehelper.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器信息
 */
public class ServerInfo {
    // 服务器ID
    public int serverId;
    // 服务器状态
    public int serverStatus;
    // 服务器name
    public String serverName;
    public boolean enabled;

    // 是否在传入的服务器ID列表中
    public boolean matched;

    public ServerInfo(JSONObject json) {
        if(json != null) {
            serverId = json.optInt("serverId");
            serverStatus = json.optInt("serverStatus");
            serverName = json.optString("serverName");
        }
    }

    /**
     * A null id array leaves matched false. The loop does not stop at the first hit, so duplicate
     * ids simply set it again.
     */
    public ServerInfo(JSONObject json, int[] selectedServeIds) {
        if(json != null) {
            serverId = json.optInt("serverId");
            serverStatus = json.optInt("serverStatus");
            serverName = json.optString("serverName");

            if(selectedServeIds != null) {
                for (int s : selectedServeIds) {
                    // 从默认值选中的服务器id判断当前服务器是否需要默认选中
                    if(this.serverId == s) {
                        matched = true;
                    }
                }
            }
        }
    }

    public static List parseServerList(JSONArray jsonArray) {
        // Emptiness is detected by comparing the serialised text with "[]", so callers must handle
        // a null result.
        if(jsonArray == null || jsonArray.toString().equals("[]")) {
            return null;
        }

        List list = new ArrayList<ServerInfo>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object element yields a ServerInfo with default fields (id 0) instead of being
            // skipped.
            list.add(new ServerInfo(jsonArray.optJSONObject(i)));
        }

        return list;
    }

    public static List parseServerListFiltered(JSONArray jsonArray, int[] selectedServeIds) {
        if(jsonArray == null || jsonArray.toString().equals("[]")) {
            return null;
        }
        List list = new ArrayList<ServerInfo>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(new ServerInfo(jsonArray.optJSONObject(i), selectedServeIds));
        }
        return list;
    }
}
