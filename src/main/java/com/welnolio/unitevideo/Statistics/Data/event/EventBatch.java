package com.welnolio.unitevideo.Statistics.Data.event;

import java.util.List;

/**
 * The events of one upload, under the request id the server's reply is matched by.
 */
public class EventBatch {
    private String requestId;
    private List<EventInfo> eventInfos;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<EventInfo> getEventInfos() {
        return eventInfos;
    }

    public void setEventInfos(List<EventInfo> eventInfos) {
        this.eventInfos = eventInfos;
    }
}
