package com.sydato.android.rest.model;

import com.google.gson.Gson;

/**
 * A model that parses responses with its own Gson; RestClient makes one with its no-arg
 * constructor.
 */
public interface CustomDeserializerModel {
    /**
     * Implementations must keep a no-arg constructor, because RestClient creates them.
     */
    Gson getGson();
}
