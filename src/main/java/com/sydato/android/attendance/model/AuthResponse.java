/*
 * Response body with a single jwt string, filled in by JSON deserialisation.
 */
package com.sydato.android.attendance.model;

public class AuthResponse {
    public String jwt;
}
