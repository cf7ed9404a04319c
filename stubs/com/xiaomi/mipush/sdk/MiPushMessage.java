// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.MiPushMessage): a push message or command result.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Xiaomi's class has no command, argument or result-code fields; those belong to
 * MiPushCommandMessage there. It also carries a message id, type, topic and alias, which this stub
 * lacks.
 */
public class MiPushMessage implements Serializable {
    private String command = "";
    private List<String> commandArguments = new ArrayList<>();
    private String content = "";
    private String description = "";
    private Map<String, String> extra = new HashMap<>();
    private long resultCode;
    private String title = "";

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public List<String> getCommandArguments() { return commandArguments; }
    public void setCommandArguments(List<String> args) { this.commandArguments = args; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }
    public long getResultCode() { return resultCode; }
    public void setResultCode(long resultCode) { this.resultCode = resultCode; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    @Override
    public String toString() {
        return "MiPushMessage{command=" + command + ", args=" + commandArguments + ", content=" + content + ", description=" + description
                + ", extra=" + extra + ", resultCode=" + resultCode + ", title=" + title + "}";
    }
}
