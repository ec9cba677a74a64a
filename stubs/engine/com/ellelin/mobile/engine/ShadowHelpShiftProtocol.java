/*
 * Under Robolectric, each HelpShift callback shadowed here only passes Engine.record its own
 * method name, then the pointer, the context pointer and any further arguments in declaration
 * order, and returns nothing.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.helpshift.AndroidHelpShiftProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidHelpShiftProtocol's native callbacks. */
@Implements(AndroidHelpShiftProtocol.class)
public class ShadowHelpShiftProtocol {

    @Implementation
    protected static void HelpShiftConversationHandler_handleConversationError(long pointer, long ctxPointer) {
        Engine.record("HelpShiftConversationHandler_handleConversationError", pointer, ctxPointer);
    }

    @Implementation
    protected static void HelpShiftConversationHandler_handleConversationUpdate(long pointer, long ctxPointer, boolean isActive) {
        Engine.record("HelpShiftConversationHandler_handleConversationUpdate", pointer, ctxPointer, isActive);
    }

    @Implementation
    protected static void HelpShiftDelegate_sessionBegan(long pointer, long ctxPointer) {
        Engine.record("HelpShiftDelegate_sessionBegan", pointer, ctxPointer);
    }

    @Implementation
    protected static void HelpShiftDelegate_sessionEnded(long pointer, long ctxPointer) {
        Engine.record("HelpShiftDelegate_sessionEnded", pointer, ctxPointer);
    }

    @Implementation
    protected static void HelpShiftDelegate_newConversationStarted(long pointer, long ctxPointer, String message) {
        Engine.record("HelpShiftDelegate_newConversationStarted", pointer, ctxPointer, message);
    }

    @Implementation
    protected static void HelpShiftDelegate_conversationEnded(long pointer, long ctxPointer) {
        Engine.record("HelpShiftDelegate_conversationEnded", pointer, ctxPointer);
    }

    @Implementation
    protected static void HelpShiftDelegate_userRepliedToConversation(long pointer, long ctxPointer, String message) {
        Engine.record("HelpShiftDelegate_userRepliedToConversation", pointer, ctxPointer, message);
    }

    @Implementation
    protected static void HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(long pointer, long ctxPointer, int rating, String message) {
        Engine.record("HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey", pointer, ctxPointer, rating, message);
    }

    @Implementation
    protected static void HelpShiftDelegate_didReceiveNotification(long pointer, long ctxPointer, int number) {
        Engine.record("HelpShiftDelegate_didReceiveNotification", pointer, ctxPointer, number);
    }

    @Implementation
    protected static void HelpShiftDelegate_didReceiveError(long pointer, long ctxPointer, byte[] aAdditionalInfo, String errMessage) {
        Engine.record("HelpShiftDelegate_didReceiveError", pointer, ctxPointer, aAdditionalInfo, errMessage);
    }

    @Implementation
    protected static void HelpShiftNotificationHandler_handleNotificationError(long pointer, long ctxPointer) {
        Engine.record("HelpShiftNotificationHandler_handleNotificationError", pointer, ctxPointer);
    }

    @Implementation
    protected static void HelpShiftNotificationHandler_handleNotificationCountUpdate(long pointer, long ctxPointer, int count) {
        Engine.record("HelpShiftNotificationHandler_handleNotificationCountUpdate", pointer, ctxPointer, count);
    }
}
