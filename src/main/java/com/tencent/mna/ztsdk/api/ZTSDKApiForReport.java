/*
 * Static reporting entry points: each method calls SDKDoctor.showVersion and then hands its
 * arguments to ZTReport, or to the Kotlin report functions for download, install, show and click
 * events. init must run before reporting. It always calls ZTSDK.initCore, and only if the SDK
 * switch is then on does it initialise ZTReport and send the init report. Several methods fix the
 * first forwarded argument to the literal "app" instead of taking it from the caller. setDeviceID
 * and setUinType store identity values in the DeviceIDUtils and PlatformInfo singletons, and
 * onDestroy only shuts down the TDataMaster instance.
 */
package com.tencent.mna.ztsdk.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tdatamaster.tdm.TDataMaster;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo;
import com.tencent.mna.ztsdk.core.ZTSDK;
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor;
import com.tencent.mna.ztsdk.report.ZTReport;
import com.tencent.mna.ztsdk.report.module.ZTReportDownloadKt;
import com.tencent.mna.ztsdk.report.module.ZTReportOfInstallKt;
import com.tencent.mna.ztsdk.report.module.ZTReportShowAndClickKt;

import java.util.HashMap;

public class ZTSDKApiForReport {

    /**
     * 兼容外部渠道
     * event_id = app :
     * 全量参数上报, 业务方用什么参数
     *
     * @param map 业务方用的参数，如下为举例(点击参数)
     *            {
     *            T0001_RevisionNum(版本号) : 系统上需要业务方自己取,round(Math.random() * 10000000)
     *            T0003_OpenID(openid) : 业务方用的openid
     *            T0004_UserType(账号类型) : 业务方判断用什么账号, 各平台不同(AppUpgradeChannelConstant)
     *            QQ --> openid & wx --> unionid, 未登录 --> -1
     *            T0006_TypeName(手Q 微信 控制入口) : 1 手Q 2 微信 4 离线包, 没有写 0 其他情况业务方请根据平台确定
     *            T0008_BusUin
     *            T0009_BusOpenId
     *            T0010_BusUinType
     *            T0011_BusPf
     *            T0021_ChannelId(渠道号) : 业务方根据渠道填写对应的渠道号
     *            }
     *            注：上报前需要补充上业务方的参数
     */
    public static void reportActionEvent(final ChannelInfo chInfo,
            final HashMap<String, String> map) {
        // showVersion runs here and again inside reportAction, so this path calls it twice per
        // report.
        SDKDoctor.INSTANCE.showVersion();
        // The literal "app" fills the first parameter of the three-argument overload, the one
        // named upgrade_job_id. chInfo and map are passed on as the same references the caller
        // gave.
        reportAction("app", chInfo, map);
    }


    /**
     * 兼容外部渠道
     * event_id = upgrade :
     * 隐式上报, 业务方用什么参数
     *
     * @param upgrade_job_id = application_id
     * @param map            业务方用的参数，如下为举例(点击参数)
     *                       {
     *                       T0001_RevisionNum(版本号) : 系统上需要业务方自己取,round(Math.random() * 10000000)
     *                       T0003_OpenID(openid) : 业务方用的openid
     *                       T0004_UserType(账号类型) : 业务方判断用什么账号, 各平台不同(AppUpgradeChannelConstant)
     *                       QQ --> openid & wx --> unionid, 未登录 --> -1
     *                       T0006_TypeName(手Q 微信 控制入口) : 1 手Q 2 微信 4 离线包, 没有写 0 其他情况业务方请根据平台确定
     *                       T0008_BusUin
     *                       T0009_BusOpenId
     *                       T0010_BusUinType
     *                       T0011_BusPf
     *                       T0021_ChannelId(渠道号) : 业务方根据渠道填写对应的渠道号
     *                       }
     *                       注：上报前需要补充上业务方的参数
     */
    public static void reportAction(final String upgrade_job_id, final ChannelInfo chInfo,
            final HashMap<String, String> map) {
        // The caller supplies the first argument here, unlike reportActionEvent, which always
        // passes "app".
        SDKDoctor.INSTANCE.showVersion();
        // Forwards to ZTReport's three-argument reportAction, so no separate event ID travels with
        // this report.
        ZTReport.INSTANCE.reportAction(upgrade_job_id, chInfo, map);
    }

