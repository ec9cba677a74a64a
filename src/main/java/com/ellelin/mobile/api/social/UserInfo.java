/*
 * The signed-in player as game services report them. The public key URL, signature, salt,
 * timestamp and bundle verify a Game Center player; Google has none of them, so they are null
 * there.
 */
package com.ellelin.mobile.api.social;

/**
 * Immutable holder: every field is set once in the constructor and only read through getters.
 */
public final class UserInfo {
    private final String userID;
    private final String publicKeyUrl;
    private final String signature;
    private final String salt;
    private final String timestamp;
    private final String bundle;
    private final String playerDisplayName;
    private final String serverAuthToken;
    private final String identityToken;

    /**
     * Takes all nine values by position and stores them as given, with no null checks; callers
     * must keep the order, since every argument is a String and a swap still compiles.
     */
    public UserInfo(String userID, String publicKeyUrl, String signature, String salt, String timestamp, String bundle,
            String playerDisplayName, String serverAuthToken, String identityToken) {
        this.userID = userID;
        this.publicKeyUrl = publicKeyUrl;
        this.signature = signature;
        this.salt = salt;
        this.timestamp = timestamp;
        this.bundle = bundle;
        this.playerDisplayName = playerDisplayName;
        this.serverAuthToken = serverAuthToken;
        this.identityToken = identityToken;
    }

    /**
     * Each getter returns the stored reference, which is null whenever the constructor got null.
     */
    public String getUserID() {
        return userID;
    }

    public String getPublicKeyUrl() {
        return publicKeyUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getSalt() {
        return salt;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getBundle() {
        return bundle;
    }

    public String getPlayerDisplayName() {
        return playerDisplayName;
    }

    public String getServerAuthToken() {
        return serverAuthToken;
    }

    public String getIdentityToken() {
        return identityToken;
    }
}
