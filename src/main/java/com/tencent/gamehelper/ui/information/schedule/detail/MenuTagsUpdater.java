/*
 * Rebuilds the activity's tab list from the "tags" array of the detail data and then refreshes the
 * screen. postMenuTags runs it on the UI thread, so menuInfos and the views change only there.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import com.tencent.gamehelper.ui.information.schedule.data.CourseDetailMenuInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class MenuTagsUpdater implements Runnable {
    final ScheduleCourseDetailActivity activity;
    final JSONObject json;

    MenuTagsUpdater(ScheduleCourseDetailActivity activity, JSONObject json ) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {

        JSONArray tagArray = json.optJSONArray("tags");
        // The list is cleared first, so a missing "tags" array leaves it empty and refreshView
        // shows the empty view.
        activity.menuInfos.clear();
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                CourseDetailMenuInfo tagInfo = CourseDetailMenuInfo.parseInfo(tagArray.optJSONObject(i), activity.matchId);
                activity.menuInfos.add(tagInfo);
            }
        }

        activity.refreshView();
    }
}
