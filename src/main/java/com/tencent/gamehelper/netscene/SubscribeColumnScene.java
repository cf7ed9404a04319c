/*
 * Subscribes to or unsubscribes from one column on the server and, once the server confirms,
 * writes the new state into local column storage. The constructor keeps both the request map and
 * the ColumnInfo object itself. onNetEnd later changes that same object, so the caller's instance
 * also sees the new f_isSubscribed flag.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.storage.ColumnInfoStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**    
* 订阅/取消订阅单个专栏   
*/
public class SubscribeColumnScene extends BaseNetScene {
    private ColumnInfo column;
    private Map params;
    private int subscribeType;

    /**
     * @param column          专栏信息
     * @param subscribeOrNot, 订阅或取消订阅标识，0：取消订阅，1：订阅
     */
    public SubscribeColumnScene(ColumnInfo column, int subscribeOrNot) {
        this.params = new HashMap();
        this.params.put("gameId", Integer.valueOf(column.f_gameId));
        this.params.put("columnId", Long.valueOf(column.f_columnId));
        this.params.put("type", Integer.valueOf(subscribeOrNot));
        this.column = column;
        this.subscribeType = subscribeOrNot;
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        // Local state changes only when both the transport code and the server code are 0. A type
        // other than 0 or 1 leaves the column and storage untouched even on success.
        if (retCode == 0 && cgiRetCode == 0) {
            if (this.subscribeType == 0) {
                this.column.f_isSubscribed = false;
                ColumnInfoStorage.getInstance().addOrUpdate(this.column);
            } else if (this.subscribeType == 1) {
                this.column.f_isSubscribed = true;
                ColumnInfoStorage.getInstance().addOrUpdate(this.column);
            }
        }
        return 0;
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/subinfocolumn";
    }
}
