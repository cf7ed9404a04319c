package com.tencent.gamehelper.entity;

// SKELETON
public class WebTabConfig {
}
