/*
 * Receives Meizu push SDK callbacks and acts only on registration, storing the returned push id in
 * PushTokenStore. Results for the push switch, tags, aliases and unregistration are ignored.
 */
package com.tencent.gamehelper.receiver;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.xgpassthrough.PushTokenStore;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
        // 状态
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // PushId
        TLog.i("MeizuPushMessageReceiver", "onRegisterStatus pushId is :" + status.getPushId()
                + ",code:" + status.getCode() + ",msg:" + status.getMessage());
        String pushId = status.getPushId();
        // A null push id is skipped rather than passed to saveToken.
        if (pushId != null) {
            PushTokenStore.getInstance().saveToken(pushId);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        // 订阅标签
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        // 订阅别名
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        // 取消注册
    }
}
