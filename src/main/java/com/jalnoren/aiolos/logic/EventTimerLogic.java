/*
 * Times named events in whole seconds and turns each finished timer into an event for EventLogic's
 * buffer. startTimer and startTimedEvent put a TimedEvent, keyed by event id, into a map;
 * endTimedEvent computes its duration, builds the event and removes the timer. resumeTimers can
 * add a gap to every running timer's paused time, which endTimedEvent then subtracts. init must
 * run before any timer is started, as it creates the map; calling it again drops all running
 * timers.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.pojo.EventBean;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class EventTimerLogic {
    /**
     * Holds one running timer: its optional arguments, its start second and the seconds left out
     * of its duration.
     */
    class TimedEvent {
        private String eventId;
        private String arg1;
        private String arg2;
        private long startTime;
        private long duration;

        private long pausedTime;// 暂停时间，暂停时间不计入时长

        public void setArg1(String arg1) {
            this.arg1 = arg1;
        }

        public String getArg1() {
            return arg1;
        }

        public void setArg2(String arg2) {
            this.arg2 = arg2;
        }

        public String getArg2() {
            return this.arg2;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getEventId() {
            return eventId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return this.duration;
        }

        public void setPausedTime(long pausedTime) {
            this.pausedTime = pausedTime;
        }

        public long getPausedTime() {
            return this.pausedTime;
        }
    }

    private Map<String, TimedEvent> timedEvents;

    private EventTimerLogic() {

    }

    private final static EventTimerLogic INSTANCE = new EventTimerLogic();

    public static synchronized EventTimerLogic getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        timedEvents = new HashMap<String, TimedEvent>();
    }

    public void pause() {
    }

    private long currentTime;
    private long startTime;
    private boolean pendingUpdate;

    /**
     * Runs only when pendingUpdate is set, then clears it so the same gap is not added twice.
     */
    public void resumeTimers() {
        if (pendingUpdate) {
            currentTime = TimeUtils.currentTimeSeconds();
            addElapsedToEvents();
            pendingUpdate = false;
        }
    }

    private void addElapsedToEvents() {
        if (startTime > 0) {
            // Example: a startTime of 200 and a currentTime of 230 add 30 seconds to every running
            // timer's paused time; a startTime of 0 or less adds nothing.
            long currentLapsed = currentTime - startTime;
            if (null != timedEvents && timedEvents.size() > 0) {
                for (Map.Entry<String, TimedEvent> entry : timedEvents
                        .entrySet()) {
                    TimedEvent event = entry.getValue();
                    event.setPausedTime(event.getPausedTime() + currentLapsed);
                }
            }
        }
    }

    public void startTimer(String eventid) {
        long mCurrentTime = TimeUtils.currentTimeSeconds();
        TimedEvent timedEvent = new TimedEvent();
        timedEvent.setEventId(eventid);
        timedEvent.setStartTime(mCurrentTime);
        // Starting an id that is already running replaces the old timer, so its earlier start time
        // is lost.
        timedEvents.put(eventid, timedEvent);
    }

    /**
     * 开始一个带参数的事件
     */
    public void startTimedEvent(String eventid, String arg1, String arg2) {
        long mCurrentTime = TimeUtils.currentTimeSeconds();
        TimedEvent timedEvent = new TimedEvent();
        timedEvent.setEventId(eventid);
        timedEvent.setStartTime(mCurrentTime);
        timedEvent.setArg1(arg1);
        timedEvent.setArg2(arg2);
        timedEvents.put(eventid, timedEvent);
    }

    public void endTimedEvent(String eventid) {
        if (null != timedEvents && timedEvents.size() > 0) {
            // An unknown id returns without effect.
            TimedEvent timedEvent = timedEvents.get(eventid);
            // Duration is now minus start minus paused, e.g. started at 100, ended at 160 with 15
            // paused seconds gives 45.
            if (timedEvent != null)
                timedEvent.setDuration(TimeUtils.currentTimeSeconds()
                        - timedEvent.getStartTime() - timedEvent.getPausedTime());
            else {
                return;
            }
            EventBean event = new EventBean();
            event.setEventid(timedEvent.getEventId());
            event.setEventSessionid(AiolosState.getSession().getSessionId());
            // Type "10" marks a timed event: value carries the start second and extra the
            // duration, whereas plain events put the record time in value.
            event.setEventType("10");
            event.setEventValue("" + timedEvent.getStartTime());
            event.setEventExtra("" + timedEvent.getDuration());

            LogUtil.logDebugTagged("com.example.analytics",
                    "\u3010example-aiolos\u3011endEvent:[eventid:" + eventid + "][duration: + "
                    + timedEvent.getDuration() + " +]");

            event.setEventArg1(timedEvent.getArg1());
            event.setEventArg2(timedEvent.getArg2());
            event.setAppversion(AiolosConfig.appVersion);

            // The event is only queued in EventLogic; nothing reaches the file until EventLogic
            // flushes its buffer.
            EventLogic.getInstance().addEvent(event);
            // Once the timer is removed, a second end for the same id is ignored.
            timedEvents.remove(eventid);// 结束事件后删除记录
        }
    }
}
