package com.tencent.gamehelper.event;

// SKELETON
public class IoUtil {
}
