/*
 * The payment configuration as PaymentsComponent builds it: get() gives the address of the
 * payments API, taken from the test parameters; DeviceModule builds the requests on it.
 */
package ru.evtatia.sdk.kassa.payments.config

import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import xb.c_2
import xb.g_2

class PaymentConfig(
    val configHolder: ConfigHolder,
    val context: g_2<*>,
    val proxy: g_2<*>,
    private val testParameters: g_2<*>,
    val receipt: g_2<*>,
    val failuresMapper: g_2<*>
) : c_2<String> {
    override fun get(): String = (testParameters.get() as TestParameters).host
}
