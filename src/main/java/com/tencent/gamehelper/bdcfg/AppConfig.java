package com.tencent.gamehelper.bdcfg;

// SKELETON
public class AppConfig {
}
