/*
 * The OAuth services a social account can come from.
 */
package ru.evtatia.sdk.auth.api.account.socialAccount.model

enum class OauthServiceProvider { ESIA, VK }
