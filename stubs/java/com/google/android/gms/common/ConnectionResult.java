package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services are not served): why a
 * client could not connect.
 */
public class ConnectionResult {
}
