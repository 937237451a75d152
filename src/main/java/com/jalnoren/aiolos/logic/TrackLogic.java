/*
 * Collects flow-tracking records in a memory buffer; each holds a source pair, a target, the time
 * in seconds and the app version. The buffer is appended to track.cache in the app's files
 * directory, one JSON array per line. addTrack adds to the buffer, and the flush methods write the
 * buffer as a batch and empty it. readCachedTracks joins all batches back into one array, and
 * clearCacheFile truncates the file. Preference flags store the first startup time and whether
 * data has been posted. init must run first, as it supplies the context that locates the file.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.pojo.FlowTrackingBean;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackLogic {
    private Context context;
    /**
     * Pending records, emptied by each completed batch write.
     */
    private CopyOnWriteArrayList<FlowTrackingBean> trackList = new CopyOnWriteArrayList<FlowTrackingBean>();
    /**
     * Every record added is also appended here, and no method in this class removes them.
     */
    private ArrayList<FlowTrackingBean> trackHistory = new ArrayList<FlowTrackingBean>();

    private File cacheFile;
    private String cacheFileName = "track.cache";

    private String firstStartupKey = "tracklogic_firststartup";// 第一次启动标示
    private String postActedKey = "tracklogic_postActed";// 是否上传过

    private TrackLogic() {

    }

    private final static TrackLogic INSTANCE = new TrackLogic();

    public static synchronized TrackLogic getInstance() {
        return INSTANCE;
    }

    /**
     * Locates the file only once per process; later calls keep the existing handle without
     * checking that the file still exists.
     */
    private void ensureCacheFile() throws IOException {
        if (null == cacheFile) {
            File filesDir = context.getFilesDir();
            cacheFile = new File(filesDir, cacheFileName);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        }
    }

    public void init(Context context, String app_key, String uid) {
        this.context = context;
        try {
            ensureCacheFile();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current time in seconds, overwriting any earlier mark.
     */
    public void markFirstStartup(Context context) {
        PrefsUtils
                .putLong(context, firstStartupKey, TimeUtils.currentTimeSeconds());
    }

    public void markPostActed(Context context) {
        // 标示已上传
        PrefsUtils.putBoolean(context, postActedKey, true);
    }

    /**
     * Stays false until markPostActed has stored true.
     */
    public boolean hasPostActed(Context context) {
        // 是否上传过
        return PrefsUtils.getBoolean(context, postActedKey, false);
    }

    public synchronized void addTrack(String source_track_arg1,
            String source_track_arg2, String aims) {
        try {
            String sourceTrackTime = "" + TimeUtils.currentTimeSeconds();
            FlowTrackingBean tracking = new FlowTrackingBean();
            tracking.setSourceTrackArg1(source_track_arg1);
            tracking.setSourceTrackArg2(source_track_arg2);
            tracking.setSourceTrackedTime(sourceTrackTime);
            tracking.setAppVersion(AiolosConfig.appVersion);
            tracking.setAims(aims);
            // Both overloads and the batch write synchronize on this instance, so no record can be
            // added between building a batch and clearing the buffer.
            trackList.add(tracking);
            trackHistory.add(tracking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addTrack(String source_track_arg1,
            String source_track_arg2, Map<String, String> aims) {
        try {
            String sourceTrackTime = "" + TimeUtils.currentTimeSeconds();
            FlowTrackingBean tracking = new FlowTrackingBean();
            tracking.setSourceTrackArg1(source_track_arg1);
            tracking.setSourceTrackArg2(source_track_arg2);
            tracking.setSourceTrackedTime(sourceTrackTime);
            tracking.setAppVersion(AiolosConfig.appVersion);
            // "tcs" sets the cs value, and every other entry sets the target and its active type,
            // so with several such entries the last one the map yields wins. Example:
            // {"home":"1","tcs":"x"} gives target home, type 1 and cs x.
            if (aims != null && aims.size() > 0) {
                for (Map.Entry<String, String> entry : aims.entrySet()) {
                    if ("tcs".equals(entry.getKey())) {
                        tracking.setAimsTrackCsValue(entry.getValue());
                    } else {
                        tracking.setAims(entry.getKey());
                        tracking.setAimsActiveType(entry.getValue());
                    }
                }
            }
            trackList.add(tracking);
            trackHistory.add(tracking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are printed and swallowed; a JSONException leaves the buffer intact, because
     * clearing is the last step.
     */
    public void flushTracks() {
        try {
            writeTracksToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void flushTracksSafely() {
        try {
            writeTracksToFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void writeTracksToFile() throws JSONException {
        if (null != trackList && trackList.size() > 0) {
            JSONArray array = new JSONArray();
            for (FlowTrackingBean bean : trackList) {
                JSONObject jo = new JSONObject();
                jo.put("tr1", bean.getSourceTrackArg1());
                jo.put("tr2", bean.getSourceTrackArg2());
                jo.put("stc", bean.getSourceTrackedTime());
                jo.put("aim", bean.getAims());
                jo.put("aic", bean.getAimsActiveType());
                String content = bean.getAimsTrackCsValue();
                // The tcs field is written only for a non-empty value, so readers must treat it as
                // optional.
                if (null != content && !"".equals(content))
                    jo.put("tcs", content);
                jo.put("spv", bean.getAppVersion());
                array.put(jo);
            }
            // Without a file handle the write is skipped, but the buffer is still cleared below.
            if (null != cacheFile)
                FileUtil.writeLine(cacheFile, array.toString(), true);
            trackList.clear();
        }
    }

    /**
     * Each line holds one batch as a JSON array; the records of all batches are joined into one
     * array, for example the lines "[a]" and "[b]" give "[a,b]". Returns null when the file is
     * missing or empty.
     */
    public JSONArray readCachedTracks() throws IOException, JSONException {
        JSONArray tracks = new JSONArray();
        if (null != cacheFile) {
            BufferedReader bufferedReader = new BufferedReader(
                    new FileReader(cacheFile));
            try {
                String tmpStr = "";
                while (null != (tmpStr = bufferedReader.readLine())) {
                    // A line cut off by a killed write is skipped.
                    JSONArray batch;
                    try {
                        batch = new JSONArray(tmpStr);
                    } catch (JSONException e) {
                        continue;
                    }
                    for (int i = 0; i < batch.length(); i++) {
                        // Flattening means callers see single records, not batches.
                        tracks.put(batch.get(i));
                    }
                }
            } finally {
                // Closing in finally releases the reader even when reading a line fails.
                bufferedReader.close();
            }
        }
        if (tracks.length() > 0) {
            return tracks;
        }
        return null;
    }

    public void clearCacheFile() throws IOException {
        if (null != cacheFile) {
            // Opening without append truncates the file, and writing "" leaves it at zero length.
            FileWriter fileWriter = new FileWriter(cacheFile);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
        }
    }
}