    /**
     * 隐式上报, 业务方用什么参数
     *
     * @param eventID = upgrade
     * @param upgrade_job_id = application_id
     * @param map            业务方用的参数，如下为举例
     *                       {
     *                       T0001_RevisionNum(版本号) : 系统上需要业务方自己取,round(Math.random() * 10000000)
     *                       T0003_OpenID(openid) : 业务方用的openid
     *                       T0004_UserType(账号类型) : 业务方判断用什么账号, 各平台不同(AppUpgradeChannelConstant)
     *                       QQ --> openid & wx --> unionid, 未登录 --> -1
     *                       T0006_TypeName(手Q 微信 控制入口) : 1 手Q 2 微信 4 离线包, 没有写 0 其他情况业务方请根据平台确定
     *                       T0008_BusUin
     *                       T0009_BusOpenId
     *                       T0010_BusUinType
     *                       T0011_BusPf
     *                       T0021_ChannelId(渠道号) : 业务方根据渠道填写对应的渠道号
     *                       <p>
     *                       T1001_FileUrl	下载链接
     *                       T1008_Md5		文件MD5
     *                       T1002_GrayRatio	灰度比例
     *                       T1005_UpdType	更新类型
     *                       T1006_UpdTitle	更新标题
     *                       T0014 UpdContent 更新内容
     *                       T1031_Remain	灰度剩余
     *                       T1105_WifiState  wifi状态  开启or关闭
     *                       }
     *                       注：上报前需要补充上业务方的参数
     */
    public static void reportAction(final String eventID, final String upgrade_job_id,
            final ChannelInfo chInfo, final HashMap<String, String> map) {
        // Both reportAction overloads call showVersion before delegating, so each direct call
        // triggers it once.
        SDKDoctor.INSTANCE.showVersion();
        // eventID and upgrade_job_id are forwarded in that order to ZTReport's four-argument
        // reportAction. Swapping them would not fail to compile, because both are String.
        ZTReport.INSTANCE.reportAction(eventID, upgrade_job_id, chInfo, map);
    }

    /**
     * SDK初始化
     *
     * @param ctx
     * @param ztsdkPrivate 必传  控制SDK功能是否开启 （true 是SDK请求后台，false SDK本地控制）
     * @throws PackageManager.NameNotFoundException
     */
    public static final void init(final Context ctx, final Boolean ztsdkPrivate)
            throws PackageManager.NameNotFoundException {
        // initCore runs every time, before the switch is read, so the check below sees whatever
        // state initCore leaves. It also receives the same ztsdkPrivate Boolean that ZTReport.init
        // gets.
        ZTSDK.INSTANCE.initCore(ctx, ztsdkPrivate);
        // When the switch is off, init ends here without ZTReport setup or an init report, and
        // nothing tells the caller this happened.
        if (ZTSDK.INSTANCE.isSwitch()) {
            ZTReport.INSTANCE.init(ctx, ztsdkPrivate);
            // reportInit comes after ZTReport.init, so the init report goes through a reporter
            // that has already been initialised.
            ZTReport.INSTANCE.reportInit(ctx);
        }
    }

    /**
     * 生命周期结束时回调
     */
    public static void onDestroy() {
        // Only the TDataMaster instance is shut down; this class makes no teardown call on
        // ZTReport.
        TDataMaster.getInstance().onDestroy();
    }

    /**
     * 兼容外部渠道
     * event_id = tips_click :
     * 点击参数上报, 业务方用什么参数
     *
     * @param map 业务方用的参数，如下为举例(点击参数)
     *            {
     *            T0001_RevisionNum(版本号) : 系统上需要业务方自己取,round(Math.random() * 10000000)
     *            T0003_OpenID(openid) : 业务方用的openid
     *            T0004_UserType(账号类型) : 业务方判断用什么账号, 各平台不同(AppUpgradeChannelConstant)
     *            QQ --> openid & wx --> unionid, 未登录 --> -1
     *            T0006_TypeName(手Q 微信 控制入口) : 1 手Q 2 微信 4 离线包, 没有写 0 其他情况业务方请根据平台确定
     *            T0008_BusUin
     *            T0009_BusOpenId
     *            T0010_BusUinType
     *            T0011_BusPf
     *            T0021_ChannelId(渠道号) : 业务方根据渠道填写对应的渠道号
     *            T1001_FileUrl	下载链接
     *            T1008_Md5		文件MD5
     *            T1002_GrayRatio	灰度比例
     *            T1005_UpdType	更新类型
     *            T1006_UpdTitle	更新标题
     *            T0014 UpdContent 更新内容
     *            T1031_Remain	灰度剩余
     *            T3005_CustomStr_6	控制面板上按钮名称
     *            }
     *            注：上报前需要补充上业务方的参数
     */
    public static void reportClickEvent(final ChannelInfo chInfo,
            final HashMap<String, String> map) {
        // Unlike the action reports, no event ID is passed from here; the click function gets only
        // chInfo and map.
        SDKDoctor.INSTANCE.showVersion();
        // Click reports go straight to ZTReportShowAndClickKt, bypassing ZTReport.
        ZTReportShowAndClickKt.reportClickEvent(chInfo, map);
    }

