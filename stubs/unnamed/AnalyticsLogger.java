package unnamed;

import android.util.Log;

/**
 * Stand-in for an analytics service: logEvent writes the event to the log instead of sending it.
 */
public class AnalyticsLogger {
    private static final AnalyticsLogger instance = new AnalyticsLogger();

    public static AnalyticsLogger getInstance() {
        return instance;
    }

    public void logEvent(AnalyticsEvent event) {
        Log.i("Analytics", "name=" + event.name + " type=" + event.type + " id=" + event.id);
    }
}
