package com.welnolio.unitevideo.Statistics.Data.event;

/**
 * One statistics event as it is stored and sent: id (i), label (l), app version (pv), time in
 * seconds (t), count (c), duration in seconds (d) and a JSON extra (x).
 */
public class EventInfo {
    private String eventId;
    private String label = "";
    private String version = "";
    private long time;
    private int count;
    private int duration;
    private String extra = "";

    public EventInfo(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "EventInfo{id=" + eventId + ", label=" + label + ", version=" + version + ", time=" + time
                + ", count=" + count + ", duration=" + duration + ", extra=" + extra + "}";
    }
}
