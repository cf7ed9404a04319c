/*
 * Keeps role card JSON strings for a SelectionCallback view. The list is filled from
 * RoleCardManager's cached cards and refreshed by RoleCardScene requests. Network results are
 * posted to the main thread through mainHandler and only change the view's selection mode: a
 * reload clears select-all, and a refresh turns multi-select off. Role add, change and delete
 * events switch a select-all view to multi-select. registerEvents must be paired with
 * unregisterEvents, which detachView calls after dropping the view.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.account.SelectionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

public class RoleCardPresenter {
    public Handler mainHandler;
    /**
     * Raw list of role card JSON strings in load order. addPlaceholder adds empty strings to it,
     * and getRoleJsonList hands out this same list.
     */
    List roleJsonList = new ArrayList();
    /**
     * Maps each JSON string to its role id. When two roles have identical strings, only the last
     * id put is kept.
     */
    Map jsonToRoleIdMap = new HashMap();
    public SelectionCallback view;
    private EventHandleHelper eventHelper;

    private SceneResultListener reloadCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject customInfo, final Object reqContext) {
            // Callbacks may arrive off the main thread, so the view is touched only inside a
            // posted Runnable, after checking it has not been detached. This runs for every
            // result, success or failure.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setSelectAll(false);
                    }
                }
            });
        }
    };

    private SceneResultListener refreshCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject customInfo, final Object reqContext) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setMultiSelect(false);
                    }
                }
            });
        }
    };

    public RoleCardPresenter(SelectionCallback view) {
        this.view = view;
        // The handler is bound to the main looper whatever thread constructs the presenter.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static RoleCardPresenter create(SelectionCallback view) {
        return new RoleCardPresenter(view);
    }

    public void addPlaceholder() {
        roleJsonList.add("");
    }
    
    public void clearRoleJsonList() {
        roleJsonList.clear();
    }
    
    public void detachView() {
        if (view != null) {
            // After this, callbacks already posted find a null view and do nothing.
            view = null;
        }
        unregisterEvents();
    }
    
    public void loadRoleCard(long roleId, int gameId) {
        // Only a cached card with non-empty JSON is added; a missing card adds nothing.
        RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(roleId, gameId);
        if (roleCard != null) {
            String jsonData = roleCard.f_jsonData;
            if (!TextUtils.isEmpty(jsonData)) {
                roleJsonList.add(jsonData);
                jsonToRoleIdMap.put(jsonData, roleId);
            }
        }
    }
    
    public void requestRoleCard(final String openId, final long roleId, final int gameId) {
        // Uses pcSource 3 and the refresh callback, so completion turns multi-select off.
        sendRoleCardRequest(openId, roleId, gameId, 3);
    }

    public void sendRoleCardRequest(final String openId, final long roleId, final int gameId, final int pcSource) {
        BaseNetScene netScene = new RoleCardScene(gameId, roleId, pcSource);
        netScene.setCallback(refreshCallback);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }
    
    public void loadRoleCardAndRequest(final String openId, final long roleId, final int gameId, final boolean request) {
        loadRoleCardAndRequestWithType(openId, roleId, gameId, request, 3);
    }
    
    /**
     * The cached card is added first, synchronously. The optional network request reports through
     * reloadCallback, which clears select-all when it ends.
     */
    public void loadRoleCardAndRequestWithType(final String openId, final long roleId, final int gameId, final boolean request, final int pcSource) {
        loadRoleCard(roleId, gameId);
        
        if (request) {
            BaseNetScene netScene = new RoleCardScene(gameId, roleId, pcSource);
            netScene.setCallback(reloadCallback);
            SceneCenter.getInstance().sendWithPriority(netScene);
        }
    }
    
    public List getRoleJsonList() {
        return roleJsonList;
    }
    
    public void registerEvents() {
        // Each call creates a new helper and replaces the previous reference, so unregisterEvents
        // reaches only the latest registration.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_DEL, EventId.ON_STG_ROLE_MOD, EventId.ON_ACCOUNT_SWITCH)
                .addEventIdHandler((eventId, object) -> onRoleEvent((EventId) eventId, object));
    }

    public void unregisterEvents() {
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    private Unit onRoleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                // A role change while everything is selected moves the view to multi-select. Other
                // states and account switches are ignored.
                if (view != null && view.isSelectAll()) {
                    if (view != null) {
                        view.setMultiSelect(true);
                    }
                }
                break;
            case ON_ACCOUNT_SWITCH:
                break;
            default:
                break;
        }
        // The Kotlin handler expects a Unit result, and null is returned for it.
        return null;
    }
}
