/*
 * Keeps one persisted boolean red-point flag for each privilege-set type. A push JSON sets a flag,
 * and clearRedPoint removes it. Both paths then call dispatchChange, which calls the inherited
 * toggle and sends ON_PRIVILEGE_RED_POINT_CHANGE. Readers query the flags through isRedPointSet,
 * getRedPointList or hasRedPoint.
 */
package com.tencent.gamehelper.redpoint

import android.content.Context
import com.tencent.bible.utils.PreferenceUtils
import com.tencent.common.log.TLog
import com.tencent.common.util.ChangeNotifier
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.wegame.common.context.ContextHolder
import org.json.JSONObject

/**
 * 特权集合红点管理器
 * 记录各 type 的红点状态
 */
object PrivilegeSetRedManager : ChangeNotifier() {

    /**
     * 特权集合红点类型
     * @param code 类型编码，对应消息中的 type
     */
    enum class PrivilegeSetRedPointType(val code: Int) {
        HEAD_BORDER(1),
        BADGE(2),
        TITLE(3),
        DECORATION(4),
        ROLE_SHOW(5)
    }

    /**
     * 收到特权集合红点
     * @param type 特权集合类型，见 [PrivilegeSetRedPointType]
     */
    private fun onReceiveRedPoint(type: Int) {
        TLog.d("PrivilegeSetRedManager", "onReceivePrivilegeSetRedPoint: $type")
        // The flag persists until clearRedPoint removes it, and receiving the same type again
        // simply rewrites true.
        saveFlag(getPrefKey(type), true)
        dispatchChange()
    }

    /**
     * 清除红点
     * @param type 特权集合类型
     */
    fun clearRedPoint(type: Int) {
        // The key is removed rather than set to false, and readFlag defaults to false, so both
        // mean "no red point".
        removeFlag(getPrefKey(type))
        dispatchChange()
    }

    /**
     * 获取所有有红点的类型列表
     */
    fun getRedPointList(): List<Int> {
        // Only the five enum codes are scanned. A flag stored for any other type is never reported
        // here, although isRedPointSet can still read it directly. For example, if flags for 2 and
        // 5 are set, the result is [2, 5] in enum order.
        val result = PrivilegeSetRedPointType.values()
            .filter { isRedPointSet(it.code) }
            .map { it.code }
        TLog.d("PrivilegeSetRedManager", "getPrivilegeRedPointList: $result")
        return result
    }

    /**
     * 处理消息中的特权集合红点
     * @param json 消息 JSON，结构：{"custom": {"privilegeInfo": {"type": N}}}
     */
    fun handleRedPointPush(json: JSONObject) {
        TLog.d("PrivilegeSetRedManager", "handlePrivilegeRedPoint: $json")
        val custom = json.optJSONObject("custom")
        val privilegeInfo = custom?.optJSONObject("privilegeInfo")
        if (privilegeInfo != null) {
            // If "type" is absent, optInt returns 0, which stores the key
            // privilege_set_red_point_0, a code outside the enum. When custom or privilegeInfo is
            // missing, nothing changes and no event is sent.
            onReceiveRedPoint(privilegeInfo.optInt("type"))
        }
    }

    /**
     * 是否有任意特权集合红点
     */
    fun hasRedPoint(): Boolean = getRedPointList().isNotEmpty()

    /**
     * 是否有某个特权集合类型的红点
     */
    fun isRedPointSet(type: Int): Boolean = readFlag(getPrefKey(type))

    private fun readFlag(key: String): Boolean {
        val appContext = ContextHolder.getContext()
        return PreferenceUtils.getPreferences(appContext).getBoolean(key, false)
    }

    /**
     * Type 3 maps to "privilege_set_red_point_3". The same builder serves reads, writes and
     * removals.
     */
    private fun getPrefKey(type: Int): String =
        "privilege_set_red_point_$type"

    private fun saveFlag(key: String, state: Boolean) {
        PreferenceUtils.getPreferences(getAppContext()).edit().putBoolean(key, state).apply()
    }

    private fun removeFlag(key: String) {
        PreferenceUtils.getPreferences(getAppContext()).edit().remove(key).apply()
    }

    private fun dispatchChange() {
        toggle()
        EventCenter.sendEventWithData(EventId.ON_PRIVILEGE_RED_POINT_CHANGE)
    }

    private fun getAppContext(): Context {
        return ContextHolder.getContext()
    }
}
