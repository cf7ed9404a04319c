package com.tencent.settings.teenmode.model

import com.tencent.common.util.ktx.getBoolean

import org.json.JSONObject

/**
 * Parsed payload of /user/youthreadme.
 */
class TeenModeInfo(
    var isOpen: Boolean = false,
    private val extra: JSONObject? = null
) {

    /** Server time, 0 if missing */
    val nowServer: Long get() = extra?.optLong("nowServer", 0L) ?: 0L

    /** Used seconds recorded by the server */
    val usedSeconds: Long get() = extra?.optLong("usedSeconds", 0L) ?: 0L

    /** Time the used seconds were last updated, 0 if missing */
    val usedUpdateTime: Long get() = extra?.optLong("usedUpdateTime", 0L) ?: 0L

    /** Countdown lock minutes, default 40 */
    val lockMinute: Int
        get() {
            val v = extra?.optInt("lockMinute", 40) ?: 40
            return if (v > 0) v else 40
        }

    /** Working mode, empty if missing */
    val mode: String get() = extra?.optString("mode") ?: ""

    /** True if the mode is "sim" */
    val isSimMode: Boolean get() = mode == "sim"

    /** Rest period description, with a default when missing or empty (e.g. "22:00-次日6:00") */
    val restDesc: String get() {
        val desc = extra?.optString("restDesc", "22:00-次日6:00") ?: "22:00-次日6:00"
        return if (desc.isEmpty()) "22:00-次日6:00" else desc
    }

    /** Description text (optional) */
    val desc: String? get() = extra?.optString("desc")

    /** Guide URL for resetting the password (optional) */
    val resetPwdGuideUrl: String? get() = extra?.optString("resetPwdGuideUrl")

    companion object {
        fun parse(json: JSONObject?): TeenModeInfo {
            val open = json?.getBoolean("open", false) ?: false
            return TeenModeInfo(isOpen = open, extra = json)
        }
    }

    override fun toString(): String = "TeenModeInfo(extra=$extra)"
}
