/*
 * Stand-in for the obfuscated Dagger runtime name of DoubleCheck: a provider that asks its
 * delegate once and keeps the value. Hands on to dagger.internal.DoubleCheck.
 */
package xb;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class b_2 {

    private b_2() {
    }

    public static <T> g_2<T> a(g_2<T> delegate) {
        Provider<T> once = DoubleCheck.provider((Provider<T>) delegate);
        return once::get;
    }
}
