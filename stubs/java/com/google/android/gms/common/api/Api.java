package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (Play services are not served): an API a client adds.
 */
public final class Api<O> {
}
