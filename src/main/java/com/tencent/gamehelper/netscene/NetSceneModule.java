/*
 * Static registry that all net scenes share. Setters store the context and the account, game,
 * channel, platform and scene providers. getCommonParams combines cached device fields with
 * per-call network, game, account and plug-in values into one map. The context must be set before
 * getCommonParams first runs, because every device lookup reads it. Interceptors, param providers
 * and scene callbacks are kept in synchronized lists.
 */
package com.tencent.gamehelper.netscene;

import android.content.Context;
import android.os.Build;

import com.tencent.bible.utils.AppInfo;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;
import com.tencent.common.util.AppVersion;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.global.RFixManager;
import com.tencent.mati.MatiDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the providers, interceptors and common request parameters shared by all net scenes.
 */
public class NetSceneModule {
  public static final int DEFAULT_FLAG = 0;
  /**
   * Code in the same package reads this list directly, not through a getter.
   */
  static List<NetSceneFilter> interceptors =
      Collections.synchronizedList(new ArrayList<NetSceneFilter>());
  private static Context context;
  private static AuthInfoProvider accountProvider;
  private static CipherHandler platformProvider;
  private static SceneDescriptor channelProvider;
  private static SceneCodeSource gameInfoProvider;
  private static SceneParamsProvider sceneProvider;
  private static Map commonParams;
  private static SceneCallback networkHandler;
  private static final List paramProviders = Collections.synchronizedList(new ArrayList());
  private static List sceneCallbacks = Collections.synchronizedList(new ArrayList());

  /**
   * Keeps providers unique by equals, so registering the same provider twice adds its params only
   * once. Interceptors and scene callbacks have no such check and are added again on every call.
   */
  public static void registerParamProvider(ParamsProvider paramProvider) {
    if (!paramProviders.contains(paramProvider)) {
      paramProviders.add(paramProvider);
    }
  }

  public static void addInterceptor(NetSceneFilter netSceneInterceptor) {
    TLog.i("NetSceneModule", "addNetSceneInterceptor:" + netSceneInterceptor);
    interceptors.add(netSceneInterceptor);
  }

  public static void addSceneCallback(NetSceneListener callback) {
    sceneCallbacks.add(callback);
  }

