/*
 * Under Robolectric each @Implementation method here runs in place of the
 * AndroidAdvertisingProtocol static method with the same signature, so a listener callback is not
 * passed on but only kept, with its pointer, context pointer and other arguments unchanged,
 * through Engine.record for Engine.calls and Engine.last to read; the pointers are never used as
 * addresses.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidAdvertisingProtocol's native callbacks. */
@Implements(AndroidAdvertisingProtocol.class)
public class ShadowAdvertisingProtocol {

    @Implementation
    protected static void InitializationListener_onError(long pointer, long ctxPointer, byte[] errorByteArray) {
        Engine.record("InitializationListener_onError", pointer, ctxPointer, errorByteArray);
    }

    @Implementation
    protected static void InitializationListener_onInitialized(long pointer, long ctxPointer) {
        Engine.record("InitializationListener_onInitialized", pointer, ctxPointer);
    }

    @Implementation
    protected static void VideoListener_onVideoAborted(long pointer, long ctxPointer, byte[] placementTypeByteArray) {
        Engine.record("VideoListener_onVideoAborted", pointer, ctxPointer, placementTypeByteArray);
    }

    @Implementation
    protected static void VideoListener_onVideoError(long pointer, long ctxPointer, byte[] errorByteArray, String message, byte[] placementTypeByteArray) {
        Engine.record("VideoListener_onVideoError", pointer, ctxPointer, errorByteArray, message, placementTypeByteArray);
    }

    @Implementation
    protected static void VideoListener_onVideoFinished(long pointer, long ctxPointer, byte[] placementTypeByteArray) {
        Engine.record("VideoListener_onVideoFinished", pointer, ctxPointer, placementTypeByteArray);
    }

    @Implementation
    protected static void OfferListener_onOffersAvailable(long pointer, long ctxPointer, byte[] placementTypeByteArray) {
        Engine.record("OfferListener_onOffersAvailable", pointer, ctxPointer, placementTypeByteArray);
    }

    @Implementation
    protected static void OfferListener_onOffersError(long pointer, long ctxPointer, byte[] errorByteArray, String message, byte[] placementTypeByteArray) {
        Engine.record("OfferListener_onOffersError", pointer, ctxPointer, errorByteArray, message, placementTypeByteArray);
    }

    @Implementation
    protected static void OfferListener_onOffersNotAvailable(long pointer, long ctxPointer, byte[] placementTypeByteArray) {
        Engine.record("OfferListener_onOffersNotAvailable", pointer, ctxPointer, placementTypeByteArray);
    }

    @Implementation
    protected static void AdRevenueListener_onAdRevenueEmpty(long pointer, long ctxPointer) {
        Engine.record("AdRevenueListener_onAdRevenueEmpty", pointer, ctxPointer);
    }

    @Implementation
    protected static void AdRevenueListener_onAdRevenueReceived(long pointer, long ctxPointer, byte[] impressionLevelData) {
        Engine.record("AdRevenueListener_onAdRevenueReceived", pointer, ctxPointer, impressionLevelData);
    }

    @Implementation
    protected static void PlayableListener_onError(long pointer, long ctxPointer, byte[] errorByteArray, String message, String impressionData) {
        Engine.record("PlayableListener_onError", pointer, ctxPointer, errorByteArray, message, impressionData);
    }

    @Implementation
    protected static void PlayableListener_onLose(long pointer, long ctxPointer, String impressionData) {
        Engine.record("PlayableListener_onLose", pointer, ctxPointer, impressionData);
    }

    @Implementation
    protected static void PlayableListener_onWin(long pointer, long ctxPointer, String impressionData) {
        Engine.record("PlayableListener_onWin", pointer, ctxPointer, impressionData);
    }

    @Implementation
    protected static void AdSettingsListener_onAdTrackingReceived(long pointer, long ctxPointer, byte[] limitAdTrackingByteArray) {
        Engine.record("AdSettingsListener_onAdTrackingReceived", pointer, ctxPointer, limitAdTrackingByteArray);
    }

    @Implementation
    protected static void AdSettingsListener_onIdfaReceived(long pointer, long ctxPointer, String idfa) {
        Engine.record("AdSettingsListener_onIdfaReceived", pointer, ctxPointer, idfa);
    }
}
