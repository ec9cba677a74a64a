/*
 * Robolectric runs these bodies instead of AndroidAppsFlyerProtocol's own static callbacks; each
 * only records the callback name and every argument, all fourteen of onFetchOneLink included, in
 * Engine.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.appsflyer.AndroidAppsFlyerProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidAppsFlyerProtocol's native callbacks. */
@Implements(AndroidAppsFlyerProtocol.class)
public class ShadowAppsFlyerProtocol {

    @Implementation
    protected static void ConversionDataListener_onConversionDataFail(long pointer, long ctxPointer, byte[] errorBytes, String message) {
        Engine.record("ConversionDataListener_onConversionDataFail", pointer, ctxPointer, errorBytes, message);
    }

    @Implementation
    protected static void ConversionDataListener_onConversionDataSuccess(long pointer, long ctxPointer, byte[] conversionDataBytes) {
        Engine.record("ConversionDataListener_onConversionDataSuccess", pointer, ctxPointer, conversionDataBytes);
    }

    @Implementation
    protected static void OneLinkListener_onFetchOneLink(long pointer, long ctxPointer, byte[] clickEventBytes, String deeplinkValue, String matchType, String mediaSource, String campaign, String campaignId, String afSub1, String afSub2, String afSub3, String afSub4, String afSub5, boolean isDeferred) {
        Engine.record("OneLinkListener_onFetchOneLink", pointer, ctxPointer, clickEventBytes, deeplinkValue, matchType, mediaSource, campaign, campaignId, afSub1, afSub2, afSub3, afSub4, afSub5, isDeferred);
    }

    @Implementation
    protected static void OneLinkListener_onOneLinkError(long pointer, long ctxPointer) {
        Engine.record("OneLinkListener_onOneLinkError", pointer, ctxPointer);
    }

    @Implementation
    protected static void OneLinkListener_onOneLinkNotFound(long pointer, long ctxPointer) {
        Engine.record("OneLinkListener_onOneLinkNotFound", pointer, ctxPointer);
    }

    @Implementation
    protected static void GenerateInviteLinkListener_onInviteLinkError(long pointer, long ctxPointer, String error) {
        Engine.record("GenerateInviteLinkListener_onInviteLinkError", pointer, ctxPointer, error);
    }

    @Implementation
    protected static void GenerateInviteLinkListener_onInviteLinkSuccess(long pointer, long ctxPointer, String inviteLink) {
        Engine.record("GenerateInviteLinkListener_onInviteLinkSuccess", pointer, ctxPointer, inviteLink);
    }
}
