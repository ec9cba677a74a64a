/*
 * Callbacks for the support session's start and end, conversations begun, replied to and ended,
 * satisfaction surveys, notifications and authentication errors.
 */
package com.ellelin.mobile.api.helpshift;

/**
 * Receives the events of the support screens.
 */
public interface HelpShiftDelegate {
    void sessionBegan();

    void sessionEnded();

    void newConversationStarted(String message);

    void conversationEnded();

    void userRepliedToConversation(String message);

    void userCompletedCustomerSatisfactionSurvey(int rating, String message);

    void didReceiveNotification(int number);

    void didReceiveError(HelpshiftError error, String message);
}
