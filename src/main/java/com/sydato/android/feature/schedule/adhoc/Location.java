/*
 * Holds a place with a name, coordinates, a one-line address and optional address parts, and
 * carries it between Android components as a Parcelable. getAddress joins the non-empty parts in a
 * fixed order and falls back to the one-line address when none of them is set. writeToParcel and
 * CREATOR must use the same field order, or a round trip would put values into the wrong fields.
 */
package com.sydato.android.feature.schedule.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A place chosen for an ad hoc event. The address is the one-line address of the place, or the
 * street, city, state, zipcode and country once they are known.
 */
public class Location implements Parcelable {
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private String street;
    private String zipcode;
    private String city;
    private String state;
    private String country;

    public Location() {
    }

    public Location(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Joins the non-empty parts with ", " in street, city, state, zipcode, country order. For
     * example, street "1 Main St" and country "US" give "1 Main St, US". When no part is non-empty
     * it returns the address field, which may be null.
     */
    public String getAddress() {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{street, city, state, zipcode, country}) {
            if (!TextUtils.isEmpty(part)) parts.add(part);
        }
        return parts.isEmpty() ? address : TextUtils.join(", ", parts);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(address);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(street);
        out.writeString(zipcode);
        out.writeString(city);
        out.writeString(state);
        out.writeString(country);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so these four reads follow the
            // write order for name, address, latitude and longitude.
            Location location = new Location(in.readString(), in.readString(), in.readDouble(), in.readDouble());
            location.street = in.readString();
            location.zipcode = in.readString();
            location.city = in.readString();
            location.state = in.readString();
            location.country = in.readString();
            return location;
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
