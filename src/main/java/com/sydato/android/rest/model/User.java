/*
 * Holds a user's id, email and names. The SerializedName annotations map the first_name and
 * last_name keys, and the fields are set only through the constructor.
 */
package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

public class User {
    private int id;
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;

    /**
     * The arguments follow the field order: id, email, first name, then last name.
     */
    public User(int id, String email, String firstName, String lastName) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
