/*
 * Links one to-do item, by a string id, to the list it belongs to, and keeps edited, received and
 * hidden values as a plain mutable bean. This package has no DAO or table for it.
 */
package com.sydato.android;

/**
 * An item of a to-do list (sync entity).
 */
public class TodoItem {

    /**
     * A string id, unlike the Long keys of the table-backed entities.
     */
    private String id;
    private String todoListId;
    /**
     * edited and received are nullable Longs. Nothing here sets them or compares them.
     */
    private Long edited;
    /**
     * Nullable, so an unset flag can be told apart from false.
     */
    private Boolean hidden;
    private Long received;

    public TodoItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(String todoListId) {
        this.todoListId = todoListId;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }
}
