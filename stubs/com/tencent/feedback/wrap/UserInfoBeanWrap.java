// Stand-in for the Bugly SDK's wrap types (com.tencent.feedback.wrap): a launch record as handed to CrashReportWrap.
package com.tencent.feedback.wrap;

public class UserInfoBeanWrap {
    private String userId;
    private long launchTime;
    private boolean coldStart;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public long getLaunchTime() { return launchTime; }
    public void setLaunchTime(long launchTime) { this.launchTime = launchTime; }
    public boolean getColdStart() { return coldStart; }
    public void setColdStart(boolean coldStart) { this.coldStart = coldStart; }
}
