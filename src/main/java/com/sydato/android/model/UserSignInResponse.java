/*
 * Holds a signed-in user's id, email, names, JWT and password-change flag, and can move between
 * Android components as a Parcelable. getUser builds a new User from the stored fields on each
 * call.
 */
package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydato.android.rest.model.User;

/**
 * The answer to a sign-in.
 */
public class UserSignInResponse {

    /**
     * The signed-in user and the session token.
     */
    public static class Data implements Parcelable {
        /**
         * Not final, unlike the other fields, so setJwt can replace the token.
         */
        private String jwt;
        private final int id;
        private final String email;
        private final String firstName;
        private final String lastName;
        private final boolean passwordChangeRequired;

        public Data(String jwt, int id, String email, String firstName, String lastName, boolean passwordChangeRequired) {
            this.jwt = jwt;
            this.id = id;
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.passwordChangeRequired = passwordChangeRequired;
        }

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public boolean isPasswordChangeRequired() {
            return passwordChangeRequired;
        }

        public User getUser() {
            return new User(id, email, firstName, lastName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in createFromParcel exactly: jwt, id, email,
            // first name, last name, flag.
            dest.writeString(jwt);
            dest.writeInt(id);
            dest.writeString(email);
            dest.writeString(firstName);
            dest.writeString(lastName);
            // The boolean goes through writeInt as 1 or 0; createFromParcel reads 1 as true.
            dest.writeInt(passwordChangeRequired ? 1 : 0);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the reads follow the constructor's
                // parameter order, which is also the write order.
                return new Data(in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt() == 1);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
