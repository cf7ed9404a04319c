/*
 * Opens the comment sheet for an information item and reuses its fragment between openings.
 * showCommentDialog forwards to showCommentDialogWithRatio. That method builds a cache key from
 * the info id, target id and comment key, creates a CommentNewFragment with its arguments on a
 * miss or refreshes the count on a hit, shows it through SheetDialogFragment and then posts a
 * visibility event. Count changes from a new fragment are relayed to the callback from
 * registerCommentsChangeCallback, so it must be registered before any fragment reports a change.
 */
package com.tencent.gamehelper.ui.information.comment

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.ui.information.comment.floatdialog.SheetDialogFragment
import java.lang.ref.SoftReference

/**
 * @description：评论弹窗管理
 */
object CommentDialogManager {


    /**
     * Reading this before registerCommentsChangeCallback throws; that happens the first time a
     * created fragment reports a count change.
     */
    lateinit var mCommentsChangeCallback: CommentsCountChangedListener
    /**
     * Passed to every sheet shown after it is set; null shows sheets without a listener.
     */
    private var dialogListener: SheetDialogFragment.DialogListener? = null
    /**
     * Soft references let the system reclaim cached fragments under memory pressure. A cleared
     * entry reads as null and is replaced by a fresh fragment under the same key; nothing here
     * removes entries.
     */
    private val fragmentCache = LinkedHashMap<String, SoftReference<Fragment>>()

    /**
     * Relays the fragment's count and screen type unchanged to the registered callback.
     */
    private class CommentsCountListener : CommentCountListener {
        override fun onCountChanged(count: Long, screenType: Int) {
            mCommentsChangeCallback.onKTCommentsCountChanged(count, screenType)
        }
    }

    /**
     * Example: infoId 42, targetId null and commentKey 1 give "42-null-1", since a null targetId
     * is interpolated as the text null.
     */
    private fun buildCacheKey(targetId: String?, infoId: Long, commentKey: Int): String {
        return "${infoId}-${targetId}-${commentKey}"
    }


    fun registerCommentsChangeCallback(callBack: CommentsCountChangedListener) {
        this.mCommentsChangeCallback = callBack
    }

    fun setDialogListener(listener: SheetDialogFragment.DialogListener?) {
        dialogListener = listener
    }

    /**
     * 展示评论窗口
     *
     * @param context        Activity
     * @param infoId         资讯id
     * @param commentCount   评论数量
     * @param targetId       评论 targetID
     * @param title          资讯标题
     * @param commentKey     commentKey
     */
    fun showCommentDialog(
            context: Context, infoId: Long, userId: Long,
            commentCount: Long, targetId: String?,
            title: String?, commentKey: Int) {
        showCommentDialogWithRatio(
                context, infoId, userId, commentCount, targetId, title, commentKey)
    }


    /**
     * 展示评论窗口
     *
     * @param context        Activity
     * @param infoId         资讯id
     * @param commentCount   评论数量
     * @param targetId       评论 targetID
     * @param title          资讯标题
     * @param commentKey     commentKey
     * @param ratio          弹窗默认展示位置比例
     */
    fun showCommentDialogWithRatio(
            context: Context, infoId: Long, userId: Long,
            commentCount: Long,
            targetId: String? = null, title: String? = null, commentKey: Int = 1, ratio: Double? = 0.0) {
        // Throws IllegalArgumentException for a non-activity context; the smart cast then lets
        // context be handed to the sheet as a FragmentActivity.
        require(context is FragmentActivity)

        val cacheKey = buildCacheKey(targetId, infoId, commentKey)

        // A hit needs both a cache entry and a referent that is still alive.
        val existFragment = fragmentCache[cacheKey]?.get()
        val fragment = if (existFragment == null) {
            CommentNewFragment().apply {
                val bundle = Bundle()
                bundle.putLong("KEY_INFORMATION_INFO_ID", infoId)
                bundle.putLong("userId", userId)
                bundle.putLong("comment_count", commentCount)
                bundle.putString("information_comment_target_id", targetId)
                bundle.putString("information_detail_title", title)
                bundle.putInt("KEY_COMMENT_NEW", commentKey)
                bundle.putInt("IS_SHOW_CLOSE_ICON", 1)
                arguments = bundle
                // Wires this fragment's count changes to mCommentsChangeCallback.
                setCommentFilter(CommentsCountListener())
                fragmentCache[cacheKey] = SoftReference(this)
            }
        } else {
            (existFragment as CommentNewFragment).setCommentCountText(commentCount)
            existFragment
        }
        // fragment is non-null on both branches, so the sheet is always shown.
        fragment?.let {
            Log.d("video_info_test", "commentDialogRatio:${ratio}")

            SheetDialogFragment.show(context, it, cacheKey, false, dialogListener,true, ratio)
        }

        // Posted after every call, hit or miss, with isCommentDialogShow set to 1.
        EventCenter.sendEventWithData(
                EventId.COMMENT_DIALOG_VISIBLE_CHANGE,
                mapOf(Pair("isCommentDialogShow", 1)))
    }

}
