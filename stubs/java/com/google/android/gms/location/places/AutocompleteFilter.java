package com.google.android.gms.location.places;

/**
 * Stand-in for Google Play services' AutocompleteFilter (not served by any registry); the
 * stand-in search takes no filter.
 */
public class AutocompleteFilter {
}
