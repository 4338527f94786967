/*
 * Caches one instance per scope in a HashMap; data is used only when that scope has no instance
 * yet.
 */
package com.sydato.android.render.lazy;

import java.util.HashMap;
import java.util.Map;

public abstract class ScopedDataLazy<TYPE, SCOPE, DATA> {
    private final Map<SCOPE, TYPE> instances = new HashMap<SCOPE, TYPE>();

    public void clear(SCOPE scope) {
        instances.remove(scope);
    }

    public TYPE get(SCOPE scope, DATA data) {
        TYPE instance = instances.get(scope);
        // A null result is stored but not treated as cached, so create runs again on the next get.
        if (instance == null) {
            instance = create(scope, data);
            instances.put(scope, instance);
        }
        return instance;
    }

    protected abstract TYPE create(SCOPE scope, DATA data);
}
