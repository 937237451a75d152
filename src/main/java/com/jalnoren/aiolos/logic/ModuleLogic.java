/*
 * Records sessions of the "parent" module: when each was entered and ended, how long it ran, and
 * the cs values seen while it was active. Each open session is a ParentBean in activeModules.
 * Closing one through exitParentModule, onBackground or stopAllModules stamps the exit time and
 * duration, merges the remembered cs values, appends the session to module_parent.cache through
 * writeModuleCache and removes it. A session closed by going to the background is remembered in
 * lastModuleName, so onFrontView can open a fresh one on return. init must run first, as it
 * creates the session map.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;

import com.jalnoren.aiolos.pojo.ModuleBean;
import com.jalnoren.aiolos.pojo.ParentBean;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleLogic {
    private Context context;
    private File cacheFile;
    private String cacheFileName = "module_parent.cache";// 记录父母入口的行为
    /**
     * Filled by putCsValue for keys a module marks as memory keys, and merged into every module
     * that closes afterwards; no method here removes entries, so values carry over to later
     * sessions.
     */
    private HashMap<String, String> memoryCsToCsMap = new HashMap<String, String>();// 主要的cs标识

    /**
     * Name of the last module closed by onBackground or stopAllModules; onFrontView reopens it
     * only when it is "parent", then clears it.
     */
    private String lastModuleName;

    private ModuleLogic() {

    }

    private final static ModuleLogic INSTANCE = new ModuleLogic();

    public static synchronized ModuleLogic getInstance() {
        return INSTANCE;
    }

    private HashMap<String, ModuleBean> activeModules;

    private void initCacheFile() {
        cacheFile = FileUtil.getOrCreateFile(context, cacheFileName);
    }

    public void init(Context context, String app_key, String uid) {
        this.context = context;
        // Replacing the map drops any open sessions without writing them.
        activeModules = new HashMap<String, ModuleBean>();
        try {
            initCacheFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On return from the background, a parent session is split in two: the part before was written
     * when it closed, and a new ParentBean counts from now.
     */
    public void onFrontView() {
        // 进入模块
        if (null != lastModuleName && null != activeModules) {
            if ("parent".equals(lastModuleName)) {
                LogUtil.logDebugTagged("com.example.analytics",
                        "\u3010example-aiolos\u3011ModuleLogic " + lastModuleName
                        + " onFrontView");
                ModuleBean moduleBean = new ParentBean();
                moduleBean.setEnterTime(TimeUtils.currentTimeSeconds());
                moduleBean.setPlaying(true);
                activeModules.put(lastModuleName, moduleBean);
                lastModuleName = null;
            }
        }
    }

    public void onBackground() {
        // Returns at once while ForegroundTracker reports the app in the foreground, so sessions
        // close only once the app has left it.
        if (ForegroundTracker.isRunningForeground()) {
            return;
        }
        long mCurrentTime = TimeUtils.currentTimeSeconds();
        if (null != activeModules && activeModules.size() > 0) {
            Iterator<Map.Entry<String, ModuleBean>> iter = activeModules.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ModuleBean> entry = iter.next();
                String key = entry.getKey();
                ModuleBean module = entry.getValue();
                // Only playing sessions are closed; each one closed here becomes lastModuleName,
                // so with several open the last one iterated wins.
                if (module.isPlaying()) {
                    module.putMemoryCStoCSMap(memoryCsToCsMap);
                    module.setExitTime(mCurrentTime);
                    module.setPlaying(false);
                    // Example: entered at 1000 and closed at 1090 gives a duration of 90 seconds.
                    module.setDuration(module.getExitTime()
                            - module.getEnterTime());// 计算播放时长
                    LogUtil.logDebugTagged("com.example.analytics",
                            "\u3010example-aiolos\u3011ModuleLogic " + key + " onBackground");
                    module.writeModuleCache(context, cacheFile);
                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // the HashMap.
                    iter.remove();
                    lastModuleName = key;
                }
            }
        }
    }

    /**
     * Same closing steps as onBackground, without the debug log.
     */
    public void stopAllModules() {
        if (ForegroundTracker.isRunningForeground()) {
            return;
        }
        long mCurrentTime = TimeUtils.currentTimeSeconds();
        if (null != activeModules && activeModules.size() > 0) {
            Iterator<Map.Entry<String, ModuleBean>> iter = activeModules.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ModuleBean> entry = iter.next();
                String key = entry.getKey();
                ModuleBean module = entry.getValue();
                if (module.isPlaying()) {
                    module.putMemoryCStoCSMap(memoryCsToCsMap);
                    module.setExitTime(mCurrentTime);
                    module.setPlaying(false);
                    module.setDuration(module.getExitTime()
                            - module.getEnterTime());// 计算播放时长
                    module.writeModuleCache(context, cacheFile);
                    iter.remove();
                    lastModuleName = key;
                }
            }
        }
    }

    public void release() {
    }

    /**
     * A cs key goes to every active module whose csBelong accepts it, and memory keys are also
     * kept for sessions that close later; with no active module, the value is dropped entirely.
     */
    public void putCsValue(String key, String cs_value) {
        if (null != activeModules && activeModules.size() > 0) {
            for (Map.Entry<String, ModuleBean> entry : activeModules.entrySet()) {
                String activeModuleName = entry.getKey();
                ModuleBean moduleBean = entry.getValue();
                if (null != moduleBean && moduleBean.csBelong(key)) {
                    moduleBean.putCStoCSMap(key, cs_value);// 记录在当前模块
                    if (moduleBean.csBelongMemory(key)) {
                        // 如果是主要标识,记录到memoryCsToCsMap
                        if (memoryCsToCsMap == null)
                            memoryCsToCsMap = new HashMap<String, String>();
                        memoryCsToCsMap.put(key, cs_value);// 在退回后台时加到map中
                    }
                }
            }
        }
    }

    /**
     * Any name other than "parent" is ignored; entering again replaces the open session, resetting
     * its enter time without writing the old one.
     */
    public void enterParentModule(String moduleName) {
        if (null != activeModules && "parent".equals(moduleName)) {
            ModuleBean moduleBean = new ParentBean();
            moduleBean.setEnterTime(TimeUtils.currentTimeSeconds());
            moduleBean.setPlaying(true);
            activeModules.put(moduleName, moduleBean);
        }
    }

    public void exitParentModule(String moduleName) {
        long mCurrentTime = TimeUtils.currentTimeSeconds();
        if (null != activeModules && activeModules.size() > 0) {
            Iterator<Map.Entry<String, ModuleBean>> iter = activeModules.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ModuleBean> entry = iter.next();
                String key = entry.getKey();
                ModuleBean module = entry.getValue();
                // The test is on the argument, not on the entry key: "parent" closes every entry
                // in the map, playing or not, while any other name closes nothing. lastModuleName
                // is not set here, so onFrontView will not reopen the session.
                if ("parent".equals(moduleName)) {
                    module.putMemoryCStoCSMap(memoryCsToCsMap);
                    module.setExitTime(mCurrentTime);
                    module.setPlaying(false);
                    module.setDuration(module.getExitTime()
                            - module.getEnterTime());// 计算播放时长
                    module.writeModuleCache(context, cacheFile);
                    iter.remove();
                }
            }
        }
    }

    public JSONArray readModuleCache() throws JSONException {
        ArrayList<String> lines = FileUtil.readLines(cacheFile);
        if (null != lines && lines.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < lines.size(); i++) {
                // Each line must hold one JSON object; a malformed line throws and aborts the
                // whole read.
                JSONObject jo = new JSONObject(lines.get(i));
                array.put(jo);
            }
            return array;
        }
        return null;
    }

    public void clearCacheFile() {
        FileUtil.clearFile(cacheFile);
    }
}
