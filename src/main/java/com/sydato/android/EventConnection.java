/*
 * Counts how many of the user's connections go to one event of a guide, as a mutable bean whose
 * four nullable fields follow the column order used by EventConnectionDao.
 */
package com.sydato.android;

/**
 * Entity mapped to table "EVENT_CONNECTION".
 * How many of the user's connections attend a guide event.
 */
public class EventConnection {

    /**
     * Primary key of the row. It is separate from eventId, and the DAO sets it after an insert.
     */
    private Long id;
    private Integer guideId;
    /**
     * A Long, unlike guideId, and stored in the EVENT_ID INTEGER column.
     */
    private Long eventId;
    /**
     * Nullable. The DAO keeps a null count as NULL, not as zero.
     */
    private Integer connectionCount;

    public EventConnection() {
    }

    public EventConnection(Long id, Integer guideId, Long eventId, Integer connectionCount) {
        this.id = id;
        this.guideId = guideId;
        this.eventId = eventId;
        this.connectionCount = connectionCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Integer getConnectionCount() {
        return connectionCount;
    }

    public void setConnectionCount(Integer connectionCount) {
        this.connectionCount = connectionCount;
    }
}