  /**
   * Builds the map sent with every request. The device part is computed on the first call and
   * cached in commonParams, which fixes values such as the channel id from then on: a channel
   * provider set after that first call never appears.
   */
  public static Map getCommonParams() {
    Context context = getContext();
    if (commonParams == null) {
      Map commonFields = new HashMap();
      commonFields.put("cDeviceId", DeviceInfoUtils.getStableDeviceId(context));
      commonFields.put("cDeviceImei", DeviceUtils.getImei(context));
      commonFields.put("cDeviceMac", DeviceUtils.getMACAddress(context));
      commonFields.put("cDevicePPI", DeviceUtils.getDensityDpi(context));
      commonFields.put("cDeviceScreenWidth", DeviceUtils.getScreenWidth(context));
      commonFields.put("cDeviceScreenHeight", DeviceUtils.getScreenHeight(context));
      commonFields.put("cDeviceModel", Build.BRAND + " "
          + MatiDeviceInfo.getModel("com.tencent.gamehelper.netscene.NetSceneModule.getCommonRequestParams"));
      commonFields.put("cDeviceMem", DeviceUtils.getTotalStorageMb());
      commonFields.put("cDeviceCPU", Build.CPU_ABI + "$" + Build.CPU_ABI2);
      commonFields.put("cClientVersionName", AppInfo.getVersionName(context));
      commonFields.put("cClientVersionCode", AppVersion.getBuildNumber(context));
      commonFields.put("cRfixPatch", RFixManager.getInstance().getConfigId());
      SceneDescriptor sceneDescriptor = getChannelProvider();
      if (sceneDescriptor != null) {
        commonFields.put("cChannelId", sceneDescriptor.getTitle());
      }
      commonFields.put("cSystem", "android");
      commonFields.put("cSystemVersionCode", String.valueOf(Build.VERSION.SDK_INT));
      commonFields.put("cSystemVersionName", Build.VERSION.RELEASE);
      commonFields.put("cGzip", 1);
      commonParams = commonFields;
    }
    // Works on a copy so the per-call keys below never enter the cache, and each caller gets its
    // own map.
    Map map = new HashMap(commonParams);
    // Network types 1 to 3 map to 2G, 3G and 4G with the operator name, and 4 maps to WIFI with an
    // empty operator. Any other type adds neither cDeviceNet nor cDeviceSP.
    switch (NetworkUtil.getNetworkState(context).type) {
      case 1:
        map.put("cDeviceNet", "2G");
        map.put("cDeviceSP", NetworkUtil.getOperatorName(context));
        break;
      case 2:
        map.put("cDeviceNet", "3G");
        map.put("cDeviceSP", NetworkUtil.getOperatorName(context));
        break;
      case 3:
        map.put("cDeviceNet", "4G");
        map.put("cDeviceSP", NetworkUtil.getOperatorName(context));
        break;
      case 4:
        map.put("cDeviceNet", "WIFI");
        map.put("cDeviceSP", "");
        break;
      default:
        break;
    }
    // Without a game provider, both game ids are sent as 0 rather than left out.
    SceneCodeSource gameInfoProvider = getGameInfoProvider();
    if (gameInfoProvider != null) {
      map.put("cGameId", gameInfoProvider.getResultCode());
    } else {
      map.put("cGameId", 0);
    }
    if (gameInfoProvider != null) {
      map.put("cCurrentGameId", gameInfoProvider.getRetryCount());
    } else {
      map.put("cCurrentGameId", 0);
    }
    AuthInfoProvider accountProvider = getAccountProvider();
    // cLoginType is added only when an account provider exists; without one, userId and token are
    // empty strings.
    if (accountProvider != null) {
      map.put("userId", accountProvider.getUserId());
      map.put("token", accountProvider.getToken());
      map.put("cLoginType", accountProvider.getAccountId());
    } else {
      map.put("userId", "");
      map.put("token", "");
    }
    getExtraInfoProvider();
    // cRand differs on every call, being the current time in milliseconds.
    map.put("cRand", Long.valueOf(System.currentTimeMillis()));

    // Providers run last and in registration order, so their keys overwrite earlier ones. For
    // example, a provider that returns a token replaces the account token, and when two providers
    // set the same key the later one wins.
    for (ParamsProvider provider : new ArrayList<ParamsProvider>((List<ParamsProvider>) paramProviders)) {
      try {
        Map params = provider.getParams();
        if (params != null) {
          map.putAll(params);
        }
      } catch (Exception e) {
        TLog.e("NetSceneModule", "Error getting params from provider: " + provider, e);
      }
    }

    return map;
  }

  public static SceneDescriptor getChannelProvider() {
    return channelProvider;
  }

  public static Context getContext() {
    return context;
  }

  public static CipherHandler getPlatformProvider() {
    return platformProvider;
  }

  public static SceneCodeSource getGameInfoProvider() {
    return gameInfoProvider;
  }

  public static SceneParamsProvider getSceneProvider() {
    return sceneProvider;
  }

  /**
   * Always returns null.
   */
  public static SceneMarker getExtraInfoProvider() {
    return null;
  }

  public static AuthInfoProvider getAccountProvider() {
    return accountProvider;
  }

  public static SceneCallback getNetworkHandler() {
    return networkHandler;
  }

  /**
   * Returns the live synchronized list, not a copy, so changes made by the caller affect later
   * callbacks.
   */
  public static List getSceneCallbacks() {
    return sceneCallbacks;
  }

  public static void setChannelProvider(SceneDescriptor channelProvider) {
    NetSceneModule.channelProvider = channelProvider;
  }

  public static void setContext(Context context) {
    NetSceneModule.context = context;
  }

  public static void setPlatformProvider(CipherHandler platformProvider) {
    NetSceneModule.platformProvider = platformProvider;
  }

  public static void setGameInfoProvider(SceneCodeSource gameInfoProvider) {
    NetSceneModule.gameInfoProvider = gameInfoProvider;
  }

  public static void setSceneProvider(SceneParamsProvider sceneProvider) {
    NetSceneModule.sceneProvider = sceneProvider;
  }

  public static void setAccountProvider(AuthInfoProvider accountProvider) {
    NetSceneModule.accountProvider = accountProvider;
  }

  /**
   * Plug-in source of extra request keys; a null return adds nothing.
   */
  public interface ParamsProvider {
    Map getParams();
  }
}
