package com.jalnoren.aiolos.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The roots of the device's storage volumes, under which other apps keep their caches. */
public class CacheRoots {

    public static class CacheRoot {
        public final String prefix;

        public CacheRoot(String prefix) {
            this.prefix = prefix;
        }
    }

    /** The primary external storage and each volume of the app's external files dirs. */
    public static List<CacheRoot> getRoots(Context context) {
        List<CacheRoot> roots = new ArrayList<>();
        roots.add(new CacheRoot(Environment.getExternalStorageDirectory().getAbsolutePath()));
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                // ".../Android/data/<pkg>/files" lies under its volume root.
                if (dir != null && dir.getAbsolutePath().contains("/Android/data/")) {
                    String path = dir.getAbsolutePath();
                    roots.add(new CacheRoot(path.substring(0, path.indexOf("/Android/data/"))));
                }
            }
        }
        return roots;
    }

    /** The roots that exist and can be read, each once. */
    public static List<CacheRoot> filterValid(List<CacheRoot> roots) {
        List<CacheRoot> valid = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (CacheRoot root : roots) {
            File file = new File(root.prefix);
            if (file.exists() && file.canRead() && !seen.contains(root.prefix)) {
                seen.add(root.prefix);
                valid.add(root);
            }
        }
        return valid;
    }
}
