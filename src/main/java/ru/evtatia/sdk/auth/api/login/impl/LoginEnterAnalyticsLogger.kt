/*
 * Analytics of the login identifier screen, given by the SDK's caller.
 */
package ru.evtatia.sdk.auth.api.login.impl

internal interface LoginEnterAnalyticsLogger
