/*
 * Caches one instance per scope, built from the scope alone; no data is passed to create.
 */
package com.sydato.android.render.lazy;

public abstract class ScopedLazy<TYPE, SCOPE> extends ScopedDataLazy<TYPE, SCOPE, Void> {

    public TYPE get(SCOPE scope) {
        return get(scope, null);
    }

    @Override
    protected final TYPE create(SCOPE scope, Void data) {
        return create(scope);
    }

    protected abstract TYPE create(SCOPE scope);

}
