// Stand-in for the Bugly SDK (com.tencent.bugly.crashreport.biz.UserInfoBean): one launch record.
package com.tencent.bugly.crashreport.biz;

public class UserInfoBean {
    public String userId;
    public long launchTime;
    public boolean coldStart;
}
