// Stand-in for the location SDK's TencentLocationManager: the fix is the one a setting gives (see SettingLocation).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {
    /** The answer when no location is set: the SDK's code for a failed fix. */
    public static final int ERROR_NO_LOCATION = 404;

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private final Map<TencentLocationListener, Handler> handlers = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
            Looper looper) {
        if (listener == null) {
            return 1;
        }
        final int level = request == null ? TencentLocationRequest.REQUEST_LEVEL_GEO : request.getRequestLevel();
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(() -> deliver(listener, level));
        return 0;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, Looper.myLooper() != null ? Looper.myLooper()
                : Looper.getMainLooper());
    }

    public synchronized int requestLocationUpdates(final TencentLocationRequest request,
            final TencentLocationListener listener, Looper looper) {
        if (listener == null) {
            return 1;
        }
        removeUpdates(listener);
        final Handler handler = new Handler(looper);
        final long interval = request == null ? 10000 : request.getInterval();
        final int level = request == null ? TencentLocationRequest.REQUEST_LEVEL_GEO : request.getRequestLevel();
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                deliver(listener, level);
                handler.postDelayed(this, interval);
            }
        };
        updates.put(listener, tick);
        handlers.put(listener, handler);
        handler.post(tick);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable tick = updates.remove(listener);
        Handler handler = handlers.remove(listener);
        if (tick != null && handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    private static void deliver(TencentLocationListener listener, int level) {
        // Each delivery rereads the system properties rather than positioning the device as the
        // SDK does, so a changed standin.location shows from the next delivery on.
        SettingLocation location = SettingLocation.fromSettings(level);
        if (location == null) {
            listener.onLocationChanged(null, ERROR_NO_LOCATION, "no location is set (standin.location)");
        } else {
            listener.onLocationChanged(location, 0, "OK");
        }
    }
}
