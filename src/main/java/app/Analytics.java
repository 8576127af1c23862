package app;

import java.util.ArrayList;
import java.util.List;

import org.sil.app.lib.common.analytics.AnalyticsEventShareContent;

/**
 * The app's analytics: it records the events it is given and sends nothing anywhere.
 */
public class Analytics {

    private final List<AnalyticsEventShareContent> events = new ArrayList<>();

    public void track(AnalyticsEventShareContent event) {
        events.add(event);
    }

    public List<AnalyticsEventShareContent> getEvents() {
        return events;
    }
}
