/*
 * The signed-in user as a sign-in backend reports it. Fields a backend does not know are null.
 */
package com.ellelin.mobile.api.authentication;

/**
 * Immutable: the constructor sets all thirteen fields once, and the getters only read them.
 */
public final class UserInfo {
    /**
     * The backend's own id for the user; for Google sign-ins, the account id.
     */
    private final String userID;
    private final String email;
    private final String name;
    private final String givenName;
    private final String familyName;
    /**
     * Kept as text; GooglePlayServicesHelper converts the account's photo Uri with toString and
     * passes null when the account has none.
     */
    private final String photoUrl;
    private final String namePrefix;
    private final String nameSuffix;
    private final String middleName;
    private final String nickname;
    /**
     * For Google sign-ins this holds the account's server auth code.
     */
    private final String authorizationCode;
    /**
     * For Google sign-ins this is the account's ID token.
     */
    private final String identityToken;
    /**
     * Kept as a plain string rather than an enum; Google sign-ins leave it null.
     */
    private final String realUserStatusString;

    /**
     * The thirteen arguments are positional and all of type String, so a swapped pair still
     * compiles. GooglePlayServicesHelper.toUserInfo passes them in exactly this order. It passes
     * null for prefix, suffix, middle name, nickname and real-user status.
     */
    public UserInfo(String userID, String email, String name, String givenName, String familyName, String photoUrl,
            String namePrefix, String nameSuffix, String middleName, String nickname, String authorizationCode,
            String identityToken, String realUserStatusString) {
        this.userID = userID;
        this.email = email;
        this.name = name;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
        this.namePrefix = namePrefix;
        this.nameSuffix = nameSuffix;
        this.middleName = middleName;
        this.nickname = nickname;
        this.authorizationCode = authorizationCode;
        this.identityToken = identityToken;
        this.realUserStatusString = realUserStatusString;
    }

    public String getUserID() {
        return userID;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getIdentityToken() {
        return identityToken;
    }

    public String getRealUserStatusString() {
        return realUserStatusString;
    }
}
