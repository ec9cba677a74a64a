/*
 * Static string helpers over the standard String methods.
 */
package com.ellelin.mobile.sucre;

/**
 * String helpers.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(String value) {
        // Null counts as empty, so callers need no separate null check.
        return value == null || value.isEmpty();
    }

    public static String join(String separator, Iterable<String> items) {
        return String.join(separator, items);
    }
}
