/*
 * Caches one instance under the null scope; create runs on the first get and again after clear.
 */
package com.sydato.android.render.lazy;

public abstract class Lazy<TYPE> extends ScopedDataLazy<TYPE, Void, Void> {

    public void clear() {
        clear(null);
    }

    public TYPE get() {
        return get(null, null);
    }

    @Override
    protected final TYPE create(Void scope, Void data) {
        return create();
    }

    protected abstract TYPE create();

}
