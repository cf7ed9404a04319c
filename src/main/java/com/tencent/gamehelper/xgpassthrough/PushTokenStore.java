package com.tencent.gamehelper.xgpassthrough;

// SKELETON
public class PushTokenStore {
}
