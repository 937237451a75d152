package com.jalnoren.aiolos.pojo;

import android.content.Context;

import com.jalnoren.aiolos.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One visit of a module: enter and exit time and duration in seconds, and the cs values recorded
 * while it was open. A subclass says which cs keys belong to it.
 */
public abstract class ModuleBean {
    private long enterTime;
    private long exitTime;
    private long duration;
    private boolean playing;
    private final HashMap<String, String> csToCsMap = new HashMap<String, String>();

    /** The module's name as written in the cache ("mna"). */
    public abstract String getModuleName();

    /** Whether a cs key is recorded in this module. */
    public abstract boolean csBelong(String key);

    /** Whether a cs key is also kept for later visits. */
    public abstract boolean csBelongMemory(String key);

    public void putCStoCSMap(String key, String value) {
        csToCsMap.put(key, value);
    }

    public void putMemoryCStoCSMap(Map<String, String> memory) {
        if (memory != null) {
            csToCsMap.putAll(memory);
        }
    }

    /** Appends this visit to the module cache as one JSON line: mna, ent, ext, dur, cs. */
    public void writeModuleCache(Context context, File cacheFile) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("mna", getModuleName());
            jo.put("ent", enterTime);
            jo.put("ext", exitTime);
            jo.put("dur", duration);
            jo.put("cs", new JSONObject(csToCsMap));
            FileUtil.writeLine(cacheFile, jo.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
