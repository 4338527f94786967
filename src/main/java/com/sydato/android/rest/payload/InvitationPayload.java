/*
 * Carries one integer, the recipient, as a public field.
 */
package com.sydato.android.rest.payload;

public class InvitationPayload {
    public int recipient;
}
