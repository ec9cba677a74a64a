/*
 * Stand-in for the obfuscated Dagger runtime name of a scoped provider; hands on to Dagger's own
 * runtime (dagger.internal.Provider).
 */
package xb;

public interface g_2<T> extends dagger.internal.Provider<T> {
}
