/*
 * A plain bean with a no-argument constructor and one getter and setter per field. All four fields
 * are object types that stay null until set, so a caller that unboxes edited or received must
 * check for null first.
 */
package com.sydato.android;

/**
 * The title of a to-do list (sync entity).
 */
public class TodoListDetails {

    private String id;
    private Long edited;
    private String title;
    private Long received;

    public TodoListDetails() {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }
}
