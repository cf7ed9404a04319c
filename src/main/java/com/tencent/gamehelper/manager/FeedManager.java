/*
 * Reads cached feed items from FeedStorage by feed id, optionally narrowed to one game and one
 * user. The range queries build their WHERE clause by appending " AND cond" pieces next to a
 * growing argument array. cleanConditions then strips the leading " AND ", and cleanParameters
 * turns an empty array into null, so with no filters storage gets a null selection and null
 * arguments. Ids and filters of 0 or below are treated as absent.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;

import java.util.Arrays;
import java.util.List;

public class FeedManager {

    private static volatile FeedManager sInstance;

    public static FeedManager getInstance(){
        if(sInstance == null){
            synchronized(FeedManager.class){
                if(sInstance == null){
                    sInstance = new FeedManager();
                }
            }
        }
        return sInstance;
    }

    public boolean existItem(long feedId){
        List<FeedItem> list = FeedStorage.getInstance().getSelectItemList("f_feedId = ?",new String[]{"" + feedId});
        return (list != null && list.size() != 0);
    }

    public FeedItem getItemById(long feedId){
        List<FeedItem> list = FeedStorage.getInstance().getSelectItemList("f_feedId = ?",new String[]{"" + feedId});
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    public List<FeedItem> getBeforeData(long feedId,int gameId,long userId){
        // Defaults to excluding feedId itself.
        return getBeforeData(feedId,gameId,userId,false);
    }

    public List<FeedItem> getBeforeData(long feedId, int gameId, long userId, boolean included){
        // Selects ids above feedId, or at or above it when included is true, newest first with no
        // row limit. Example: feedId 100, gameId 3, userId 0 gives "f_gameId = ? AND f_feedId > ?"
        // with args "3", "100".
        String addQuery = "";
        String[] args = {};
        if(gameId > 0){
            addQuery += " AND f_gameId = ?";
            args = append(args,"" + gameId);
        }
        if(feedId > 0){
            String tmp = included ? "f_feedId >= ?" : "f_feedId > ?";
            addQuery += " AND " + tmp;
            args = append(args,"" + feedId);
        }
        if(userId > 0){
            addQuery += " AND f_userId = ?";
            args = append(args,"" + userId);
        }
        addQuery = cleanConditions(addQuery);
        String[] selectionArgs = cleanParameters(args);
        List<FeedItem> list = FeedStorage.getInstance().getSelectItemList(addQuery,selectionArgs,"f_feedId desc", null);
        return list;
    }

    public List<FeedItem> getAfterData(long feedId,int gameId,long userId){
        String addQuery = "";
        String[] args = {};
        if(gameId > 0){
            addQuery += " AND f_gameId = ?";
            args = append(args,"" + gameId);
        }
        if(feedId > 0){
            // Selects ids strictly below feedId; unlike the limited variant no order or limit is
            // passed.
            addQuery += " AND f_feedId < ?";
            args = append(args,"" + feedId);
        }
        if(userId > 0){
            addQuery += " AND f_userId = ?";
            args = append(args,"" + userId);
        }
        addQuery = cleanConditions(addQuery);
        String[] selectionArgs = cleanParameters(args);
        List<FeedItem> list = FeedStorage.getInstance().getSelectItemList(addQuery,selectionArgs);
        return list;
    }

    public List<FeedItem> getAfterLimitData(long feedId,int pageSize,int gameId,long userId){
        String addQuery = "";
        String[] args = {};
        if(gameId > 0){
            addQuery += " AND f_gameId = ?";
            args = append(args,"" + gameId);
        }
        if(feedId > 0){
            addQuery += " AND f_feedId < ?";
            args = append(args,"" + feedId);
        }
        if(userId > 0){
            addQuery += " AND f_userId = ?";
            args = append(args,"" + userId);
        }
        addQuery = cleanConditions(addQuery);
        String[] selectionArgs = cleanParameters(args);
        // pageSize goes in as the limit string, and ids are sorted newest first.
        List<FeedItem> list = FeedStorage.getInstance().getSelectItemList(addQuery,selectionArgs,"f_feedId desc", "" + pageSize);
        return list;
    }

    public List<FeedItem> getFirstLimitData(int pageSize,int gameId,long userId){
        // feedId 0 drops the id condition, so this returns the newest pageSize items for the
        // filters.
        return getAfterLimitData(0,pageSize,gameId,userId);
    }

    public List<FeedItem> getBetweenData(long startFeedId,long endFeedId,int gameId,long userId){
        // Both bounds are exclusive and always present, so the clause never starts with " AND "
        // and skips cleaning; with startFeedId of 0 or more than endFeedId no row is excluded by
        // the first bound, and equal or reversed bounds match nothing.
        String addQuery = "f_feedId > ? AND f_feedId < ?";
        String[] args = {"" + startFeedId,"" + endFeedId};
        if(gameId > 0){
            addQuery += " AND f_gameId = ?";
            args = append(args,"" + gameId);
        }
        if(userId > 0){
            addQuery += " AND f_userId = ?";
            args = append(args,"" + userId);
        }
        List<FeedItem> list = FeedStorage.getInstance().getSelectItemList(addQuery,args,"f_feedId desc",null);
        return list;
    }

    /**
     * 参数为空时返回 null
     */
    static String[] cleanParameters(String[] args){
        // Storage then receives null rather than an empty array.
        if(args.length == 0) return null;
        else return args;
    }

    /**
     * 去掉开头的 " AND "，为空时返回 null
     */
    static String cleanConditions(String queryString){
        if(TextUtils.isEmpty(queryString)) return null;
        else return queryString.substring(5,queryString.length());
    }

    /**
     * 在数组末尾追加一个元素，返回新数组
     */
    static <T> T[] append(T[] source,T item){
        // The source array is left unchanged, so callers must keep the returned array, as each
        // call site does with args.
        T[] mutated = Arrays.copyOf(source,source.length + 1);
        mutated[source.length] = item;
        return mutated;
    }
}
