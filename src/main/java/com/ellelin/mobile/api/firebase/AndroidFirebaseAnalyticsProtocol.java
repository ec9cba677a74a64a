/*
 * Keeps a table of FirebaseAnalyticsProtocol implementations addressed by integer handles, and
 * exposes static entry points that forward each call to the implementation behind a handle.
 * initialize must store a Supplier before link is called. link asks the supplier for a new
 * implementation and puts it in the first free slot, and unlink frees a slot by setting it to null
 * so its handle can be handed out again. Byte-array event parameters are decoded into a string map
 * with the inherited ObjectMapper converter. App instance id requests are answered through a
 * listener that carries two native pointers back to a native callback.
 */
package com.ellelin.mobile.api.firebase;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AndroidFirebaseAnalyticsProtocol extends ObjectMapper {
  private static Supplier implementationSupplier;
  /**
   * A slot's index is the handle given out, so entries are only set to null and never removed;
   * this keeps the handles of other slots valid.
   */
  private static List<FirebaseAnalyticsProtocol> implementations = Collections.synchronizedList(new ArrayList<FirebaseAnalyticsProtocol>());

  public interface Supplier {
    FirebaseAnalyticsProtocol get();
  }

  public static FirebaseAnalyticsProtocol getImplementation(int handle) {
    if (handle < 0 || handle >= implementations.size()) {
      throw new RuntimeException("Invalid handle: " + handle);
    }
    return implementations.get(handle);
  }

  public static void initialize(Supplier supplier) {
    implementationSupplier = supplier;
  }

  /**
   * Synchronized so that finding a free slot and filling it happen as one step across concurrent
   * link calls. Calling it before initialize throws a NullPointerException from the null supplier.
   */
  public static synchronized int link() {
    // Reuses the first freed slot. Example: with slots [A, null, C], indexOf(null) is 1, so the
    // new implementation goes into slot 1 and 1 is returned; with slots [A, C], it is appended and
    // 2 is returned.
    int index = implementations.indexOf(null);
    if (index < 0) {
        index = implementations.size();
        implementations.add(implementationSupplier.get());
    } else {
        implementations.set(index, implementationSupplier.get());
    }
    return index;
  }

  public static void unlink(int handle) {
    if (handle < 0 || handle >= implementations.size()) {
      throw new RuntimeException("Invalid handle: " + handle);
    }
    // The slot is kept and set to null rather than removed, so a later call that forwards with
    // this handle reaches a null entry.
    implementations.set(handle, null);
  }

  /**
   * Wraps a native listener identified by a pair of pointers; equals and hashCode use both, so two
   * wrappers built from the same pair are equal.
   */
  private static class NativeAppInstanceIdListener implements AppInstanceIdListener {
    private final long pointer;
    private final long ctxPointer;

    NativeAppInstanceIdListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativeAppInstanceIdListener)) {
        return false;
      }

      NativeAppInstanceIdListener other = (NativeAppInstanceIdListener)o;
      return pointer == other.pointer && ctxPointer == other.ctxPointer;  
    }

    @Override
    public int hashCode() {
      return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);  
    }

    @Override
    public void onAppInstanceIdReceived(final String appInstanceId) {
      // The native callback is run through RenderingThreadRunner instead of directly on the thread
      // that delivered the id.
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          AppInstanceIdListener_onAppInstanceIdReceived(pointer, ctxPointer, appInstanceId);
        }
      } );
    }
  }

  public static native void AppInstanceIdListener_onAppInstanceIdReceived(long pointer, long ctxPointer, String appInstanceId);

  /**
   * Unlike getImplementation, the forwarding methods index the list directly, so an out-of-range
   * handle throws IndexOutOfBoundsException and an unlinked one throws NullPointerException.
   */
  public static void getAppInstanceId(int handle, long pointer, long ctxPointer) {
    NativeAppInstanceIdListener listener = new NativeAppInstanceIdListener(pointer, ctxPointer);
    implementations.get(handle).getAppInstanceId(listener);
  }

  public static void initSDK(int handle) {
    implementations.get(handle).initSDK();
  }

  public static void logEvent(int handle, String eventName, byte[] params) {
    // The byte array is decoded with the converter inherited from ObjectMapper before the call is
    // forwarded.
    Map<String, String> paramsMap = convert_ByteArray_To_StringToStringMap(params);
    implementations.get(handle).logEvent(eventName, paramsMap);
  }

  public static void logPredictionEvent(int handle, String eventName, String value) {
    implementations.get(handle).logPredictionEvent(eventName, value);
  }

  public static void resetAnalyticsData(int handle) {
    implementations.get(handle).resetAnalyticsData();
  }

  public static void setAnalyticsCollectionEnabled(int handle, boolean enabled) {
    implementations.get(handle).setAnalyticsCollectionEnabled(enabled);
  }

  public static void setConversionMeasurementEmail(int handle, String email) {
    implementations.get(handle).setConversionMeasurementEmail(email);
  }

  public static void setConsent(int handle, boolean grantedAdStorage, boolean grantedAnalyticsStorage, boolean grantedAdUserData, boolean grantedAdPersonalization){
    implementations.get(handle).setConsent(grantedAdStorage, grantedAnalyticsStorage, grantedAdUserData, grantedAdPersonalization);
  }

  public static void setUserId(int handle, String userId) {
    implementations.get(handle).setUserId(userId);
  }
}
