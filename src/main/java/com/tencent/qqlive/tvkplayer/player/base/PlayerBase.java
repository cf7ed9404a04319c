/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.tencent.qqlive.tvkplayer.player.base;

public abstract class PlayerBase {





}
