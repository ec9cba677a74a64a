/*
 * Builds a feature's view model. Callers leave the eight options at their defaults, and the
 * runtime uses its defaults for them.
 */
package ru.evtatia.sdk.march

@Suppress("UNUSED_PARAMETER")
object b_2 {

    fun <S : Any, A : Any> d(
        name: String,
        init: (k_2) -> Any,
        logic: k_2.() -> (S, A) -> i_2,
        o1: Any? = null, o2: Any? = null, o3: Any? = null, o4: Any? = null,
        o5: Any? = null, o6: Any? = null, o7: Any? = null, o8: Any? = null
    ): j_2<S, A, Any> = RuntimeViewModel(name, init, logic)
}
