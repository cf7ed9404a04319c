package com.tencent.gamehelper.stat;

// SKELETON
public class StatHelper {
}
