/*
 * The VK client secret of the app, or null when VK ID is not set up.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.repository

interface VkIdRepository {

    suspend fun getClientSecretKey(): String?
}
