/*
 * Connects native code to Java implementations of AppsFlyerProtocol through integer handles.
 * Native code calls link() to get a handle, which is an index into a shared list filled by the
 * supplier given to initialize. It then calls the static methods with that handle, and each one
 * looks up the module, decodes any byte-array arguments through ObjectMapper and forwards the
 * call. Listener registrations wrap a native pointer pair in adapter objects. Their callbacks
 * serialize the arguments on the calling thread, then hand the native callback to a
 * RenderingThreadRunner. unlink clears a slot so a later link can reuse it.
 */
package com.ellelin.mobile.api.appsflyer;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final public class AndroidAppsFlyerProtocol extends ObjectMapper {
	/**
	 * Initializes module with implementation supplier.
	 */
	public static void initialize(Supplier implementationSupplier) {
		// This must run before link(), which calls the supplier once per link. Replacing the
		// supplier affects only handles linked afterwards; modules already in the list are kept.
		AndroidAppsFlyerProtocol.implementationSupplier = implementationSupplier;
	}

	/**
	 * Forwards conversion-data callbacks to a native function pointer plus its context pointer.
	 * The pair is the object's whole identity.
	 */
	private static class NativeConversionDataListener implements ConversionDataListener {
		private final long pointer;
		private final long ctxPointer;

		NativeConversionDataListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		/**
		 * Equality compares both pointers, so removeConversionDataListener can build a new wrapper
		 * for the same pair and still match the registered one, as long as the module compares
		 * listeners with equals.
		 */
		@Override public boolean equals(Object obj) {
			if (!(obj instanceof NativeConversionDataListener)) {
				return false;
			}
			NativeConversionDataListener other = (NativeConversionDataListener)obj;
			return pointer == other.pointer && ctxPointer == other.ctxPointer;
		}

		@Override public int hashCode() {
			// This XOR of both pointer hashes stays consistent with equals, since equal pairs
			// always give equal hashes.
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onConversionDataFail(AppsFlyerError error, String message) {
			// The error is encoded before the runnable is built, so only the byte array and
			// message are captured. A null error becomes a single true flag; otherwise a false
			// flag is followed by the enum ordinal.
			byte[] errorBytes = AndroidAppsFlyerProtocol.convert_AppsFlyerError_To_ByteArray(error);
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					AndroidAppsFlyerProtocol.ConversionDataListener_onConversionDataFail(pointer, ctxPointer, errorBytes, message);
				}
			});
		}

		@Override
		public void onConversionDataSuccess(Map<String, String> conversionData) {
			// The map is serialized on the thread that delivered the callback, not inside the
			// runnable.
			byte[] conversionDataBytes = ObjectMapper.convert_StringToStringMap_To_ByteArray(conversionData);
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					AndroidAppsFlyerProtocol.ConversionDataListener_onConversionDataSuccess(pointer, ctxPointer, conversionDataBytes);
				}
			});
		}

	}

	/**
	 * Every call wraps the pointers in a new listener. An id outside the list fails in List.get,
	 * and an unlinked slot yields a null module, so the call then fails on that null.
	 */
	public static void addConversionDataListener(int implementationId, long listenerPointer, long listenerCtxPointer) {
		NativeConversionDataListener listener = new NativeConversionDataListener(listenerPointer, listenerCtxPointer);
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.addConversionDataListener(listener);
	}


	/**
	 * These native receivers get the same pointer pair that was registered, with map and error
	 * arguments in the ObjectMapper byte encoding.
	 */
	public native static void ConversionDataListener_onConversionDataFail(long pointer, long ctxPointer, byte[] errorBytes, String message);

	public native static void ConversionDataListener_onConversionDataSuccess(long pointer, long ctxPointer, byte[] conversionDataBytes);

	/**
	 * Same adapter pattern for OneLink callbacks: equality is by pointer pair, and each callback
	 * is posted through a new RenderingThreadRunner.
	 */
	private static class NativeOneLinkListener implements OneLinkListener {
		private final long pointer;
		private final long ctxPointer;

		NativeOneLinkListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override public boolean equals(Object obj) {
			if (!(obj instanceof NativeOneLinkListener)) {
				return false;
			}
			NativeOneLinkListener other = (NativeOneLinkListener)obj;
			return pointer == other.pointer && ctxPointer == other.ctxPointer;
		}

		@Override public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onFetchOneLink(Map<String, String> clickEvent, String deeplinkValue, String matchType, String mediaSource, String campaign, String campaignId, String afSub1, String afSub2, String afSub3, String afSub4, String afSub5, boolean isDeferred) {
			// Only the click-event map needs encoding. The string fields and isDeferred are
			// captured unchanged by the runnable and passed straight to the native side.
			byte[] clickEventBytes = ObjectMapper.convert_StringToStringMap_To_ByteArray(clickEvent);
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					AndroidAppsFlyerProtocol.OneLinkListener_onFetchOneLink(pointer, ctxPointer, clickEventBytes, deeplinkValue, matchType, mediaSource, campaign, campaignId, afSub1, afSub2, afSub3, afSub4, afSub5, isDeferred);
				}
			});
		}

		@Override
		public void onOneLinkError() {
			// There is no payload, so only the pointer pair reaches native code.
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					AndroidAppsFlyerProtocol.OneLinkListener_onOneLinkError(pointer, ctxPointer);
				}
			});
		}

		@Override
		public void onOneLinkNotFound() {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					AndroidAppsFlyerProtocol.OneLinkListener_onOneLinkNotFound(pointer, ctxPointer);
				}
			});
		}

	}

	/**
	 * Registration mirrors addConversionDataListener; removeOneLinkListener undoes it by
	 * rebuilding an equal wrapper.
	 */
	public static void addOneLinkListener(int implementationId, long listenerPointer, long listenerCtxPointer) {
		NativeOneLinkListener listener = new NativeOneLinkListener(listenerPointer, listenerCtxPointer);
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.addOneLinkListener(listener);
	}


	public native static void OneLinkListener_onFetchOneLink(long pointer, long ctxPointer, byte[] clickEventBytes, String deeplinkValue, String matchType, String mediaSource, String campaign, String campaignId, String afSub1, String afSub2, String afSub3, String afSub4, String afSub5, boolean isDeferred);

	public native static void OneLinkListener_onOneLinkError(long pointer, long ctxPointer);

	public native static void OneLinkListener_onOneLinkNotFound(long pointer, long ctxPointer);

	/**
	 * Unlike the other adapters, this one is created per generateInviteUrl call, and no remove
	 * method is offered for it.
	 */
	private static class NativeGenerateInviteLinkListener implements GenerateInviteLinkListener {
		private final long pointer;
		private final long ctxPointer;

		NativeGenerateInviteLinkListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override public boolean equals(Object obj) {
			if (!(obj instanceof NativeGenerateInviteLinkListener)) {
				return false;
			}
			NativeGenerateInviteLinkListener other = (NativeGenerateInviteLinkListener)obj;
			return pointer == other.pointer && ctxPointer == other.ctxPointer;
		}

		@Override public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onInviteLinkError(String error) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					AndroidAppsFlyerProtocol.GenerateInviteLinkListener_onInviteLinkError(pointer, ctxPointer, error);
				}
			});
		}

		@Override
		public void onInviteLinkSuccess(String inviteLink) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					AndroidAppsFlyerProtocol.GenerateInviteLinkListener_onInviteLinkSuccess(pointer, ctxPointer, inviteLink);
				}
			});
		}

	}

	/**
	 * The listener goes to the module with this one request and is not kept by this class.
	 */
	public static void generateInviteUrl(int implementationId, String channel, String campaign, long listenerPointer, long listenerCtxPointer) {
		NativeGenerateInviteLinkListener listener = new NativeGenerateInviteLinkListener(listenerPointer, listenerCtxPointer);
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.generateInviteUrl(channel, campaign, listener);
	}


	public native static void GenerateInviteLinkListener_onInviteLinkError(long pointer, long ctxPointer, String error);

	public native static void GenerateInviteLinkListener_onInviteLinkSuccess(long pointer, long ctxPointer, String inviteLink);

	public static void appsFlyerEmit(int implementationId, String eventName, byte[] eventValuesBytes, double revenue) {
		// Event values arrive as the ObjectMapper map encoding and are decoded before the module
		// lookup. A bad handle therefore fails only after decoding.
		Map<String, String> eventValues = ObjectMapper.convert_ByteArray_To_StringToStringMap(eventValuesBytes);
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.appsFlyerEmit(eventName, eventValues, revenue);
	}

	/**
	 * This overload has no revenue argument and forwards to the module's two-argument
	 * appsFlyerEmit.
	 */
	public static void appsFlyerEmit(int implementationId, String eventName, byte[] eventValuesBytes) {
		Map<String, String> eventValues = ObjectMapper.convert_ByteArray_To_StringToStringMap(eventValuesBytes);
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.appsFlyerEmit(eventName, eventValues);
	}

	/**
	 * All three identifiers go to the module unchanged.
	 */
	public static void appsFlyerInit(int implementationId, String apiKey, String googleDev, String iosAppId) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.appsFlyerInit(apiKey, googleDev, iosAppId);
	}

	public static void appsFlyerSetCustomerId(int implementationId, String userId) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.appsFlyerSetCustomerId(userId);
	}

	/**
	 * The timeout is passed to the module unchanged, with no range check here.
	 */
	public static void appsFlyerWaitForAttUserAuthorizationWithTimeoutInterval(int implementationId, int timeoutInterval) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.appsFlyerWaitForAttUserAuthorizationWithTimeoutInterval(timeoutInterval);
	}

	/**
	 * The module's string is returned directly to the caller without encoding.
	 */
	public static String getAppsFlyerUID(int implementationId) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		return module.getAppsFlyerUID();
	}

	public static void setCollectAndroidID(int implementationId, boolean collect) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.setCollectAndroidID(collect);
	}

	public static void setCollectIMEI(int implementationId, boolean collect) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.setCollectIMEI(collect);
	}

	public static void setConsent(int implementationId, boolean consentForDataUsage, boolean consentForAdsPersonalization, boolean consentForAdStorage) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.setConsent(consentForDataUsage, consentForAdsPersonalization, consentForAdStorage);
	}

	public static void setSharingFilterForAllPartners(int implementationId) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.setSharingFilterForAllPartners();
	}

	/**
	 * The log level is forwarded as a raw int, and this method does not map it to any constant.
	 */
	public static void setLogLevel(int implementationId, int logLevel) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.setLogLevel(logLevel);
	}

	public static void startTracking(int implementationId) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.startTracking();
	}

	public static void stopTracking(int implementationId) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.stopTracking();
	}

	/**
	 * The plugin info is encoded for native code: a null result becomes a single true flag,
	 * otherwise a false flag and the SDK version string.
	 */
	public static byte[] getPluginInfo(int implementationId) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		return convert_AppsFlyerPluginInfo_To_ByteArray(module.getPluginInfo());
	}

	/**
	 * Only this method and unlink check the handle range. Even so, an unlinked slot in range
	 * returns null here.
	 */
	public static AppsFlyerProtocol getImplementation(int id) {
		if (id < 0 || id >= implementations.size()) {
			throw new RuntimeException("Invalid handle: " + id);
		}
		return implementations.get(id);
	}

	/**
	 * The removal wrapper is new but equal to the registered one, so matching depends on equals
	 * and hashCode, not on identity.
	 */
	public static void removeConversionDataListener(int implementationId, long listenerPointer, long listenerCtxPointer) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.removeConversionDataListener(new NativeConversionDataListener(listenerPointer, listenerCtxPointer));
	}

	public static void removeOneLinkListener(int implementationId, long listenerPointer, long listenerCtxPointer) {
		AppsFlyerProtocol module = implementations.get(implementationId);
		module.removeOneLinkListener(new NativeOneLinkListener(listenerPointer, listenerCtxPointer));
	}

	/**
	 * A fresh stream holds exactly one encoded error, and its bytes are returned.
	 */
	private static byte[] convert_AppsFlyerError_To_ByteArray(AppsFlyerError error) {
		MemoryOutputStream stream = new MemoryOutputStream();
		writeAppsFlyerError(error, stream);
		return stream.getByteArray();
	}

	private static byte[] convert_AppsFlyerPluginInfo_To_ByteArray(AppsFlyerPluginInfo pluginInfo) {
		MemoryOutputStream stream = new MemoryOutputStream();
		writeAppsFlyerPluginInfo(pluginInfo, stream);
		return stream.getByteArray();
	}

	/**
	 * The first free slot is reused before the list grows. For example, with list [A, null, C],
	 * indexOf(null) is 1, so slot 1 gets a new module and 1 is returned. With [A, B] there is no
	 * null, so handle 2 is returned and the module is appended.
	 */
	public static synchronized int link() {
		int handle = implementations.indexOf(null);
		if (handle < 0) {
			handle = implementations.size();
			implementations.add(implementationSupplier.get());
		} else {
			implementations.set(handle, implementationSupplier.get());
		}

		return handle;
	}

	/**
	 * The slot is set to null rather than removed, so the indices of other live handles do not
	 * shift and stay valid.
	 */
	public static void unlink(int handle) {
		if (handle < 0 || handle >= implementations.size()) {
			throw new RuntimeException("Invalid handle: " + handle);
		}
		implementations.set(handle, null);
	}

	private static void writeAppsFlyerError(AppsFlyerError value, MemoryOutputStream stream) {
		// A leading boolean marks absence: true means null and nothing follows.
		if (value == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			// The ordinal ties the encoding to the enum's declaration order, so reordering
			// AppsFlyerError constants changes the numbers native code reads.
			stream.writeInt(value.ordinal());
		}
	}

	private static void writeAppsFlyerPluginInfo(AppsFlyerPluginInfo value, MemoryOutputStream stream) {
		if (value == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			// Only the SDK version is encoded, using the shared ObjectMapper string format.
			ObjectMapper.writeString(value.getSdkVersion(), stream);
		}
	}

	/**
	 * Factory called by link() for each new handle; each call supplies the module stored in that
	 * slot.
	 */
	public interface Supplier {
		AppsFlyerProtocol get();
	}

	static private Supplier implementationSupplier;
	/**
	 * Handles are indices into this list. The synchronized wrapper guards each single call, but
	 * link's indexOf followed by add or set is two separate calls.
	 */
	static private List<AppsFlyerProtocol> implementations = Collections.synchronizedList(new ArrayList<>());
}
