/*
 * The runtime context handed to a feature's init and business-logic factories.
 */
package ru.evtatia.sdk.march

interface RuntimeContext {

    /** Publishes an effect to the screen. */
    fun sendSignal(): (Any) -> Unit

    /**
     * Runs a suspending task in the view model's scope; a result other than null or
     * Unit is dispatched as the next action.
     */
    fun deferredDsl(): (suspend () -> Any?) -> Unit

    /** A suspending pause of the runtime's timeout. */
    fun timeoutProvider(): suspend () -> Unit
}
