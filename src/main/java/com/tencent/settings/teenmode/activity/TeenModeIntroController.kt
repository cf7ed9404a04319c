/*
 * Holds the teen-mode intro state as LiveData and builds the screen's text. initData first posts
 * the cached info, then replaces it with the repository result, which also sets teenModeOpen and
 * refreshes the cache. The isInTeenMode flag selects which set of content sections is built and
 * whether the subtitle gets an extra tip line. onEnableRequested routes to the open or the close
 * screen based on teenModeOpen.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.gamehelper.settings.StringIds
import com.tencent.settings.teenmode.TeenModeAutoEnableCoordinator
import com.tencent.settings.teenmode.TeenModeManager
import com.tencent.settings.teenmode.model.TeenModeInfo
import com.tencent.settings.teenmode.repo.TeenModeRepo

class TeenModeIntroController : ViewModel() {
    /**
     * Starts false, so the button shows the open label until the repository result or a change
     * event says otherwise.
     */
    val teenModeOpen = MutableLiveData(false)
    val info = MutableLiveData<TeenModeInfo>()

    fun getFormattedContent(context: Context, info: TeenModeInfo): Spanned {
        val appName = context.getString(StringIds.app_name)
        val modeName = context.getString(StringIds.teen_mode)
        
        // In teen mode three sections are built, otherwise four. Each title and text pair becomes
        // a darker gray title line, a lighter gray text line and a blank line, all joined into one
        // HTML string.
        val contentText = (if (TeenModeAutoEnableCoordinator.isInTeenMode()) {
            listOf(
                "使用限制：" to "·在${modeName}下，不支持接受陌生人消息",
                "观看时段：" to "·请未成年人注意夜间休息。每天${info.restDesc}之间未成年将无法使用《$appName》",
                "时长提示：" to "·该模式下使用时长如超过一定时间后，将提示您观看时长，初始时间为${info.lockMinute}分钟。"
            )
        } else {
            listOf(
                "使用限制：" to "·在${modeName}下，不支持接受陌生人消息",
                "观看时段：" to "·请未成年人注意夜间休息。每天${info.restDesc}之间未成年人将无法使用《$appName》，需要联系监护人输入密码后继续观看",
                "时间锁：" to "·该模式下使用时长如超过一定时间后，将限制使用，初始时间为${info.lockMinute}分钟。需要联系监护人输入密码后继续观看",
                "使用方法：" to "·开启${modeName}需要设置独立四位密码，用户需要牢记密码，如果忘记可通过申诉重置密码，需要输入密码退出${modeName}"
            )
        }).joinToString("") { (title, content) ->
            "<font color=\"#444444\">$title</font><br/><font color=\"#666666\">$content</font><br/><br/>"
        }
        
        return Html.fromHtml(contentText)
    }

    fun getSubtitle(context: Context): String {
        val appName = context.getString(StringIds.app_name)
        
        val title = context.getString(StringIds.teen_mode_intro_subtitle, appName)
        
        if (!TeenModeAutoEnableCoordinator.isInTeenMode()) {
            return title
        }
        
        val modeName = context.getString(StringIds.teen_mode_auto_enabled_tip)
        // In teen mode the subtitle has two lines: the auto-enabled tip above the normal subtitle.
        return "$modeName\n$title"
    }

    fun onEnableRequested(context: Context) {
        if (teenModeOpen.value == true) {
            CloseTeenModeActivity.start(context)
        } else {
            // Falls back to 40 minutes while no info has been loaded
            OpenTeenModeActivity.start(context, info.value?.lockMinute ?: 40)
        }
    }

    fun initData() {
        info.postValue(TeenModeManager.getInstance().loadTeenModeInfo())
        TeenModeRepo.getTeenModeInfo({ teenModeInfo ->
            val infoData = teenModeInfo ?: TeenModeInfo()
            info.postValue(infoData)
            teenModeOpen.postValue(infoData.isOpen)
            TeenModeManager.getInstance().setTeenModeInfo(infoData)
        }, {
            // On failure only info is reset to a default; teenModeOpen and the manager cache keep
            // their previous values.
            info.postValue(TeenModeInfo())
        })
    }
}
