/*
 * Lists suggested search keys, each row highlighting the keyword last passed to setKeyword.
 * getView stores a RelatedWordsHolder in each row's tag, binds the key, divider flag and keyword,
 * and sends a clicked row's key to the callback. setKeyword does not refresh the list, so a new
 * keyword shows only when rows are next drawn.
 */
package com.tencent.gamehelper.ui.search

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.tencent.gamehelper.R
import com.tencent.gamehelper.model.SearchKey

class RelatedWordsAdapter(private val mContext: Context, keywords: List<SearchKey>?) : BaseAdapter() {

    private var keywords: List<SearchKey>? = null

    //搜索回调接口
    private var searchCallback: RelatedWordsHolder.SearchCallback? = null
    private var keyword: String? = null

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of relying on the null
     * check.
     */
    init {
        this.keywords = keywords
        if (this.keywords == null) {
            this.keywords = ArrayList()
        }
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setSearchCallback(searchCallback: RelatedWordsHolder.SearchCallback) {
        this.searchCallback = searchCallback
    }

    override fun getCount(): Int = keywords?.size ?: 0

    override fun getItem(i: Int): Any? = keywords?.get(i)

    override fun getItemId(i: Int): Long = i.toLong()

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        // Every row but the last shows a divider: with 3 keys, rows 0 and 1 show it and row 2 does
        // not.
        val showDivider = keywords?.run { i != size - 1 } ?: true
        val view_: View
        val holder: RelatedWordsHolder
        // A recycled view without a RelatedWordsHolder tag is not reused, because the cast below
        // would fail on it.
        if (view == null || view.tag !is RelatedWordsHolder) {
            view_ = LayoutInflater.from(mContext).inflate(R.layout.related_words_item, viewGroup, false)
            holder = RelatedWordsHolder(mContext, view_)
            view_.tag = holder
            view_.setOnClickListener(View.OnClickListener { v ->
                val tag = v?.tag
                if (tag is RelatedWordsHolder) {
                    // The key comes from the holder at click time, so a recycled row reports the
                    // key it last bound. Null or empty keys are ignored.
                    val key = tag.key
                    if (key?.run { !TextUtils.isEmpty(f_key) } == true) {
                        // Clicks made before setSearchCallback is called do nothing.
                        searchCallback?.onKeywordSelected(key.f_key)
                    }
                }
            })
        } else {
            view_ = view
            holder = view_.tag as RelatedWordsHolder
        }
        holder.bind(showDivider, keywords?.get(i), keyword)
        return view_
    }
}
