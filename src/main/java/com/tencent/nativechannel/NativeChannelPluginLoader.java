/*
 * Finds the generated register class through MATIHookConfig.invokeForName and reflectively invokes
 * its static no-argument registers method. Any failure is only printed, and the plugins stay
 * unregistered.
 */
package com.tencent.nativechannel;

import com.tencent.hook.MATIHookConfig;

import java.lang.reflect.Method;

public class NativeChannelPluginLoader {
    public static void loadPlugins() {
        try {
            Class<?> helper = MATIHookConfig.invokeForName("com.tencent.nativechannel.generate.$PluginRegister", "com.tencent.nativechannel.NativeChannelPluginManagerHelper.registerPlugins");
            Method theRegisters = helper.getDeclaredMethod("registers", new Class[0]);
            theRegisters.invoke(null, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("init :" + e);
        }
    }
}
