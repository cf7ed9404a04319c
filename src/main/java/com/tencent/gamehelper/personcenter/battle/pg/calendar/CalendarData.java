/*
 * Builds a seven-day calendar row, Monday to Sunday, for the week that contains today. Each day
 * starts out labelled with its day of month, and today is highlighted with todayImg. Each entry in
 * info.list is then mapped to a weekday slot by its yyyyMMdd date and can override that slot with
 * top10Img or winImg and blank its label.
 */
package com.tencent.gamehelper.personcenter.battle.pg.calendar;

import com.tencent.common.util.LogUtil;
import com.tencent.common.util.NumberParser;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarData extends BaseAdapterItemData {
	
	public String title;
	
	public ArrayList days;
	
	public HomePageFunction jump;

	public CalendarData() {
		super(ItemViewType.CALENDAR);
	}
	
	
	public static BaseAdapterItemData fromJson(JSONObject jsonObject) {
		
		if (jsonObject == null)
			return null;
		
		JSONObject info = jsonObject.optJSONObject("info");
		if (info == null)
			return null;
		
		CalendarData data = new CalendarData();
		data.days = new ArrayList();
		data.jump = new HomePageFunction(info.optJSONObject("jump"));
		data.title = info.optString("bizTitle");
		String winImg = info.optString("winImg");
		String top10Img = info.optString("top10Img");
		String todayImg = info.optString("todayImg");
		
		Calendar calendar = Calendar.getInstance(); //今天
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 gives Monday=0, and
		// Sunday's -1 wraps to 6. On a Wednesday the index is 2, so the calendar moves back two
		// days to Monday.
		int index = (calendar.get(Calendar.DAY_OF_WEEK))-2;
		// the week starts on Monday, so Sunday is the last day
		if (index < 0)
			index += 7;
		calendar.add(Calendar.DAY_OF_MONTH, 0-index);
		
		for (int i=0; i<=6; i++) {
			int day = calendar.get(Calendar.DAY_OF_MONTH); //当前日期
			CalendarDay cd = new CalendarDay(day);
			if (i==index) {
				cd.highlighted = true;
				cd.image = todayImg;
			}
			data.days.add(cd);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		JSONArray list = info.optJSONArray("list");
		if (list != null) {
			for (int i=0; i<list.length(); i++) {
				JSONObject jsonItem = list.optJSONObject(i);
				if (jsonItem != null) {
					String date = jsonItem.optString("date");
					DateFormat df = new SimpleDateFormat("yyyyMMdd");
					try {
						Date dayDate = df.parse(date);
						Calendar calendar2 = Calendar.getInstance();
						calendar2.setTime(dayDate);
						
						int index2 = calendar2.get(Calendar.DAY_OF_WEEK) - 2;
						if (index2 < 0)
							index2 += 7;
						CalendarDay cd = (CalendarDay) data.days.get(index2);
						// The win check runs after the top-10 check, so a day with both counts
						// shows winImg. Counts that are not positive leave the day as it was built
						// above.
						if (NumberParser.parseInt(jsonItem.optString("top10time")) > 0) {
							cd.highlighted = true;
							cd.image = top10Img;
							cd.label = "";
						}
						
						if (NumberParser.parseInt(jsonItem.optString("wintime")) > 0) {
							cd.highlighted = true;
							cd.image = winImg;
							cd.label = "";
						}
						
					} catch (Exception e) {
						LogUtil.logText("CalendarItemData", e.toString());
					}
				}
			}
		}
		return data;
	}
	
	public static class CalendarDay {
		
		public CalendarDay(int day) {
			label = "" + day;
		}
		
		public String label;
		
		public String image;
		
		public boolean highlighted = false;
		
	}


}
