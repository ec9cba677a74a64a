/*
 * The SDK's settings, given by its caller: which kind of process a registration starts.
 */
package ru.evtatia.sdk.auth

class Config(val processType: ProcessType) {

    enum class ProcessType { REGISTRATION, ENROLLMENT }
}
