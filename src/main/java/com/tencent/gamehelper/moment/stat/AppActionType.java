/*
 * Fixed set of action kinds for behavior records. The class has a private constructor, so only the
 * six constants exist. Behavior stores just the numeric id from getActionId, and the Chinese name
 * appears only in toString for logs.
 */
package com.tencent.gamehelper.moment.stat;

public class AppActionType {
    private int actionId;
    private String actionName;

    public static final AppActionType EXPOSURE = new AppActionType(0, "曝光");
    public static final AppActionType CLICK = new AppActionType(1, "点击");
    public static final AppActionType LIKE = new AppActionType(2, "点赞");
    public static final AppActionType COMMENT = new AppActionType(3, "评论");
    public static final AppActionType DISLIKE = new AppActionType(4, "踩");
    public static final AppActionType FORWARD = new AppActionType(5, "转发");

    private AppActionType(int actionId, String actionName) {
        this.actionId = actionId;
        this.actionName = actionName;
    }

    public int getActionId() {
        return actionId;
    }

    @Override
    public String toString() {
        return "AppActionType{" +
                "actionId=" + actionId +
                ", actionName='" + actionName + '\'' +
                '}';
    }
}
