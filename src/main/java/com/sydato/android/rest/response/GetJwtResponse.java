/*
 * Holds one token string in the public field jwt.
 */
package com.sydato.android.rest.response;

public class GetJwtResponse {
    public String jwt;
}
