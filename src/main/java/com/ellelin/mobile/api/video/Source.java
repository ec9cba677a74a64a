package com.ellelin.mobile.api.video;

/**
 * Crosses the bridge as its ordinal: the order of the constants is part of the native contract.
 */
public enum Source {
    SIMPLE,
    HLS;

    /**
     * The constant of this name; SIMPLE when the name is null or none of them.
     */
    public static Source resolve(String name) {
        for (Source source : values()) {
            if (source.name().equals(name)) {
                return source;
            }
        }
        return SIMPLE;
    }
}
