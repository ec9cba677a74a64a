package ru.evtatia.sdk.kassa.payments.paymentOptionList

/** The list of payment options; PaymentOptionListFactory makes it. */
class PaymentOptionListImpl
