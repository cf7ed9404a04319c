package com.tencent.gamehelper.game;

// SKELETON
public class GameContext {
}
