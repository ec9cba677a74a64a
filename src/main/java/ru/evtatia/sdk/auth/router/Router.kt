/*
 * Moves the SDK's screens: the caller shows the fragment it is given.
 */
package ru.evtatia.sdk.auth.router

import androidx.fragment.app.Fragment

interface Router {

    fun navigateTo(screen: Fragment)
}
