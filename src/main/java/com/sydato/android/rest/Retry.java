/*
 * Marks a Retrofit method so that its failed async calls are retried; delay is in seconds, and
 * factor shapes only linear backoff.
 */
package com.sydato.android.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retry {

    public static final int LINEAR = 1;
    public static final int EXPONENTIAL = 4;

    int count() default 5;

    long delay() default 2;

    float factor() default 2;

    int backoff() default LINEAR;
}
