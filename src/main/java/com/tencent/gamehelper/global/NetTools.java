/*
 * Tracks the device's connection type and SIM operator and tells registered listeners when
 * connectivity changes. start stores the context, creates a Handler on the calling thread, posts a
 * first notification and registers a receiver for connectivity broadcasts. Each broadcast
 * reschedules one delayed runnable, which refreshes the shared type code and operator name and
 * then maps the code to a NetworkType for every listener still reachable. Listeners are held
 * through weak references, so a listener that nothing else keeps can be collected without
 * removeListener being called.
 */
package com.tencent.gamehelper.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.bible.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetTools
{
    /**
     * Numeric code shared by the static and instance accessors and by the listener mapping;
     * updateNetworkType writes 0, 2, 3, 4, 5 or 10, which the runnable reads back as INVALID, _2G,
     * _3G, _4G, _5G or WIFI.
     */
    private static int networkType;
    private static NetTools instance;
    private String operatorName;
    private Context context;
    private Handler handler;
    /**
     * Reacts only to connectivity broadcasts, and only once start has created the handler.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") &&
                    NetTools.this.handler != null)
            {
                // Cancelling the pending run before reposting debounces bursts: three broadcasts
                // 100 ms apart produce a single notification 500 ms after the last one.
                NetTools.this.handler.removeCallbacks(NetTools.this.notifyRunnable);
                NetTools.this.handler.postDelayed(NetTools.this.notifyRunnable, 500L);
            }
        }
    };
    /**
     * Runs on the handler's thread; the type and name are refreshed once before the loop, so every
     * listener in one pass sees the same value.
     */
    private Runnable notifyRunnable = new Runnable()
    {
        public void run()
        {
            NetTools.this.updateNetworkType();
            NetTools.this.updateOperatorName();
            for (WeakReference<NetTools.NetworkListener> next : NetTools.this.listeners)
            {
                NetTools.NetworkListener networkListener = next.get();
                // A cleared reference is skipped here but stays in the list.
                if (networkListener != null)
                {
                    int i = NetTools.networkType;
                    NetTools.NetworkType networkType;
                    // Code 0 and any code not listed give INVALID; for example code 10 gives WIFI
                    // and code 3 gives _3G.
                    if (i != 0)
                    {
                        if (i != 1)
                        {
                            if (i != 2)
                            {
                                if (i != 3)
                                {
                                    if (i != 4)
                                    {
                                        if (i != 5)
                                        {
                                            if (i != 10)
                                            {
                                                networkType = NetworkType.INVALID;
                                            } else
                                            {
                                                networkType = NetworkType.WIFI;
                                            }
                                        }
                                        else
                                        {
                                            networkType = NetworkType._5G;
                                        }
                                    }
                                    else
                                    {
                                        networkType = NetworkType._4G;
                                    }
                                }
                                else
                                {
                                    networkType = NetworkType._3G;
                                }
                            }
                            else
                            {
                                networkType = NetworkType._2G;
                            }
                        }
                        else
                        {
                            networkType = NetworkType.WAP;
                        }
                    }
                    else
                    {
                        networkType = NetworkType.INVALID;
                    }
                    networkListener.onNetworkTypeChanged(networkType);
                }
            }
        }
    };

    /**
     * Entries are matched by referent identity in addListener and removeListener, not by equals.
     */
    private List<WeakReference<NetTools.NetworkListener> > listeners = new ArrayList<WeakReference<NetTools.NetworkListener> >();

    public enum NetworkType {
        INVALID,
        WAP,
        _2G,
        _3G,
        _4G,
        _5G,
        WIFI,
    }

    public interface NetworkListener
    {
        void onNetworkTypeChanged(NetworkType networkType);
    }

    private NetTools()
    {
    }

    /**
     * Needs the context set by start; a null operator code or one not listed leaves the previous
     * name unchanged.
     */
    private void updateOperatorName()
    {
        if (this.context == null)
            return;

        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if (operator == null)
            return;

        switch (operator)
        {
            case "46000":
            case "46002":
                this.operatorName = "中国移动";
                break;
            case "46001":
                this.operatorName = "中国联通";
                break;
            case "46003":
                this.operatorName = "中国电信";
                break;
        }
    }

    public static synchronized NetTools getInstance()
    {
        NetTools netTools;
        synchronized (NetTools.class)
        {
            if (instance == null) {
                instance = new NetTools();
            }
            netTools = instance;
        }
        return netTools;
    }

    /**
     * Translates the state type reported by NetworkUtil into this class's codes and stores the
     * result in the shared static field; for example state type 4 stores and returns 10, which
     * isWifi treats as Wi-Fi.
     */
    public int updateNetworkType()
    {
        if (this.context == null)
            return 4;

        switch (NetworkUtil.getNetworkState(this.context).type)
        {
            case 0:
                networkType = 0;
                break;
            case 1:
                networkType = 2;
                break;
            case 2:
                networkType = 3;
                break;
            case 4:
                networkType = 10;
                break;
            case 6:
                networkType = 5;
                break;
            default:
                networkType = 4;
                break;
        }
        return networkType;
    }

    public int getNetworkType()
    {
        return networkType;
    }

    /**
     * Gives an empty string rather than null until an operator code has been recognised.
     */
    public String getOperatorName()
    {
        if (TextUtils.isEmpty(operatorName))
        {
            return "";
        }
        return "" + operatorName;
    }

    public String getSubtypeName()
    {
        return "";
    }

    public String getVersionName()
    {
        return "";
    }

    /**
     * Must run on a thread that has a Looper, because the no-argument Handler binds to the calling
     * thread's looper; the immediate post fills type and name before any broadcast arrives.
     */
    public void start(Context context)
    {
        this.context = context;
        Handler handler = new Handler();
        this.handler = handler;
        handler.post(this.notifyRunnable);
        context.registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public boolean isWifi()
    {
        return networkType == 10;
    }

    /**
     * Returns without adding when the same object is already held; passing null also returns early
     * if any cleared entry exists.
     */
    public void addListener(NetworkListener listener)
    {
        Iterator<WeakReference<NetworkListener> > iterator = this.listeners.iterator();
        while (iterator.hasNext())
        {
            WeakReference<NetworkListener> next = iterator.next();
            if (next.get() == listener) {
                return;
            }
        }
        WeakReference<NetworkListener> weakReference = new WeakReference<NetworkListener>(listener);
        this.listeners.add(weakReference);
    }

    /**
     * Removes at most the first entry whose referent is this listener; an unknown listener leaves
     * the list unchanged.
     */
    public void removeListener(NetworkListener listener)
    {
        Iterator<WeakReference<NetworkListener> > iterator = this.listeners.iterator();
        WeakReference<NetworkListener> next;
        do
        {
            if  (!iterator.hasNext())
            {
                next = null;
                break;
            }
            next = iterator.next();
        } while (next.get() != listener);
        if (next != null)
        this.listeners.remove(next);
    }
}
