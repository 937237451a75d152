package com.jalnoren.aiolos.device;

import android.content.Context;

import java.io.File;

/** Empties the app's own cache directory, telling the callback each path it deleted. */
public class CacheCleaner {
    private static final CacheCleaner instance = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return instance;
    }

    /** Whether anything was deleted. */
    public boolean clean(Context context, StringCallback callback) {
        return delete(context.getCacheDir(), callback, false);
    }

    private boolean delete(File dir, StringCallback callback, boolean self) {
        boolean deleted = false;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted |= child.isDirectory() ? delete(child, callback, true) : deleteOne(child, callback);
            }
        }
        return self ? deleteOne(dir, callback) || deleted : deleted;
    }

    private boolean deleteOne(File file, StringCallback callback) {
        boolean ok = file.delete();
        if (ok && callback != null) {
            callback.onResult(file.getAbsolutePath());
        }
        return ok;
    }
}
