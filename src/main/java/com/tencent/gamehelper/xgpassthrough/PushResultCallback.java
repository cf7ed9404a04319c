package com.tencent.gamehelper.xgpassthrough;

// SKELETON
public interface PushResultCallback {
}
