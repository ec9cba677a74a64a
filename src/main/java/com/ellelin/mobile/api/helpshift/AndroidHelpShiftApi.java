/*
 * Connects HelpShiftProtocol calls to the Helpshift SDK on Android. User properties, custom issue
 * fields, tags and the privacy flag are gathered in instance state and passed to the SDK as a
 * config map only when a conversation or FAQ screen is opened. Opening a screen is posted to the
 * activity's UI thread. SDK events arrive through one listener, which forwards them to a single
 * optional delegate, answers a pending unread-count request and caches whether a conversation is
 * open. Static helpers install the SDK on demand for push handling and token registration, without
 * the events listener.
 */
package com.ellelin.mobile.api.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.helpshift.HSDebugLog;
import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.helpshift.UnsupportedOSVersionException;
import com.helpshift.core.HSContext;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;
import com.ellelin.mobile.sucre.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AndroidHelpShiftApi implements HelpShiftProtocol {
  private static final Log LOG = AndroidLog.forClass(AndroidHelpShiftApi.class);
  private static final String LARGE_ICON_KEY = "com.ellelin.mobile.android.ICON_RESOURCE_ID_LARGE";
  private static final String SMALL_ICON_KEY = "com.ellelin.mobile.android.ICON_RESOURCE_ID_SMALL";
  private final Activity activity;
  /**
   * User properties; a key set by any addUser*Property call replaces the previous value, whatever
   * its type.
   */
  private final ConcurrentMap<String, Object> metadata = new ConcurrentHashMap<String, Object>();
  /**
   * Issue fields keyed by name; each value is a map holding KEY_TYPE and KEY_VALUE.
   */
  private final ConcurrentHashMap<String, Object> customIssueFields = new ConcurrentHashMap<String, Object>();
  private static final String KEY_TYPE = "type";
  private static final String KEY_VALUE = "value";
  /**
   * Tags only grow: setTags appends, and nothing in this class removes them.
   */
  private final List<String> userTags = new ArrayList<String>();
  /**
   * Pending one-shot handler for the next unread-count event; it is cleared once that event
   * arrives.
   */
  private HelpShiftNotificationHandler notificationHandler = null;
  /**
   * Cached from the last conversationStatus event; false until one arrives.
   */
  private boolean isConversationOpen = false;
  private boolean isFullPrivacy = false;

  private HelpShiftDelegate externalDelegate = null;

  private final HelpshiftEventsListener helpshiftEventsListener = new HelpshiftEventsListener() {
    @Override
    public void onEventOccurred(@NonNull String eventName, Map<String, Object> data) {
      int rating;
      String additionalFeedBack;
      switch (eventName) {
        case "helpshiftSessionStarted": {
          if (externalDelegate != null)
            externalDelegate.sessionBegan();
          break;
        }
        case "messageAdd": {
          // Text is the body when the body is a String, otherwise "attachment" when the type says
          // so, else empty. Example: a null body with type "attachment" gives "attachment".
          String text = "";
          Object message = data.get("body");
          String type = (String) data.get("type");

          if (message instanceof String) {
            text = (String) message;
          } else if (type != null) {
            if (type.equals("attachment")) {
              text = "attachment";
            }
          }

          if (externalDelegate != null)
            externalDelegate.userRepliedToConversation(text);
          break;
        }
        case "receivedUnreadMessageCount": {
          if (notificationHandler != null) {
            Object count = data.get("count");
            if (count != null) {
              // The count is cast to Integer; a missing count is reported to the handler as an
              // error instead.
              notificationHandler.handleNotificationCountUpdate(((Integer) count).intValue());
            } else {
              notificationHandler.handleNotificationError();
            }
          }
          // Cleared even when no handler was waiting, so each request gets at most one answer.
          notificationHandler = null;
          break;
        }
        case "conversationEnd": {
          if (externalDelegate != null)
            externalDelegate.conversationEnded();
          break;
        }
        case "helpshiftSessionEnded": {
          if (externalDelegate != null)
            externalDelegate.sessionEnded();
          break;
        }
        case "csatSubmit": {
          Object value = data.get("rating");
          Object feedback = data.get("additionalFeedback");

          // The rating is unboxed from the event data and falls back to 0 when absent; feedback
          // that is not a String becomes an empty string.
          rating = (value != null) ? (int) value : 0;
          additionalFeedBack = (feedback instanceof String) ? (String) feedback : "";

          if (externalDelegate != null)
            externalDelegate.userCompletedCustomerSatisfactionSurvey(rating, additionalFeedBack);
          break;
        }
        case "conversationStart": {
          if (externalDelegate != null) {
            String body = "";
            Object message = data.get("message");
            if (message instanceof String) {
              body = (String) message;
            }
            externalDelegate.newConversationStarted(body);
          }
          break;
        }
        case "conversationStatus": {
          // Boolean.TRUE.equals yields false for a missing or non-Boolean value.
          isConversationOpen = Boolean.TRUE.equals(data.get("open"));
        }
      }
    }

    @Override
    public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason authenticationFailureReason) {
      // The failure is logged even when no delegate is set.
      LOG.error("Install", "Invalid credentials: {}", new Object[]{authenticationFailureReason.toString()});

      if (externalDelegate == null) return;

      // Maps the two known reasons to matching error codes; every other reason becomes
      // AUTH_FAILED_UNKNOWN.
      switch (authenticationFailureReason) {
        case REASON_AUTH_TOKEN_NOT_PROVIDED:
          externalDelegate.didReceiveError(HelpshiftError.AUTH_FAILED_TOKEN_NOT_PROVIDED,
                                           "Authentication Failed For User With Reason: REASON_AUTH_TOKEN_NOT_PROVIDED");
          break;
        case REASON_INVALID_AUTH_TOKEN:
          externalDelegate.didReceiveError(HelpshiftError.AUTH_FAILED_INVALID_TOKEN,
                                           "Authentication Failed For User With Reason: REASON_INVALID_AUTH_TOKEN");
          break;
        default:
          externalDelegate.didReceiveError(HelpshiftError.AUTH_FAILED_UNKNOWN,
                                           "Authentication Failed For User With Reason: UNKNOWN");
          break;
      }
    }
  };

  public AndroidHelpShiftApi(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean isSupported() {
    return HelpShiftUtils.isSupported();
  }

  @Override
  public void setTags(String[] tags) {
    // Appends to the existing tags, so repeated calls keep duplicates.
    userTags.addAll(Arrays.asList(tags));
  }

  @Override
  public void setup(String apiKey, String domainName, String appId) {
    // The key, domain and app id arguments are not used; installation uses the activity, this
    // instance's events listener and fixed values.
    setup(activity, helpshiftEventsListener);
  }

  @Override
  public void setEnableContactUs(ContactUsPolicy contactUsPolicy) {}

  @Override
  public void showSupportConversation() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The config is built when the runnable runs on the UI thread, so it reflects the
        // properties, fields and tags set up to then.
        Helpshift.showConversation(activity, getApiConfig());
      }
    });
  }

  @Override
  public void showFAQ() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Helpshift.showFAQs(activity, getApiConfig());
      }
    });
  }

  @Override
  public void showFAQ(final String sectionId) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Helpshift.showFAQSection(activity, sectionId, getApiConfig());
      }
    });
  }

  @Override
  public void showSingleFAQ(final String faqPublishId) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Helpshift.showSingleFAQ(activity, faqPublishId, getApiConfig());
      }
    });
  }

  @Override
  public void addDebugLog(String tag, String message) {
    HSDebugLog.d(tag, message);
  }

  @Override
  public void setUserIdentifier(String userId, String userName, String userEmail) {
    // Only non-null arguments are added, so a null name or email is left out of the login data
    // rather than sent as null.
    Map<String, String> userData = new HashMap<String, String>();
    if (userId != null) {
      userData.put("userId", userId);
    }
    if (userEmail != null) {
      userData.put("userEmail", userEmail);
    }
    if (userName != null) {
      userData.put("userName", userName);
    }
    Helpshift.login(userData);
  }

  @Override
  public void addStringIssueField(String key, String type, String value) {
    // Stored as a nested map of type and value; a second call with the same key replaces the
    // first.
    Map<String, Object> customIssueField = new HashMap<String, Object>();
    customIssueField.put(KEY_TYPE, type);
    customIssueField.put(KEY_VALUE, value);
    this.customIssueFields.put(key, customIssueField);
  }

  @Override
  public void addLongIssueField(String key, String type, long value) {
    // Same shape as the string fields, with the value boxed as a Long.
    Map<String, Object> customIssueField = new HashMap<String, Object>();
    customIssueField.put(KEY_TYPE, type);
    customIssueField.put(KEY_VALUE, value);
    this.customIssueFields.put(key, customIssueField);
  }

  @Override
  public void addUserStringProperty(String key, String value) {
    this.metadata.put(key, value);
  }

  @Override
  public void addUserIntProperty(String key, int value) {
    this.metadata.put(key, value);
  }

  @Override
  public void addUserDateProperty(String key, String value) {
    this.metadata.put(key, value);
  }

  @Override
  public void addUserBooleanProperty(String key, boolean value) {
    this.metadata.put(key, value);
  }

  @Override
  public void leaveBreadCrumb(String breadCrumb) {
    Helpshift.leaveBreadCrumb(breadCrumb);
  }

  @Override
  public void clearBreadCrumbs() {
    Helpshift.clearBreadCrumbs();
  }

  @Override
  public void clearIssueFields() {
    customIssueFields.clear();
  }

  @Override
  public void clearProperties() {
    metadata.clear();
  }

  @Override
  public void setLanguage(String languageFullCode) {
    // Only the bare code "pt" is rewritten to "pt_BR"; every other value, null included, passes
    // through unchanged.
    if("pt".equals(languageFullCode)) {
      languageFullCode = "pt_BR";
    }
    Helpshift.setLanguage(languageFullCode);
  }

  @Override
  public void setFullPrivacy(boolean value) {
    isFullPrivacy = value;
  }

  @Override
  public void addDelegate(HelpShiftDelegate delegate) {
    // Only one delegate is kept; a new one replaces the old.
    externalDelegate = delegate;
  }

  @Override
  public void removeDelegate(HelpShiftDelegate delegate) {
    // The argument is ignored: whichever delegate is currently set is removed.
    externalDelegate = null;
  }

  @Override
  public void requestUnreadMessagesCount(HelpShiftNotificationHandler notificationHandler) {
    // A second request before the count arrives replaces the earlier handler, which then gets no
    // answer.
    this.notificationHandler = notificationHandler;
    Helpshift.requestUnreadMessageCount(true);
  }

  @Override
  public void checkIfConversationActive(HelpShiftConversationHandler conversationHandler) {
    // Answers at once from the cached conversation state rather than asking the SDK.
    conversationHandler.handleConversationUpdate(isConversationOpen);
  }

  /**
   * Reads the icon resource ids from the app's manifest meta-data; Bundle.getInt gives 0 for a
   * missing key. If the package lookup fails, the error is logged and an empty map is returned.
   */
  private static Map<String, Object> config(Context context) {
    final Map<String, Object> data = new HashMap<String, Object>();
    try {
      final PackageManager packageManager = context.getPackageManager();
      ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = appInfo.metaData;
      data.put("notificationLargeIcon", metaData.getInt(LARGE_ICON_KEY));
      data.put("notificationIcon", metaData.getInt(SMALL_ICON_KEY));
      data.put("enableLogging", true);
    } catch (PackageManager.NameNotFoundException e) {
      LOG.error("An error occurred while building a configuration: {}", e.getMessage());
    }

    return data;
  }

  private Map<String, Object> getApiConfig() {
    // Logs the current state before the config is built.
    logUserMeta();
    logCustomIssueFields();
    HashMap<String, Object> config = new HashMap<String, Object>();
    // The live metadata and issue-field maps are put in by reference, while the tags are copied
    // into a new array.
    config.put("customMetadata", metadata);
    config.put("tags", userTags.toArray(new String[0]));
    config.put("cifs", customIssueFields);
    config.put("fullPrivacy", isFullPrivacy);

    return config;
  }

  private void logCustomIssueFields() {
    StringBuilder cifBuilder = new StringBuilder();
    Set<String> cifKeySet = customIssueFields.keySet();
    for (String key : cifKeySet) {
      // A separator goes before every entry after the first. Example: keys a and b give
      // "a=[type=t, value=1], b=[type=t, value=2]".
      if (cifBuilder.length() > 0 && cifKeySet.size() > 1) {
        cifBuilder.append(", ");
      }
      // Each value is a map built by addStringIssueField or addLongIssueField.
      Map<String, Object> cif = (Map<String, Object>) customIssueFields.get(key);
      cifBuilder.append(key).append("=[type=").append(cif.get(KEY_TYPE)).append(", value=").append(cif.get(KEY_VALUE)).append("]");
    }
    LOG.info("meta", "Custom issue fields: {}", new Object[]{cifBuilder.toString()});
  }

  private void logUserMeta() {
    StringBuilder metaBuilder = new StringBuilder();
    for (Map.Entry<String, Object> entry : metadata.entrySet()) {
      if (metaBuilder.length() > 0) {
        metaBuilder.append(", ");
      }
      metaBuilder.append(entry.getKey()).append("=").append(entry.getValue());
    }

    LOG.info("meta", "User meta: {}, tags: [{}]", new Object[]{metaBuilder.toString(), Strings.join(", ", userTags)});
  }

  static void handlePush(Context context, Map<String, String> data) {
    // Does nothing when HelpShiftUtils reports no support; otherwise it installs the SDK first if
    // needed, so this works even when setup has not run.
    if (HelpShiftUtils.isSupported()) {
      setupHelpshiftIfNeeded(context);
      Helpshift.handlePush(data);
    }
  }

  static void registerPushToken(Context context, String token) {
    if (HelpShiftUtils.isSupported()) {
      setupHelpshiftIfNeeded(context);
      Helpshift.registerPushToken(token);
    }
  }

  private static void setupHelpshiftIfNeeded(Context context) {
    // Installs only when HSContext.verifyInstall reports no install; this path registers no events
    // listener.
    if (!HSContext.verifyInstall()) {
      setup(context);
    }
  }

  static void setup(Context context) {
    setup(context, null);
  }

  private static void setup(Context context, HelpshiftEventsListener listener) {
    try {
      // Installed with the application context, not the passed context itself.
      Helpshift.install(
      (Application) context.getApplicationContext(),
                        "YOUR_HELPSHIFT_APP_ID",
                        "helpshift.example",
        config(context)
      );
      // The listener is set only after install succeeds; when install throws
      // UnsupportedOSVersionException, the exception is caught with no other action and no
      // listener is registered.
      if (listener != null) {
        Helpshift.setHelpshiftEventsListener(listener);
      }
    } catch (UnsupportedOSVersionException e) {
    }
  }
}
