/*
 * Declares the calls one Facebook handle answers: deep-link and profile listeners, login and
 * logout, the profile's fields and picture, user data, statistics events and the SDK's switches.
 * Only login and the second sdkInit report an outcome through a listener; the getters return their
 * values directly.
 */
package com.ellelin.mobile.api.facebook;

import java.util.Map;

/**
 * What AndroidFacebookApiProtocol forwards to for one handle.
 */
public interface FacebookApiProtocol {
    void addDeepLinkListener(DeepLinkListener listener);

    void removeDeepLinkListener(DeepLinkListener listener);

    void addListener(ProfileListener listener);

    void removeListener(ProfileListener listener);

    boolean canVisitFacebook(String pageId, String pageName);

    void visitFacebook(String pageId, String pageName);

    void clearUserData();

    void emitStatisticsEvent(String name, Map<String, String> params);

    void enableDebugLogging();

    String getAccessToken();

    String getFirstName();

    String getId();

    String getLastName();

    FacebookPluginInfo getPluginInfo();

    byte[] getProfilePicture();

    String getUserData();

    boolean isLoggedIn();

    void logout();

    /**
     * The outcome reaches the listener as onSuccess with a token, or as onFail.
     */
    void login(LoginListener listener);

    void sdkInit();

    /**
     * Like sdkInit(), but an error arrives with two strings, err and msg.
     */
    void sdkInit(InitListener listener);

    void setAdvertiserIdCollectionEnabled(boolean enable);

    void setAdvertiserTrackingEnabled(boolean enable);

    void setAutoInitEnabled(boolean enable);

    void setAutoLogAppEventsEnabled(boolean enable);

    /**
     * country and state are ints, unlike the strings of setUserData.
     */
    void setDataProcessingOptions(String[] modes, int country, int state);

    void setUserData(String email, String firstName, String lastName, String phone, String dateOfBirth, String gender, String city, String state, String zip, String country);
}
