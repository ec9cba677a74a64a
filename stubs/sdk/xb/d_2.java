/*
 * Stand-in for the obfuscated Dagger runtime name of InstanceFactory: a factory that gives the
 * instance it was made with (not null). Hands on to dagger.internal.InstanceFactory.
 */
package xb;

import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

public final class d_2 {

    private d_2() {
    }

    public static <T> c_2<T> a(T instance) {
        Factory<T> factory = InstanceFactory.create(instance);
        return factory::get;
    }
}
