package com.tencent.gamehelper.event;

// SKELETON
public interface EventListener {
}
