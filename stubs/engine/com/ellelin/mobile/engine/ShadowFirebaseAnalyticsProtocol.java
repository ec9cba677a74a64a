/*
 * Robolectric runs this instead; it only records into Engine.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.firebase.AndroidFirebaseAnalyticsProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidFirebaseAnalyticsProtocol's native callback. */
@Implements(AndroidFirebaseAnalyticsProtocol.class)
public class ShadowFirebaseAnalyticsProtocol {

    @Implementation
    protected static void AppInstanceIdListener_onAppInstanceIdReceived(long pointer, long ctxPointer, String appInstanceId) {
        Engine.record("AppInstanceIdListener_onAppInstanceIdReceived", pointer, ctxPointer, appInstanceId);
    }
}
