/*
 * Records one guide event that the user has added to their schedule, as a mutable bean whose seven
 * nullable fields follow the column order that MyScheduleItemDao writes and reads.
 */
package com.sydato.android;

/**
 * Entity mapped to table "MY_SCHEDULE_ITEM".
 * An event of a guide that the user attends; the id is the guide event's id, prior is the reminder
 * time before the start in milliseconds.
 */
public class MyScheduleItem {

    /**
     * Supplied by the caller, not generated, since it is the event's own id. A null value would
     * let SQLite choose a row id on insert.
     */
    private Long id;
    private Integer guideId;
    private String productIdentifier;
    /**
     * edited and received are stored as INTEGER through bindLong, and null stays NULL.
     */
    private Long edited;
    private Long received;
    /**
     * Three states: true, false or null. These are stored as 1, 0 or NULL.
     */
    private Boolean hidden;
    private Long prior;

    public MyScheduleItem() {
    }

    /**
     * The argument order matches column indexes 0 to 6, which MyScheduleItemDao.readEntity depends
     * on. Swapping edited, received and prior, which are all Long, would still compile.
     */
    public MyScheduleItem(Long id, Integer guideId, String productIdentifier, Long edited, Long received, Boolean hidden, Long prior) {
        this.id = id;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.edited = edited;
        this.received = received;
        this.hidden = hidden;
        this.prior = prior;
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

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Long getPrior() {
        return prior;
    }

    public void setPrior(Long prior) {
        this.prior = prior;
    }
}
