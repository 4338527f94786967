/*
 * A plain bean with a no-argument constructor and one getter and setter per field. Every field is
 * a boxed type, so each stays null until its setter runs, and unboxing a getter's result without a
 * null check can throw.
 */
package com.sydato.android;

/**
 * A guide's to-do list (sync entity).
 */
public class TodoList {

    private String id;
    private Boolean hidden;
    private Long edited;
    private Long received;

    public TodoList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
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
}
