package com.tencent.bible.skin.interfaces;

/**
 * 这是一个纯Tag性质的接口类
 */
public interface SkinTarget {
}
