/*
 * Holds every live page record and the order in which pages are shown. records maps uniqueId to
 * record and is filled on create and emptied on destroy. recordStack holds shown pages, and
 * topRecord is the most recently shown one. openPage stores a result callback under the current
 * top record, which opens the new page. onPageResult removes that callback and runs it when the
 * opener gets a result back. closePage finishes the host activity and sends the result back as an
 * intent extra.
 */
package com.tencent.trouter.container.record

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import com.tencent.trouter.TRouter
import com.tencent.trouter.container.ActivityTracker
import com.tencent.trouter.engine.EngineManager
import java.util.Stack

object RecordManager {

    private val records = mutableMapOf<String, PageRecord>()

    /**
     * Pages are pushed on show and popped on hide. A page pushed twice is kept twice until
     * unregisterRecord removes every copy.
     */
    private val recordStack = Stack<PageRecord>()

    private val resultCallbacks = mutableMapOf<String, ((MutableMap<String, Any?>) -> Unit)>()

    val topRecord: PageRecord?
        get() = if (recordStack.empty()) null else recordStack.peek()

    fun closePage(uniqueId: String, result: MutableMap<String, Any?>): Boolean {
        // A blank id means "close the current top page".
        val record =
            if (uniqueId.isBlank()) topRecord
            else records[uniqueId]


        val activity: Activity?
        when (record) {
            is ActivityRecord -> {
                activity = record.activity
            }
            is FragmentRecord -> {
                activity = record.fragment.activity
            }
            is ChannelRecord -> {
                // A channel record has no activity to finish, so it is reported as closed right
                // away.
                return true
            }
            else -> {
                activity = null
            }
        }

        if (record != null && activity != null) {
            val logger = TRouter.getLogger()
            // A logger that returns true takes over the close, and nothing is finished here.
            if (logger?.onClosePage(record.uniqueId, record.url, result, activity) == true) {
                return false
            }

            val intent = Intent()
            intent.putExtra("flutter_onResult", HashMap(result))//重建map，防止序列化异常
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            return true
        }

        return false
    }

    fun hidePage(uniqueId: String): Boolean {
        val record = records[uniqueId] ?: return false
        record.isHidden = true

        return true
    }

    fun showPage(uniqueId: String): Boolean {
        val record = records[uniqueId] ?: return false
        record.isHidden = false

        return true
    }

    fun openPage(
        url: String,
        preEngineId: String,
        urlParams: Map<String, Any?>,
        showAnim: Boolean,
        result: (MutableMap<String, Any?>) -> Unit
    ) {
        // Falls back to the application when no activity is tracked, and throws if neither is
        // available.
        val context: ContextWrapper = ActivityTracker.getCurrentActivity()
            ?: EngineManager.application
            ?: throw IllegalStateException("TRouter not init!")

        TRouter.getLogger()?.openPageByUrl(context, url, urlParams, showAnim, preEngineId)

        // The callback is tied to the page that opens the new page, not to the new page. A second
        // openPage from the same page replaces the earlier callback.
        val peek = topRecord
        if (peek != null) {
            resultCallbacks[peek.uniqueId] = result
        }
    }

    fun popRecord(record: PageRecord) {
        // Pops only when the given record is on top. Otherwise the stack is left as it is.
        if (!recordStack.isEmpty() && recordStack.peek() == record) {
            recordStack.pop()
        }
    }

    fun pushRecord(record: PageRecord) {
        recordStack.push(record)
    }

    fun registerRecord(record: PageRecord) {
        records[record.uniqueId] = record
    }

    fun unregisterRecord(record: PageRecord) {
        records.remove(record.uniqueId)

        // drop every occurrence of the record from the stack
        while (recordStack.remove(record)) {

        }

        resultCallbacks.remove(record.uniqueId)

    }

    /**
     * The codes are written into the caller's map, so result also holds "_requestCode__" and
     * "_resultCode__".
     */
    fun onPageResult(record: PageRecord?, requestCode: Int, resultCode: Int, result: MutableMap<String, Any?>) {
        result["_requestCode__"] = requestCode
        result["_resultCode__"] = resultCode

        // remove makes each callback fire at most once.
        val callback = record?.let { resultCallbacks.remove(it.uniqueId) }
        callback?.invoke(result)
    }
}
