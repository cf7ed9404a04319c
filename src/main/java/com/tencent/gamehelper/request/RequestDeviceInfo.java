package com.tencent.gamehelper.request;

// SKELETON
public class RequestDeviceInfo {
}
