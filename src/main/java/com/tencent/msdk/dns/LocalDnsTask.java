/*
 * Looks up the result's host name through HttpDnsManager.resolveIp and records the address and the
 * elapsed milliseconds in the shared DnsResult. It then posts that result to the owner's handler
 * as message 2.
 */
package com.tencent.msdk.dns;

final class LocalDnsTask
  implements Runnable
{
  private HttpDnsManager owner;
  private DnsResult result;
  private volatile boolean isCancel = false;
  
  public LocalDnsTask(HttpDnsManager owner, DnsResult result)
  {
    this.owner = owner;
    this.isCancel = true;
    this.result = result;
  }
  
  public final void cancel(boolean mayInterruptIfRunning)
  {
    this.isCancel = false;
  }
  
  public final void run()
  {
    // The flag is true from construction and is cleared only by cancel, so a task cancelled before
    // it runs does nothing.
    if (!this.isCancel) {
      return;
    }
    this.result.startTime = System.currentTimeMillis();
    try
    {
      this.result.ldnsIp = HttpDnsManager.resolveIp(this.result.domain);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Checked again after the lookup, so a cancel during a slow resolve drops the result instead
    // of posting it.
    if (!this.isCancel) {
      return;
    }
    this.result.ldnsTime = (System.currentTimeMillis() - this.result.startTime);
    DnsLog.logInfo("LocalDns is " + this.result.ldnsIp + ", LocalDns cost time is " + this.result.ldnsTime);
    this.owner.handler.obtainMessage(2, this.result).sendToTarget();
  }
}
