/*
 * Stand-in for Facebook's analytics logger: plain, only the members SigmaActivity calls. Every
 * logged event is kept in `events`, where a run can read it.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {

    /** One logged event; value is null for the overload without a value. */
    public static final class Event {
        public final String name;
        public final Double value;
        public final Bundle parameters;

        Event(String name, Double value, Bundle parameters) {
            this.name = name;
            this.value = value;
            this.parameters = parameters;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<Event>();

    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only kept in events; the real logger sends them to Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Event(eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(new Event(eventName, valueToSum, parameters));
    }
}
