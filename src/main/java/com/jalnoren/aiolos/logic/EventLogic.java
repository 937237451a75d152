/*
 * Buffers analytics events in memory and appends them, one JSON object per line, to the
 * event.cache file. recordEvent and recordEventWithArgs build an event stamped with the current
 * session id and time, then write it at once. Timed events go through EventTimerLogic, whose
 * endTimedEvent adds the finished event back here before endTimer flushes it. readLogData returns
 * the cached lines for sending unless the file has grown past the configured limit, in which case
 * it is emptied, or free memory is too low. init must run first, since the buffer and the file are
 * created there.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.pojo.EventBean;
import com.jalnoren.aiolos.util.DeviceInfo;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogic {
    // 事件缓存
    private CopyOnWriteArrayList<EventBean> eventList;
    private Context context;

    private EventLogic() {

    }

    private final static EventLogic INSTANCE = new EventLogic();

    public static synchronized EventLogic getInstance() {
        return INSTANCE;
    }

    private File cacheFile;
    private String cacheFileName = "event.cache";

    /**
     * An existing buffer is kept on a repeated init so queued events survive; the file handle is
     * fetched again each time.
     */
    private void initCache() {
        if (null == eventList) {
            eventList = new CopyOnWriteArrayList<EventBean>();
        }
        cacheFile = FileUtil.getOrCreateFile(context, cacheFileName);
    }

    public void init(Context context, String app_key, String version) {
        this.context = context;
        initCache();
        EventTimerLogic.getInstance().init(context);
    }

    public void flush() {
        EventTimerLogic.getInstance().pause();
    }

    /**
     * Each event becomes one line and leaves the buffer once written, so an exception midway
     * leaves the unwritten events queued for the next flush.
     */
    public synchronized void flushEventsToCache() throws JSONException {
        // 把事件写入文件
        if (null != eventList && eventList.size() > 0) {
            // The copy-on-write list iterates over a snapshot, so removing each bean inside the
            // loop neither skips elements nor throws.
            for (EventBean bean : eventList) {
                JSONObject jo = new JSONObject();
                jo.put("eid", bean.getEventid());
                jo.put("eud", bean.getEventSessionid());
                jo.put("etp", bean.getEventType());
                jo.put("eva", bean.getEventValue());
                jo.put("eex", bean.getEventExtra());
                jo.put("ea1", bean.getEventArg1());
                jo.put("ea2", bean.getEventArg2());
                jo.put("ave", bean.getAppversion());
                String line = jo.toString();
                FileUtil.writeLine(cacheFile, line, true);
                eventList.remove(bean);
            }
            LogUtil.logDebugTagged("com.example.analytics",
                    "\u3010example-aiolos\u3011EventLogic writeDataEventToCache success!");
        }
    }

    public void recordEvent(String eventid) {
        EventBean event = new EventBean();
        event.setEventid(eventid);
        event.setEventSessionid(AiolosState.getSession().getSessionId());
        // Plain events use type "0", the time in seconds as value and "0" as extra; timed events
        // from EventTimerLogic use "10" with the start time and duration instead.
        event.setEventType("0");
        event.setEventValue("" + TimeUtils.currentTimeSeconds());
        event.setEventExtra("0");
        event.setAppversion(AiolosConfig.appVersion);

        // Writing right after adding keeps the buffer short; a failure is printed and the event
        // stays buffered.
        addEvent(event);
        try {
            flushEventsToCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTimer(String eventid) {
        EventTimerLogic.getInstance().startTimer(eventid);
    }

    public void startTimerWithArgs(String id, String arg1, String arg2) {
        EventTimerLogic.getInstance().startTimedEvent(id, arg1, arg2);
    }

    public void recordEventWithArgs(String eventid, String arg1, String arg2) {
        EventBean event = new EventBean();
        event.setEventid(eventid);
        event.setEventSessionid(AiolosState.getSession().getSessionId());
        event.setEventType("0");
        event.setEventValue("" + TimeUtils.currentTimeSeconds());
        event.setEventExtra("0");
        event.setEventArg1(arg1);
        event.setEventArg2(arg2);
        event.setAppversion(AiolosConfig.appVersion);

        addEvent(event);
        try {
            flushEventsToCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshTimers() {
        EventTimerLogic.getInstance().resumeTimers();
    }

    /**
     * endTimedEvent only queues the finished event in this class's buffer, so the flush that
     * follows is what writes it to the file.
     */
    public void endTimer(String eventid) {
        EventTimerLogic.getInstance().endTimedEvent(eventid);
        try {
            flushEventsToCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> readPendingData() {
        return readLogData();
    }

    public List<String> readLogData() {
        if (cacheFile != null) {
            // Whole megabytes by integer division, e.g. 3,000,000 bytes gives 2.
            long curDataSize = cacheFile.length() / 1048576L;// MB
            float curSize = DeviceInfo.getAvailableMemory() / 1048576f;// MB
            int clearEventDataSize = AiolosConfig.getConfig()
                    .getClearEventDataSize();
            LogUtil.logError("curDataSize = " + curDataSize);
            LogUtil.logError("curSize = " + curSize);
            LogUtil.logError("setSize = " + clearEventDataSize);

            // The limit is in megabytes, e.g. a setting of 5 means 5,242,880 bytes; the long
            // multiplier keeps large settings from overflowing int. Reaching the limit discards
            // every cached event.
            if (cacheFile.length() >= clearEventDataSize * 1048576L) {// 如果当前event文件大小超过设定值
                clearCacheFile();// 清空缓存文件
                return null;
            }

            // Skips reading when available memory minus the cache size is under 1 MB, e.g. 1.5 MB
            // free with a 1 MB file gives 0.5 and returns null.
            if (curSize - curDataSize < 1) {
                return null;
            }
        }
        return FileUtil.readLines(cacheFile);
    }

    public void clearCache() {
        clearCacheFile();
    }

    public void addEvent(EventBean event) {
        // Events added before init are dropped because the buffer does not exist yet.
        if (null != event && null != eventList) {
            eventList.add(event);
        }
    }

    public void clearCacheFile() {
        FileUtil.clearFile(cacheFile);
    }
}
