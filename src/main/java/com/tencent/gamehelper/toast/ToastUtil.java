package com.tencent.gamehelper.toast;

// SKELETON
public class ToastUtil {
}
