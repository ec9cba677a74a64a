/*
 * Analytics of the nickname screen, given by the SDK's caller.
 */
package ru.evtatia.sdk.auth.nickname.impl

internal interface NicknameAnalyticsLogger
