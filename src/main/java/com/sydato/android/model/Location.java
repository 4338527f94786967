package com.sydato.android.model;

/**
 * The address of a guide's venue, as its summary gives it.
 */
public class Location {
    /**
     * All fields default to null; GuideSummary fills them only when its summary has a location.
     */
    public String name;
    public String street;
    public String city;
    public String state;
    public String zipcode;
}
