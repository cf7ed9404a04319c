/*
 * Reads circle-friend (CircleShip) rows from CircleShipStorage for one owner user id
 * (f_belongToUserId), optionally narrowed by f_type or f_circleId. Numeric arguments are passed as
 * strings bound to the "?" placeholders. The manager holds no state, and a holder class creates
 * its one instance.
 */
package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.storage.CircleShipStorage;

import java.util.List;

public class CircleShipManager {

    public static CircleShipManager getInstance() {
        return Instanciate.instance;
    }

    private CircleShipManager() {

    }

    public List<CircleShip> getCircleShipByUserId(long userId) {
        // Sorted by f_score, highest first.
        return CircleShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? ", new String[] {""+userId}, "f_score desc", null);
    }

    /**
     *
     * @param userId 所属用户ID
     * @param type 圈友类型
     */
    public List<CircleShip> getCircleShips(long userId, int type){
        return CircleShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_type = ?", new String[] {""+userId, type+""});
    }

    @Nullable
    public CircleShip getCircleShipByUserIdAndCleId(long userId, long circleId) {
        // Returns only the first matching row, or null when none match.
        List<CircleShip> list = CircleShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_circleId = ?", new String[] {""+userId, circleId+""});
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * lazily without explicit locking.
     */
    private static class Instanciate {
        private static CircleShipManager instance = new CircleShipManager();
    }

}
