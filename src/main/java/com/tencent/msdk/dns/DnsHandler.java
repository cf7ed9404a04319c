package com.tencent.msdk.dns;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DnsHandler extends Handler
{
	private HttpDnsManager manager;

	public DnsHandler(HttpDnsManager paramHttpDnsManager, Looper paramLooper)
	{
		super(paramLooper);
		this.manager = paramHttpDnsManager;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		DnsLog.logInfo("MainHandler receive message " + paramMessage.what);
		DnsResult localDnsResult = (DnsResult) paramMessage.obj;
		if ((localDnsResult == null) || (localDnsResult.domain == null))
		{
			synchronized (this.manager.lock)
			{
				this.manager.lock.notifyAll();
				DnsLog.logInfo("handler mLock notify");
			}
			return;
		}
		switch (paramMessage.what)
		{
		case 1:
			this.manager.processHttpDnsResult(localDnsResult);
			break;
		case 2:
			this.manager.processLocalDnsResult(localDnsResult);
			break;
		case 3:
			this.manager.processTimeout(localDnsResult);
			break;
		case 4:
			NetworkUtils.clearCache(localDnsResult.domain);
			break;
		default:
			break;
		}
		// both lookups finished before the timeout
		if (this.manager.httpDone && this.manager.localDone && !this.manager.timedOut)
		{
			if (localDnsResult.hdnsIp == null)
			{
				DnsLog.logDebug("report at hdns is null and ldns back lock notify");
				localDnsResult.dns = localDnsResult.ldnsIp;
				this.manager.cancelTasks();
			}
			this.manager.handler.removeMessages(3);
			synchronized (this.manager.lock)
			{
				this.manager.lock.notifyAll();
				DnsLog.logInfo("handler mLock notify");
			}
			this.manager.reportEvent(localDnsResult, Boolean.valueOf(false));
			this.manager.httpDone = false;
			this.manager.localDone = false;
		}
	}
}
