/*
 * Configures Glide at startup so its disk cache is kept under FileLogic.PIC_TEMP_FILE.
 */
package org.obdevan.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import org.talbenor.logic.FileLogic;

/**
 * Glide 图片缓存
 */
public class GiphyGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024*1024*100 = 104,857,600 bytes, so the disk cache is capped at 100 MB and least
        // recently used entries are evicted beyond that.
        builder.setDiskCache(new DiskLruCacheFactory(FileLogic.PIC_TEMP_FILE, 1024*1024*100));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
