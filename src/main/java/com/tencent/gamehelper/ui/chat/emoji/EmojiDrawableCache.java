/*
 * Process-wide cache that maps string keys to drawables held through weak references, kept in a
 * linked list in most-recently-used order and capped at 50 entries. Both methods synchronize on
 * the single instance.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class EmojiDrawableCache {

    private static final EmojiDrawableCache instance = new EmojiDrawableCache();

    public static final EmojiDrawableCache getInstance() {
        return instance;
    }

    /**
     * Holds CacheEntry objects; the head is the most recently used entry and the tail is evicted
     * first.
     */
    private LinkedList entries = new LinkedList();

    private EmojiDrawableCache() {}

    public synchronized Drawable getDrawable(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        int entryIndex = -1;
        for (int i = 0; i < entries.size(); i++) {
            // 从链表中找到和该key相同的缓存
            CacheEntry cacheEntry = (CacheEntry) entries.get(i);
            if (url.equals(cacheEntry.key)) {
                entryIndex = i;
                break;
            }
        }

        if (entryIndex == -1) {
            return null;
        }

        // A hit moves back to the head only while its drawable is still reachable; an entry whose
        // referent was collected is dropped and null is returned.
        CacheEntry entry = (CacheEntry) entries.remove(entryIndex);

        if (entry != null) {
            Drawable drawable = (Drawable) entry.drawableRef.get();
            if (drawable != null) {
                entries.addFirst(entry);
                return drawable;
            }
        }

        return null;
    }

    public synchronized void putDrawable(String key, Drawable drawable) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.key = key;

        // CacheEntry equality compares only keys, so an existing key keeps its old entry and the
        // new drawable is ignored.
        if (entries.contains(entry)) {
            return;
        }

        entry.drawableRef = new WeakReference(drawable);

        // At 50 entries the tail is removed before the new entry goes in, so the size never
        // exceeds 50.
        if(entries.size() >= 50){
            entries.removeLast();
        }

        // 最近使用的放在链表头部，淘汰时从尾部移除
        entries.addFirst(entry);
    }

    /**
     * 缓存实体类
     */
    private static class CacheEntry {

        String key;
        WeakReference drawableRef;// 对应的 value

        @Override
        public boolean equals(Object obj) {
            if (this == obj) { // 先从地址是否一致
                return true;
            }

            if (!(obj instanceof CacheEntry)) {
                return false;
            }

            CacheEntry entry = (CacheEntry) obj;
            // 再比较key是否相等
            if (key != null ? !key.equals(entry.key) : entry.key != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }
    }

}
