/*
 * Holds only the integer id of a connection.
 */
package com.sydato.android.rest.model;

public class Connection {
    public int id;
}