    /*
    1.下载
     */

    /**
     * 隐式上报, 业务方用什么参数
     * event_id = app
     *
     * @param map            业务方用的参数，如下为举例
     *                       {
     *                       T0001_RevisionNum(版本号) : 系统上需要业务方自己取,round(Math.random() * 10000000)
     *                       T0003_OpenID(openid) : 业务方用的openid
     *                       T0004_UserType(账号类型) : 业务方判断用什么账号, 各平台不同(AppUpgradeChannelConstant)
     *                       QQ --> openid & wx --> unionid, 未登录 --> -1
     *                       T0006_TypeName(手Q 微信 控制入口) : 1 手Q 2 微信 4 离线包, 没有写 0 其他情况业务方请根据平台确定
     *                       T0008_BusUin
     *                       T0009_BusOpenId
     *                       T0010_BusUinType
     *                       T0011_BusPf
     *                       T0021_ChannelId(渠道号) : 业务方根据渠道填写对应的渠道号
     *                       <p>
     *                       T1001_FileUrl	下载链接
     *                       T1008_Md5		文件MD5
     *                       T1002_GrayRatio	灰度比例
     *                       T1005_UpdType	更新类型
     *                       T1006_UpdTitle	更新标题
     *                       T0014 UpdContent 更新内容
     *                       T1031_Remain	灰度剩余
     *                       T1104_DiskType 存储类型 internal external
     *                       T1105_DiskRemain 存储剩余
     *                       T1106_DiskNeed 存储需求
     *                       T1107_NetType 网络初始状态(wlan,2g/3g/4g)
     *                       }
     *                       注：上报前需要补充上业务方的参数
     */
    public static void reportDownloadEvent(DownloadItem item, int alert, int taskState,
            final ChannelInfo chInfo,
            final HashMap<String, String> map) {
        // Download reports go through ZTReportDownloadKt rather than ZTReport, after the usual
        // showVersion call.
        SDKDoctor.INSTANCE.showVersion();
        // The literal "app" is always the first argument. item, alert and taskState are forwarded
        // unchanged alongside the channel info and map, and this method checks none of them.
        ZTReportDownloadKt.reportDownload("app", item, alert, taskState,
                chInfo, map);
    }


    /*
    2.安装
     */

