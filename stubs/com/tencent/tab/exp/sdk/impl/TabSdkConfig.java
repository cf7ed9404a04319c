// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.impl.TabSdkConfig): app, user and scene of a client.
package com.tencent.tab.exp.sdk.impl;

public class TabSdkConfig {
    public final String appId;
    public final String guid;
    public final String sceneId;
    public final String requestDomainUrl;

    private TabSdkConfig(Builder b) {
        appId = b.appId;
        guid = b.guid;
        sceneId = b.sceneId;
        requestDomainUrl = b.requestDomainUrl;
    }

    public static class Builder {
        private String appId;
        private String guid;
        private String sceneId = "";
        private String requestDomainUrl;

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setGuid(String guid) { this.guid = guid; return this; }

        public Builder setSceneId(String sceneId) { this.sceneId = sceneId; return this; }

        public Builder setRequestDomainUrl(String url) { this.requestDomainUrl = url; return this; }

        public TabSdkConfig build() {
            return new TabSdkConfig(this);
        }
    }
}
