/*
 * Keeps decoded bitmaps in one shared LRU cache, dropping the least recently used once their total
 * size passes the budget.
 */
package com.elnovik.xiugr.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存里的图片缓存（按路径存取，最多占用可用内存的 1/8），单例
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // The budget is in bytes; for example, a 256 MB heap limit gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry is weighed by its pixel bytes, so maxSize is a byte total and not an
                // entry count.
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** 缓存中的图片，没有时返回 null */
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }
}