    /**
     * 隐式上报, 业务方用什么参数
     * event_id = app
     *
     * @param installType    安装类型
     * @param upgrade_job_id = application_id 分游戏id
     * @param installJobId   安装代号 如安装路径，包名
     * @param md5            安装apk文件md5值
     * @param startTime      开始安装时间
     * @param endTime        安装结束时间
     * @param installResult  安装结果类型
     * @param map            业务方用的参数，如下为举例
     *                       {
     *                       T0001_RevisionNum(版本号) : 系统上需要业务方自己取,round(Math.random() * 10000000)
     *                       T0003_OpenID(openid) : 业务方用的openid
     *                       T0004_UserType(账号类型) : 业务方判断用什么账号, 各平台不同(AppUpgradeChannelConstant)
     *                       QQ --> openid & wx --> unionid, 未登录 --> -1
     *                       T0006_TypeName(手Q 微信 控制入口) : 1 手Q 2 微信 4 离线包, 没有写 0 其他情况业务方请根据平台确定
     *                       T0008_BusUin
     *                       T0009_BusOpenId
     *                       T0010_BusUinType
     *                       T0011_BusPf
     *                       T0021_ChannelId(渠道号) : 业务方根据渠道填写对应的渠道号
     *                       <p>
     *                       T1201_TmpAppId		主app升级标识
     *                       T1202_TmpAppVc		主app当前版本
     *                       T1203_TmpAppTargetUrl		主app目标版本地址
     *                       T1204_TmpAppTargetVc		主app目标版本
     *                       T1017_InstallJobID apk路径
     *                       T1018_InstallResult 安装结果
     *                       T1109_CallBackTime 安装完的回调时间
     *                       T1110_AppOpenTime 游戏启动时间
     *                       T1302_NeedSdcardAccess 需要SD_CARD读取
     *                       T1303_StartInstTime   开始安装时间
     *                       T1304_EndInstTime		安装结束时间
     *                       T1305_InstMd5		安装文件MD5
     *                       T1306_TargetInstMd5	 服务端标记的MD5
     *                       }
     *                       注：上报前需要补充上业务方的参数
     */
    public static void reportInstallEvent(
            @ZTReportConstant.KeyOfInstall.INSTALL_TYPE int installType,
            final ChannelInfo channelInfo,
            final String upgrade_job_id, final String installJobId,
            final String md5, final String startTime,
            final String endTime, @ZTReportConstant.KeyOfInstall.INSTALL_RESULT int installResult,
            final HashMap<String, String> map) {
        // The annotations tie installType and installResult to the ZTReportConstant.KeyOfInstall
        // constant groups, so pass values taken from those groups.
        SDKDoctor.INSTANCE.showVersion();
        // "app" again fills the first argument. md5, startTime and endTime are forwarded as the
        // strings the caller formatted, with no parsing or checks here; the report module has no
        // parameter for endTime, so it goes in the map as T1304_EndInstTime.
        HashMap<String, String> params = map != null ? map : new HashMap<String, String>();
        params.put("T1304_EndInstTime", endTime);
        ZTReportOfInstallKt.reportInstallAfterDownload("app",
                installType,
                channelInfo, upgrade_job_id,
                installJobId, md5,
                startTime,
                installResult, params);
    }

    /*
    展示相关
     */

    /**
     * 兼容外部渠道
     * event_id = tips_show :
     * 展示参数上报, 业务方用什么参数
     *
     * @param map 业务方用的参数，如下为举例(展示参数)
     *            {
     *            T0001_RevisionNum(版本号) : 系统上需要业务方自己取,round(Math.random() * 10000000)
     *            T0003_OpenID(openid) : 业务方用的openid
     *            T0004_UserType(账号类型) : 业务方判断用什么账号, 各平台不同(AppUpgradeChannelConstant)
     *            QQ --> openid & wx --> unionid, 未登录 --> -1
     *            T0006_TypeName(手Q 微信 控制入口) : 1 手Q 2 微信 4 离线包, 没有写 0 其他情况业务方请根据平台确定
     *            T0008_BusUin
     *            T0009_BusOpenId
     *            T0010_BusUinType
     *            T0011_BusPf
     *            T0021_ChannelId(渠道号) : 业务方根据渠道填写对应的渠道号
     *            }
     *            注：上报前需要补充上业务方的参数
     */
    public static void reportShowEvent(final ChannelInfo chInfo,
            final HashMap<String, String> map) {
        // Show reports need no event ID from the caller, just like click reports.
        SDKDoctor.INSTANCE.showVersion();
        // Show reports take the same route as clicks, through ZTReportShowAndClickKt.
        ZTReportShowAndClickKt.reportShowEvent(chInfo, map);
    }

    /**
     * 设置deviceID
     *
     * @param deviceID
     */
    public static void setDeviceID(final String deviceID) {
        SDKDoctor.INSTANCE.showVersion();
        // The caller's deviceID is stored in the DeviceIDUtils singleton as given, with no
        // validation or null check here.
        DeviceIDUtils.INSTANCE.setDeviceID(deviceID);
    }

    /**
     * 设置平台和openid
     *
     * @param platform
     * @param openID
     */
    public static void setUinType(final String platform, final String openID) {
        SDKDoctor.INSTANCE.showVersion();
        // platform is stored before the openid in two separate setter calls on PlatformInfo, and
        // neither value is checked here.
        PlatformInfo.INSTANCE.setPlatform(platform);
        PlatformInfo.INSTANCE.setOpenid(openID);
    }
}
