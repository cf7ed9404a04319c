/*
 * Static helpers that read device facts: screen size and density, storage size, CPU architecture
 * and ABI, and identifiers such as the network hardware address, the Wi-Fi MAC and the device ID.
 * Most values are cached in static fields after the first successful read, so later calls skip the
 * system query; only getCpuArch is synchronized. Identifier lookups fall back in a chain: getImei
 * uses getMACAddress, which uses getHardwareAddress, which returns an empty string when nothing is
 * found.
 */
package com.tencent.bible.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.bible.utils.log.Logger2;
import com.tencent.hook.MATIHookConfig;
import com.tencent.mati.MatiDeviceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备工具类
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * Unknown stays in place when libc.so cannot be read or reports a value the switch does not
     * map.
     */
    private enum ARCH {Unknown, ARM, X86, MIPS, ARM64}

    /**
     * Set by getCpuArch, which rereads the file on every call; a failed read returns the last
     * value found.
     */
    private static ARCH cpuArch = ARCH.Unknown;

    /**
     * null means not yet resolved. Once set, including to a MAC fallback, it is returned on every
     * later call; the "0" failure results are never stored.
     */
    private static String imei = null;

    /**
     * 0 means not yet measured; the first positive reading is kept, so later rotation or display
     * changes are not picked up.
     */
    private static int screenWidth = 0;

    private static int screenHeight = 0;

    /**
     * Only the Wi-Fi-derived address is cached here; the interface-scan fallback is cached
     * separately in hardwareAddress.
     */
    private static String macAddress;

    /**
     * 0 means not yet computed; holds the total size of the data partition in megabytes.
     */
    private static long totalStorage = 0;

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * Holds the first formatted interface address; while it is null or empty, every call scans the
     * interfaces again.
     */
    private static String hardwareAddress;

    public static String getHardwareAddress() {
        if (!TextUtils.isEmpty(hardwareAddress)) {
            return hardwareAddress;
        }
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            if (e == null) {
                return "";
            }
            // Returns the first interface that yields a non-null address, in enumeration order;
            // later interfaces are not examined.
            for (; e.hasMoreElements(); ) {
                NetworkInterface ni = e.nextElement();
                byte[] macByte;
                try {
                    // A failure on one interface is logged and treated as no address, so the scan
                    // moves on to the next one.
                    macByte = MATIHookConfig.invokeGetHardwareAddress(ni,
                            "com.tencent.bible.utils.DeviceUtils.getHardwareAddress");
                } catch (Throwable t) {
                    Logger2.d(TAG, t.getMessage(), t);
                    macByte = null;
                }
                if (macByte != null) {
                    StringBuffer res1 = new StringBuffer();
                    for (int i = 0; i < macByte.length - 1; i++) {
                        res1.append(toHex(macByte[i]));
                        res1.append("-");
                    }
                    res1.append(toHex(macByte[macByte.length - 1]));
                    hardwareAddress = res1.toString();
                    return hardwareAddress;
                }
            }

        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage(), e);
        }
        return "";
    }

    public static long getTotalStorageMb() {
        // Computed once: bytes are divided twice by 1024, so 68719476736 bytes gives 65536; a
        // result of 0 is recomputed on the next call.
        if (totalStorage == 0) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getTotalBytes();
            totalStorage = blockSize / 1024 / 1024;
        }
        return totalStorage;
    }

    public static String getMACAddress(final Context context) {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        // Without ACCESS_WIFI_STATE the Wi-Fi query is skipped and only the interface scan is
        // tried.
        if (context.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = MATIHookConfig.invokeGetConnectionInfo(wifi, "com.tencent.bible.utils.DeviceUtils.getMACAddress");
                if (info != null) {
                    String address = MATIHookConfig.invokeGetMacAddress(info, "com.tencent.bible.utils.DeviceUtils.getMACAddress");
                    if (address != null && address.length() > 0) {
                        macAddress = address;
                        return address;
                    }
                }
            } catch (Exception e) {
                Logger2.d(TAG, e.getMessage(), e);
            }
        }
        // This fallback is not stored in macAddress, but getHardwareAddress caches it itself.
        String hardwareMacAddress = getHardwareAddress();
        if (hardwareMacAddress != null && hardwareMacAddress.length() > 0) {
            return hardwareMacAddress;
        }
        // Last resort when neither source yields anything; it is returned on each such call and
        // never stored.
        return "00-00-00-00-00-00";
    }

    private static String toHex(byte b) {
        // Integer.toHexString gives eight digits for a negative byte and a single digit for a
        // small one; prefixing "00" and keeping the last two characters handles both, e.g. 0x0A
        // gives "0A" and (byte)0xFF gives "FF".
        String res = "00" + Integer.toHexString(b).toUpperCase();
        int len = res.length();
        return res.substring(len - 2, len);
    }

    /**
     * Reads the first 20 bytes of the system libc.so, combines bytes 18 and 19 low byte first, and
     * maps the result to an ARCH; it is synchronized because it writes the shared cpuArch field.
     */
    private static synchronized ARCH getCpuArch() {
        File targetFile = new File(Environment.getRootDirectory(), "lib/libc.so");
        if (targetFile.canRead()) {
            RandomAccessFile r = null;
            try {
                int machine;
                byte[] header = new byte[20];
                r = new RandomAccessFile(targetFile, "r");
                // readFully throws if the file is shorter than 20 bytes; that lands in the
                // IOException branch and leaves cpuArch unchanged.
                r.readFully(header);
                // ELF 头中的 e_machine 字段
                machine = ((header[18] & 0xFF) | ((header[19] & 0xFF) << 8));
                switch (machine) {
                    case 0x03:
                        cpuArch = ARCH.X86;
                        break;
                    case 0x08:
                        cpuArch = ARCH.MIPS;
                        break;
                    case 0x28:
                        cpuArch = ARCH.ARM;
                        break;
                    case 0xB7:
                        cpuArch = ARCH.ARM64;
                        break;
                    // Unmapped values are only logged, and cpuArch keeps its previous value.
                    default:
                        Log.e("NativeBitmapFactory",
                                "libc.so is unknown arch: " + Integer.toHexString(machine));
                }
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException ioe2) {
                        ioe2.printStackTrace();
                    }
                }
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException ioe2) {
                        ioe2.printStackTrace();
                    }
                }
            }
        }
        return cpuArch;
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight > 0) {
            return screenHeight;
        }
        screenHeight = getScreenSize(context)[1];
        return screenHeight;
    }

    /**
     * getRealMetrics gives the full display size in pixels for the current orientation; unlike the
     * width and height getters, nothing is cached here.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int[] size = new int[2];
        DisplayMetrics d = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(d);
        size[0] = d.widthPixels;
        size[1] = d.heightPixels;
        return size;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth > 0) {
            return screenWidth;
        }
        screenWidth = getScreenSize(context)[0];
        return screenWidth;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * Reads Build.CPU_ABI2 by reflection; a missing field, a non-String value or any exception
     * yields null, which hasCpuAbi tolerates.
     */
    public static String getCpuAbi2() {
        try {
            Field field = android.os.Build.class.getDeclaredField("CPU_ABI2");
            if (field == null) {
                return null;
            }
            Object result = field.get(null);
            if (!(result instanceof String)) {
                return null;
            }
            return (String)result;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImei(final Context context) {
        if (imei != null) {
            return imei;
        }
        if (context.checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager mtelephonyManager = (TelephonyManager)context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // When the telephony service exists but reports no device ID, the MAC address
                // chain supplies imei instead; the device ID getter runs twice, once to test the
                // value and once to store it.
                if (mtelephonyManager != null && MatiDeviceInfo.getDeviceId(mtelephonyManager, "com.tencent.bible.utils.DeviceUtils.imei") != null) {
                    imei = MatiDeviceInfo.getDeviceId(mtelephonyManager, "com.tencent.bible.utils.DeviceUtils.imei");
                } else {
                    imei = getMACAddress(context);
                }
                return imei;
            } catch (Exception e) {
                Logger2.d(TAG, e.getMessage(), e);
                // Both this failure and a missing READ_PHONE_STATE return "0" without caching, so
                // a later call tries again.
                return "0";
            }
        }
        return "0";
    }

    public static boolean isArmCpu() {
        ARCH arch = getCpuArch();
        // Both conditions must hold: a reported ARM ABI, and libc.so mapped to ARM; an ARM64 libc
        // gives false.
        return (hasCpuAbi("armeabi-v7a") || hasCpuAbi("armeabi"))
                && (ARCH.ARM.equals(arch));
    }

    public static boolean isX86Cpu() {
        ARCH arch = getCpuArch();
        // Either signal is enough here, unlike isArmCpu, which needs both.
        return hasCpuAbi("x86") || (ARCH.X86.equals(arch));
    }

    /**
     * Compares case-insensitively against CPU_ABI and then CPU_ABI2, skipping empty values; e.g.
     * CPU_ABI "arm64-v8a" with CPU_ABI2 "armeabi" makes hasCpuAbi("ARMEABI") true.
     */
    public static boolean hasCpuAbi(final String cpuAbi) {
        String abi = DeviceUtils.getCpuAbi();
        if (!TextUtils.isEmpty(abi)
                && abi.equalsIgnoreCase(cpuAbi)) {
            return true;
        }
        abi = DeviceUtils.getCpuAbi2();
        if (!TextUtils.isEmpty(abi)
                && abi.equalsIgnoreCase(cpuAbi)) {
            return true;
        }
        return false;
    }
}
