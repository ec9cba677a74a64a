/*
 * Connects native code to a Java consent-management implementation through integer handles. link()
 * asks the supplier stored by initialize() for a new implementation and keeps it in a shared list,
 * reusing the first slot that unlink() has freed; every later static call looks up its
 * implementation by that handle. Native callbacks arrive as a pair of long values that are wrapped
 * in handler objects, and these handlers hand their results to a RenderingThreadRunner, which
 * calls the matching native method. Enum values travel as byte arrays holding a null flag followed
 * by the ordinal.
 */
package com.ellelin.mobile.api.consentmanagement;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidConsentManagementProtocol extends ObjectMapper {
  /**
   * The index into this list is the handle, and a null entry marks a freed slot. The synchronized
   * wrapper makes each single list operation atomic.
   */
  private static List<ConsentManagementProtocol> implementations =
      Collections.synchronizedList(new ArrayList<>());

  /**
   * Stays null until initialize is called, and link calls get() on it, so link must come after
   * initialize or it throws NullPointerException.
   */
  private static Supplier implementationSupplier = null;

  public interface Supplier {
    ConsentManagementProtocol get();
  }

  public static void initialize(Supplier supplier) {
    implementationSupplier = supplier;
  }

  /**
   * Checks only the range, so a handle whose slot was unlinked returns null rather than throwing.
   */
  public static ConsentManagementProtocol getImplementation(int handle) {
    if (handle < 0 || handle >= implementations.size()) {
      throw new RuntimeException("Invalid handle: " + handle);
    }
    return implementations.get(handle);
  }

  /**
   * The method is synchronized so the indexOf lookup and the following add or set run as one step
   * between link calls. For example, with slots [A, null, C], indexOf returns 1 and the new
   * implementation gets handle 1; with [A, B], no slot is free, so it is appended as handle 2.
   */
  public static synchronized int link() {
    int index = implementations.indexOf(null);
    if (index < 0) {
      index = implementations.size();
      implementations.add(implementationSupplier.get());
    } else {
      implementations.set(index, implementationSupplier.get());
    }
    return index;
  }

  /**
   * Nulls the slot instead of removing it, so the handles of later entries keep their indices and
   * the next link can reuse this slot.
   */
  public static void unlink(int handle) {
    if (handle < 0 || handle >= implementations.size()) {
      throw new RuntimeException("Invalid handle: " + handle);
    }
    implementations.set(handle, null);
  }

  /**
   * callback and callbackCtx go to the handler, and onSuccess and onFailure both pass this same
   * pair back to native code.
   */
  public static void setup(
      int handle,
      byte[] config,
      String privacyPolicyURL,
      int tagForChildDirectedTreatment,
      long callback,
      long callbackCtx) {
    // Decodes the config bytes on the caller's thread before anything is set up, so malformed
    // bytes throw here.
    ConfigType configType = convert_ByteArray_To_ConfigType(config);
    ConsentSetupHandler handler = new NativeConsentSetupHandler(callback, callbackCtx);
    // Unlike getImplementation, this and the other forwarding methods index the list directly, so
    // an out-of-range handle surfaces as the list's IndexOutOfBoundsException.
    implementations
        .get(handle)
        .setup(configType, privacyPolicyURL, tagForChildDirectedTreatment, handler);
  }

  public static void showConsentForm(int handle, long callback, long callbackCtx) {
    OnConsentFormDismissedCallback dismissedCallback =
        new NativeOnConsentFormDismissedCallback(callback, callbackCtx);
    implementations.get(handle).showConsentForm(dismissedCallback);
  }

  public static void hidePresentedForm(int handle) {
    implementations.get(handle).hidePresentedForm();
  }

  public static void showSettingsForm(int handle, long callback, long callbackCtx) {
    OnConsentFormDismissedCallback dismissedCallback =
        new NativeOnConsentFormDismissedCallback(callback, callbackCtx);
    implementations.get(handle).showSettingsForm(dismissedCallback);
  }

  public static void resetConsentState(int handle, long callback, long callbackCtx) {
    ConsentSetupHandler handler = new NativeConsentSetupHandler(callback, callbackCtx);
    implementations.get(handle).resetConsentState(handler);
  }

  /**
   * The queries from here down return their value straight to the caller, with no handler or
   * thread hop.
   */
  public static String getTcfConsentString(int handle) {
    return implementations.get(handle).getTcfConsentString();
  }

  public static boolean getConsentForTemplateId(int handle, String id) {
    return implementations.get(handle).getConsentForTemplateId(id);
  }

  public static boolean isAllVendorsAccepted(int handle) {
    return implementations.get(handle).isAllVendorsAccepted();
  }

  public static String getChoicesFor(int handle, String id) {
    return implementations.get(handle).getChoicesFor(id);
  }

  public static void saveOptOutForCCPA(int handle, boolean isOptOut) {
    implementations.get(handle).saveOptOutForCCPA(isOptOut);
  }

  public static boolean shouldCollectConsent(int handle) {
    return implementations.get(handle).shouldCollectConsent();
  }

  public static boolean consentRequiredAtLocation(int handle) {
    return implementations.get(handle).consentRequiredAtLocation();
  }

  /**
   * Receives the same callback and callbackCtx pair that was passed into setup or
   * resetConsentState.
   */
  public static native void ConsentSetupHandler_onSuccess(
      long callback,
      long callbackCtx,
      boolean shouldCollectConsent,
      boolean consentRequiredAtLocation,
      String consentTemplateId);

  public static native void ConsentSetupHandler_onFailure(
      long callback, long callbackCtx, byte[] error, String msg);

  /**
   * Holds the native callback pair for one setup or reset request. Equality and hash depend only
   * on that pair, so two wrappers built from the same values are equal.
   */
  private static class NativeConsentSetupHandler implements ConsentSetupHandler {
    private final long callback;
    private final long callbackCtx;

    NativeConsentSetupHandler(long callback, long callbackCtx) {
      this.callback = callback;
      this.callbackCtx = callbackCtx;
    }

    @Override
    public boolean equals(Object other) {
      if (!(other instanceof NativeConsentSetupHandler)) {
        return false;
      }
      NativeConsentSetupHandler cmp = (NativeConsentSetupHandler) other;
      return this.callback == cmp.callback && this.callbackCtx == cmp.callbackCtx;
    }

    @Override
    public int hashCode() {
      // XOR of both hashes; for example, callback 5 and callbackCtx 3 give 5 ^ 3 = 6.
      return Long.hashCode(callback) ^ Long.hashCode(callbackCtx);
    }

    @Override
    public void onSuccess(
        boolean shouldCollectConsent, boolean consentRequiredAtLocation, String consentTemplateId) {
      // The native call is made inside the Runnable given to RenderingThreadRunner, not directly
      // on the thread that reported success.
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  ConsentSetupHandler_onSuccess(
                      callback,
                      callbackCtx,
                      shouldCollectConsent,
                      consentRequiredAtLocation,
                      consentTemplateId);
                }
              });
    }

    @Override
    public void onFailure(ConsentError error, String msg) {
      // The error is encoded before the Runnable is built, so the Runnable captures only the bytes
      // and the message.
      byte[] errorBytes = convert_ConsentError_To_ByteArray(error);
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  ConsentSetupHandler_onFailure(callback, callbackCtx, errorBytes, msg);
                }
              });
    }
  }

  /**
   * interaction arrives in the same flag-then-ordinal byte format that writeUserInteraction
   * produces.
   */
  public static native void OnConsentFormDismissedCallback_onConsentFormDismissed(
      long callback,
      long callbackCtx,
      boolean shouldCollectConsent,
      String consentTemplateId,
      byte[] interaction);

  private static class NativeOnConsentFormDismissedCallback
      implements OnConsentFormDismissedCallback {
    private final long callback;
    private final long callbackCtx;

    NativeOnConsentFormDismissedCallback(long callback, long callbackCtx) {
      this.callback = callback;
      this.callbackCtx = callbackCtx;
    }

    @Override
    public boolean equals(Object other) {
      if (!(other instanceof NativeOnConsentFormDismissedCallback)) {
        return false;
      }
      NativeOnConsentFormDismissedCallback cmp = (NativeOnConsentFormDismissedCallback) other;
      return this.callback == cmp.callback && this.callbackCtx == cmp.callbackCtx;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(callback) ^ Long.hashCode(callbackCtx);
    }

    @Override
    public void onConsentFormDismissed(
        boolean shouldCollectConsent, String consentTemplateId, UserInteraction interaction) {
      // Encoded up front, as in onFailure, so only bytes cross into the Runnable.
      byte[] interactionBytes = convert_UserInteraction_To_ByteArray(interaction);
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  OnConsentFormDismissedCallback_onConsentFormDismissed(
                      callback,
                      callbackCtx,
                      shouldCollectConsent,
                      consentTemplateId,
                      interactionBytes);
                }
              });
    }
  }

  /**
   * An IOException, such as EOFException on a truncated array, is rethrown unchecked, so setup
   * fails on bad input.
   */
  private static ConfigType convert_ByteArray_To_ConfigType(byte[] bytes) {
    try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
      return readConfigType(in);
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  private static byte[] convert_ConsentError_To_ByteArray(ConsentError value) {
    MemoryOutputStream mos = new MemoryOutputStream();
    writeConsentError(value, mos);
    return mos.getByteArray();
  }

  private static byte[] convert_UserInteraction_To_ByteArray(UserInteraction value) {
    MemoryOutputStream mos = new MemoryOutputStream();
    writeUserInteraction(value, mos);
    return mos.getByteArray();
  }

  private static ConfigType readConfigType(DataInputStream in) throws IOException {
    // A true flag means null, and no int follows it; otherwise the int indexes
    // ConfigType.values(). For example, a false flag followed by 1 yields the second constant,
    // while an ordinal outside the array throws ArrayIndexOutOfBoundsException.
    return in.readBoolean() ? null : ConfigType.values()[in.readInt()];
  }

  /**
   * Mirror of readConfigType's format; for example, NO_NETWORK_CONNECTION is written as false
   * followed by 1.
   */
  private static void writeConsentError(ConsentError value, MemoryOutputStream out) {
    if (value == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      out.writeInt(value.ordinal());
    }
  }

  /**
   * Same null-flag-then-ordinal layout as writeConsentError.
   */
  private static void writeUserInteraction(UserInteraction value, MemoryOutputStream out) {
    if (value == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      out.writeInt(value.ordinal());
    }
  }
}
