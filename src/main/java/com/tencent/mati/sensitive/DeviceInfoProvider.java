/*
 * Returns device identifiers (device ID, IMEI, subscriber ID, model, Android ID) while asking the
 * platform for each at most once. Every getter checks a static field first, then the MMKV store,
 * then the system API, and writes a freshly read value back to MMKV so later processes skip the
 * platform call. A caller whose callFrom is a prefix of a blockList entry never reaches the
 * platform and gets only the stored value. The static fields are shared by all instances, and the
 * constructor persists whichever of them are already set.
 */
package com.tencent.mati.sensitive;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.mati.sensitive.utils.MatiLog;
import com.tencent.mati.sensitive.utils.MmkvHolder;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息提供商类，负责获取和缓存设备敏感信息
 * 包括设备ID、IMEI、Android ID等
 */
public class DeviceInfoProvider {

    /**
     * Static, so a value read through any instance serves every later call in the process.
     */
    protected static   String deviceUuid;
    protected static   String deviceId;
    protected static   String subscriberId;
    protected static   String simSerialNumber;
    protected static   String imei;
    protected static   String deviceModel;
    protected static   String serialNumber;
    protected static   String androidId;
    protected static   String macAddress;

    /**
     * Entries that callFrom is matched against as a prefix; when null or empty, no caller is
     * blocked.
     */
    protected static   List blockList;

    public DeviceInfoProvider() {
        saveCachedValues();
    }

    /**
     * True when some non-empty entry starts with callFrom, e.g. entry "com.a.b.Foo" with callFrom
     * "com.a"; an empty callFrom is never blocked.
     */
    private boolean isBlocked(String callFrom) {
        if (blockList != null && blockList.size() > 0 && !TextUtils.isEmpty(callFrom)) {
            Iterator iterator = blockList.iterator();

            while (iterator.hasNext()) {
                String blocked = (String) iterator.next();
                if (!TextUtils.isEmpty(blocked) && blocked.startsWith(callFrom)) {
                    return true;
                }
            }
        }

        return false;
    }



