/*
 * Single-method contract implemented by every Skin widget here.
 */
package com.tencent.skin;

/**
 * 可以实现换肤的接口
 */

public interface Skinnable {
    void applySkin();
}
