/*
 * Fetches the settings of one official account and copies them onto every locally stored row with
 * that account id. The id is kept in a field because onNetEnd needs it to query
 * OfficialAccountsStorage after the reply arrives.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialAccountSettingScene extends BaseNetScene
{
    private int accountId = 0;
    private Map requestParams = new HashMap();
    public OfficialAccountSettingScene(String userId,int accountId)
    {
        this.accountId = accountId;
        requestParams.put("userId", userId);
        requestParams.put("accountId", accountId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/offaccsetting";
    }

    @Override
    protected int onNetEnd(int resultCode, int resultErrCode, String respMsg, JSONObject responseObj) {

        if(resultCode == 0 && resultErrCode == 0){
            // If "data" is missing or is not an array, storage is left unchanged.
            JSONArray array = responseObj.optJSONArray("data");
            if(array != null){
                // The id is turned into a string to bind the "f_accountId = ?" placeholder. When
                // no stored row matches, nothing is written, so only accounts already present
                // locally receive settings.
                List<OfficialAccountsItem> list = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?",new String[]{""+accountId});
                if(list != null && list.size() > 0){
                    List<OfficialAccountsItem> items = new ArrayList<OfficialAccountsItem>();
                    for(int i = 0; i < list.size(); i++){
                        OfficialAccountsItem item = list.get(i);
                        // Every matching row gets the same text: the whole data array serialized
                        // as JSON replaces its f_settings.
                        item.f_settings = array.toString();
                        items.add(item);
                    }
                    OfficialAccountsStorage.getInstance().addOrUpdateList(items);
                }
            }
        }
        return 0;
    }
}
