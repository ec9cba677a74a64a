/*
 * The payment configuration as PaymentsComponent builds it: get() gives the address of the
 * payments API, taken from the test parameters; DeviceModule builds the requests on it.
 */
package ru.evtatia.sdk.kassa.payments.config

import dagger.internal.Factory
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters

class PaymentConfig(
    val configHolder: ConfigHolder,
    val context: Provider<*>,
    val proxy: Provider<*>,
    private val testParameters: Provider<*>,
    val receipt: Provider<*>,
    val failuresMapper: Provider<*>
) : Factory<String> {
    override fun get(): String = (testParameters.get() as TestParameters).host
}
