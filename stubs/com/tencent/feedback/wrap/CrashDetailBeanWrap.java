// Stand-in for the Bugly SDK's wrap types (com.tencent.feedback.wrap): a crash record as handed to CrashReportWrap.
package com.tencent.feedback.wrap;

public class CrashDetailBeanWrap {
    private String type;
    private String message;
    private String stack;
    private long time;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getStack() { return stack; }
    public void setStack(String stack) { this.stack = stack; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
