/*
 * Adapts the shared topic list to search results. parseItems turns each page of JSON into
 * TopicItems whose names are wrapped in '#'. bindTopicItem draws each row with the keyword
 * highlighted and a hot-score badge, and createSceneRequest builds the next page request from the
 * current keyword. When a topic-selection search finds nothing, parseItems appends one synthetic
 * item with id -4 built from the keyword, and bindTopicItem checks for that id to show the
 * add-topic group instead of the info group. The keyword is set from outside through setKeyword
 * and read by all three paths.
 */
package com.tencent.gamehelper.ui.moment2

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import com.tencent.bible.utils.DisplayUtils
import com.tencent.gamehelper.biz.moment.ColorIds
import com.tencent.gamehelper.biz.moment.DrawableIds
import com.tencent.gamehelper.biz.moment.MomentResIds
import com.tencent.gamehelper.compat.skin.SkinStyleable
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.netscene.TopicSearchScene
import com.tencent.gamehelper.ui.moment.ContextWrapper
import com.tencent.gamehelper.ui.moment.TopicListAdapter
import com.tencent.gamehelper.ui.moment.model.TopicItem
import com.tencent.gamehelper.utils.ViewCacheUtils
import com.tencent.skin.SkinThemeManager
import org.json.JSONException
import org.json.JSONObject

class TopicSearchAdapter(activity: Activity?, listView: ListView?, wrapper: ContextWrapper?) :
    TopicListAdapter(activity, listView, wrapper) {
    /**
     * Starts as an empty string. setKeyword may set it to null, which turns off both the
     * highlighting and the synthetic item.
     */
    private var keyword: String? = ""
    private fun highlightKeyword(name: String, keyword: String): SpannableStringBuilder {
        if (name.isNullOrEmpty()) {
            return SpannableStringBuilder("")
        }
        if (keyword.isNullOrEmpty()) {
            return SpannableStringBuilder(name)
        }
        val spannable = SpannableStringBuilder(name)
        // Only the first match is colored, and matching is case-sensitive. For example, name
        // "#abcab#" with keyword "ab" gives start 1 and a span over indices 1 to 3 (end
        // exclusive); the second "ab" stays plain.
        val start = name.indexOf(keyword)
        if (start == -1) {
            return SpannableStringBuilder(name)
        }
        // The color is read from the current skin theme each time a row is bound, so a theme
        // change shows on the next bind.
        val color = SkinThemeManager.getInstance().getThemeColor(AppContextHolder.getContext(), SkinStyleable.highlightTextColor)
        spannable.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    override fun parseItems(json: JSONObject?): List<TopicItem?> {
        val topicList = ArrayList<TopicItem?>()
        try {
            val topicArray = json!!.getJSONArray("list")
            // A missing "list" or a malformed entry throws JSONException and stops parsing, but
            // items parsed before it are kept.
            for (i in 0 until topicArray.length()) {
                val topicObj = topicArray.getJSONObject(i)
                val topic = TopicItem(topicObj)
                if (!TextUtils.isEmpty(topic.name)) {
                    // Names are wrapped here, so "abc" becomes "#abc#", and the highlight search
                    // later runs on the wrapped text.
                    topic.name = "#" + topic.name + "#"
                }
                topicList.add(topic)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This fallback runs only when nothing was parsed, the keyword is non-empty and the screen
        // is picking a topic. It offers the typed keyword as a free topic, shown as "#keyword#".
        if (topicList.size <= 0 && !TextUtils.isEmpty(keyword) && contextWrapper?.fromSelectTopic == true) {
            val topic = TopicItem()
            topic.id = -4L
            topic.name = "#" + keyword + "#"
            topicList.add(topic)
        }
        return topicList
    }

    override fun bindTopicItem(convertView: View?, position: Int, item: TopicItem?) {
        if (null == convertView || null == item) {
            return
        }
        // Views are looked up through ViewCacheUtils on every bind. The casts expect the row
        // layout to hold all of these ids with these view types.
        val tvTopicName = ViewCacheUtils.findViewCached(convertView, MomentResIds.topicName) as TextView
        val tvExtra = ViewCacheUtils.findViewCached(convertView, MomentResIds.topicExtraText) as TextView
        val ivExtra = ViewCacheUtils.findViewCached(convertView, MomentResIds.topicExtraIcon) as ImageView
        val ivRecommendIcon = ViewCacheUtils.findViewCached(convertView, MomentResIds.recommendIcon) as ImageView
        val ivHotScoreIcon = ViewCacheUtils.findViewCached(convertView, MomentResIds.hotScoreIcon) as ImageView
        val tvHotScore = ViewCacheUtils.findViewCached(convertView, MomentResIds.hotScore) as TextView
        val background = ViewCacheUtils.findViewCached(convertView, MomentResIds.topicGuideline) as Guideline
        val add = ViewCacheUtils.findViewCached(convertView, MomentResIds.addTopicGroup) as Group
        val base = ViewCacheUtils.findViewCached(convertView, MomentResIds.topicInfoGroup) as Group
        // Search rows always hide the extra text and icon. All visibilities are set again on each
        // bind, so a recycled row keeps nothing from its previous item.
        tvExtra.visibility = View.GONE
        ivExtra.visibility = View.GONE
        if (item.isRecommend) {
            ivRecommendIcon.visibility = View.VISIBLE
        } else {
            ivRecommendIcon.visibility = View.GONE
        }
        // The guideline offset is 16dp converted to pixels, so it scales with screen density.
        background.setGuidelineBegin(DisplayUtils.dp2px(AppContextHolder.getContext(), 16f))
        if (item.id == -4L) {
            // 自由话题
            base.visibility = View.GONE
            add.visibility = View.VISIBLE
            tvTopicName.text = item.name
        } else {
            base.visibility = View.VISIBLE
            add.visibility = View.GONE
            if (!item.name.isNullOrEmpty() && null != keyword) {
                val s = highlightKeyword(item.name, keyword!!)
                tvTopicName.text = s
            } else {
                tvTopicName.text = item.name
            }
            tvHotScore.text = item.hotScore
            // Levels 1 and 2 use the strong color and level 3 the normal color, each with its own
            // icon; any other level hides the icon and uses the normal color.
            when (item.hotScoreLevel) {
                1 -> {
                    ivHotScoreIcon.setImageResource(DrawableIds.iconHotFirst)
                    tvHotScore.setTextColor(convertView.context.resources.getColor(ColorIds.hotScoreStrong))
                    ivHotScoreIcon.visibility = View.VISIBLE
                }
                2 -> {
                    ivHotScoreIcon.setImageResource(DrawableIds.iconHotSecond)
                    tvHotScore.setTextColor(convertView.context.resources.getColor(ColorIds.hotScoreStrong))
                    ivHotScoreIcon.visibility = View.VISIBLE
                }
                3 -> {
                    ivHotScoreIcon.setImageResource(DrawableIds.iconHotThird)
                    tvHotScore.setTextColor(convertView.context.resources.getColor(ColorIds.hotScoreNormal))
                    ivHotScoreIcon.visibility = View.VISIBLE
                }
                else -> {
                    ivHotScoreIcon.visibility = View.GONE
                    tvHotScore.setTextColor(convertView.context.resources.getColor(ColorIds.hotScoreNormal))
                }
            }
        }
    }

    override fun createSceneRequest(): TopicSearchScene? {
        // pageIndex is increased before it is used, so each call asks for the next page.
        return TopicSearchScene(keyword, ++pageIndex)
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }
}