    /**
     * Generates a random UUID once and persists it, so it is the stable fallback for device and
     * subscriber IDs; without MMKV it lasts only for this process.
     */
    protected static String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = getCachedValue("mati_device_uuid", "");
            if (TextUtils.isEmpty(deviceUuid)) {
                deviceUuid = UUID.randomUUID().toString();
                saveCachedValue("mati_device_uuid", deviceUuid);
            }

        }
        return emptyIfNull(deviceUuid);
    }


    public static String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }


    /**
     * An empty key or an unavailable store (initialize not yet run) both yield defaultValue;
     * otherwise the lookup goes through the store's g.
     */
    public static String getCachedValue(String key, String defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            if (MmkvHolder.getInstance() == null) {
                MatiLog.error("get " + key + " from mmkv  failed because context is null return default value");
                return defaultValue;
            } else {
                return MmkvHolder.getInstance().g(key, defaultValue);
            }
        } else {
            return defaultValue;
        }
    }

    private static void logSensitiveInfo(String info) {
        MatiLog.logDebug(" \n>>>>>>the sensitive info now get is " + info, true, true);
    }

    /**
     * Placeholders are never persisted: empty values and the literal "unknown" are skipped, so a
     * later process retries the real lookup.
     */
    private void saveCachedValues() {
        if (MmkvHolder.getInstance() != null) {

            if (!TextUtils.isEmpty(androidId) && !"unknown".equals(androidId)) {
                saveCachedValue("mati_android_id", androidId);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                saveCachedValue("mati_device_id", deviceId);
            }
            if (!TextUtils.isEmpty(subscriberId)) {
                saveCachedValue("mati_subscriber_id", subscriberId);
            }
            if (!TextUtils.isEmpty(simSerialNumber) && !"unknown".equals(simSerialNumber)) {
                saveCachedValue("mati_simSerialNumber_id", simSerialNumber);
            }

            if (!TextUtils.isEmpty(deviceModel) && !"unknown".equals(deviceModel)) {
                saveCachedValue("mati_device_model", deviceModel);
            }
            if (!TextUtils.isEmpty(serialNumber) && !"unknown".equals(serialNumber)) {
                saveCachedValue("mati_serial", serialNumber);
            }
            if (!TextUtils.isEmpty(macAddress) && !"unknown".equals(macAddress)) {
                saveCachedValue("mati_mac_address", macAddress);
            }
            if (!TextUtils.isEmpty(imei) && !"unknown".equals(imei)) {
                saveCachedValue("mati_imei", imei);
            }
        }
    }

    /**
     * Without a store the value is only logged as lost; nothing is queued for later.
     */
    public static void saveCachedValue(String key, String value) {
        if (MmkvHolder.getInstance() == null) {
            MatiLog.errorWithPid("save " + key + " in mmkv failed because context is null", true);
        } else {
             MmkvHolder.getInstance().n(key, value);
            MatiLog.errorWithPid("save " + key + " in mmkv success with value = " + value, true);
        }
    }

    /**
     * Blocked callers get the stored ID, falling back to the in-memory one, and never touch
     * telephonyManager.
     */
    public synchronized String getDeviceId(TelephonyManager telephonyManager, String callFrom) {
        if (this.isBlocked(callFrom)) {
            return getCachedValue("mati_device_id", emptyIfNull(deviceId));
        } else {
            logSensitiveInfo("getDeviceId callFrom:" + callFrom);
            if (telephonyManager == null) {
                MatiLog.error("invokeGetDeviceId  telephonyManager == null");
                return emptyIfNull(deviceId);
            } else {
                try {
                    // Only an empty field triggers a lookup; once set, later calls return it
                    // without touching the store or the platform.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getCachedValue("mati_device_id", "");
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = telephonyManager.getDeviceId();
                            // An empty platform result is replaced by the device UUID before
                            // saving, so the stored ID is never empty.
                            if (TextUtils.isEmpty(deviceId)) {
                                deviceId = getDeviceUuid();
                            }

                            saveCachedValue("mati_device_id", deviceId);
                        }

                        MatiLog.info("invokeGetDeviceId sDeviceId == " + deviceId);
                    }
                } catch (Exception ex) {
                    MatiLog.errorWithException("", ex);
                    deviceId = getDeviceUuid();
                    MatiLog.info("invokeGetDeviceId getDeviceUUID sDeviceId == " + deviceId);
                }

                return emptyIfNull(deviceId);
            }
        }
    }

    /**
     * Unlike the other getters, the request is logged before the block check, so blocked calls are
     * logged too.
     */
    public synchronized String getDeviceModel(String callFrom) {
        logSensitiveInfo("model  callFrom:" + callFrom);
        if (this.isBlocked(callFrom)) {
            return getCachedValue("mati_device_model", emptyIfNull(deviceModel));
        } else {
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = getCachedValue("mati_device_model", "");
                if (TextUtils.isEmpty(deviceModel)) {
                    deviceModel = Build.MODEL;
                    // Saved before the "unknown" substitution below, so an empty model is stored
                    // as empty and retried later rather than stored as "unknown".
                    saveCachedValue("mati_device_model", deviceModel);
                }

                if (TextUtils.isEmpty(deviceModel)) {
                    deviceModel = "unknown";
                }
            }

            MatiLog.info("invokeGetDeviceModel  sDeviceModel == " + deviceModel);
            return emptyIfNull(deviceModel);
        }
    }

    /**
     * Follows the same field, store, platform order as getDeviceModel: the platform result is
     * saved as read, and "unknown" is substituted only in memory.
     */
    public synchronized String getImei(TelephonyManager telephonyManager, String callFrom) {
        logSensitiveInfo("getImei callFrom:" + callFrom);
        if (this.isBlocked(callFrom)) {
            return getCachedValue("mati_imei", emptyIfNull(imei));
        } else {
            if (TextUtils.isEmpty(imei)) {
                imei = getCachedValue("mati_imei", "");
                if (TextUtils.isEmpty(imei)) {
                    try {
                        imei = telephonyManager.getImei();
                        saveCachedValue("mati_imei", imei);
                    } catch (Exception ex) {
                        MatiLog.errorWithException("", ex);
                    }
                }

                if (TextUtils.isEmpty(imei)) {
                    imei = "unknown";
                }
            }

            MatiLog.info("invokeGetImei  sImei == " + imei);
            return emptyIfNull(imei);
        }
    }

    /**
     * Only "android_id" (case-insensitive) is cached; any other field is read straight from
     * Settings.Secure on every call. A blocked caller gets the stored Android ID whatever field it
     * asked for.
     */
    public synchronized String getSecureSetting(ContentResolver contentResolver, String field, String callFrom) {
        if (this.isBlocked(callFrom)) {
            return getCachedValue("mati_android_id", emptyIfNull(androidId));
        } else if (field != null && field.equalsIgnoreCase("android_id")) {
            logSensitiveInfo("get android_id callFrom:" + callFrom);
            if (TextUtils.isEmpty(androidId)) {
                androidId = getCachedValue("mati_android_id", "");
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.Secure.getString(contentResolver, field);
                    saveCachedValue("mati_android_id", androidId);
                }

                if (TextUtils.isEmpty(androidId)) {
                    androidId = "unknown";
                }
            }

            MatiLog.info("(getSecureString)getAndroidID:" + androidId);
            // Never empty here, because an empty lookup becomes "unknown" above.
            return androidId;
        } else {
            MatiLog.info("getSecureString:" + field);
            return Settings.Secure.getString(contentResolver, field);
        }
    }

    /**
     * Same chain as getDeviceId, so with no SIM value the subscriber ID becomes the device UUID
     * and can equal the device ID.
     */
    public synchronized String getSubscriberId(TelephonyManager telephonyManager, String callFrom) {
        logSensitiveInfo("getSubscriberId callFrom:" + callFrom);
        if (this.isBlocked(callFrom)) {
            return getCachedValue("mati_subscriber_id", emptyIfNull(subscriberId));
        } else if (telephonyManager == null) {
            MatiLog.error("invokeGetSubscriberId telephonyManager == null");
            return emptyIfNull(subscriberId);
        } else {
            try {
                if (TextUtils.isEmpty(subscriberId)) {
                    subscriberId = getCachedValue("mati_subscriber_id", "");
                    if (TextUtils.isEmpty(subscriberId)) {
                        subscriberId = telephonyManager.getSubscriberId();
                        if (TextUtils.isEmpty(subscriberId)) {
                            subscriberId = getDeviceUuid();
                        }

                        saveCachedValue("mati_subscriber_id", subscriberId);
                    }

                    MatiLog.info("invokeGetSubscriberId  sSubscriberId == " + subscriberId);
                }
            } catch (Exception ex) {
                MatiLog.errorWithException("", ex);
                subscriberId = getDeviceUuid();
                MatiLog.info("invokeGetSubscriberId getDeviceUUID  sSubscriberId == " + subscriberId);
            }

            return emptyIfNull(subscriberId);
        }
    }



    /**
     * Shares the androidId field and the "mati_android_id" key with getSecureSetting, so whichever
     * method fills it first answers for both, even though this one reads Settings.System.
     */
    public synchronized String getSystemSetting(ContentResolver contentResolver, String field, String callFrom) {
        if (this.isBlocked(callFrom)) {
            return getCachedValue("mati_android_id", emptyIfNull(androidId));
        } else if (field != null && field.equalsIgnoreCase("android_id")) {
            logSensitiveInfo("get android_id callFrom:" + callFrom);
            if (TextUtils.isEmpty(androidId)) {
                androidId = getCachedValue("mati_android_id", "");
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.System.getString(contentResolver, field);
                    saveCachedValue("mati_android_id", androidId);
                }

                if (TextUtils.isEmpty(androidId)) {
                    androidId = "unknown";
                }
            }

            MatiLog.info("(getSystemString)getAndroidID:" + androidId);
            return androidId;
        } else {
            MatiLog.info("getSystemString:" + field);
            return Settings.System.getString(contentResolver, field);
        }
    }
}
