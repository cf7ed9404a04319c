/*
 * Reads and writes recommended-feed records in RecommandFeedStorage through SQL-style selection
 * strings with string arguments. It also builds "|"-joined lists of the ids of feeds marked as
 * read, either across all feeds or for one f_type.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.storage.RecommandFeedStorage;

import java.util.ArrayList;
import java.util.List;

public class RecommandFeedManager {

	private static volatile RecommandFeedManager sInstance;


	/**
	 * Lazy double-checked singleton, with the volatile field making the built instance visible to
	 * other threads.
	 */
	public static RecommandFeedManager getInstance() {
		if (sInstance == null) {
			synchronized (FeedManager.class) {
				if (sInstance == null) {
					sInstance = new RecommandFeedManager();
				}
			}
		}
		return sInstance;
	}


	/**
	 * Returns the first row whose f_feedId matches, passed as a string argument, or null when
	 * storage returns null or no rows.
	 */
	public RecomFeedItem getRecomFeedByFeedId(long feedId)
	{
		List<RecomFeedItem> feedItemList =  RecommandFeedStorage.getInstance().getSelectItemList("f_feedId = ?", new String[]{""+feedId}, null, null);
		if(feedItemList != null && feedItemList.size() != 0)
		{
			RecomFeedItem recomFeedItem = feedItemList.get(0);
			return recomFeedItem;
		}
		else
		{
			return null;
		}
	}

	public void saveRecommandFeed(RecomFeedItem recomFeedItem )
	{
		RecommandFeedStorage.getInstance().addOrUpdate(recomFeedItem);
	}

	/**
	 * Never returns null: the result is an empty list when no rows have f_recommand set to 1 or
	 * storage returns null.
	 */
	public List<RecomFeedItem> getRecomFeedList()
	{
		List<RecomFeedItem> allRecomFeedList = new ArrayList<>();
		List<RecomFeedItem> feedItemList =  RecommandFeedStorage.getInstance().getSelectItemList("f_recommand = ?", new String[]{"1"}, null, null);
		if(feedItemList != null && !feedItemList.isEmpty())
		{
			allRecomFeedList.addAll(feedItemList);
		}
		return allRecomFeedList;
	}


	/**
	 * Returns "" when no feed is marked as read; otherwise the ids are joined with "|", so read
	 * feeds 12 and 34 give "12|34".
	 */
	public String getHasReadedFeedIds() {
		List<RecomFeedItem> feedItemList =  RecommandFeedStorage.getInstance().getSelectItemList("f_readed=?", new String[]{"1"}, null, null);
		if(feedItemList == null || feedItemList.size() == 0){
			return "";
		}

		List<Long> selItemIds = new ArrayList<>();
		for(int i=0;i< feedItemList.size();i++)
		{
			if(feedItemList.get(i).f_feedId > 0)
				selItemIds.add(feedItemList.get(i).f_feedId);
		}
		return TextUtils.join("|", selItemIds);
	}
	/**
	 * Loads every stored item first and then deletes that list.
	 */
	public void deleteAll() {
		List<RecomFeedItem> allRecomItems = RecommandFeedStorage.getInstance().getAllItem();
		RecommandFeedStorage.getInstance().delList(allRecomItems, false);
	}

	/**
	 * Deletes only rows whose f_type equals type, passed as a string argument.
	 */
	public void deleteAll(int type) {
		List<RecomFeedItem> allRecomItems = RecommandFeedStorage.getInstance().getSelectItemList("f_type = ?", new String[]{type + ""}, null, null);
		RecommandFeedStorage.getInstance().delList(allRecomItems, false);
	}

	/**
	 * Same as the no-argument version but limited to rows of the given f_type.
	 */
	public String getHasReadedFeedIds(int type) {
		List<RecomFeedItem> feedItemList =  RecommandFeedStorage.getInstance().getSelectItemList("f_readed=? AND f_type = ? ", new String[]{"1",type+""}, null, null);
		if(feedItemList == null || feedItemList.size() == 0){
			return "";
		}

		List<Long> selItemIds = new ArrayList<>();
		for(int i=0;i< feedItemList.size();i++)
		{
			if(feedItemList.get(i).f_feedId > 0)
				selItemIds.add(feedItemList.get(i).f_feedId);
		}
		return TextUtils.join("|", selItemIds);
	}
	
}
