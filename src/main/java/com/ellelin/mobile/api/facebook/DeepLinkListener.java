package com.ellelin.mobile.api.facebook;

import java.util.Map;

/**
 * Told the link the app was opened with, and the deferred link of its install.
 */
public interface DeepLinkListener {
    void onFetchDeepLink(String scheme, String host, String path, Map<String, String> queryParams);

    void onFetchDeferredDeepLink(String scheme, String host, String path, Map<String, String> queryParams);
}
