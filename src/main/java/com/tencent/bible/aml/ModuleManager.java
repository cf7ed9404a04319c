/*
 * Keeps a process-wide, ordered list of Module instances and sends each application lifecycle
 * event to them, wrapped by before/after hooks from registered ModuleListeners. initModules must
 * run first. It creates each module class by reflection, but only when the module's process list
 * matches the current process, as decided by shouldLoadModule with ProcessUtils. The four dispatch
 * methods then walk the modules in registration order, time each module call and report the
 * elapsed milliseconds to every listener. Listeners live in a synchronized list that is copied
 * before each dispatch; the module list itself has no locking.
 */
package com.tencent.bible.aml;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.gamehelper.AppCommonLauncher;
import com.tencent.gamehelper.flutter.FlutterModuleLauncher;
import com.tencent.gamehelper.router.RouterInitializer;
import com.tencent.gamehelper.settings.AppInitializer;
import com.tencent.gamehelper.shiply.ShiplyApplication;
import com.tencent.gamehelper.speed.SpeedPersonCenterModule;
import com.tencent.gamehelper.speed.widget.SpeedWidgetInitializer;
import com.tencent.gamehelper.transfer.ButtonHandler;
import com.tencent.gamehelper.ModuleBaseLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 管理区，维护模块列表
 */
public class ModuleManager {

    /**
     * Filled only by registerModule; its order is the order in which every dispatch method visits
     * the modules.
     */
    private static final ArrayList<Module> modules = new ArrayList<>();
    /**
     * Synchronized so addListener can run from any thread; dispatchers iterate a copy, so a
     * listener added during a dispatch first hears the next event.
     */
    private static final List<ModuleListener> listeners = Collections.synchronizedList(new ArrayList<ModuleListener>());

    /**
     * Duplicates are not rejected: a listener added twice receives every callback twice.
     */
    public static void addListener(ModuleListener listener) {
        listeners.add(listener);
    }

    public static void dispatchConfigurationChanged(Application application, Configuration newConfig) {
        // Copying the listener list means its lock is not held while calling out, and a listener
        // that registers another one doesn't disturb this loop.
        final List<ModuleListener> snapshot = new ArrayList<>(listeners);
        for (Module module : modules) {
            // The start time is taken before the before-hooks run, so the reported cost covers
            // those hooks plus the module's own call; for example a 3 ms hook and a 5 ms module
            // give a cost of 8.
            long time = SystemClock.elapsedRealtime();
            for (ModuleListener l : snapshot) {
                l.beforeConfigurationChanged(module, application, newConfig);
            }
            module.onConfigurationChanged(application, newConfig);
            time = SystemClock.elapsedRealtime() - time;
            for (ModuleListener l : snapshot) {
                l.afterConfigurationChanged(module, time, application, newConfig);
            }
        }
    }

    public static void dispatchCreate(Application application) {
        final List<ModuleListener> snapshot = new ArrayList<>(listeners);
        for (Module module : modules) {
            long time = SystemClock.elapsedRealtime();
            for (ModuleListener l : snapshot) {
                l.beforeCreate(module, application);
            }
            // An exception thrown here leaves the loop, so this module's after-hooks and all later
            // modules are skipped.
            module.onCreate(application);
            time = SystemClock.elapsedRealtime() - time;
            for (ModuleListener l : snapshot) {
                l.afterCreate(module, time, application);
            }
        }
    }

    public static void dispatchLowMemory(Application application) {
        final List<ModuleListener> snapshot = new ArrayList<>(listeners);
        for (Module module : modules) {
            long time = SystemClock.elapsedRealtime();
            for (ModuleListener l : snapshot) {
                l.beforeLowMemory(module, application);
            }
            module.onLowMemory(application);
            time = SystemClock.elapsedRealtime() - time;
            for (ModuleListener l : snapshot) {
                l.afterLowMemory(module, time, application);
            }
        }
    }

