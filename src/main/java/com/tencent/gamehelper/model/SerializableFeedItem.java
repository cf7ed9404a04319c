package com.tencent.gamehelper.model;

// SKELETON
public class SerializableFeedItem {
}
