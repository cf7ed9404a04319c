/*
 * The user's search history per game.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.storage.SearchKeyStorage;

import java.util.List;

public class SearchKeyManager {
    private static volatile SearchKeyManager sInstance;

    public static SearchKeyManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchKeyManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchKeyManager();
                }
            }
        }
        return sInstance;
    }

    private static SearchKey first(List<SearchKey> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Up to limit stored words of the game that contain key, the most recently searched first.
     */
    public List<SearchKey> getSimilarKeys(String key, int limit, int gameId) {
        // The key is wrapped in % for a substring match; a null key becomes "%%" and matches every
        // stored word of the game. The limit is passed as text, for example 5 becomes "5".
        return SearchKeyStorage.getInstance().getSelectItemList("f_key LIKE ? AND f_gameId = ?",
                new String[]{"%" + (key == null ? "" : key) + "%", gameId + ""}, "f_searchTime DESC", limit + "");
    }

    /**
     * Returns whatever count SearchKeyStorage.delete reports for the word and game.
     */
    public int deleteKey(String key, int gameId) {
        return SearchKeyStorage.getInstance().delete(key, gameId);
    }
}
