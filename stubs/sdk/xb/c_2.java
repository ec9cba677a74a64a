/*
 * Stand-in for the obfuscated Dagger runtime name of an unscoped factory (dagger.internal.Factory's
 * role): a provider whose get() may build anew on every call.
 */
package xb;

public interface c_2<T> extends g_2<T> {
}
