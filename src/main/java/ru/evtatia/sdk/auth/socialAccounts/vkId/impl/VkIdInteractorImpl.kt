/*
 * Collects the parameters the VK ID SDK needs and returns them as an Init action, or Cancel when a
 * required piece is missing. The client secret comes from the repository. The app label, launcher
 * icon and version name come from the Context, and the app id comes from VK. Each early Cancel
 * happens before any later lookup, so a failure leaves nothing half built.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.impl

import android.content.Context
import com.vk.api.sdk.VK
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.main.VkClientUiInfo
import com.vk.superapp.core.SuperappConfig
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId
import ru.evtatia.sdk.auth.socialAccounts.vkId.domain.VkIdSdkParameters
import ru.evtatia.sdk.auth.socialAccounts.vkId.repository.VkIdRepository

class VkIdInteractorImpl(private val vkIdRepository: VkIdRepository) : VkIdInteractor {

    override suspend fun initVkSdk(context: Context): VkId.Action {
        val clientSecretKey = vkIdRepository.getClientSecretKey()
        // A missing secret cancels at once, before any Context lookup.
        if (clientSecretKey == null) {
            return VkId.Action.Cancel
        }

        var authModelData = VkClientAuthLibConfig.AuthModelData(
            clientSecretKey,
            VkClientLibverifyInfo.disabled(),
            true
        )
        val name = context.applicationInfo.loadLabel(context.packageManager).toString()
        val uiDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher)
        // Without the launcher icon the UI info cannot be built, so the flow cancels.
        if (uiDrawable == null) {
            return VkId.Action.Cancel;
        }

        var clientUiInfo = VkClientUiInfo(uiDrawable, name)

        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // A null versionName falls back to an empty version.
        val version = packageInfo?.versionName ?: ""
        var appInfo = SuperappConfig.AppInfo(name,VK.getAppId(context).toString(),version)

        return VkId.Action.Init(VkIdSdkParameters(authModelData, clientUiInfo, appInfo))
    }



}
