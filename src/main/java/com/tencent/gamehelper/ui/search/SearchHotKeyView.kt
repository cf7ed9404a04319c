/*
 * Shows up to two ranked hot search keys, a main key and a sub key, both taken from one SearchKey.
 * Every constructor inflates the layout and looks up both rows, so bind and setClickListener can
 * be called right after construction. bind shows or hides each row depending on whether its key
 * text is empty. It also stores the key string in the row's tag, which lets a single shared click
 * listener tell which key was tapped.
 */
package com.tencent.gamehelper.ui.search

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.gamehelper.R
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.model.SearchKey

class SearchHotKeyView : LinearLayout {

    lateinit var mSubHotKey: TextView
    lateinit var mSubHotKeyIndex: TextView
    lateinit var mSubHotKeyLayout: LinearLayout

    lateinit var mHotKey: TextView
    lateinit var mHotIndex: TextView
    lateinit var mHotKeyLayout: LinearLayout

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Must run before any field is read, because the lateinit views are assigned only here.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_search_hot_key, this, true)
        mHotKeyLayout = findViewById(R.id.hot_key_layout)
        mHotKey = findViewById(R.id.hot_key)
        mHotIndex = findViewById(R.id.hot_key_index)

        mSubHotKeyLayout = findViewById(R.id.sub_hot_key_layout)
        mSubHotKey = findViewById(R.id.sub_hot_key)
        mSubHotKeyIndex = findViewById(R.id.sub_hot_key_index)
    }

    /**
     * Ranks 1 to 3 get the high color; every other value, including 0 or negatives, gets the low
     * color.
     */
    private fun applyIndexColor(index: Int, indexView: TextView) {
        if (index in 1..3) { //前3
            indexView.setTextColor(AppContextHolder.getContext().resources.getColor(R.color.search_hot_key_index_color_high))
        } else { //其它
            indexView.setTextColor(AppContextHolder.getContext().resources.getColor(R.color.search_hot_key_index_color_low))
        }
    }

    fun setClickListener(onClickListener: OnClickListener) {
        mHotKeyLayout.setOnClickListener(onClickListener)
        mSubHotKeyLayout.setOnClickListener(onClickListener)
    }

    fun bind(hotKeyItem: SearchKey?) {
        // A null hotKeyItem hides both rows and clears their text, since both emptiness checks see
        // null.
        if (!TextUtils.isEmpty(hotKeyItem?.f_key)) {
            mHotKeyLayout.visibility = View.VISIBLE
            hotKeyItem?.also {
                mHotKeyLayout.tag = it.f_key
                mHotKey.text = it.f_key
                mHotIndex.text = "${it.keyIndex} "
                applyIndexColor(it.keyIndex, mHotIndex)
            }
        } else {
            mHotKeyLayout.visibility = View.GONE
            mHotKey.text = ""
            mHotIndex.text = ""
        }

        if (!TextUtils.isEmpty(hotKeyItem?.subKey)) {
            mSubHotKeyLayout.visibility = View.VISIBLE
            hotKeyItem?.also {
                mSubHotKeyLayout.tag = it.subKey
                mSubHotKey.text = it.subKey
                mSubHotKeyIndex.text = "${it.subKeyIndex} "
                applyIndexColor(it.subKeyIndex, mSubHotKeyIndex)
            }
        } else {
            mSubHotKeyLayout.visibility = View.GONE
            mSubHotKey.text = ""
            mSubHotKeyIndex.text = ""
        }
    }

}
