/*
 * Receives conversation errors and whether a conversation is active.
 */
package com.ellelin.mobile.api.helpshift;

public interface HelpShiftConversationHandler {
    void handleConversationError();

    void handleConversationUpdate(boolean isActive);
}
