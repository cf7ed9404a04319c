/*
 * The parts of the app that remember their own last used role (RoleManager.saveLastUsedRole).
 */
package com.tencent.gamehelper.manager;

public enum AppModule {
    Message_FriendContact("message_friend_contact"),
    Message_ChatRoom("message_chat_room"),
    WebView("webview");

    private final String moduleName;

    AppModule(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
