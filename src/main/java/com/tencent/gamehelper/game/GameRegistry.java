/*
 * Maps game ids to short names and group ids to lists of member ids; both tables are filled once
 * in the static block and only read afterwards. The current id always comes from
 * CGameManager.getCurrentCGameId, and each isGame check compares it with a fixed literal. Group
 * membership and support tests consult gameGroups, while isMobileGame and isPcGame classify an id
 * by numeric range alone.
 */
package com.tencent.gamehelper.game;

import android.util.SparseArray;

import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.manager.CGameManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * 游戏id与名称、分组的静态注册
 */
public final class GameRegistry {

    public static final GameRegistry INSTANCE = new GameRegistry();

    /**
     * Holds AppConfig.buildTypeCode as it stood when GameRegistry was initialized; the value is
     * not read again later.
     */
    public static final int cgameKeyId = AppConfig.buildTypeCode;

    /**
     * Some keys here, 1012 and 1013, are also group ids. getGameName returns null for any id not
     * appended below.
     */
    private static SparseArray gameNames = new SparseArray();

    /**
     * 分组id -> 组内游戏id列表
     */
    private static Map gameGroups = new LinkedHashMap();

    static {
        // The keys arrive out of ascending order; SparseArray.append handles this by falling back
        // to a sorted insert.
        gameNames.append(0, "common");
        gameNames.append(10034, "pubg");
        gameNames.append(20004, "pg");
        gameNames.append(10035, "h1z1");
        gameNames.append(20005, "pubgm");
        gameNames.append(10014, "dnf");
        gameNames.append(10013, "speed");
        gameNames.append(20006, "speedm");
        gameNames.append(10020, "xw");
        gameNames.append(10021, "x52");
        gameNames.append(10032, "nfsol");
        gameNames.append(10012, "nz");
        gameNames.append(20001, "smoba");
        gameNames.append(1012, "wuxia");
        gameNames.append(20018, "wuxiam");
        gameNames.append(10036, "fn");
        gameNames.append(1013, "shanhai");

        // Each value is later cast to List when read. Iteration follows insertion order, so 1013
        // comes before 1012.
        gameGroups.put(1001, CollectionsKt.listOf(new Integer[]{10011, 20003, 10038}));
        gameGroups.put(1006, CollectionsKt.listOf(new Integer[]{10014, 20014}));
        gameGroups.put(1003, CollectionsKt.listOf(new Integer[]{10013, 20006}));
        gameGroups.put(1008, CollectionsKt.listOf(new Integer[]{10012}));
        gameGroups.put(1009, CollectionsKt.listOf(new Integer[]{20021}));
        gameGroups.put(1010, CollectionsKt.listOf(new Integer[]{10040}));
        gameGroups.put(1011, CollectionsKt.listOf(new Integer[]{20022}));
        gameGroups.put(1013, CollectionsKt.listOf(new Integer[]{10042, 20024}));
        gameGroups.put(1012, CollectionsKt.listOf(new Integer[]{10002, 20018}));
        gameGroups.put(1014, CollectionsKt.listOf(new Integer[]{20025, 20026}));
        gameGroups.put(1015, CollectionsKt.listOf(new Integer[]{20027}));
        gameGroups.put(1016, CollectionsKt.listOf(new Integer[]{20028}));
    }

    private GameRegistry() {}

    public static final int getCurrentGameId() {
        return CGameManager.getCurrentCGameId();
    }

    public static final String getGameName(int gameId) {
        return (String) gameNames.get(gameId);
    }

    /**
     * Returns null when the id is not a group key, for example 10034.
     */
    public static final List getGameIdList(int groupId) {
        return (List) gameGroups.get(groupId);
    }

    public static final boolean isGame1001() {
        return getCurrentGameId() == 1001;
    }

    public static final boolean isGame1006() {
        return getCurrentGameId() == 1006;
    }

    /**
     * Example: 20014 and 10014 give true; any other id gives false.
     */
    public static final boolean isInGroup1006(int gameId) {
        return isInGroup(1006, gameId);
    }


    public static final boolean isCurrentGameSupported() {
        return isSupportedGame(getCurrentGameId());
    }

    /**
     * 分组id或小于10000的id返回true
     *
     * @param gameId
     * @return
     */
    public static final boolean isSupportedGame(int gameId) {
        // Every key registered above is below 10000, so with this data the result equals gameId <
        // 10000. For example, 1008 gives true, while 10034 and 20001 give false.
        if(gameGroups.keySet().contains(gameId)) {
            return true;
        }
        return gameId < 10000;
    }

    /**
     *　判断游戏是否在分组中
     *
     * @param groupId
     * @param gameId
     * @return
     */
    private static final boolean isInGroup(int groupId, int gameId) {
        // The int is boxed to Integer for both the map lookup and contains, so matching compares
        // values.
        List list = (List) gameGroups.get(groupId);
        if(list != null) {
            return list.contains(gameId);
        }
        return false;
    }

    /**
     * The range is half-open: 20000 counts as mobile and 30000 does not. Ids below 10000 are
     * neither mobile nor PC.
     */
    public static final boolean isMobileGame(int gameId) {
        return 20000 <= gameId && gameId < 30000;
    }

    public static final boolean isPcGame(int gameId) {
        return 10000 <= gameId && gameId < 20000;
    }

    public static final boolean isGame1003() {
        return getCurrentGameId() == 1003;
    }


    // The names other callers use for the build's game key and the current game.
    public static final int currentGameKeyId = cgameKeyId;
    public static final int currentCGameKeyId = cgameKeyId;

    public static int getGameId() {
        return getCurrentGameId();
    }
}
