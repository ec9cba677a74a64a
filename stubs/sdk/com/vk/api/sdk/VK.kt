/*
 * Stand-in for the VK Android SDK's entry point (com.vk.api.sdk.VK): only the app id lookup,
 * read from the app's integer resource com_vk_sdk_AppId.
 */
package com.vk.api.sdk

import android.content.Context

object VK {

    @JvmStatic
    fun getAppId(context: Context): Int =
        context.resources.getInteger(context.resources.getIdentifier("com_vk_sdk_AppId", "integer", context.packageName))
}
