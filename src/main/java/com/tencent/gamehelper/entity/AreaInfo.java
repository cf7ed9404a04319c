/*
 * Parses an area together with its server list and derives selection state from a set of chosen
 * ids. Areas with servers count their matched servers. Areas without servers are marked selected
 * when the area id itself is in the set. parseAreaList builds the whole list in one call, passing
 * the same id array down to ServerInfo.
 */
package com.tencent.gamehelper.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaInfo {
    // 服务器区域ID
    public int areaId;
    // 服务器区域状态
    public int areaStatus;
    // 服务器区域Name
    public String areaName;
    // 服务器区域下的服务器列表
    public List servers;
    public boolean selected;

    // 选中的服务器数量
    public int selectedCount;

    /**
     * This form never sets matched, selected or selectedCount.
     */
    public AreaInfo(JSONObject json) {
        if(json != null) {
            areaId = json.optInt("areaId");
            areaStatus = json.optInt("areaStatus");
            areaName = json.optString("areaName");
            servers = ServerInfo.parseServerList(json.optJSONArray("servers"));
        }
    }

    public AreaInfo(JSONObject json, int[] selectedServeIds) {
        if(json != null) {
            areaId = json.optInt("areaId");
            areaStatus = json.optInt("areaStatus");
            areaName = json.optString("areaName");
            servers = ServerInfo.parseServerListFiltered(json.optJSONArray("servers"), selectedServeIds);

            // Example: ids [5, 12] with no servers and areaId 12 mark the area selected. With
            // servers 5 and 7, selectedCount becomes 1 and selected stays false.
            if(servers == null || servers.isEmpty()) {
                // 当前大区下无区服, 则按照区Id进行匹配
                markSelectedArea(selectedServeIds);
            } else {
                countSelectedServers();
            }
        }
    }

    private void markSelectedArea(int[] serverIds) {
        if(serverIds != null) {
            for (int sid : serverIds) {
                if(sid == areaId) {
                    selected = true;
                }
            }
        }
    }


    /**
     * Returns early on an empty list without resetting selectedCount. Otherwise it recounts from
     * zero, so it can be re-run after matched flags change. Elements are cast to ServerInfo.
     */
    public void countSelectedServers() {
        if(servers == null || servers.isEmpty()) {
            return;
        }

        selectedCount = 0;
        for (Object obj : servers) {
            ServerInfo info = (ServerInfo)obj;
            if(info.matched) {
                selectedCount ++;
            }
        }
    }

    public static List parseAreaList(JSONArray jsonArray, int[] selectedServeIds) {
        if(jsonArray == null || jsonArray.toString().equals("[]")) {
            return null;
        }
        List list = new ArrayList<AreaInfo>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(new AreaInfo(jsonArray.optJSONObject(i), selectedServeIds));
        }
        return list;
    }
}
