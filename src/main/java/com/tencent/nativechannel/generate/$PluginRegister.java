/*
 * Registers each app plugin class with NativePluginRegistry under a string key, one call per
 * plugin, all inside a single try. LogPlugin's "LoginUtil" key is not in this list;
 * NativeChannelInit.init registers it separately.
 */
package com.tencent.nativechannel.generate;

import androidx.annotation.Keep;

import com.tencent.gamehelper.flutter.plugin.AccountManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.AppPlugin;
import com.tencent.gamehelper.flutter.plugin.CalendarReminderPlugin;
import com.tencent.gamehelper.flutter.plugin.CircleManager;
import com.tencent.gamehelper.flutter.plugin.CommonBizPlugin;
import com.tencent.gamehelper.flutter.plugin.ConfigManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.ConfigSkinManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.CrashReportPlugin;
import com.tencent.gamehelper.flutter.plugin.EnvironmentPlugin;
import com.tencent.gamehelper.flutter.plugin.GameManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.GameSettingManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.ImageLoaderPlugin;
import com.tencent.gamehelper.flutter.plugin.ImagePickerPlugin;
import com.tencent.gamehelper.flutter.plugin.InfoBizPlugin;
import com.tencent.gamehelper.flutter.plugin.LocalRouterPlugin;
import com.tencent.gamehelper.flutter.plugin.LocationManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.MTAReportPlugin;
import com.tencent.gamehelper.flutter.plugin.MomentManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.NavigationPlugin;
import com.tencent.gamehelper.flutter.plugin.NetworkEnginePlugin;
import com.tencent.gamehelper.flutter.plugin.ParrotPlugin;
import com.tencent.gamehelper.flutter.plugin.PersonCenterManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.RDeliveryConfigPlugin;
import com.tencent.gamehelper.flutter.plugin.RedPointManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.RoleManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.ScreenShotDetectorPlugin;
import com.tencent.gamehelper.flutter.plugin.SharePlugin;
import com.tencent.gamehelper.flutter.plugin.SpPlugin;
import com.tencent.gamehelper.flutter.plugin.TabAbTestPlugin;
import com.tencent.gamehelper.flutter.plugin.WeaponWikiPlugin;
import com.tencent.gamehelper.flutter.plugin.ZTSDKPlugin;
import com.tencent.native_channel.NativePluginRegistry;

/**
 * Kept from shrinking and renaming because NativeChannelPluginLoader finds this class by its full
 * name string and calls registers reflectively. If either name changed, the lookup would fail and
 * the loader would only print the exception.
 */
