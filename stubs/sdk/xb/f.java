/*
 * Stand-in for the obfuscated Dagger runtime name of Preconditions: a value a module provides
 * may not be null. Hands on to dagger.internal.Preconditions.
 */
package xb;

import dagger.internal.Preconditions;

public final class f {

    private f() {
    }

    public static <T> T d(T value) {
        return Preconditions.checkNotNullFromProvides(value);
    }
}