    public static void dispatchTrimMemory(Application application, int level) {
        final List<ModuleListener> snapshot = new ArrayList<>(listeners);
        for (Module module : modules) {
            long time = SystemClock.elapsedRealtime();
            for (ModuleListener l : snapshot) {
                l.beforeTrimMemory(module, application, level);
            }
            module.onTrimMemory(application, level);
            time = SystemClock.elapsedRealtime() - time;
            for (ModuleListener l : snapshot) {
                l.afterTrimMemory(module, time, application, level);
            }
        }
    }

    /**
     * 初始化模块
     */
    public static void initModules(Application application) {
        // The order of the registerModule calls below fixes the order of onCreate and of every
        // later dispatch, so moving a call changes which modules have already run when each one
        // starts.
        Log.i("AML", "Module init order: AppCommon -> ModuleBase -> flutter -> RouterInitor -> settings -> shiply -> PersonCenter -> SpeedRechargeWidget -> ButtonHandler");
        //appcommon
        registerModule(application, AppCommonLauncher.class, "AppCommon", null);
        //modulebase
        registerModule(application, ModuleBaseLauncher.class, "ModuleBase", null);
        //flutter
        String[] f = { "main" };
        // A module given {"main"} is created only when shouldLoadModule accepts the current
        // process; passing null loads it in every process.
        registerModule(application, FlutterModuleLauncher.class, "flutter", f);
        //RouterInitor
        registerModule(application, RouterInitializer.class, "RouterInitor", null);
        //settings
        f = new String[]{ "main" };
        registerModule(application, AppInitializer.class, "settings", f);
        //shiply
        f = new String[]{ "main"};
        registerModule(application, ShiplyApplication.class, "shiply", f);
        //speed PersonCenter
        f = new String[]{ "main"};
        registerModule(application, SpeedPersonCenterModule.class, "PersonCenter", f);
        //speed RechargeWidget
        f = new String[]{ "main"};
        registerModule(application, SpeedWidgetInitializer.class, "SpeedRechargeWidget", f);
        //ButtonHandler
        registerModule(application, ButtonHandler.class, "ButtonHandler", null);
    }

    /**
     * 根据进程名称判断是否需要加载
     * @param p 需要加载的进程名称
     * @return 当前进程是否需要加载
     */
    static boolean shouldLoadModule(Context context, String[] p) {
        if (p == null || p.length == 0) {//默认的模块，如果没有配置，那么什么进程都加载
            return true;
        }
        // Example: {"main"} in process "app:push" fails the main check and its suffix "push" is
        // not listed, so the result is false; {"push"} in the same process returns true through
        // the suffix check.
        List<String> ps = Arrays.asList(p);
        if (ps.contains("all")) {//所有进程都加载
            return true;
        } else if (ProcessUtils.isMainProcess(context) && ps.contains("main")) {//主进程
            return true;
        } else {//其他进程
            String suffix = ProcessUtils.getProcessSuffix(context);
            return ps.contains(suffix);
        }
    }

    /**
     * 注册模块
     * @param clazz 注册的模块类型
     * @param moduleName 注册的模块名称
     * @param process 需要加载的进程名称
     */
    private static void registerModule(Application application, Class clazz, String moduleName, String[] process) {
        //跳过非 Module 的对象
        if (!Module.class.isAssignableFrom(clazz)) return;
        //跳过不加载的进程
        if (!shouldLoadModule(application, process)) return;
        try {
            // newInstance needs an accessible no-argument constructor; if it fails with
            // IllegalAccessException or InstantiationException, the stack trace is printed and
            // only this module is skipped.
            Module module = (Module) clazz.newInstance();
            // A null or empty name falls back to the class's simple name.
            if (moduleName != null && moduleName.length() != 0) {
                module.moduleName = moduleName;
            } else {
                module.moduleName = clazz.getSimpleName();
            }
            modules.add(module);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

}
