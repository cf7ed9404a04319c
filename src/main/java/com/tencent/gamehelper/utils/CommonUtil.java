package com.tencent.gamehelper.utils;

// SKELETON
public class CommonUtil {
}
