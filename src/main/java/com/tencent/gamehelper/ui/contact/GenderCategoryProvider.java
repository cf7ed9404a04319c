/*
 * Backs the nearby-players list with three rows: all players, sex value 2 only, and sex value 1
 * only. requestData asks the server for a page of nearby players for the current game, passing the
 * bound row's mSexType. The loaded players live in this provider's ContactListHolder.
 * getAppContactItems filters them by f_sex, and parseItems counts them, so all three rows read one
 * shared loaded list.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GetNearbyScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GenderCategoryProvider extends BaseContactProvider {

    public GenderCategoryProvider() {
        // This gives the provider its own holder for the loaded players, which getAppContactItems
        // and parseItems read.
        listener = new ContactListHolder();
    }

    @Override
    public void requestData(int startIndex, SceneResultListener callback) {
        GameItem gameItem;
        // When GameManager.isDNFIP is true the current sub-game is used, otherwise the current
        // game info. Without a game, no request is sent.
        if (GameManager.isDNFIP()) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        } else {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }
        if (gameItem == null) {
            return;
        }
        // With no bound category the request uses gender id 0, the same type that
        // getAppContactItems treats as no filter.
        int genderId = 0;
        if (category != null) {
            genderId = category.mSexType;
        }
        GetNearbyScene scene = new GetNearbyScene(gameItem.f_gameId, startIndex, genderId);
        scene.setCallback(callback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void addItem(DBItem dbItem) {
        items.add(dbItem);
    }

    @Override
    protected int getEmptyIconRes() {
        // Sex type 1 and 2 get their own empty icons, and any other value or no category gets the
        // shared icon.
        if (category == null) {
            return ResourceIdsPrimary.emptyIconAll;
        }
        int resId;
        if (category.mSexType == 1) {
            resId = ResourceIdsPrimary.emptyIconMale;
        } else if (category.mSexType == 2) {
            resId = ResourceIdsPrimary.emptyIconFemale;
        } else {
            resId = ResourceIdsPrimary.emptyIconAll;
        }
        return resId;
    }

    @Override
    protected int getItemType() {
        return 1;
    }

    @Override
    public boolean isPaged() {
        return true;
    }

    @Override
    protected boolean isExpandable() {
        return false;
    }

    @Override
    protected String getEmptyText() {
        int resId = selected ? ResourceIdsSecondary.emptyTextSelected : ResourceIdsSecondary.emptyTextDefault;
        return AppContextHolder.getContext().getString(resId);
    }

    @Override
    public List getAppContactItems() {
        // The listener's items are copied before filtering, so the holder's own list is not
        // changed. Type 0 keeps every item, including ones that are not AppContact. Types 1 and 2
        // keep only AppContact entries with a matching f_sex, and any other type yields an empty
        // list.
        List all = new ArrayList();
        all.addAll(listener.getItems());

        List itemsClone = new ArrayList();
        int typeId = category != null ? category.mSexType : 0;
        switch (typeId) {
            case 0:
                itemsClone.addAll(all);
                break;
            case 1:
                for (Object item : all) {
                    //筛选男生
                    if (item instanceof AppContact) {
                        AppContact aps = (AppContact) item;
                        if (aps.f_sex == 1) {
                            itemsClone.add(aps);
                        }
                    }
                }
                break;
            case 2:
                for (Object item : all) {
                    //筛选女生
                    if (item instanceof AppContact) {
                        AppContact aps = (AppContact) item;
                        if (aps.f_sex == 2) {
                            itemsClone.add(aps);
                        }
                    }
                }
                break;
        }
        all.clear();
        all.addAll(itemsClone);
        return all;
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
        return null;
    }

    @Override
    public List getContactItems() {
        return null;
    }

    @Override
    public String getSearchText(Object search) {
        if (search instanceof AppContact) {
            return ((AppContact) search).f_nickname;
        }
        // Only AppContact is searchable here, and anything else throws despite the message's
        // wording.
        throw new ClassCastException("object must be AppContact Or Contact instance");
    }

    @Override
    public List parseItems(JSONObject typedObject) {
        List list = new ArrayList();
        //全部
        int all = listener.getCount();
        //所有女生
        int allGirl = 0;
        //所有男生
        int allBoy = 0;
        for (Object itemsClone : listener.getItems()) {
            if (itemsClone instanceof AppContact) {
                AppContact aps = (AppContact) itemsClone;
                if (aps.f_sex == 1) {
                    allBoy++;
                } else if (aps.f_sex == 2) {
                    allGirl++;
                }
            }
        }
        // Each row uses one number for both its online and total counts, and order 0.
        list.add(new ContactCategory("查看所有", all, all, typedObject.optInt("type"), 0));
        list.add(new ContactCategory("只看女生", allGirl, allGirl, typedObject.optInt("type"), 0));
        list.add(new ContactCategory("只看男生", allBoy, allBoy, typedObject.optInt("type"), 0));
        return list;
    }
}
