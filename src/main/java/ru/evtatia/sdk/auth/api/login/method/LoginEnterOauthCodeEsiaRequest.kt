/*
 * Carries the code and state from an ESIA OAuth sign-in, serialized by Gson under those names,
 * with the provider fixed to ESIA.
 */
package ru.evtatia.sdk.auth.api.login.method

import com.google.gson.annotations.SerializedName
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

internal data class LoginEnterOauthCodeEsiaRequest(
    @SerializedName("code")
    override val code: String,
    @SerializedName("state")
    val state: String
) : LoginEnterOauthCodeRequest(OauthServiceProvider.ESIA)
