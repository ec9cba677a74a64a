/*
 * The runtime context handed to a feature's init and business-logic factories.
 */
package ru.evtatia.sdk.march

interface k_2 {

    /** sendSignal: publishes an effect to the screen. */
    fun a(): (Any) -> Unit

    /**
     * deferredDsl: runs a suspending task in the view model's scope; a result other than null or
     * Unit is dispatched as the next action.
     */
    fun b(): (suspend () -> Any?) -> Unit

    /** timeoutProvider: a suspending pause of the runtime's timeout. */
    fun c(): suspend () -> Unit
}
