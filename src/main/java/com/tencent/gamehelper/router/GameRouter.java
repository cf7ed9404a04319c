package com.tencent.gamehelper.router;

// SKELETON
public class GameRouter {
}
