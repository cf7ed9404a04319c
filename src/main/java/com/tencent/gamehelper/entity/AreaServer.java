/*
 * Builds AreaServer records from JSON and, for a list, also fills a caller-supplied int array with
 * one id per entry: the serverId, or the areaId when the entry has no server.
 */
package com.tencent.gamehelper.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大区及服务器信息，部分游戏可能没有server
 */
public class AreaServer {

    public int areaId;//大区id
    public int areaStatus;//大区状态
    public int serverId;//服务器id
    public int serverStatus;//服务器状态
    public String areaName;//大区名称
    public String serverName;//服务器名

    public AreaServer(JSONObject object){
        // A null object leaves every field at its Java default (0 or null), not the -1 used for
        // absent keys.
        if (object == null) return;

        areaId = object.optInt("areaId",-1);
        areaStatus = object.optInt("areaStatus",-1);
        serverId = object.optInt("serverId",-1);
        serverStatus = object.optInt("serverStatus",-1);
        areaName = object.optString("areaName");
        serverName = object.optString("serverName");
    }

    /**
     * 解析列表，并把每项的serverId（没有server时为areaId）写入ids
     */
    public static List<AreaServer> parseList(JSONArray array, int[] ids){
        // Null or an empty array yields null rather than an empty list, so callers must
        // null-check.
        if (array == null || array.toString().equals("[]"))return null;

        List<AreaServer> list = new ArrayList<AreaServer>(array.length());
        // ids must match the array length exactly; otherwise an empty list is returned and ids
        // stays untouched.
        if (ids == null || ids.length != array.length()){
            Throwable throwable = new Throwable("ids为null或者长度与array的长度不一致");
            return list;
        }

        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object gives null here, so serverId stays 0 and ids[i]
            // becomes 0.
            JSONObject object = array.optJSONObject(i);
            AreaServer areaServer = new AreaServer(object);
            // For example, {areaId:3} gives ids[i]=3, while {areaId:3,serverId:7} gives 7.
            if (areaServer.serverId == -1){
                ids[i] = areaServer.areaId;
            }else {
                ids[i] = areaServer.serverId;
            }
            list.add(areaServer);
        }

        return list;
    }
}
