// Stand-in for the MNA ZTSDK download kit: ChannelInfoBuilder (where a download or report comes from).
package com.tencent.mna.ztsdk.api;

public class ChannelInfoBuilder {
    private final ChannelInfo info = new ChannelInfo();

    public static ChannelInfoBuilder getBuilder() {
        return new ChannelInfoBuilder();
    }

    public ChannelInfoBuilder primarykey(String primarykey) {
        info.primarykey = primarykey;
        return this;
    }

    public ChannelInfoBuilder tag(String tag) {
        info.tag = tag;
        return this;
    }

    public ChannelInfoBuilder actionType(String actionType) {
        info.actionType = actionType;
        return this;
    }

    public ChannelInfoBuilder eventTime(long eventTime) {
        info.eventTime = eventTime;
        return this;
    }

    public ChannelInfoBuilder pageInfo(String pageInfo) {
        info.pageInfo = pageInfo;
        return this;
    }

    public ChannelInfoBuilder fromPageInfo(String fromPageInfo) {
        info.fromPageInfo = fromPageInfo;
        return this;
    }

    public ChannelInfoBuilder afterPageInfo(String afterPageInfo) {
        info.afterPageInfo = afterPageInfo;
        return this;
    }

    public ChannelInfoBuilder scene(int scene) {
        info.scene = scene;
        return this;
    }

    public ChannelInfoBuilder subScene(int subScene) {
        info.subScene = subScene;
        return this;
    }

    public ChannelInfo build() {
        ChannelInfo copy = new ChannelInfo();
        copy.primarykey = info.primarykey;
        copy.tag = info.tag;
        copy.actionType = info.actionType;
        copy.eventTime = info.eventTime;
        copy.pageInfo = info.pageInfo;
        copy.fromPageInfo = info.fromPageInfo;
        copy.afterPageInfo = info.afterPageInfo;
        copy.scene = info.scene;
        copy.subScene = info.subScene;
        return copy;
    }

    public static class ChannelInfo {
        public String primarykey;
        public String tag;
        public String actionType = "";
        public long eventTime;
        public String pageInfo = "";
        public String fromPageInfo = "";
        public String afterPageInfo = "";
        public int scene;
        public int subScene;

        public String getPrimarykey() {
            return primarykey;
        }

        @Override
        public String toString() {
            return "ChannelInfo{primarykey=" + primarykey + ", tag=" + tag + ", actionType=" + actionType
                    + ", eventTime=" + eventTime + ", scene=" + scene + ", subScene=" + subScene + ", pageInfo="
                    + pageInfo + ", fromPageInfo=" + fromPageInfo + ", afterPageInfo=" + afterPageInfo + "}";
        }
    }
}
