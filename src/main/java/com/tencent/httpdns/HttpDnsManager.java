/*
 * Resolves a domain to one IP through the MSDK DNS HttpDnsManager and keeps the last non-empty answer as a list of
 * candidate IPs with a current index. getInstance builds one shared instance lazily. The
 * constructor hands the context to the MSDK DNS manager and opens the http_dns_conf preferences. resolveDomain
 * splits the ';'-separated answer and replaces the candidates only when the list differs. It then
 * runs shouldRetry's bookkeeping and returns the candidate at the current index. The candidate
 * list and index are written under the instance lock.
 */
package com.tencent.httpdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;
import com.tencent.common.util.MtaHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HttpDnsManager {
    /**
     * Taken modulo the list size when read, so any non-negative value maps into range. It is reset
     * to 0 whenever the list is replaced.
     */
    private volatile int currentIndex;
    private boolean dnsEnabled;
    private Map hostIpMap;
    private Map ipCacheMap;
    private List candidateIps;
    private int retryCount;
    private final Context appContext;
    private SharedPreferences prefs;
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    private static volatile HttpDnsManager instance;

    private HttpDnsManager(Context appContext) {
        this.appContext = appContext;
        com.tencent.msdk.dns.HttpDnsManager.getInstance().init(this.appContext);
        this.prefs = appContext.getSharedPreferences("http_dns_conf", Context.MODE_PRIVATE);
        this.dnsEnabled = false;
        this.candidateIps = new ArrayList<String>();
        this.hostIpMap = new HashMap();
        this.ipCacheMap = new HashMap();
        TLog.i("DNSManager", "last dns config:" + this.dnsEnabled);
    }

    public static HttpDnsManager getInstance(Context context) {
        if (HttpDnsManager.instance == null) {
            synchronized (HttpDnsManager.class) {
                if (HttpDnsManager.instance == null) {
                    // The context from the first call is kept for the life of the process, and
                    // contexts passed later are ignored.
                    HttpDnsManager.instance = new HttpDnsManager(context);
                }
            }
        }
        return HttpDnsManager.instance;
    }

    private String getCurrentIp() {
        try {
            // On an empty list the modulo throws ArithmeticException, which is caught and gives
            // null. resolveDomain calls this only when the list is non-empty.
            int currentIndex = this.currentIndex % this.candidateIps.size();
            return (String) this.candidateIps.get(currentIndex);
        } catch (Exception e) {
            TLog.e("DNSManager", "", e);
            return null;
        }
    }

    /**
     * Counts only when the network was available both at the start of resolution and now, and no
     * candidates exist. For example, the first three such calls raise retryCount from 0 to 3 and
     * return true. The fourth logs disableDns, clears dnsEnabled and returns false. resolveDomain
     * discards the result.
     */
    private boolean shouldRetry(boolean isNetworkAvailable) {
        boolean isIpNull = false;
        if (isNetworkAvailable && NetworkUtil.isNetworkAvailable(this.appContext) && this.candidateIps.isEmpty()) {
            isIpNull = true;
        }
        if(!isIpNull){
            return true;
        }
        if (isIpNull) {
            TLog.i("DNSManager", "network is connected, but dns fail, shouldDisable dns, cnt:" + this.retryCount + ", start with network:" + isNetworkAvailable);
            Properties properties = new Properties();
            properties.put("net", NetworkUtil.getNetworkType(this.appContext));
            MtaHelper.trackEvent("IPNULL", properties);
        }
        boolean shouldDisable = isIpNull && this.retryCount < 3;
        if (shouldDisable) {
            ++this.retryCount;
            return true;
        }
        Properties properties2 = new Properties();
        properties2.put("net", NetworkUtil.getNetworkType(this.appContext));
        MtaHelper.trackEvent("disableDns", properties2);
        this.dnsEnabled = false;
        return !isIpNull;
    }

    public String getHost2(String url) {
        return Uri.parse(url).getHost();
    }

    public String resolveDomain(String domain) {
        long now = System.currentTimeMillis();
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this.appContext);
        String ip = null;
        try {
            String ips = com.tencent.msdk.dns.HttpDnsManager.getInstance().getAddrByName(domain);
            long cost = System.currentTimeMillis() - now;
            synchronized (this) {
                if (ips != null && !ips.isEmpty()) {
                    String[] split = ips.split(";");
                    // Arrays.equals is order-sensitive, so the same IPs in a new order still reset
                    // the index. An answer of ";;" splits to an empty array, and the old list is
                    // kept.
                    if (split.length > 0 && !Arrays.equals(split, this.candidateIps.toArray(new String[0]))) {
                        this.candidateIps.clear();
                        this.candidateIps.addAll(Arrays.asList(split));
                        this.currentIndex = 0;
                        TLog.d("DNSManager", "ip not equal, reset candicate ips, init index:" + this.currentIndex);
                    }
                }
                this.shouldRetry(isNetworkAvailable);
                if (!this.candidateIps.isEmpty()) {
                    ip = this.getCurrentIp();
                }
                long bizCost = System.currentTimeMillis() - now;
                TLog.i("DNSManager", "domain " + domain + " under '" + NetworkUtil.getNetworkType(this.appContext) + "' net has ips:" + ips + " and ip:" + ip + ", cost:" + cost + ", bizCost:" + bizCost + ", mCurIndex:" + this.currentIndex);
                return ip;
            }
        }
        catch (Throwable e) {
            TLog.e("DNSManager", "", e);
            return ip;
        }
    }

    public boolean isEnabled() {
        return this.dnsEnabled;
    }
}
