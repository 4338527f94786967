/*
 * Callback that receives each new value of type T through update.
 */
package com.sydato.android.model;

public interface SmartObserver<T> {
    void update(T data);
}
