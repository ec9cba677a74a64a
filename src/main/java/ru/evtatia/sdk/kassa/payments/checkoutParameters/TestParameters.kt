/*
 * What a caller sets for a test run: the address of the payments API to talk to (a server of its
 * own, e.g. one on localhost).
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters

data class TestParameters(val host: String)
