/*
 * Analytics of the finishing screens, given by the SDK's caller.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

internal interface AuthFinishingAnalyticsLogger
