package com.tencent.bible.aml;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 通过 {@link ModuleManager#addListener} 注册
 */
public abstract class ModuleListener {

    /**
     * 调用 {@link Module#onConfigurationChanged} 之后调用，即该Module的Configuration被改变之后
     * @param cost 消耗
     * @param newConfig 新的Configuration
     */
    public void afterConfigurationChanged(Module module, long cost, Application application, Configuration newConfig) {}

    /**
     * 调用 {@link Module#onCreate} 之后调用 ，即该Module被初始化之后
     * @param cost 消耗
     */
    public void afterCreate(Module module, long cost, Application application) {}

    /**
     * 调用 {@link Module#onLowMemory}之后调用，即该Module的内存不够时之后调用
     * @param cost 消耗
     */
    public void afterLowMemory(Module module, long cost, Application application) {}

    /**
     * 调用 {@link Module#onTrimMemory}之后调用
     * @param cost 消耗
     * @param level 内存裁剪级别
     */
    public void afterTrimMemory(Module module, long cost, Application application, int level) {}

    /**
     * 回调时机：即调用 {@link Module#onConfigurationChanged} 之前调用
     * @param newConfig 新的Configuration
     */
    public void beforeConfigurationChanged(Module module, Application application, Configuration newConfig) {}

    /**
     * 回调时机：即调用 {@link Module#onCreate} 之前调用， 即该Module 被初始化之前
     */
    public void beforeCreate(Module module, Application application) {}

    /**
     * 回调时机：即调用 {@link Module#onLowMemory}之前调用，即该Module的内存不够时之前调用
     */
    public void beforeLowMemory(Module module, Application application) {}

    /**
     * 回调时机：即调用 {@link Module#onTrimMemory}之前调用
     * @param level 内存裁剪级别
     */
    public void beforeTrimMemory(Module module, Application application, int level) {}

}
