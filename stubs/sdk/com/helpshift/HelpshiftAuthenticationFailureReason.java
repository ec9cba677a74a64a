// Stand-in for the Helpshift SDK's authentication failure reason.
package com.helpshift;

/** Why the user could not be logged in. */
public enum HelpshiftAuthenticationFailureReason {
    REASON_AUTH_TOKEN_NOT_PROVIDED,
    REASON_INVALID_AUTH_TOKEN
}
