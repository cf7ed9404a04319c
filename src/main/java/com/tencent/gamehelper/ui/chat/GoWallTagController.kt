/*
 * Keeps a removable tag at the start of a chat input box in step with a toggle button and an
 * optional hint view. The container starts hidden and only becomes visible after setTagText gets
 * non-empty text; clicking the button then inserts a GoWallTagSpan at offset 0 or removes it. A
 * span watcher on the EditText calls removeTag whenever a tag span disappears, so deleting the tag
 * by editing resets isTagInserted, the button and the hint just as a click does. The companion
 * helpers let other code find the tag span and shift link offsets past it.
 */
package com.tencent.gamehelper.ui.chat

import android.content.Context
import android.text.Editable
import android.text.SpanWatcher
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tencent.gamehelper.biz.chat.ChatResourceIds
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.chat.emoji.TextLink
import com.tencent.gamehelper.utils.StringBytesUtils
import com.tencent.gamehelper.utils.addSpanWatcher
import com.tencent.gamehelper.utils.installSpanTracker
import com.tencent.gamehelper.utils.removeSpansOfClass

/**
 * GoWall 标签入口控制器
 *
 * 负责管理 GoWall 标签的添加/移除、tag span 同步、入口按钮状态
 *
 * @param context 上下文
 * @param mEditText 会话输入框
 * @param mCustomIconContainer 自定义图标容器
 * @param hintView GoWall 提示文案（可选），标签显示时隐藏
 */
class GoWallTagController(
    private var context: Context,
    private var mEditText: EditText,
    private val mCustomIconContainer: ViewGroup,
    private var hintView: TextView? = null
) {
    /**
     * True between insertTag and removeTag; only this class can set it, so callers read it to know
     * whether the text currently starts with the tag.
     */
    var isTagInserted = false
        private set
    private var tagText: String? = null
    private var tagButton: View? = null

    /**
     * The button is looked up inside the layout inflated into the container, so it is null when
     * that layout lacks the id. The click listener and the span watcher are each attached once,
     * here.
     */
    init {
        mCustomIconContainer.visibility = View.GONE
        LayoutInflater.from(context).inflate(ResourceIdsLarge.goWallTagLayout, mCustomIconContainer)
        tagButton = mCustomIconContainer.findViewById(ChatResourceIds.goWallTagButton)
        tagButton?.setOnClickListener {
            // 点击标签按钮时切换标签添加/移除状态
            GameStat.reportEvent("700", "25039")
            if (isTagInserted) {
                removeTag()
            } else {
                insertTag()
            }
        }
        mEditText.installSpanTracker()
        mEditText.addSpanWatcher(object : SpanWatcher {
            override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}
            override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {}
            override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
                // TagSpan 被删除时同步清理标签状态
                if (what is GoWallTagSpan) removeTag()
            }
        })
    }

    /**
     * 插入标签到输入框，禁用按钮并隐藏提示文案
     */
    private fun insertTag() {
        isTagInserted = true
        // With the button disabled a click cannot insert a second tag; while the tag is present,
        // removal comes from editing the text through the span watcher, or from setTagText.
        tagButton?.setEnabled(false)
        // tagText is whatever setTagText last stored and is null if that was never called.
        val span = GoWallTagSpan(tagText)
        // Inserting at 0 keeps the tag as a prefix ahead of anything already typed.
        mEditText.getText().insert(0, span.toSpanString())
        hintView?.visibility = View.GONE
    }

    /**
     * 从输入框移除标签，恢复按钮状态并显示提示文案
     */
    private fun removeTag() {
        isTagInserted = false
        tagButton?.setEnabled(true)
        mEditText.removeSpansOfClass(GoWallTagSpan::class.java)
        hintView?.visibility = View.VISIBLE
    }

    /**
     * 获取标签按钮视图引用
     *
     * @return 标签按钮 View，未找到按钮时返回 null
     */
    fun getTagButton(): View? {
        return tagButton
    }

    /**
     * 设置标签文本，控制标签区域的显示/隐藏
     *
     * @param text 标签内容，null 或空字符串表示移除标签
     */
    fun setTagText(text: String?) {
        // Non-empty text only shows the container; it neither inserts a tag nor changes one
        // already inserted. Null or empty text removes any tag and hides the container. The text
        // is stored last in both cases, and the next insertTag uses it.
        if (text != null && text.isNotEmpty()) {
            mCustomIconContainer.visibility = View.VISIBLE
        } else {
            removeTag()
            mCustomIconContainer.visibility = View.GONE
        }
        this.tagText = text
    }

    companion object {
        /**
         * 将所有链接的起始位置减去标签文本的长度
         *
         * @param links 链接列表
         * @param tagText 标签文本
         */
        @JvmStatic
        fun offsetLinks(links: MutableList<TextLink>, tagText: String) {
            // The shift is StringBytesUtils.utf8Length of the tag rather than its char count; e.g.
            // if that returns 6, a link starting at 10 moves to 4. Links are changed in place and
            // none is removed.
            val prefixLength: Int = StringBytesUtils.utf8Length(tagText)
            val iterator: MutableIterator<TextLink> = links.iterator()
            while (iterator.hasNext()) {
                val item: TextLink = iterator.next()
                item.start = item.start - prefixLength
            }
        }

        /**
         * 从 Editable 文本中查找 GoWallTagSpan
         *
         * @param text 编辑文本
         * @return 找到的 GoWallTagSpan，未找到时返回 null
         */
        @JvmStatic
        fun findTagSpan(text: Editable): GoWallTagSpan? {
            // Searches the whole text; when several tag spans exist, only the first one getSpans
            // returns is used, and null means there is no tag.
            val tags = text.getSpans(0, text.length, GoWallTagSpan::class.java)
            return tags.firstOrNull()
        }
    }
}
