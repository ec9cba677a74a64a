/*
 * Implements HelpShiftProtocol as a no-op: isSupported reports false, and every other method
 * returns without using its arguments.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

public class AndroidDummyHelpshiftApi implements HelpShiftProtocol {

  @Override
  public boolean isSupported() {
    // Callers can check this before using the other methods, which have no effect in this class.
    return false;
  }

  @Override
  public void setTags(String[] tags) {}

  @Override
  public void setup(String apiKey, String domainName, String appId) {}

  @Override
  public void setEnableContactUs(ContactUsPolicy contactUsPolicy) {}

  @Override
  public void showSupportConversation() {}

  @Override
  public void showFAQ() {}

  @Override
  public void showFAQ(String sectionId) {}

  @Override
  public void showSingleFAQ(String faqPublishId) {}

  @Override
  public void addDebugLog(String tag, String message) {}

  @Override
  public void setUserIdentifier(String userId, String userName, String userEmail) {}

  @Override
  public void addStringIssueField(String key, String type, String value) {}

  @Override
  public void addLongIssueField(String key, String type, long value) {}

  @Override
  public void addUserStringProperty(String key, String value) {}

  @Override
  public void addUserIntProperty(String key, int value) {}

  @Override
  public void addUserDateProperty(String key, String value) {}

  @Override
  public void addUserBooleanProperty(String key, boolean value) {}

  @Override
  public void leaveBreadCrumb(String breadCrumb) {}

  @Override
  public void clearBreadCrumbs() {}

  @Override
  public void clearIssueFields() {}

  @Override
  public void clearProperties() {}

  @Override
  public void setLanguage(String language) {}

  @Override
  public void setFullPrivacy(boolean value) {}

  /**
   * No delegate is stored, so no session, message or error callbacks are ever made.
   */
  @Override
  public void addDelegate(HelpShiftDelegate delegate) {}

  @Override
  public void removeDelegate(HelpShiftDelegate delegate) {}

  /**
   * The handler is never called back, so a caller waiting for a count or an error gets no answer.
   */
  @Override
  public void requestUnreadMessagesCount(HelpShiftNotificationHandler handler) {}

  /**
   * The handler is not called either, so no conversation state is reported.
   */
  @Override
  public void checkIfConversationActive(HelpShiftConversationHandler handler) {}
}
