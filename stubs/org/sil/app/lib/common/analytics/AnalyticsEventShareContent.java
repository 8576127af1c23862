package org.sil.app.lib.common.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the maker's analytics event "share content", whose library is not served: a plain
 * event with the attributes it was given.
 */
public class AnalyticsEventShareContent {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    public AnalyticsEventShareContent withAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    public AnalyticsEventShareContent withAttribute(String name, int value) {
        return withAttribute(name, Integer.toString(value));
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
