package com.tencent.gamehelper.bridge;

// SKELETON
public class ContextBridge {
}
