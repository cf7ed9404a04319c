/*
 * Sends a remark for a friend to /user/addremarks, identifying the friend by user id or, failing
 * that, by role id. On success it saves the server's lastGetRemarkTime. When the sent remark was
 * empty, it treats the call as a deletion and removes the matching local remark row. onNetEnd
 * reads the friend ids and the remark back from params, so the keys chosen in the constructor
 * decide which local store is cleared.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加备注请求。
 */
public class AddRemarkScene extends BaseNetScene {

    private Map params = new HashMap();

    public AddRemarkScene(long friendUserId, long friendRoleId, String remark) {
        params.put("userId", AccountManager.getUserId());
        // User id wins when positive; role id is sent only otherwise, and neither when both are 0
        // or less. For example, (0, 42) sends friendRoleId 42.
        if (friendUserId > 0) {
            params.put("friendUserId", friendUserId);
        } else if (friendRoleId > 0) {
            params.put("friendRoleId", friendRoleId);
        }
        // Always sent, even when null or empty; onNetEnd uses that to recognise a deletion.
        params.put("remark", remark);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addremarks";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        if(reqError == 0 && serError == 0 && rsp != null) {
            JSONObject data = rsp.optJSONObject("data");
            if(data != null) {
                long lastRemarkTime = StringUtil.getJsonLongOrZero(data,"lastGetRemarkTime");
                // Saved synchronously on every successful response with data, whether it was a
                // delete or not.
                ConfigStore.getInstance().putLongSync("KEY_LAST_REMARK_TIME", lastRemarkTime);

                // 备注为空，则是删除操作，清理本地缓存。
                String remark = (String) params.get("remark");
                // TextUtils.isEmpty treats null and an empty string alike, so both mean deletion.
                if (TextUtils.isEmpty(remark)) {
                    // The constructor put long ids, so these read back as Long; an absent key
                    // gives null, mapped to 0 below.
                    Long friendUserId = (Long) params.get("friendUserId");
                    Long friendRoleId = (Long) params.get("friendRoleId");
                    if (friendRoleId == null) {
                        friendRoleId = 0L;
                    }
                    if (friendUserId == null) {
                        friendUserId = 0L;
                    }
                    // Same precedence as the constructor: a positive user id first, then a
                    // positive role id.
                    if (friendUserId > 0) {
                        UserRemarkItem item = RemarkManager.getInstance().getUserItemByUserId(friendUserId);
                        if (item != null) {
                            List<UserRemarkItem> items = new ArrayList<>();
                            // The remark is cleared on the cached item before it is passed to
                            // delList.
                            item.f_remark = "";
                            items.add(item);
                            UserRemarkStorage.getInstance().delList(items);
                        }
                    } else if (friendRoleId > 0) {
                        // Role remarks are only checked when no positive user id was sent.
                        RoleRemarkItem item = RemarkManager.getInstance().getRoleItemByRoleId(friendRoleId);
                        if (item != null) {
                            List<RoleRemarkItem> items = new ArrayList<>();
                            item.f_remark = "";
                            items.add(item);
                            RoleRemarkStorage.getInstance().delList(items);
                        }
                    }
                }
            }
        }
        return 0;
    }
}
