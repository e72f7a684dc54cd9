/*
 * Holds one analytics event as a type string and a data string; AppEventAnalytics turns it into
 * JSON with Gson for caching and sending.
 */
package com.dorlavio.mmr.event;

public class EventModel {
    private String eventType;
    private String eventData;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }
}
