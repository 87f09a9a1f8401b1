// Stand-in for Facebook app events, which are not served here: events go to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private final String source;

    private AppEventsLogger(Context context) {
        this.source = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /**
     * Only writes to logcat; Facebook's logger sends the events to its servers.
     */
    public void logEvent(String eventName) {
        Log.i("AppEvents", source + ": " + eventName);
    }
}
