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
	public static ConcurrentHashMap dnsCache;
	private static HttpDnsManager instance;
	int timeOut;
	private String cooperatorFlag;
	private Context context;
	private String dnsId;
	private String dnsKey;
	Handler handler;
	private HandlerThread handlerThread = new HandlerThread("HandlerThread");
	Thread httpThread;
	private Runnable httpTask;
	private boolean initialized = false;
	boolean httpDone = false;
	boolean localDone = false;
	boolean timedOut = false;
	Object lock;
	Thread localThread;
	private Runnable localTask;

	private HttpDnsManager()
	{
		this.handlerThread.start();
		this.lock = new Object();
		this.handler = new DnsHandler(this, this.handlerThread.getLooper());
	}

	public static String resolveIp(String paramString)
	{
		try
		{
			String hostAddress = InetAddress.getByName(paramString).getHostAddress();
			return hostAddress;
		}
		catch (UnknownHostException localUnknownHostException)
		{
			localUnknownHostException.printStackTrace();
		}
		return null;
	}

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

	void processHttpDnsResult(DnsResult paramDnsResult)
	{
		DnsLog.logInfo("processHttpDnsResult");
		this.httpDone = true;
		if (paramDnsResult.hdnsIp != null)
		{
			DnsLog.logInfo("processHttpDnsResult lock notify");
			long ttl;
			if (paramDnsResult.ttl != null)
				ttl = Long.valueOf(paramDnsResult.ttl).longValue();
			else
				ttl = 0L;
			DnsLog.logInfo("httpDNSRefreshDelay clean cache, ttl is " + ttl);
			this.handler.removeMessages(4);
			if (ttl != 0L)
			{
				// drop the cached entry after three quarters of its ttl
				Message localMessage = Message.obtain();
				localMessage.what = 4;
				localMessage.obj = paramDnsResult;
				this.handler.sendMessageDelayed(localMessage, (long) (ttl * 0.75D * 1000.0D));
			}
		}
		this.httpThread = null;
	}

	void processLocalDnsResult(DnsResult paramDnsResult)
	{
		DnsLog.logInfo("processLocalDnsResult");
		this.localDone = true;
		this.localThread = null;
	}

	void processTimeout(DnsResult paramDnsResult)
	{
		DnsLog.logInfo("processTimeout mTimeOut is " + this.timeOut + " lock notify");
		this.handler.removeMessages(1);
		this.handler.removeMessages(2);
		this.timedOut = true;
		if (paramDnsResult.hdnsIp == null)
			paramDnsResult.hdnsTime = this.timeOut;
		if (paramDnsResult.ldnsIp == null)
			paramDnsResult.ldnsTime = this.timeOut;
		String dns;
		if (paramDnsResult.hdnsIp != null)
			dns = paramDnsResult.hdnsIp;
		else
			dns = paramDnsResult.ldnsIp;
		paramDnsResult.dns = dns;
		cancelTasks();
		synchronized (this.lock)
		{
			DnsLog.logInfo("process timeout mLock notify");
			this.lock.notifyAll();
		}
		reportEvent(paramDnsResult, Boolean.valueOf(false));
	}

	private String getImei()
	{
		try
		{
			String imei = MatiDeviceInfo.readImei(
					(TelephonyManager) this.context.getSystemService("phone"), "com.tencent.msdk.dns.MSDKDnsResolver.b");
			return imei;
		}
		catch (Exception localException)
		{
			DnsLog.logError("get imei fail, msg:" + localException.getMessage());
		}
		return "";
	}

	private String requestHttpDns(DnsResult paramDnsResult)
	{
		this.cooperatorFlag = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "IS_COOPERATOR");
		this.dnsKey = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "DNS_KEY");
		this.dnsId = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "DNS_ID");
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
		String netType = NetworkUtils.getNetworkType(this.context, paramDnsResult);
		paramDnsResult.netType = netType;
		paramDnsResult.id = this.dnsId;
		paramDnsResult.key = this.dnsKey;
		String ttl = null;
		String clientIp = null;
		String dns = null;
		BufferedReader localBufferedReader = null;
		try
		{
			String encodedDomain = DnsCodec.encode(paramDnsResult.domain, this.dnsKey);
			URL localURL = new URL("http://" + server + "/d?dn=" + encodedDomain + query);
			DnsLog.logInfo("HttpDns URL: " + localURL);
			URLConnection localURLConnection = localURL.openConnection();
			localURLConnection.setConnectTimeout(this.timeOut);
			localURLConnection.setReadTimeout(this.timeOut);
			localBufferedReader = new BufferedReader(new InputStreamReader(
					localURLConnection.getInputStream()));
			String line;
			while ((line = localBufferedReader.readLine()) != null)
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
		catch (IOException localIOException)
		{
			localIOException.printStackTrace();
		}
		finally
		{
			if (localBufferedReader != null)
			{
				try
				{
					localBufferedReader.close();
				}
				catch (IOException localIOException)
				{
					localIOException.printStackTrace();
				}
			}
		}
		paramDnsResult.clientIp = clientIp;
		paramDnsResult.ttl = ttl;
		DnsLog.logInfo("GetHttpDns network type is " + netType + ",ttl:" + ttl + ",clientip:"
				+ clientIp + ",dns:" + dns);
		return dns;
	}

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

	public final String fetchHttpDns(DnsResult paramDnsResult)
	{
		try
		{
			String dns = requestHttpDns(paramDnsResult);
			return dns;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return null;
	}

	public final void reportEvent(DnsResult paramDnsResult, Boolean paramBoolean)
	{
		if ((paramDnsResult == null) || (this.context == null))
			return;
		paramDnsResult.userId = getImei();
		paramDnsResult.sdkVersion = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "VERSION");
		if ((this.cooperatorFlag != null) && (this.cooperatorFlag.equals("true")))
		{
			paramDnsResult.appId = DnsConfig.readConfig(this.context, DnsConfig.configFileName, "COOPERATOR_APPID");
			paramDnsResult.openId = "10000";
		}
		else
		{
			PlatformInfo2.loadLoginInfo();
			paramDnsResult.appId = PlatformInfo2.appId;
			paramDnsResult.openId = PlatformInfo2.openId;
		}
		HashMap<String, String> localHashMap = new HashMap<String, String>();
		localHashMap.put("id", paramDnsResult.id);
		localHashMap.put("key", paramDnsResult.key);
		localHashMap.put("appID", paramDnsResult.appId);
		localHashMap.put("openID", paramDnsResult.openId);
		localHashMap.put("isCache", String.valueOf(paramBoolean));
		localHashMap.put("dns", paramDnsResult.dns);
		localHashMap.put("userID", paramDnsResult.userId);
		localHashMap.put("sdk_Version", paramDnsResult.sdkVersion);
		localHashMap.put("netType", paramDnsResult.netType);
		localHashMap.put("ssid", paramDnsResult.ssid);
		localHashMap.put("ttl", paramDnsResult.ttl + "");
		localHashMap.put("domain", paramDnsResult.domain);
		localHashMap.put("hdns_ip", paramDnsResult.hdnsIp);
		localHashMap.put("ldns_ip", paramDnsResult.ldnsIp);
		localHashMap.put("clientIP", paramDnsResult.clientIp);
		localHashMap.put("hdns_time", paramDnsResult.hdnsTime + "");
		localHashMap.put("ldns_time", paramDnsResult.ldnsTime + "");
		Iterator<String> localIterator = localHashMap.keySet().iterator();
		while (localIterator.hasNext())
		{
			String name = localIterator.next();
			// the DNS key is a secret and is not written to the log
			String value = "key".equals(name) ? "***" : localHashMap.get(name);
			DnsLog.logInfo(name + " : " + value);
		}
		long l = System.currentTimeMillis() - paramDnsResult.startTime;
		DnsLog.logInfo("WGGetHostByName reportDNSEvent to beacon begin");
		UserAction.onUserAction("WGGetHostByName", true, l, -1L, localHashMap, false);
	}

	public synchronized String getAddrByName(String paramString)
	{
		DnsLog.logInfo("getAddrByName start domain is " + paramString);
		cancelTasks();
		DnsResult localDnsResult = new DnsResult();
		if ((paramString != null) && (dnsCache != null))
		{
			DnsResult cachedResult = (DnsResult) dnsCache.get(paramString);
			if ((cachedResult != null) && (cachedResult.hdnsIp != null))
			{
				String cachedIp = cachedResult.hdnsIp;
				DnsLog.logDebug("Get dns from cache are " + cachedIp);
				reportEvent(cachedResult, Boolean.valueOf(true));
				return cachedIp;
			}
			localDnsResult.domain = paramString;
			dnsCache.put(paramString, localDnsResult);
			synchronized (this.lock)
			{
				DnsLog.logInfo("getAddrByName mLock");
				this.timedOut = false;
				this.httpDone = false;
				this.localDone = false;
				this.httpTask = new HttpDnsTask(this, localDnsResult);
				this.httpThread = new Thread(this.httpTask);
				this.httpThread.start();
				this.localTask = new LocalDnsTask(this, localDnsResult);
				this.localThread = new Thread(this.localTask);
				this.localThread.start();
				this.handler.removeMessages(3);
				Message localMessage = new Message();
				localMessage.what = 3;
				localMessage.obj = localDnsResult;
				this.handler.sendMessageDelayed(localMessage, this.timeOut);
				try
				{
					this.lock.wait();
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
			}
			if ((dnsCache != null) && (dnsCache.get(paramString) != null))
			{
				DnsLog.logDebug("Get dns from network:" + ((DnsResult) dnsCache.get(paramString)).dns + ",hdns:"
						+ ((DnsResult) dnsCache.get(paramString)).hdnsIp + ",localDns:"
						+ ((DnsResult) dnsCache.get(paramString)).ldnsIp + ",domain:"
						+ ((DnsResult) dnsCache.get(paramString)).domain);
				return ((DnsResult) dnsCache.get(paramString)).dns;
			}
			return null;
		}
		return null;
	}

	public void init(Context paramContext)
	{
		if (paramContext != null)
		{
			this.context = paramContext.getApplicationContext();
			if (!this.initialized)
			{
				Context localContext = this.context;
				new NetworkUtils();
				dnsCache = new ConcurrentHashMap();
				String timeOutValue = DnsConfig.readConfig(localContext, DnsConfig.configFileName, "TIME_OUT");
				String debugValue = DnsConfig.readConfig(localContext, DnsConfig.configFileName, "IS_DEBUG");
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
