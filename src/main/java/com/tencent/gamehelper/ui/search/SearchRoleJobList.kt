/*
 * Turns a JSON array into SearchJsonBean objects. The list stays null when the array is null or
 * empty, so callers must handle a null result from getJobs.
 */
package com.tencent.gamehelper.ui.search

import org.json.JSONArray

class SearchRoleJobList(array: JSONArray?, private val mLayout: String) {

    private var items: MutableList<SearchJsonBean>? = null

    init {
        if (array != null && array.length() > 0) {
            items = mutableListOf()
            for (i in 0 until array.length()) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                val item = array.optJSONObject(i) ?: continue
                val job = SearchJsonBean()
                job.setExtraId(item.optLong("id"))
                job.subtitle = item.optString("name", "")
                // The icon is stored as title, which the view holder loads as an image, while name
                // becomes the subtitle shown and reported on click.
                job.title = item.optString("icon", "")
                job.extra = item.optJSONObject("jumpUrl")
                items!!.add(job)
            }
        }
    }

    fun getJobs(): List<SearchJsonBean>? = items
}
