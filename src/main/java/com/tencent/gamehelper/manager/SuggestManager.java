/*
 * Reads the stored suggestion cards of the moment feed header.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.storage.SuggestStorage;

import java.util.List;

/**
 * A process-wide singleton created on first use; each lookup reads SuggestStorage again and
 * nothing is cached here.
 */
public class SuggestManager {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SuggestManager sInstance;

    public static SuggestManager getInstance() {
        if (sInstance == null) {
            synchronized (SuggestManager.class) {
                if (sInstance == null) {
                    sInstance = new SuggestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Gives null for a null or empty query result, otherwise the first row; any further matches
     * are ignored.
     */
    private static SuggestItem first(List<SuggestItem> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Both ids are passed as decimal strings, e.g. (10, 42L) gives the args {"10", "42"}; the
     * result is null when no stored row matches.
     */
    public SuggestItem getSuggest(int gameId, long suggestId) {
        return first(SuggestStorage.getInstance().getSelectItemList("f_gameId = ? AND f_suggestId = ?",
                new String[]{gameId + "", suggestId + ""}));
    }
}
