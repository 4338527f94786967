/*
 * Caches one instance under the null scope, built from the data passed to the first get and reused
 * until clear.
 */
package com.sydato.android.render.lazy;

public abstract class DataLazy<TYPE, DATA> extends ScopedDataLazy<TYPE, Void, DATA> {
    public void clear() {
        clear(null);
    }

    public TYPE get(DATA data) {
        return get(null, data);
    }

    @Override
    protected final TYPE create(Void scope, DATA data) {
        return create(data);
    }

    protected abstract TYPE create(DATA data);
}
