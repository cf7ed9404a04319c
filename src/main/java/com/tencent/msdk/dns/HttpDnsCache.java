/*
 * Empties HttpDnsManager's shared dnsCache, when one exists, on every broadcast this receiver
 * gets, so addresses resolved on an earlier network are dropped.
 */
package com.tencent.msdk.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HttpDnsCache
{
	public static class ConnectivityChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			DnsLog.logDebug("Connectivity changed clean cache");
			if (HttpDnsManager.dnsCache != null)
				HttpDnsManager.dnsCache.clear();
		}
	}
}
