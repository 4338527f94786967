/*
 * Holds the name, status and two attachment strings of one to-do entry as a plain mutable bean. It
 * has no id field and no DAO in this package, so nothing here stores or loads it.
 */
package com.sydato.android;

/**
 * The legacy to-do entity; status 1 means done.
 */
public class Task {

    private String name;
    /**
     * Nullable. Values other than 1 are not given any meaning here.
     */
    private Integer status;
    private String attachText;
    /**
     * Kept as a String. Nothing here parses it.
     */
    private String attachIdString;

    public Task() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAttachText() {
        return attachText;
    }

    public void setAttachText(String attachText) {
        this.attachText = attachText;
    }

    public String getAttachIdString() {
        return attachIdString;
    }

    public void setAttachIdString(String attachIdString) {
        this.attachIdString = attachIdString;
    }
}
