/*
 * Stand-in for the VK super-app core configuration (com.vk.superapp.core.SuperappConfig): the
 * app's name, VK app id and version.
 */
package com.vk.superapp.core

class SuperappConfig {

    data class AppInfo(val appName: String, val appId: String, val appVersion: String)
}
