package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

/**
 * Operations reached from native code through AndroidHelpShiftProtocol by handle.
 * AndroidHelpShiftApi and AndroidDummyHelpshiftApi implement it. Delegates and handlers from the
 * bridge compare equal by native pointer pair, so removeDelegate may get a different instance from
 * the one addDelegate got.
 */
public interface HelpShiftProtocol {
    boolean isSupported();

    void setup(String apiKey, String domainName, String appId);

    void setFullPrivacy(boolean fullPrivacy);

    void setLanguage(String language);

    /**
     * Receives null when the encoded policy carries the null flag.
     */
    void setEnableContactUs(ContactUsPolicy enableContactUs);

    void showSupportConversation();

    void showFAQ();

    void showFAQ(String flags);

    void showSingleFAQ(String iD);

    void setTags(String[] tags);

    void setUserIdentifier(String appUserId, String userName, String userEmail);

    void addDebugLog(String message, String metaInfo);

    void checkIfConversationActive(HelpShiftConversationHandler completion);

    void requestUnreadMessagesCount(HelpShiftNotificationHandler completion);

    void addUserStringProperty(String property, String value);

    void addUserIntProperty(String property, int value);

    void addUserBooleanProperty(String property, boolean value);

    void addUserDateProperty(String property, String value);

    void clearProperties();

    void addStringIssueField(String customIssueFieldKey, String value, String type);

    void addLongIssueField(String customIssueFieldKey, String value, long type);

    void clearIssueFields();

    void addDelegate(HelpShiftDelegate delegate);

    void removeDelegate(HelpShiftDelegate delegate);

    void leaveBreadCrumb(String breadcrumb);

    void clearBreadCrumbs();
}
