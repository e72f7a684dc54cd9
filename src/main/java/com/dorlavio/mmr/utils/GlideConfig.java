/*
 * Configures the app's Glide instance: cache and bitmap pool sizes, an OkHttp-backed loader for
 * URL requests, and a shared set of per-request options. Glide discovers the module through the
 * @GlideModule annotation.
 */
package com.dorlavio.mmr.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule
public final class GlideConfig extends AppGlideModule {

    // Set the disk cache, memory cache and bitmap pool sizes to 30 MB
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogLevel(Log.DEBUG);
        DebugLogManager.getInstance().logsForDebugging("GlideConfig", "applyOptions");
        // 30 * 1024 * 1024 = 31,457,280 bytes; the same limit is used for the disk cache, the
        // memory cache and the bitmap pool.
        long MAX_DISK_CACHE_SIZE = 30 * 1024 * 1024;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, MAX_DISK_CACHE_SIZE));
        builder.setMemoryCache(new LruResourceCache(MAX_DISK_CACHE_SIZE));
        builder.setBitmapPool(new LruBitmapPool(MAX_DISK_CACHE_SIZE));
    }

    // Replace Glide's URL loader with an OkHttp client using
    // 60-second read and connect timeouts
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The client retries a failed connection before reporting an error to Glide.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(okHttpClient);
        // replace, rather than append, makes every GlideUrl-to-InputStream load go through this
        // OkHttp client.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);
    }

    // Configure RequestOptions for caches, transforms, etc.
    public static RequestOptions requestOptions(Context context) {
        DebugLogManager.getInstance().logsForDebugging("GlideConfig", "requestOptions");
        // The key is whole days since the epoch, e.g. 1,000,000,000,000 ms / 86,400,000 = 11574 by
        // integer division. Entries cached under an earlier day's key are not reused, and RESOURCE
        // stores only the decoded, transformed image.
        return new RequestOptions()
                // Signature changes once per day
                .signature(new ObjectKey(System.currentTimeMillis() / (24 * 60 * 60 * 1000)))
                // transformations configuration
                .centerCrop()
                // encode quality configuration
                .encodeQuality(100)
                // disk cache configuration
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                // decode format
                .format(DecodeFormat.PREFER_ARGB_8888);
    }
}
