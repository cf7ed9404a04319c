package com.tencent.gamehelper.global;

// SKELETON
public class ConfigManager {
}
