// Stand-in for Meizu push (com.meizu.cloud.pushsdk.platform.message.SubAliasStatus): the result of a push call.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
    private String code = "";
    private String message = "";
    private String pushId = "";

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }

    @Override
    public String toString() {
        return "SubAliasStatus{code='" + code + "', message='" + message + "', pushId='" + pushId + "'}";
    }
}
