/*
 * Runs one HTTP DNS attempt on its own thread: it stamps startTime, stores fetchHttpDns's answer
 * in hdnsIp, and also in dns when present. It then records hdnsTime and posts message 1 with the
 * shared result to the manager's handler.
 */
package com.tencent.msdk.dns;

import android.os.Message;

final class HttpDnsTask implements Runnable
{
	private HttpDnsManager manager;
	private volatile boolean running;
	private DnsResult result;

	public HttpDnsTask(HttpDnsManager manager, DnsResult result)
	{
		this.manager = manager;
		this.running = true;
		this.result = result;
	}

	public final void cancel(boolean mayInterruptIfRunning)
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
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Checking running again after the blocking request drops the message if cancelTasks ran
		// meanwhile, though hdnsIp is already written.
		if (!this.running)
			return;
		if (this.result.hdnsIp != null)
			this.result.dns = this.result.hdnsIp;
		this.result.hdnsTime = System.currentTimeMillis() - this.result.startTime;
		Message message = new Message();
		message.what = 1;
		message.obj = this.result;
		this.manager.handler.sendMessage(message);
	}
}
