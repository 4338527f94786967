/*
 * Carries one reason string as a public field.
 */
package com.sydato.android.rest.payload;

public class ReportPayload {
    public String reason;
}
