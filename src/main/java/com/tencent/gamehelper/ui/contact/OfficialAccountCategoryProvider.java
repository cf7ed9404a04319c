/*
 * Provides two rows for official accounts and lists accounts from OfficialAccountsStorage,
 * filtered by game id and by the bound row's mFollowType. Its rows use item type 3.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfficialAccountCategoryProvider extends BaseContactProvider {

    @Override
    protected int getItemType() {
        return 3;
    }

    @Override
    public List getAppContactItems() {
        return null;
    }

    @Override
    public List getExtraItems() {
        return null;
    }

    @Override
    public String getCountText(String source) {
        return "";
    }

    @Override
    public List getOfficialAccountItems() {
        List items = new ArrayList();
        // The inherited position is passed as the f_gameId value of the storage query.
        List<OfficialAccountsItem> all = OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?",new String[]{position + ""});
        List itemsClone = new ArrayList();
        // Without a category the type defaults to 1, which lists every account. Only type 0
        // filters, keeping accounts with f_follow equal to 1 or 2, and any other type shows all
        // accounts.
        int typeId = category != null ? category.mFollowType : 1;
        switch (typeId) {
            case 0:
                for (OfficialAccountsItem item : all) {
                    //筛选已订阅
                    if (item.f_follow == 1 || item.f_follow == 2) {
                        itemsClone.add(item);
                    }
                }
                items.addAll(itemsClone);
                break;
            default:
                items.addAll(all);
                break;
        }
        return items;
    }

    @Override
    public List getContactItems() {
        return null;
    }

    @Override
    public String getSearchText(Object search) {
        if (search instanceof OfficialAccountsItem) {
            return ((OfficialAccountsItem) search).f_name;
        }
        return "";
    }

    @Override
    public List parseItems(JSONObject typedObject) {
        List list = new ArrayList();
        // Both rows take the same type from the typed object and differ only in their names.
        list.add(new ContactCategory("已订阅", typedObject.optInt("type")));
        list.add(new ContactCategory("推荐订阅", typedObject.optInt("type")));
        return list;
    }

    /**
     * Incoming DBItems are ignored, because the rows are read straight from storage in
     * getOfficialAccountItems.
     */
    @Override
    public void addItem(DBItem dbItem) {

    }
}
