/*
 * Keeps recently used bitmaps by URL and evicts the least recently used ones once their total byte
 * size exceeds the budget.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * desc   : 图片内存缓存（LruCache，占最大可用内存的八分之一，按字节计）
 */
public class MemoryCacheUtils {

    private final LruCache<String, Bitmap> mMemoryCache;

    public MemoryCacheUtils() {
        // Measured in bytes, for example a 256 MB heap limit gives 32 MB; sizeOf must use the same
        // unit.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemory(String url) {
        return mMemoryCache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
