/*
 * Runs on the manager's handler thread and turns each message into manager state: what 1 is the
 * HTTP result, 2 the local result, 3 the timeout and 4 a delayed NetworkUtils.clearCache for the
 * domain. Once both lookups have reported before the timeout, it cancels the pending timeout,
 * wakes the caller blocked on the manager's lock, reports the event and resets both done flags.
 */
package com.tencent.msdk.dns;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DnsHandler extends Handler
{
	private HttpDnsManager manager;

	public DnsHandler(HttpDnsManager manager, Looper looper)
	{
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		DnsLog.logInfo("MainHandler receive message " + msg.what);
		DnsResult result = (DnsResult) msg.obj;
		// A message without a result or domain still wakes the waiting getAddrByName, so the
		// caller is not left blocked on it.
		if ((result == null) || (result.domain == null))
		{
			synchronized (this.manager.lock)
			{
				this.manager.lock.notifyAll();
				DnsLog.logInfo("handler mLock notify");
			}
			return;
		}
		switch (msg.what)
		{
		case 1:
			this.manager.processHttpDnsResult(result);
			break;
		case 2:
			this.manager.processLocalDnsResult(result);
			break;
		case 3:
			this.manager.processTimeout(result);
			break;
		case 4:
			NetworkUtils.clearCache(result.domain);
			break;
		default:
			break;
		}
		// both lookups finished before the timeout
		if (this.manager.httpDone && this.manager.localDone && !this.manager.timedOut)
		{
			if (result.hdnsIp == null)
			{
				DnsLog.logDebug("report at hdns is null and ldns back lock notify");
				result.dns = result.ldnsIp;
				this.manager.cancelTasks();
			}
			this.manager.handler.removeMessages(3);
			synchronized (this.manager.lock)
			{
				this.manager.lock.notifyAll();
				DnsLog.logInfo("handler mLock notify");
			}
			this.manager.reportEvent(result, Boolean.valueOf(false));
			this.manager.httpDone = false;
			this.manager.localDone = false;
		}
	}
}
