/*
 * Holds the position of one to-do item, as a nullable integer rank, with edited and received
 * values in a plain mutable bean keyed by a string id. This package gives it no DAO or table.
 */
package com.sydato.android;

/**
 * The position of a to-do item in its list (sync entity).
 */
public class TodoItemRank {

    private String id;
    private Long edited;
    /**
     * Nullable. Nothing here keeps ranks unique or in a continuous sequence.
     */
    private Integer rank;
    private Long received;

    public TodoItemRank() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }
}
