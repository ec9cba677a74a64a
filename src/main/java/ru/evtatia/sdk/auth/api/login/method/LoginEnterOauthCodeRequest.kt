/*
 * The body that enters an OAuth code: the code and the provider that issued it.
 */
package ru.evtatia.sdk.auth.api.login.method

import com.google.gson.annotations.SerializedName
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

internal abstract class LoginEnterOauthCodeRequest(
    @SerializedName("provider")
    val provider: OauthServiceProvider
) {
    abstract val code: String
}
