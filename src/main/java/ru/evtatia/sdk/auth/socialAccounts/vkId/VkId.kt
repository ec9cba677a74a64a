/*
 * The VK ID sign-in's contract: start the VK SDK with its parameters, or cancel.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId

import ru.evtatia.sdk.auth.socialAccounts.vkId.domain.VkIdSdkParameters

object VkId {

    sealed class Action {
        data object Cancel : Action()
        data class Init(val parameters: VkIdSdkParameters) : Action()
    }
}
