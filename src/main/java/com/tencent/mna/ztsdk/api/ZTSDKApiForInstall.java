/*
 * Thin static layer over reporting and install prompts: init first sets up reporting and then
 * requests install tips. installWithDialogAPP shows the install dialog, and onDestroy only
 * forwards to the report layer.
 */
package com.tencent.mna.ztsdk.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo;
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor;
import com.tencent.mna.ztsdk.zip.InstallDialog2;
import com.tencent.mna.ztsdk.install.InstallTips;

public class ZTSDKApiForInstall {

    /**
     * 初始化方法
     *
     * @param ctx          必传
     * @param ztsdkPrivate 必传  控制SDK功能是否开启 （true 是SDK请求后台，false SDK本地控制）
     * @throws PackageManager.NameNotFoundException
     */
    public static final void init(final Context ctx, final Boolean ztsdkPrivate)
            throws PackageManager.NameNotFoundException {
        ZTSDKApiForReport.init(ctx, ztsdkPrivate);
        // Tips are requested whether or not the SDK switch is on; the switch is checked only
        // inside the report setup just before.
        InstallTips.INSTANCE.requestTips();
    }

    /**
     * 安装接口
     * @param context
     * @param info
     * @param appID
     * @param version
     * @param logPrefix
     */
    public static void installWithDialogAPP(final Context context, final ChannelInfo info,
            final String appID, final String version, final String logPrefix) {
        SDKDoctor.INSTANCE.showVersion();
        // The arguments reach InstallDialog2 unchanged, after SDKDoctor.showVersion.
        InstallDialog2.showInstallDialog(context, info, appID, version, logPrefix);
    }

    //生命周期结束时回调
    public static void onDestroy() {
        // Only the report layer is shut down here, because install tips have no teardown call.
        ZTSDKApiForReport.onDestroy();
    }

}
