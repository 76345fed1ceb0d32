/*
 * Application base that builds one shared configuration at startup and hands out cache folders
 * under the app's external cache directory. Subclasses supply the configuration through
 * buildAppConfiguration, and onCreate stores it in a static field.
 */
package com.common.base;

import android.support.multidex.MultiDexApplication;

import com.common.entity.AppConfiguration;

import java.io.File;

public abstract class BaseApp extends MultiDexApplication {

    public static AppConfiguration appConfiguration;

    public File getCacheFolder() {
        return getExternalCacheDir();// /sdcard/Android/data/<application
                                        // package>/cache
    }

    /**
     * 新图片缓存 缓存目录
     *
     */
    public File getImageCacheFolder() {
        File cacheDir = null;
        File parentDir = getCacheFolder();
        if (parentDir != null) {
            cacheDir = new File(parentDir, "imageCache");
            // mkdirs returns false when the folder already exists, so the extra checks keep an
            // existing directory and give null only when it could not be created or a
            // non-directory sits at that path.
            if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
                cacheDir = null;
            }
        }
        return cacheDir;
    }

    public abstract AppConfiguration buildAppConfiguration();

    @Override
    public void onCreate() {
        super.onCreate();

        appConfiguration = buildAppConfiguration();
    }

}
