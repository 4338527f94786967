package com.sydato.android.persistence.migration;

import java.util.UUID;

/**
 * Makes the random ids of new sync records.
 */
public class GUIDGenerator {
    public String getRandom() {
        // A random UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }
}
