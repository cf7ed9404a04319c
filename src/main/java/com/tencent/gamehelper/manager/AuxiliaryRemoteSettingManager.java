package com.tencent.gamehelper.manager;

// SKELETON
public class AuxiliaryRemoteSettingManager {
}
