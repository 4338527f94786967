package com.sydato.android.attendance.util;

import android.os.Bundle;

/**
 * Puts a value into a Bundle and reads it back.
 */
public interface Bundler<T> {
    /**
     * fromBundle should give back what toBundle put in.
     */
    Bundle toBundle(T value);

    T fromBundle(Bundle bundle);
}
