/*
 * Holds the editable content of one to-do item, which is its title, completed flag and attachment
 * name and URL, together with edited and received values. It is a plain mutable bean keyed by a
 * string id, and this package gives it no DAO or table.
 */
package com.sydato.android;

/**
 * The content of a to-do item (sync entity).
 */
public class TodoItemContent {

    private String id;
    private String title;
    private Long edited;
    /**
     * Nullable, so null means "not set" rather than "not completed".
     */
    private Boolean completed;
    private String attachmentName;
    /**
     * Kept as a plain String. Nothing here checks or parses it.
     */
    private String attachmentUrl;
    /**
     * Like edited, this is a nullable Long. Nothing here sets or compares the two.
     */
    private Long received;

    public TodoItemContent() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }
}
