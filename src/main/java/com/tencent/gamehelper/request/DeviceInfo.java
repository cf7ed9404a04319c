/*
 * Gathers device and app facts for request code from one lazily created process-wide instance:
 * brand, model, OS and SDK versions, screen size and app version come from Build, the package
 * manager or helper classes. Screen size and version name are cached after the first successful
 * read. init records a context and the event and main loopers, while the getters take their
 * context from ContextHolder or AppContextHolder, so they do not depend on init having run.
 */
package com.tencent.gamehelper.request;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.bible.utils.AppInfo;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.LooperHolder;
import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;
import com.tencent.wegame.common.context.ContextHolder;

/**
 * 用于获取设备相关信息
 *
 * 单例模式
 */

public class DeviceInfo {
    private Context context;

    private Looper eventLooper;
    private Looper mainLooper;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private volatile static DeviceInfo instance;

    private int mode = 0;

    private int[] screenSize;

    private String versionName = "";
    private String label = "";

    private DeviceInfo() {
    }

    private Context getAppContext(){
        return ContextHolder.getContext();
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public String getBrand(){
        return Build.BRAND;
    }

    public String getDeviceModel(){
        return DevicePrivacyInfoUtils.getDeviceModel();
    }

    /**
     * Measures once from the application's display metrics and afterwards returns the same cached
     * array, so later orientation changes are not reflected and a caller that writes into the
     * array changes what every later caller sees.
     */
    public int[] getScreenSize () {
        if (screenSize == null) {
            int[] size = new int[2];
            DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
            screenSize = size;
        }
        return screenSize;
    }

    public Looper getWorkLooper() {
        return LooperHolder.getNetToolLooper();
    }

    public String getOsName(){
        return "android";
    }

    public String getSdkVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    public String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion(){
        // versionName starts empty, so the first call queries the package manager; a failed lookup
        // leaves it empty and the next call tries again. Concatenating with "" turns a null
        // version name into the text null.
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "" + versionName;
    }

    public int getAppVersionCode(){
	    return AppInfo.getVersionCode(AppContextHolder.getContext());
    }

    public void init(Context context) {
        this.context = context;
        this.eventLooper = EventCenter.getInstance().getLooper();
        this.mainLooper = Looper.getMainLooper();
    }

    public String getVersionName() { return getAppVersion(); }
}
