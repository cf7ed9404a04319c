/*
 * Builds the request for /play/encoderoleids. The constructor turns each id list into one
 * pipe-separated string with joinIds and stores both under fixed keys. The reply is not processed
 * here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EncodeRoleIdsScene extends BaseNetScene {
    private Map params = new HashMap();

    public EncodeRoleIdsScene(List<Long> roleIds, List<Long> userIds) {
        params.put("roleIds", joinIds(roleIds));
        params.put("userIds", joinIds(userIds));
    }

    /**
     * Joins ids with "|" and leaves out null and zero entries, so no empty slots appear. For
     * example, [5, null, 0, 7] becomes "5|7", and a list that is null, empty or all zeros gives
     * "".
     */
    private String joinIds(List ids) {
        String result = "";
        if (ids != null && !ids.isEmpty()) {
            for (int i = 0; i < ids.size(); i++) {
                Long id = (Long)ids.get(i);
                if (id != null && !id.equals(0L)) {
                    // The separator is added only when something is already in result, so a
                    // skipped first entry does not leave a leading "|".
                    if (result.isEmpty()) {
                        result = result + id.toString();
                    } else {
                        result = result + "|" + id.toString();
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/play/encoderoleids";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
