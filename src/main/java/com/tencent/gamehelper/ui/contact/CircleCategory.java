/*
 * Provides the circle sections (types 11 and 12). It keeps the CircleShip records it is bound to
 * and turns each one whose circle can be resolved into its own category. Its load type of 4 routes
 * item loading to getGroups, which lists every circle for the logged-in account rather than for
 * the provider's contact id.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleCategory extends BaseContactProvider {

    public void addCircleShip(CircleShip ship) {
        this.items.add(ship);
    }

    @Override
    public void bindItem(DBItem item) {
        addCircleShip((CircleShip) item);
    }

    @Override
    protected int getLoadType() {
        // Load type 4 makes the loader call the group search, guarded by a positive contact id.
        return 4;
    }

    @Override
    public List getFriends() {
        return null;
    }

    @Override
    public List getGroups() {
        // Uses the account's user id from AccountManager, not the contactId set by
        // configureSection.
        List list = new ArrayList();
        List<Circle> circles = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong());
        list.addAll(circles);
        return list;
    }

    @Override
    public List getRecent() {
        return null;
    }

    @Override
    public List getStarred() {
        return null;
    }

    @Override
    public String getItemKey(String key) {
        return "";
    }

    @Override
    public String getSearchText(Object item) {
        String text = "";
        if (item instanceof Circle) {
            text = ((Circle) item).f_name;
        }
        return text;
    }

    /**
     * Creates one category per bound ship, in binding order. Ships whose circle id cannot be
     * resolved are skipped, and a null data object gives type 0.
     */
    @Override
    public List parseItems(JSONObject data) {
        List items = new ArrayList();
        CircleManager circleManager = CircleManager.getInstance();
        int type = data != null ? data.optInt("type") : 0;
        for (int i = 0; i < this.items.size(); i++) {
            Circle circle = circleManager.getCirclesByCircleId(((CircleShip) this.items.get(i)).f_circleId);
            if (circle != null) {
                ContactCategory ct = new ContactCategory(circle.f_name, type);
                ct.circle = circle;
                items.add(ct);
            }
        }
        return items;
    }
}
