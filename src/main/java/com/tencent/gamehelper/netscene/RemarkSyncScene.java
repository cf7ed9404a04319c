/*
 * Requests the server's full set of user and role remarks and mirrors it into local storage. The
 * request carries no parameters. On success onNetEnd reads data.userRemarks and data.roleRemarks,
 * each a JSON object keyed by numeric id with the remark text as value. For each map it reuses any
 * cached item from RemarkManager, overwrites the id and remark, and writes the batch through the
 * storage singleton. It then deletes local ids the server did not return, so the reply is treated
 * as the complete set. A failed request only shows the server message as a toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RemarkSyncScene extends BaseNetScene{

    /**
     * Stays empty; the endpoint is called without extra fields.
     */
    private Map requestParams;
    public RemarkSyncScene() {
        requestParams = new HashMap();
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getremarks";
    }

    @Override
    protected int onNetEnd(int code, int scode, String message, JSONObject data) {
        // Both the transport code and the server code must be zero; otherwise the message is
        // toasted and nothing local changes.
        if (code == 0 && scode == 0) {
            if (data != null) {
                JSONObject remarksData = data.optJSONObject("data");
                if (remarksData != null) {
                    JSONObject userRemarks = remarksData.optJSONObject("userRemarks");
                    // A missing userRemarks object skips user sync entirely and leaves local user
                    // remarks untouched, whereas an empty object deletes every stored user remark.
                    if (userRemarks != null) {
                        // The snapshot is taken before the write, so the deletion pass compares
                        // against what was stored before this reply.
                        List<UserRemarkItem> oldList = RemarkManager.getInstance().getAllUserRemarkItem();
                        Set<Long> tmpSet = new HashSet<>();
                        List<UserRemarkItem> list = new ArrayList<>();
                        Iterator<String> userIds = userRemarks.keys();
                        while (userIds.hasNext()) {
                            String userId = userIds.next();
                            String remark = userRemarks.optString(userId);
                            // Keys arrive as strings; the parsed long is used both for the cache
                            // lookup and as the stored id.
                            long userIdLong = StringUtil.parseLongSafe(userId);
                            // Reusing the cached item keeps its other fields while the id and
                            // remark are overwritten.
                            UserRemarkItem item = RemarkManager.getInstance().getUserItemByUserId(userIdLong);
                            if (item == null) {
                                item = new UserRemarkItem();
                            }
                            item.f_userId = userIdLong;
                            item.f_remark = remark;
                            list.add(item);
                            // tmpSet collects every id the server returned; a reply
                            // {"5":"a","9":"b"} gives {5, 9}.
                            tmpSet.add(userIdLong);
                        }
                        UserRemarkStorage.getInstance().addOrUpdateList(list);
                        List<Long> delList = new ArrayList<>();
                        Set<Long> oldSet = new HashSet<>();
                        if (oldList != null && oldList.size() > 0) {
                            for (UserRemarkItem item : oldList) {
                                oldSet.add(item.f_userId);
                            }
                        }
                        // Any old id absent from the reply is queued for deletion: with stored ids
                        // {5, 7, 9} and reply ids {5, 9}, delList becomes [7].
                        for (Long item : oldSet) {
                            if (tmpSet.contains(item) == false) {
                                delList.add(item);
                            }
                        }
                        if (delList.size() > 0) {
                            RemarkManager.getInstance().delUserItemList(delList);
                        }
                    }

                    // Role remarks go through the same steps, whether or not userRemarks was
                    // present.
                    JSONObject roleRemarks = remarksData.optJSONObject("roleRemarks");
                    if (roleRemarks != null) {
                        List<RoleRemarkItem> oldList = RemarkManager.getInstance().getAllRoleRemarkItem();
                        Set<Long> tmpSet = new HashSet<>();
                        List<RoleRemarkItem> list = new ArrayList<>();
                        Iterator<String> roleIds = roleRemarks.keys();
                        while (roleIds.hasNext()) {
                            String roleId = roleIds.next();
                            String remark = roleRemarks.optString(roleId);
                            long roleIdLong = StringUtil.parseLongSafe(roleId);
                            RoleRemarkItem item = RemarkManager.getInstance().getRoleItemByRoleId(roleIdLong);
                            if (item == null) {
                                item = new RoleRemarkItem();
                            }
                            item.f_roleId = roleIdLong;
                            item.f_remark = remark;
                            list.add(item);
                            tmpSet.add(roleIdLong);
                        }
                        RoleRemarkStorage.getInstance().addOrUpdateList(list);
                        List<Long> delList = new ArrayList<>();
                        Set<Long> oldSet = new HashSet<>();
                        if (oldList != null && oldList.size() > 0) {
                            for (RoleRemarkItem item : oldList) {
                                oldSet.add(item.f_roleId);
                            }
                        }
                        for (Long item : oldSet) {
                            if (tmpSet.contains(item) == false) {
                                delList.add(item);
                            }
                        }
                        if (delList.size() > 0) {
                            RemarkManager.getInstance().delRoleItemList(delList);
                        }
                    }
                }
            }
        } else {
            TGTToast.showToast(message, 0);
        }
        // Returns 0 whether or not the request succeeded.
        return 0;
    }
}
