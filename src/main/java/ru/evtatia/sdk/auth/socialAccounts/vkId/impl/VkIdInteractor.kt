/*
 * Contract for turning an Android Context into the VkId action that starts or cancels VK SDK
 * setup.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.impl

import android.content.Context
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId

interface VkIdInteractor {

    suspend fun initVkSdk(context: Context): VkId.Action
}
