package com.tencent.gamehelper.manager;

// SKELETON
public class ContactPropertiesManager {
}
