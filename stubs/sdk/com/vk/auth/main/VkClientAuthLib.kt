/*
 * Stand-in for the VK ID auth library's configuration classes (com.vk.auth.main): plain holders
 * of what the app hands to the SDK.
 */
package com.vk.auth.main

import android.graphics.drawable.Drawable

class VkClientAuthLibConfig {

    data class AuthModelData(
        val clientSecret: String,
        val libverifyInfo: VkClientLibverifyInfo,
        val enableLogs: Boolean
    )
}

/** Phone verification through the Libverify SDK, on or off. */
data class VkClientLibverifyInfo(val enabled: Boolean) {
    companion object {
        @JvmStatic
        fun disabled() = VkClientLibverifyInfo(false)
    }
}

data class VkClientUiInfo(val icon: Drawable, val appName: String)
