/*
 * Plain holder for one row of the GUIDE_TRACK table: an id, a name and a color string.
 * GuideTrackDao fills it through the three-argument constructor or the setters.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "GUIDE_TRACK".
 * The color is written like "#3366CC".
 */
public class GuideTrack {

    /**
     * Null until the entity is stored; GuideTrackDao.updateKeyAfterInsert then sets it to the new
     * row id.
     */
    private Long id;
    private String name;
    private String color;

    public GuideTrack() {
    }

    public GuideTrack(Long id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
