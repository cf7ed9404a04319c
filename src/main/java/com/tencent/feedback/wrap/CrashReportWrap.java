/*
 * Sets up crash reporting once and then forwards device properties, crash records and user records
 * to the code behind cm, bv and dl. init must run first: it sets the initialized flag that every
 * setter and upload checks, and it assigns bv.b, which uploadUserInfoData writes to. Calls made
 * before init are dropped. So are calls made after an init that threw or that the crash_report
 * setting turned off. In those cases the upload methods log why and return false. Only
 * setServerHostType works regardless of init.
 */
package com.tencent.feedback.wrap;

import com.tencent.bugly.BuildConfigWrapper;
import com.tencent.bugly.common.utils.ContextUtil;
import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.proguard.bu;
import com.tencent.bugly.proguard.bv;
import com.tencent.bugly.proguard.by;
import com.tencent.bugly.proguard.cm;
import com.tencent.bugly.proguard.co;
import com.tencent.bugly.proguard.cu;
import com.tencent.bugly.proguard.cz;
import com.tencent.bugly.proguard.dl;
import com.tencent.bugly.proguard.fh;
import com.tencent.rmonitor.base.config.data.k_2;
import com.tencent.rmonitor.base.config.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * {@hide}
 * <p>
 * CrashReport 的包装类, 开放的接口有
 * init(appId, appKey, debug)
 * setDeviceCpuArch(deviceCpuArch)
 * setDeviceRooted(deviceRooted)
 * setRomId(romId)
 * setRunningCpuArch(runningCpuArch)
 * setServerHostType(hostType)
 * uploadExceptionData(crashDetailBeanWrapList)
 * uploadUserInfoData(userInfoWrapList)
 */
public class CrashReportWrap {
    /**
     * 默认上报域名
     */
    public static final String ServerHostTypeDefault = "https://rmonitor.qq.com";
    /**
     * Bugly外网域名
     */
    public static final String ServerHostTypeBuglyOversea = "https://android.bugly.tencent.com";
    /**
     * Bugly pro域名
     */
    public static final String ServerHostTypeBuglyPro = "https://pro.bugly.qq.com";
    /**
     * Bugly Cloud域名
     */
    public static final String ServerHostTypeBuglyCloud = "https://cloud.bugly.qq.com";
    /**
     * Set on the first init call and never cleared, so init runs its body at most once per
     * process. A later call returns early even if the first one failed and left initialized false.
     */
    private static boolean initStarted  = false; // 是否已经开始初始化
    private static boolean initialized = false;

    /**
     * 初始化是必须的，否则后续的接口调用都不会生效。
     *
     * @param appId 应用ID
     * @param appKey 应用KEY
     * @param debug 当前未使用
     */
    public static void init(final String appId, final String appKey, final boolean debug) {
        try {
            if (initStarted) {
                return; // 初始化已开始, 不应该再重复
            }
            initStarted = true; // 初始化开始

            cu.a(ContextUtil.getGlobalContext());
            cm.a(ContextUtil.getGlobalContext());
            cm.b().a(appId);
            cm.b().b(appKey);

            cm.b().S = true;
            cm.b().ac = true;
            co.a(ContextUtil.getGlobalContext(), null);
            bv.b = new bu(ContextUtil.getGlobalContext(), true);

            // 项目配置中关闭了crash上报时不再初始化
            k_2 crashSetting = e_2.g().d("crash_report");
            // A missing setting, or one that is not a by, leaves reporting on. Only a by whose c
            // field is false stops init here, with initialized left false.
            if (crashSetting != null && crashSetting instanceof by) {
                boolean enable = ((by) crashSetting).c;
                if (!enable) {
                    cz.d("crash report is disabled, please modify your project's setting");
                    initialized = false;
                    return;
                }
            }
            initialized = true;
        } catch (final Throwable e) {
            // Any Throwable from the steps above leaves initialized false and is logged through
            // cz.b, so init itself never throws.
            initialized = false;
            cz.b(e);
        }

    }


    /**
     * 设置设备CPU架构
     */
    public static void setDeviceCpuArch(String deviceCpuArch) {
        // Before a successful init the value is dropped silently, so these setters must be called
        // after init.
        if (!initialized) {
            return;
        }

        cm.b().o = deviceCpuArch;
    }

    /**
     * 设置是否root
     */
    public static void setDeviceRooted(boolean deviceRooted) {
        if (!initialized) {
            return;
        }
        cm.b().x = deviceRooted;
    }

    /**
     * 设置ROM ID
     */
    public static void setRomId(String romId) {
        if (!initialized) {
            return;
        }
        cm.b().A = romId;
    }

    /**
     * 设置运算CPU架构
     */
    public static void setRunningCpuArch(String runningCpuArch) {
        if (!initialized) {
            return;
        }
        cm.b().f(runningCpuArch);
    }

    /**
     * 配置域名
     * @see #ServerHostTypeDefault
     * @see #ServerHostTypeBuglyCloud
     * @see #ServerHostTypeBuglyOversea
     * @see #ServerHostTypeBuglyPro
     */
    public static boolean setServerHostType(String hostType) {
        // Not gated on init, so it can be called before or after it; the result of
        // BuildConfigWrapper.setDomain is returned as is.
        return BuildConfigWrapper.setDomain(hostType);
    }

    /**
     * 上传异常日志
     *
     * 必须在init接口正常调用后才会触发上报.
     *
     * @return true: 已触发上报 false: 未触发上报(未初始化或初始化失败)
     */
    public static boolean uploadExceptionData(List<CrashDetailBeanWrap> crashDetailBeanWrapList) {
        if (initialized) {
            // 转换
            ArrayList<CrashDetailBean> crashDetailBeans = new ArrayList<>();
            // Each wrap becomes a CrashDetailBean via fh.a. A null list throws
            // NullPointerException, and an empty list still reaches dl.a and returns true.
            for (CrashDetailBeanWrap crashDetailBeanWrap : crashDetailBeanWrapList) {
                crashDetailBeans.add(fh.a(crashDetailBeanWrap));
            }

            // 上传
            if (initialized) {
                dl.a(ContextUtil.getGlobalContext(), cu.a(), crashDetailBeans, 0L, true);
            }

            // True is returned once dl.a has been called, whatever it did with the list.
            return true;
        } else {
            cz.a("uploadExceptionData failed, please call init first");
        }

        return false;
    }

    /**
     * 上传用户信息数据
     *
     * 必须在init接口正常调用后才会触发上报.
     *
     * @return true: 已触发上报 false: 未触发上报(未初始化或初始化失败)
     */
    public static boolean uploadUserInfoData(List<UserInfoBeanWrap> userInfoWrapList) {
        if (initialized) {
            for (UserInfoBeanWrap userInfoWrap : userInfoWrapList) {
                // Each wrap is sent alone because its cold-start flag goes into the single shared
                // field bv.b.b just before its call. For a list of one cold and one warm start, b
                // is set to 1 and the first is sent, then b is set to 2 and the second is sent.
                ArrayList<UserInfoBean> userInfoBeans = new ArrayList<>();
                userInfoBeans.add(fh.a(userInfoWrap));
                // 冷启动为1, 否则为2
                if (userInfoWrap.getColdStart()) {
                    bv.b.b = 1;
                } else {
                    bv.b.b = 2;
                }
                bv.b.a(userInfoBeans, true);
            }
            return true;
        } else {
            cz.a("uploadUserInfoData failed, please call init first");
        }
        return false;
    }

}
