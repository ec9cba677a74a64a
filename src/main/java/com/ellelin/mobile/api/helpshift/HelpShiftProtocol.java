/*
 * Declares the operations behind AndroidHelpShiftProtocol; each one is reached through a static
 * method of the same name there that takes a handle first.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

public interface HelpShiftProtocol {
    boolean isSupported();

    void setup(String apiKey, String domainName, String appId);

    void setFullPrivacy(boolean fullPrivacy);

    void setLanguage(String language);

    /**
     * May receive null when the encoded policy carries a true null flag.
     */
    void setEnableContactUs(ContactUsPolicy enableContactUs);

    void showSupportConversation();

    void showFAQ();

    void showFAQ(String sectionId);

    void showSingleFAQ(String faqPublishId);

    void setTags(String[] tags);

    void setUserIdentifier(String appUserId, String userName, String userEmail);

    void addDebugLog(String tag, String message);

    /**
     * The handler wraps native pointers, and a new one is built for each call, so results are
     * reported through it rather than returned.
     */
    void checkIfConversationActive(HelpShiftConversationHandler completion);

    void requestUnreadMessagesCount(HelpShiftNotificationHandler completion);

    void addUserStringProperty(String property, String value);

    void addUserIntProperty(String property, int value);

    void addUserBooleanProperty(String property, boolean value);

    void addUserDateProperty(String property, String value);

    void clearProperties();

    void addStringIssueField(String key, String type, String value);

    void addLongIssueField(String key, String type, long value);

    void clearIssueFields();

    void addDelegate(HelpShiftDelegate delegate);

    /**
     * Receives a newly built wrapper, so matching the added delegate relies on its pointer-pair
     * equals and hashCode.
     */
    void removeDelegate(HelpShiftDelegate delegate);

    void leaveBreadCrumb(String breadcrumb);

    void clearBreadCrumbs();
}
