/*
 * Acts as a Boolean? callback: unless the result is exactly true, so on null or false as well, it
 * shows the authorization dialog and records that the prompt was shown.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import androidx.fragment.app.FragmentActivity
import com.tencent.gamehelper.global.ConfigStore

/**
 * 检查是否需要显示游戏授权页面
 */
class CheckAuthorizationIsNeedShowCallback(private val activity: FragmentActivity) :
    (Boolean?) -> Unit {
    override fun invoke(isAuth: Boolean?) {
        if (isAuth == true) return
        AuthorizationFragmentDialog.show(activity, "main_auth_dialog")
        //设置显示过
        ConfigStore.getInstance().putBooleanSync("AUTHORIZATION_ONCE_310", true)
    }

}
