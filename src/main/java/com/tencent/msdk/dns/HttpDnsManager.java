/*
 * Resolves a domain by running an HTTP DNS query and a local lookup on two threads while a delayed
 * timeout message waits on a private handler thread. getAddrByName blocks on lock until DnsHandler
 * or processTimeout calls notifyAll, then returns the dns field of the shared DnsResult kept in
 * dnsCache. The tasks and the handler all write into that one DnsResult and into the httpDone,
 * localDone and timedOut flags, which getAddrByName resets before each lookup. init must run first
 * to set the context, the timeout and the cache, and each finished lookup or cache hit is sent
 * through UserAction.onUserAction.
 */
package com.tencent.msdk.dns;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.tencent.beacon.event.UserAction;
import com.tencent.mati.MatiDeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsManager
{
	/**
	 * Maps domain to DnsResult; a lookup stores its result before the tasks start, and an entry is
	 * served from cache only when its hdnsIp is set; null until init runs.
	 */
	public static ConcurrentHashMap dnsCache;
	private static HttpDnsManager instance;
	/**
	 * Milliseconds; the overall lookup deadline and also the connect and read timeout of the HTTP
	 * request; init defaults it to 1000.
	 */
	int timeOut;
	private String cooperatorFlag;
	private Context context;
	private String dnsId;
	private String dnsKey;
	Handler handler;
	/**
	 * Started in the constructor so its looper exists before DnsHandler is built on it.
	 */
	private HandlerThread handlerThread = new HandlerThread("HandlerThread");
	Thread httpThread;
	private Runnable httpTask;
	private boolean initialized = false;
	/**
	 * Set on the handler thread by the process methods and read there by DnsHandler; getAddrByName
	 * clears all three under lock before starting a lookup.
	 */
	boolean httpDone = false;
	boolean localDone = false;
	boolean timedOut = false;
	/**
	 * Monitor the calling thread waits on in getAddrByName; DnsHandler and processTimeout notify
	 * it.
	 */
	Object lock;
	Thread localThread;
	private Runnable localTask;

	private HttpDnsManager()
	{
		this.handlerThread.start();
		this.lock = new Object();
		this.handler = new DnsHandler(this, this.handlerThread.getLooper());
	}

	/**
	 * Uses the system resolver through InetAddress and returns null if the name can't be resolved.
	 */
	public static String resolveIp(String host)
	{
		try
		{
			String hostAddress = InetAddress.getByName(host).getHostAddress();
			return hostAddress;
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Nulling the thread fields does not stop the threads; for HttpDnsTask, cancel clears its
	 * running flag so run skips posting message 1 after its request returns.
	 */
	final void cancelTasks()
	{
		if (this.httpThread != null)
			this.httpThread = null;
		if (this.localThread != null)
			this.localThread = null;
		if (this.httpTask != null)
			((HttpDnsTask) this.httpTask).cancel(false);
		if (this.localTask != null)
			((LocalDnsTask) this.localTask).cancel(false);
	}

	/**
	 * Marks the HTTP lookup done and, when it produced an address, schedules message 4; for
	 * example a ttl of "120" gives 120 × 0.75 × 1000 = 90000 ms.
	 */
	void processHttpDnsResult(DnsResult result)
	{
		DnsLog.logInfo("processHttpDnsResult");
		this.httpDone = true;
		if (result.hdnsIp != null)
		{
			DnsLog.logInfo("processHttpDnsResult lock notify");
			long ttl;
			if (result.ttl != null)
				ttl = Long.valueOf(result.ttl).longValue();
			else
				ttl = 0L;
			DnsLog.logInfo("httpDNSRefreshDelay clean cache, ttl is " + ttl);
			// removeMessages(4) drops every pending clear on this handler, not only the one for
			// this domain.
			this.handler.removeMessages(4);
			if (ttl != 0L)
			{
				// drop the cached entry after three quarters of its ttl
				Message message = Message.obtain();
				message.what = 4;
				message.obj = result;
				this.handler.sendMessageDelayed(message, (long) (ttl * 0.75D * 1000.0D));
			}
		}
		this.httpThread = null;
	}

	void processLocalDnsResult(DnsResult result)
	{
		DnsLog.logInfo("processLocalDnsResult");
		this.localDone = true;
		this.localThread = null;
	}

	/**
	 * Runs when message 3 fires before both lookups finished: it drops queued result messages 1
	 * and 2 and sets timedOut so DnsHandler's completion branch is skipped afterwards. A lookup
	 * that produced no IP is charged the full timeout, the HTTP address is preferred over the
	 * local one, then the caller is woken and the event reported.
	 */
	void processTimeout(DnsResult result)
	{
		DnsLog.logInfo("processTimeout mTimeOut is " + this.timeOut + " lock notify");
		this.handler.removeMessages(1);
		this.handler.removeMessages(2);
		this.timedOut = true;
		if (result.hdnsIp == null)
			result.hdnsTime = this.timeOut;
		if (result.ldnsIp == null)
			result.ldnsTime = this.timeOut;
		String dns;
		if (result.hdnsIp != null)
			dns = result.hdnsIp;
		else
			dns = result.ldnsIp;
		result.dns = dns;
		cancelTasks();
		synchronized (this.lock)
		{
			DnsLog.logInfo("process timeout mLock notify");
			this.lock.notifyAll();
		}
		reportEvent(result, Boolean.valueOf(false));
	}

	/**
	 * Any exception from reading the device id yields an empty userId.
	 */
	private String getImei()
	{
		try
		{
			String imei = MatiDeviceInfo.readImei(
					(TelephonyManager) this.context.getSystemService("phone"), "com.tencent.msdk.dns.MSDKDnsResolver.b");
			return imei;
		}
		catch (Exception e)
		{
			DnsLog.logError("get imei fail, msg:" + e.getMessage());
		}
		return "";
	}

	/**
	 * Rereads the config on every call, picks the server by IS_COOPERATOR and IS_COOPERATOR_TEST,
	 * requests /d with the domain encoded by DnsCodec under dnsKey, and decodes each response line
	 * with the same key. It returns the last accepted IP list, or null when the flag or server is
	 * unset or no line passes; clientIp and ttl are stored on result whenever the request step is
	 * reached.
	 */
	private String requestHttpDns(DnsResult result)
	{
		this.cooperatorFlag = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "IS_COOPERATOR");
		this.dnsKey = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "DNS_KEY");
		this.dnsId = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "DNS_ID");
		// An empty IS_COOPERATOR skips the HTTP lookup, so the caller sees hdnsIp as null.
		if ((this.cooperatorFlag == null) || (this.cooperatorFlag.length() == 0))
			return null;
		String server;
		if (this.cooperatorFlag.equals("true"))
		{
			server = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "HTTP_DNS_COOPERATOR");
			String testFlag = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "IS_COOPERATOR_TEST");
			if ((testFlag != null) && (testFlag.equals("true")))
				server = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "HTTP_DNS_COOPERATOR_TEST");
		}
		else
		{
			this.dnsId = "1";
			this.dnsKey = "YOUR_KEY";
			server = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "HTTP_DNS");
		}
		if ((this.dnsKey == null) || (server == null) || (server.length() == 0))
			return null;
		String query = "&clientip=1&ttl=1&id=" + this.dnsId;
		String netType = NetworkUtils.getNetworkType(this.context, result);
		result.netType = netType;
		result.id = this.dnsId;
		result.key = this.dnsKey;
		String ttl = null;
		String clientIp = null;
		String dns = null;
		BufferedReader reader = null;
		try
		{
			String encodedDomain = DnsCodec.encode(result.domain, this.dnsKey);
			URL url = new URL("http://" + server + "/d?dn=" + encodedDomain + query);
			DnsLog.logInfo("HttpDns URL: " + url);
			URLConnection connection = url.openConnection();
			// Connect and read are bounded separately by timeOut, so one request can last longer
			// than the single deadline getAddrByName waits for.
			connection.setConnectTimeout(this.timeOut);
			connection.setReadTimeout(this.timeOut);
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
			{
				String response = DnsCodec.decode(line, this.dnsKey);
				DnsLog.logInfo("HttpDnsServer response ips are " + response);
				if (this.cooperatorFlag.equals("true"))
				{
					// response is "ips[,ttl]|clientip"
					String ipPart = response.substring(0, response.indexOf("|"));
					clientIp = response.substring(1 + response.indexOf("|"), response.length());
					if ((ipPart == null) || (ipPart.length() == 0))
						continue;
					String ips = ipPart;
					if (ipPart.contains(","))
					{
						ips = ipPart.substring(0, ipPart.indexOf(","));
						ttl = ipPart.substring(1 + ipPart.indexOf(","), ipPart.length());
					}
					boolean valid;
					// Every ;-separated address must pass isValidIp; the loop stops at the first
					// failure, leaving valid false.
					if (ips.contains(";"))
					{
						String[] ipArray = ips.split(";");
						valid = false;
						for (int i = 0; i < ipArray.length; i++)
						{
							valid = DnsCodec.isValidIp(ipArray[i]);
							if (!valid)
								break;
						}
					}
					else
					{
						valid = DnsCodec.isValidIp(ips);
					}
					if (valid)
						dns = ips;
				}
				else
				{
					// response is "ips|clientip[,ttl]"
					String ips = response.substring(0, response.indexOf("|"));
					String rest = response.substring(1 + response.indexOf("|"), response.length());
					if ((ips == null) || (ips.length() == 0))
						continue;
					boolean valid;
					if (ips.contains(";"))
					{
						String[] ipArray = ips.split(";");
						valid = false;
						for (int i = 0; i < ipArray.length; i++)
						{
							valid = DnsCodec.isValidIp(ipArray[i]);
							if (!valid)
								break;
						}
					}
					else
					{
						valid = DnsCodec.isValidIp(ips);
					}
					if (!valid)
						continue;
					if ((rest != null) && (rest.contains(",")))
					{
						clientIp = rest.substring(0, rest.indexOf(","));
						ttl = rest.substring(1 + rest.indexOf(","), rest.length());
					}
					dns = ips;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		result.clientIp = clientIp;
		result.ttl = ttl;
		DnsLog.logInfo("GetHttpDns network type is " + netType + ",ttl:" + ttl + ",clientip:"
				+ clientIp + ",dns:" + dns);
		return dns;
	}

	/**
	 * Lazily creates the one manager, whose constructor also starts the handler thread.
	 */
	public static HttpDnsManager getInstance()
	{
		if (instance == null)
		{
			synchronized (HttpDnsManager.class)
			{
				if (instance == null)
					instance = new HttpDnsManager();
			}
		}
		return instance;
	}

	/**
	 * Turns any exception from requestHttpDns, such as a malformed response line, into a null
	 * result.
	 */
	public final String fetchHttpDns(DnsResult result)
	{
		try
		{
			String dns = requestHttpDns(result);
			return dns;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills identity fields on result, logs each parameter, and sends one event whose elapsed time
	 * runs from result.startTime, which HttpDnsTask sets; for a cache hit that is the start of the
	 * original lookup.
	 */
	public final void reportEvent(DnsResult result, Boolean fromCache)
	{
		if ((result == null) || (this.context == null))
			return;
		result.userId = getImei();
		result.sdkVersion = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "VERSION");
		// cooperatorFlag holds the value read by the most recent requestHttpDns, so before any
		// HTTP lookup the else branch runs.
		if ((this.cooperatorFlag != null) && (this.cooperatorFlag.equals("true")))
		{
			result.appId = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "COOPERATOR_APPID");
			result.openId = "10000";
		}
		else
		{
			PlatformInfo2.loadLoginInfo();
			result.appId = PlatformInfo2.appId;
			result.openId = PlatformInfo2.openId;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", result.id);
		params.put("key", result.key);
		params.put("appID", result.appId);
		params.put("openID", result.openId);
		params.put("isCache", String.valueOf(fromCache));
		params.put("dns", result.dns);
		params.put("userID", result.userId);
		params.put("sdk_Version", result.sdkVersion);
		params.put("netType", result.netType);
		params.put("ssid", result.ssid);
		// Concatenation turns a null ttl into the text "null" instead of leaving the value out.
		params.put("ttl", result.ttl + "");
		params.put("domain", result.domain);
		params.put("hdns_ip", result.hdnsIp);
		params.put("ldns_ip", result.ldnsIp);
		params.put("clientIP", result.clientIp);
		params.put("hdns_time", result.hdnsTime + "");
		params.put("ldns_time", result.ldnsTime + "");
		Iterator<String> iterator = params.keySet().iterator();
		while (iterator.hasNext())
		{
			String name = iterator.next();
			// the DNS key is a secret and is not written to the log
			String value = "key".equals(name) ? "***" : params.get(name);
			DnsLog.logInfo(name + " : " + value);
		}
		long elapsed = System.currentTimeMillis() - result.startTime;
		DnsLog.logInfo("WGGetHostByName reportDNSEvent to beacon begin");
		UserAction.onUserAction("WGGetHostByName", true, elapsed, -1L, params, false);
	}

	/**
	 * synchronized, so only one lookup per manager runs at a time, and the calling thread blocks
	 * until woken. A cached entry with hdnsIp set is returned at once and reported with isCache
	 * true.
	 */
	public synchronized String getAddrByName(String domain)
	{
		DnsLog.logInfo("getAddrByName start domain is " + domain);
		cancelTasks();
		DnsResult result = new DnsResult();
		// A null domain, or a cache that init has not yet created, returns null without any
		// lookup.
		if ((domain != null) && (dnsCache != null))
		{
			DnsResult cachedResult = (DnsResult) dnsCache.get(domain);
			if ((cachedResult != null) && (cachedResult.hdnsIp != null))
			{
				String cachedIp = cachedResult.hdnsIp;
				DnsLog.logDebug("Get dns from cache are " + cachedIp);
				reportEvent(cachedResult, Boolean.valueOf(true));
				return cachedIp;
			}
			result.domain = domain;
			// A lookup that ends without hdnsIp stays cached, but the hit check above skips it, so
			// the next call looks up again.
			dnsCache.put(domain, result);
			// Tasks and the timeout are started while holding lock, and DnsHandler and
			// processTimeout need the same lock to notify, so no notifyAll can run before wait
			// releases the monitor.
			synchronized (this.lock)
			{
				DnsLog.logInfo("getAddrByName mLock");
				this.timedOut = false;
				this.httpDone = false;
				this.localDone = false;
				this.httpTask = new HttpDnsTask(this, result);
				this.httpThread = new Thread(this.httpTask);
				this.httpThread.start();
				this.localTask = new LocalDnsTask(this, result);
				this.localThread = new Thread(this.localTask);
				this.localThread.start();
				// Removes any earlier timeout message so only this lookup's deadline fires.
				this.handler.removeMessages(3);
				Message message = new Message();
				message.what = 3;
				message.obj = result;
				this.handler.sendMessageDelayed(message, this.timeOut);
				try
				{
					// Returns on the first notifyAll, whether from completion, timeout or an empty
					// message.
					this.lock.wait();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if ((dnsCache != null) && (dnsCache.get(domain) != null))
			{
				DnsLog.logDebug("Get dns from network:" + ((DnsResult) dnsCache.get(domain)).dns + ",hdns:"
						+ ((DnsResult) dnsCache.get(domain)).hdnsIp + ",localDns:"
						+ ((DnsResult) dnsCache.get(domain)).ldnsIp + ",domain:"
						+ ((DnsResult) dnsCache.get(domain)).domain);
				// dns was set by HttpDnsTask from hdnsIp, by DnsHandler from ldnsIp when HTTP
				// found nothing, or by processTimeout, and may still be null.
				return ((DnsResult) dnsCache.get(domain)).dns;
			}
			return null;
		}
		return null;
	}

	/**
	 * Only the first call with a non-null context creates the cache and reads TIME_OUT and
	 * IS_DEBUG; later calls just replace the context. A non-numeric TIME_OUT makes Integer.valueOf
	 * throw here.
	 */
	public void init(Context context)
	{
		if (context != null)
		{
			this.context = context.getApplicationContext();
			if (!this.initialized)
			{
				new NetworkUtils();
				dnsCache = new ConcurrentHashMap();
				String timeOutValue = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "TIME_OUT");
				String debugValue = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "IS_DEBUG");
				if ((timeOutValue == null) || (timeOutValue.length() == 0))
					this.timeOut = 1000;
				else
					this.timeOut = Integer.valueOf(timeOutValue).intValue();
				if ((debugValue != null) && ("true".equals(debugValue.trim())))
					DnsLog.debugEnabled = true;
				else
					DnsLog.debugEnabled = false;
				this.initialized = true;
			}
			return;
		}
		DnsLog.logError("init error");
	}
}
