/*
 * Carries one text string as a public field.
 */
package com.sydato.android.rest.payload;

public class PostPayload {
    public String text;
}