@Keep
public class $PluginRegister {
    /**
     * Must stay static and parameterless: the loader looks it up with no parameter types and
     * invokes it with a null receiver.
     */
    public static void registers() {
        // One try covers every registration, so an exception from any line skips all the lines
        // after it. The exception is only printed, so registers still returns normally to the
        // loader.
        try {
            int appCode = AppPlugin.DEFAULT_CODE;
            // Keys are registered exactly as written, case included, and often differ from the
            // class name, as "app" does here and "account" does below.
            NativePluginRegistry.registerPlugin("app", AppPlugin.class);
            MomentManagerPlugin.Companion momentManagerCompanion = MomentManagerPlugin.Companion;
            NativePluginRegistry.registerPlugin("MomentManager", MomentManagerPlugin.class);
            SharePlugin.Companion shareCompanion = SharePlugin.Companion;
            // Key casing is not uniform ("MomentManager" above, "shareManager" here), so any
            // caller must copy each key exactly.
            NativePluginRegistry.registerPlugin("shareManager", SharePlugin.class);
            ZTSDKPlugin.Companion ztsdkCompanion = ZTSDKPlugin.Companion;
            NativePluginRegistry.registerPlugin("ztsdk", ZTSDKPlugin.class);
            PersonCenterManagerPlugin.Companion personCenterCompanion = PersonCenterManagerPlugin.Companion;
            NativePluginRegistry.registerPlugin("personCenterManager", PersonCenterManagerPlugin.class);
            NativePluginRegistry.registerPlugin("sp", SpPlugin.class);
            // Registered as "cfgame" although the class is WeaponWikiPlugin; the key and the class
            // name need not share any part.
            NativePluginRegistry.registerPlugin("cfgame", WeaponWikiPlugin.class);
            int redPointValue = RedPointManagerPlugin.DEFAULT_VALUE;
            NativePluginRegistry.registerPlugin("redpoint", RedPointManagerPlugin.class);
            ConfigSkinManagerPlugin.Companion configSkinCompanion = ConfigSkinManagerPlugin.Companion;
            NativePluginRegistry.registerPlugin("ConfigSkin", ConfigSkinManagerPlugin.class);
            TabAbTestPlugin.Companion tabAbTestCompanion = TabAbTestPlugin.Companion;
            // The key contains a slash and is registered with it, exactly as written.
            NativePluginRegistry.registerPlugin("ghp/tab_abtest", TabAbTestPlugin.class);
            int gameId = GameManagerPlugin.DEFAULT_GAME_ID;
            NativePluginRegistry.registerPlugin("game", GameManagerPlugin.class);
            int environmentValue = EnvironmentPlugin.DEFAULT_VALUE;
            // Registered under the key exactly as spelled here; a caller using any other spelling
            // would not match it.
            NativePluginRegistry.registerPlugin("enviroment", EnvironmentPlugin.class);
            CrashReportPlugin.Companion crashReportCompanion = CrashReportPlugin.Companion;
            NativePluginRegistry.registerPlugin("CrashReport", CrashReportPlugin.class);
            CommonBizPlugin.Companion commonBizCompanion = CommonBizPlugin.Companion;
            NativePluginRegistry.registerPlugin("CommonBiz", CommonBizPlugin.class);
            LocalRouterPlugin.Companion localRouterCompanion = LocalRouterPlugin.Companion;
            NativePluginRegistry.registerPlugin("localRouter", LocalRouterPlugin.class);
            int gameSettingValue = GameSettingManagerPlugin.ZERO;
            NativePluginRegistry.registerPlugin("GameSettingManager", GameSettingManagerPlugin.class);
            int parrotValue = ParrotPlugin.DEFAULT_VALUE;
            NativePluginRegistry.registerPlugin("parrot", ParrotPlugin.class);
            NetworkEnginePlugin.Companion networkEngineCompanion = NetworkEnginePlugin.Companion;
            NativePluginRegistry.registerPlugin("networkEngine", NetworkEnginePlugin.class);
            int rDeliveryValue = RDeliveryConfigPlugin.DEFAULT_VALUE;
            NativePluginRegistry.registerPlugin("RDelivery", RDeliveryConfigPlugin.class);
            int calendarValue = CalendarReminderPlugin.ZERO;
            NativePluginRegistry.registerPlugin("EventReminder", CalendarReminderPlugin.class);
            int accountCode = AccountManagerPlugin.SUCCESS_CODE;
            NativePluginRegistry.registerPlugin("account", AccountManagerPlugin.class);
            LocationManagerPlugin.Companion locationCompanion = LocationManagerPlugin.Companion;
            NativePluginRegistry.registerPlugin("location", LocationManagerPlugin.class);
            MTAReportPlugin.Companion mtaReportCompanion = MTAReportPlugin.Companion;
            NativePluginRegistry.registerPlugin("mta", MTAReportPlugin.class);
            int navigationValue = NavigationPlugin.DEFAULT_VALUE;
            NativePluginRegistry.registerPlugin("navigation", NavigationPlugin.class);
            int imageLoaderValue = ImageLoaderPlugin.ZERO;
            NativePluginRegistry.registerPlugin("ImageLoader", ImageLoaderPlugin.class);
            CircleManager.Companion circleManagerCompanion = CircleManager.Companion;
            // The one class in this list without the Plugin suffix, registered under its own class
            // name.
            NativePluginRegistry.registerPlugin("CircleManager", CircleManager.class);
            int roleValue = RoleManagerPlugin.DEFAULT_VALUE;
            NativePluginRegistry.registerPlugin("role", RoleManagerPlugin.class);
            ConfigManagerPlugin.Companion configCompanion = ConfigManagerPlugin.Companion;
            NativePluginRegistry.registerPlugin("config", ConfigManagerPlugin.class);
            ScreenShotDetectorPlugin.Companion screenShotCompanion = ScreenShotDetectorPlugin.Companion;
            NativePluginRegistry.registerPlugin("screenshot", ScreenShotDetectorPlugin.class);
            ImagePickerPlugin.Companion imagePickerCompanion = ImagePickerPlugin.Companion;
            NativePluginRegistry.registerPlugin("ImagePicker", ImagePickerPlugin.class);
            int infoBizCode = InfoBizPlugin.DEFAULT_CODE;
            // Last registration; it runs only if every line above it completed without throwing.
            NativePluginRegistry.registerPlugin("infoBiz", InfoBizPlugin.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
