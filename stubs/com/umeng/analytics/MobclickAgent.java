// Stand-in for the Umeng analytics service's MobclickAgent, which can't be had here: it keeps the
// events it is sent, in order, instead of reporting them to the Umeng servers.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One event as sent: its id and either a label or a map. */
    public static final class Event {
        public final String eventId;
        public final String label;
        public final Map<String, String> map;

        Event(String eventId, String label, Map<String, String> map) {
            this.eventId = eventId;
            this.label = label;
            this.map = map;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, label, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add(new Event(eventId, null, map));
    }

    /** The events kept so far. */
    public static List<Event> getSentEvents() {
        return new ArrayList<>(EVENTS);
    }
}
