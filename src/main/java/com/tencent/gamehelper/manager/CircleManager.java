/*
 * Reads circle records from the local database: single circles by circle or group id, a circle's
 * group type, and the circles linked to a user through the CircleShip table. Recommended and full
 * circle lists come from CircleMomentManager's caches instead of the database. The instance is a
 * holder-class singleton with no state of its own.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.List;

public class CircleManager {

    private CircleManager() {

    }

    public static final String CIRCLE_CREATE_URL = "CIRCLE_CREATE_URL";
    public static final String CIRCLE_GUIDE_URL = "CIRCLE_GUIDE_URL";

    /**
     * Holder class: the instance is created when getInstance first loads this class, and class
     * initialization makes that creation happen once.
     */
    private static class Instanciate {
        private static CircleManager instance = new CircleManager();
    }

    public static CircleManager getInstance() {
        return Instanciate.instance;
    }

    /**
     * Returns the first matching row, or null when the query gives null or no rows.
     */
    public Circle getCirclesByCircleId(long circleId) {
        List<Circle> result = CircleStorage.getInstance().getSelectItemList("f_circleId = ? ", new String[] { "" + circleId});
        return ((null == result) || (result.size() <= 0)) ? null : result.get(0);

    }

    public Circle getCircleByItsGroupId(long groupId) {
        List<Circle> circles = CircleStorage.getInstance().getSelectItemList("f_groupId = ?", new String[] {"" + groupId});

        if (null != circles && circles.size() > 0) {
            return circles.get(0);
        }
        return null;
    }

    /**
     * The argument is matched against f_groupId. Returns 0 when there is no matching row, and the
     * cursor is closed in finally even if the query throws.
     */
    public int getBelongGroupTypeByGroupId(long friendUid) {
        int groupType = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            cursor = db.query(Circle.dbInfo.tableName, new String[]{"f_groupType"}, "f_groupId = ? ",
                    new String[]{"" + friendUid}, null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                groupType = cursor.getInt(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return groupType;
    }

    /**
     * Inner-joins the user's CircleShip ids of the given f_type with Circle, so only circles that
     * have a Circle row are returned, once per matching ship row.
     */
    public List<Circle> getCirclesByUserId(long userId, int queryType) {
        List<Circle> result = CircleStorage.getInstance().rawQueryItemList("SELECT C.* FROM ( SELECT f_circleId FROM CircleShip WHERE CircleShip.f_belongToUserId = ? AND f_type = ? )  CR INNER JOIN  Circle C ON CR.f_circleId = C.f_circleId",
                new String[] { "" + userId, "" + queryType});
        return result;
    }

    /**
     * Same join without the f_type filter, so a circle linked under several types can be returned
     * more than once.
     */
    public List<Circle> getCirclesByUserId(long userId) {
        List<Circle> result = CircleStorage.getInstance().rawQueryItemList("SELECT C.* FROM ( SELECT f_circleId FROM CircleShip WHERE CircleShip.f_belongToUserId = ?)  CR INNER JOIN  Circle C ON CR.f_circleId = C.f_circleId",
                new String[] {"" + userId});
        return result;
    }

    /**
     * Uses the application context because this singleton holds none.
     */
    public List<RecommentCircle> getAllCircles() {
        return CircleMomentManager.getInstance(AppContextHolder.getContext()).getAllCircleCache();
    }

    public List<RecommentCircle> getRecomendCircles() {
        return CircleMomentManager.getInstance(AppContextHolder.getContext()).getRecCircleCache();
    }

}
