/*
 * Base class for units that react to application lifecycle events. Every hook is a no-op, so a
 * subclass overrides only the events it needs and ModuleManager can call all of them
 * unconditionally.
 */
package com.tencent.bible.aml;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 模块的基类，通过重写生命周期方法响应应用生命周期
 */
public abstract class Module {

    /**
     * Set by ModuleManager right after instantiation, to the registered name or the class's simple
     * name.
     */
    public String moduleName;

    /**
     * 模块事件回调
     */
    public void onEvent(int eventCode, Object... eventArgs) {}

    /**
     * 当应用程序的configuration信息改变，即屏幕方向或者是键盘配置改变等改变回调
     * @param newConfig 新的configuration
     */
    public void onConfigurationChanged(Application application, Configuration newConfig) {}

    /**
     * 当应用程序创建的时候回调
     */
    public void onCreate(Application application) {}

    /**
     * 内存不够的时候调用
     */
    public void onLowMemory(Application application) {}

    /**
     * 系统要求裁剪内存时调用
     * @param level 内存裁剪级别
     */
    public void onTrimMemory(Application application, int level) {}

}
