package com.tencent.msdk.dns;

import android.os.Message;

final class HttpDnsTask implements Runnable
{
	private HttpDnsManager manager;
	private volatile boolean running;
	private DnsResult result;

	public HttpDnsTask(HttpDnsManager mng, DnsResult r)
	{
		this.manager = mng;
		this.running = true;
		this.result = r;
	}

	public final void cancel(boolean paramBoolean)
	{
		this.running = false;
	}

	@Override
	public final void run()
	{
		if (!this.running)
			return;
		this.result.startTime = System.currentTimeMillis();
		try
		{
			this.result.hdnsIp = this.manager.fetchHttpDns(this.result);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		if (!this.running)
			return;
		if (this.result.hdnsIp != null)
			this.result.dns = this.result.hdnsIp;
		long l = System.currentTimeMillis() - this.result.startTime;
		this.result.hdnsTime = l;
		Message localMessage = new Message();
		localMessage.what = 1;
		localMessage.obj = this.result;
		this.manager.handler.sendMessage(localMessage);
	}
}
