package com.ellelin.mobile.api.appsflyer;

/**
 * Told the invite link made for one request, or the error.
 */
public interface GenerateInviteLinkListener {
    void onInviteLinkError(String error);

    void onInviteLinkSuccess(String inviteLink);
}
