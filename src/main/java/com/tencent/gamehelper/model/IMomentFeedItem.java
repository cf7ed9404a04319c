package com.tencent.gamehelper.model;

// SKELETON
public interface IMomentFeedItem {
}
