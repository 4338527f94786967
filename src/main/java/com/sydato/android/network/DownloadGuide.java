package com.sydato.android.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadGuide {
    /**
     * The version of each guide as its info gave it, by guide id.
     */
    public static final Map<Integer, Integer> guideVersionsHack = new ConcurrentHashMap<>();
}
