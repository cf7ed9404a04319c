// Stand-in for the Bugly SDK (com.tencent.bugly.crashreport.crash.CrashDetailBean): one crash record.
package com.tencent.bugly.crashreport.crash;

public class CrashDetailBean {
    public String type;
    public String message;
    public String stack;
    public long time;
}
