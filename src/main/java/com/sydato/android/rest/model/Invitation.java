/*
 * Holds only the integer id of an invitation.
 */
package com.sydato.android.rest.model;

public class Invitation {
    public int id;
}
