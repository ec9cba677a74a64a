/*
 * Builds a feature's view model.
 */
package ru.evtatia.sdk.march

object ViewModelBuilder {

    /**
     * Returns a RuntimeViewModel, so init may give either a bare state or a Next.
     */
    fun <S : Any, A : Any> build(
        name: String,
        init: (RuntimeContext) -> Any,
        logic: RuntimeContext.() -> (S, A) -> Next
    ): FeatureViewModel<S, A, Any> = RuntimeViewModel(name, init, logic)
}
