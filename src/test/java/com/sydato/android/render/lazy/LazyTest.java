/*
 * Covers three lazy holders. ScopedLazy keeps one value per scope key until that key is cleared.
 * DataLazy keeps a single value made from the first data it receives until clear(). Lazy keeps
 * nothing when create returns null.
 */
package com.sydato.android.render.lazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LazyTest {
    /**
     * Counts calls to create. Each test gets a new instance, so the count starts at zero in every
     * test.
     */
    private int created;

    @Test
    public void createsOncePerScopeAgainAfterClear() {
        ScopedLazy<Object, String> lazy = new ScopedLazy<Object, String>() {
            @Override protected Object create(String scope) { created++; return new Object(); }
        };
        Object a = lazy.get("a");
        assertSame(a, lazy.get("a"));
        assertNotSame(a, lazy.get("b"));
        lazy.clear("a");
        assertNotSame(a, lazy.get("a"));
        // Three creations: "a", "b", and "a" again after it was cleared.
        assertEquals(3, created);
    }

    @Test
    public void singleSlotIgnoresLaterDataAndNeverCachesNull() {
        DataLazy<String, String> data = new DataLazy<String, String>() {
            @Override protected String create(String value) { return value; }
        };
        assertEquals("first", data.get("first"));
        // The cached value wins, and the new argument is ignored until clear().
        assertEquals("first", data.get("second"));
        data.clear();
        assertEquals("third", data.get("third"));

        Lazy<Object> empty = new Lazy<Object>() {
            @Override protected Object create() { created++; return null; }
        };
        assertNull(empty.get());
        assertNull(empty.get());
        // Because null is not cached, each get calls create again.
        assertEquals(2, created);
    }
}
