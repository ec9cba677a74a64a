/*
 * Under Robolectric, the download, DNS, HTTP and connectivity callbacks shadowed here each make a
 * single Engine.record call with the method's own name, then the pointer, the context pointer and
 * any further argument in order, and return nothing.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.network.AndroidNetworkApiProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidNetworkApiProtocol's native callbacks. */
@Implements(AndroidNetworkApiProtocol.class)
public class ShadowNetworkProtocol {

    @Implementation
    protected static void DownloadProgressListener_progressError(long pointer, long ctxPointer, byte[] error) {
        Engine.record("DownloadProgressListener_progressError", pointer, ctxPointer, error);
    }

    @Implementation
    protected static void DownloadProgressListener_progressFinish(long pointer, long ctxPointer) {
        Engine.record("DownloadProgressListener_progressFinish", pointer, ctxPointer);
    }

    @Implementation
    protected static void DownloadProgressListener_progressStart(long pointer, long ctxPointer, long fullSize) {
        Engine.record("DownloadProgressListener_progressStart", pointer, ctxPointer, fullSize);
    }

    @Implementation
    protected static void DownloadProgressListener_progressUpdate(long pointer, long ctxPointer, byte[] data) {
        Engine.record("DownloadProgressListener_progressUpdate", pointer, ctxPointer, data);
    }

    @Implementation
    protected static void DownloadToFileListener_progressError(long pointer, long ctxPointer, byte[] error) {
        Engine.record("DownloadToFileListener_progressError", pointer, ctxPointer, error);
    }

    @Implementation
    protected static void DownloadToFileListener_progressFinish(long pointer, long ctxPointer) {
        Engine.record("DownloadToFileListener_progressFinish", pointer, ctxPointer);
    }

    @Implementation
    protected static void DownloadToFileListener_progressStart(long pointer, long ctxPointer, long fullSize) {
        Engine.record("DownloadToFileListener_progressStart", pointer, ctxPointer, fullSize);
    }

    @Implementation
    protected static void DownloadToFileListener_progressUpdate(long pointer, long ctxPointer, long pos) {
        Engine.record("DownloadToFileListener_progressUpdate", pointer, ctxPointer, pos);
    }

    @Implementation
    protected static void HostDNSResolverListener_onFailed(long pointer, long ctxPointer, String error) {
        Engine.record("HostDNSResolverListener_onFailed", pointer, ctxPointer, error);
    }

    @Implementation
    protected static void HostDNSResolverListener_onResolved(long pointer, long ctxPointer, String ip) {
        Engine.record("HostDNSResolverListener_onResolved", pointer, ctxPointer, ip);
    }

    @Implementation
    protected static void HttpResponseHandler_handle(long pointer, long ctxPointer, byte[] httpResponse) {
        Engine.record("HttpResponseHandler_handle", pointer, ctxPointer, httpResponse);
    }

    @Implementation
    protected static void HttpResponseHandler_onFailed(long pointer, long ctxPointer, byte[] error) {
        Engine.record("HttpResponseHandler_onFailed", pointer, ctxPointer, error);
    }

    @Implementation
    protected static void NetworkStateListener_onConnectivityStatusChanged(long pointer, long ctxPointer, boolean isConnected) {
        Engine.record("NetworkStateListener_onConnectivityStatusChanged", pointer, ctxPointer, isConnected);
    }
}
