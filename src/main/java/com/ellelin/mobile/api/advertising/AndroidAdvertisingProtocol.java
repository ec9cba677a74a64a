/*
 * Connects native callers to Java advertising implementations that are held in a static table and
 * addressed by int handles. Call initialize once with a Supplier before link(), because link()
 * asks that Supplier for each new instance and returns the index where it stored it. Each public
 * static entry point looks up the instance by handle and forwards the call to it. Byte-array
 * arguments are decoded first, and each pair of native longs is wrapped in a Native*Listener.
 * Those listeners encode their results into byte arrays and pass them to the matching native
 * method inside a Runnable handed to a RenderingThreadRunner.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidAdvertisingProtocol extends ObjectMapper {

    /**
     * The index in this list is the handle given to native code, and a null entry marks a slot
     * freed by unlink that link can fill again. The synchronized wrapper makes each single get,
     * set, add or indexOf call synchronized.
     */
    private static List<AdvertisingProtocol> implementations = Collections.synchronizedList(
        new ArrayList<AdvertisingProtocol>());
    /**
     * Set by initialize and read by link; if link runs before initialize, calling get() on the
     * null field throws NullPointerException.
     */
    private static Supplier implementationSupplier;

    /**
     * The value-to-bytes helpers here and below all work the same way: they write one value into a
     * fresh MemoryOutputStream with the matching write* method and return its bytes, so a null
     * value becomes a single true flag.
     */
    private static byte[] convert_AdvertisingError_To_ByteArray(AdvertisingError value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAdvertisingError(value, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_AdvertisingInfo_To_ByteArray(AdvertisingInfo value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAdvertisingInfo(value, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_AdvertisingTypes_To_ByteArray(AdvertisingTypes value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAdvertisingTypes(value, stream);
        return stream.getByteArray();
    }

    /**
     * Any IOException, such as running out of bytes in a truncated array, is rethrown unchecked,
     * so the public entry points need not declare checked exceptions. Try-with-resources closes
     * the stream on both paths.
     */
    private static AdvertisingConfig convert_ByteArray_To_AdvertisingConfig(byte[] byteArray) {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(byteArray))) {
            return readAdvertisingConfig(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static ManualConsentNetworkType convert_ByteArray_To_ManualConsentNetworkType(byte[] byteArray) {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(byteArray))) {
            return readManualConsentNetworkType(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] convert_ImpressionLevelData_To_ByteArray(ImpressionLevelData value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeImpressionLevelData(value, stream);
        return stream.getByteArray();
    }

    /**
     * This and most other entry points call implementations.get directly and skip
     * getImplementation's check: a handle out of range throws IndexOutOfBoundsException, and an
     * unlinked handle throws NullPointerException on the null slot.
     */
    public static void addAdRevenueListener(int instanceHandle, long listenerPointer, long contextPointer) {
        // Each call builds a new wrapper, but wrappers compare equal by their pointer pair, so a
        // later removeAdRevenueListener with the same two longs passes an equal object.
        final AdRevenueListener listener = new NativeAdRevenueListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).addAdRevenueListener(listener);
    }

    public static void askForInterstitialOffer(int instanceHandle, long listenerPointer, long contextPointer) {
        final OfferListener listener = new NativeOfferListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).askForInterstitialOffer(listener);
    }

    public static void askForRewardedOffer(int instanceHandle, long listenerPointer, long contextPointer) {
        final OfferListener listener = new NativeOfferListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).askForRewardedOffer(listener);
    }

    /**
     * Only the range is checked, so the handle of an unlinked slot returns null here rather than
     * throwing.
     */
    public static AdvertisingProtocol getImplementation(int instanceHandle) {
        if (instanceHandle >= 0 && instanceHandle < implementations.size()) {
            return implementations.get(instanceHandle);
        }
        throw new RuntimeException("Invalid handle: " + instanceHandle);
    }

    public static byte[] getPluginInfo(int instanceHandle) {
        // A null info from the implementation is still encoded, as the single true flag written by
        // writeAdvertisingInfo.
        AdvertisingInfo info = implementations.get(instanceHandle).getPluginInfo();
        return convert_AdvertisingInfo_To_ByteArray(info);
    }

    public static void initAdvertising(int instanceHandle, byte[] configByteArray,
                                       long listenerPointer, long contextPointer) {
        // The config is decoded before the listener is built, so malformed bytes throw before
        // anything reaches the implementation.
        final AdvertisingConfig config = convert_ByteArray_To_AdvertisingConfig(configByteArray);
        final InitializationListener listener = new NativeInitializationListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).initAdvertising(config, listener);
    }

    // register implementation supplier
    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static boolean isInterstitialOffersAvailable(int instanceHandle) {
        return implementations.get(instanceHandle).isInterstitialOffersAvailable();
    }

    public static boolean isRewardedOffersAvailable(int instanceHandle) {
        return implementations.get(instanceHandle).isRewardedOffersAvailable();
    }

    /**
     * Reuses the first freed slot before growing the list. With slots [A, null, B], indexOf(null)
     * is 1, so slot 1 gets the new instance and 1 is returned; with [A, B] it is -1, so the
     * instance is appended and 2 is returned.
     */
    public static synchronized int link() {
        int result = implementations.indexOf(null);
        if (result < 0) {
            result = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(result, implementationSupplier.get());
        }
        return result;
    }

    public static void playInterstitialVideoAd(int instanceHandle, long listenerPointer, long contextPointer) {
        final VideoListener listener = new NativeVideoListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).playInterstitialVideoAd(listener);
    }

    public static void playRewardedVideoAd(int instanceHandle, long listenerPointer, long contextPointer) {
        final VideoListener listener = new NativeVideoListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).playRewardedVideoAd(listener);
    }

    /* Internal objects reading */

    private static AdvertisingConfig readAdvertisingConfig(DataInputStream stream) throws IOException {
        // A leading true flag means null, and nothing more is read. After a false flag the fields
        // must arrive in exactly this order: three strings, four booleans, two strings. Any change
        // here has to be mirrored by the writer.
        if (stream.readBoolean()) {
            return null;
        }
        AdvertisingConfig value = new AdvertisingConfig();
        value.setAppId(readString(stream));
        value.setSegment(readString(stream));
        value.setUserId(readString(stream));
        value.setChildDirected(stream.readBoolean());
        value.setTestSuiteEnabled(stream.readBoolean());
        value.setLogging(stream.readBoolean());
        value.setAdAutoRequesting(stream.readBoolean());
        value.setRewardedPlacementName(readString(stream));
        value.setInterstitialPlacementName(readString(stream));
        return value;
    }

    private static ManualConsentNetworkType readManualConsentNetworkType(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) {
            return null;
        }
        // The int is used as an index into the enum's declaration order, so reordering the
        // constants changes what each number means. An out-of-range value throws
        // ArrayIndexOutOfBoundsException, which the converter does not catch because it is not an
        // IOException.
        return ManualConsentNetworkType.values()[stream.readInt()];
    }

    /* end of Internal objects reading */

    public static void removeAdRevenueListener(int instanceHandle, long listenerPointer, long contextPointer) {
        // The wrapper is built from the same two longs as the one passed to addAdRevenueListener,
        // so it is equal to it and has the same hashCode.
        final AdRevenueListener listener = new NativeAdRevenueListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).removeAdRevenueListener(listener);
    }

    public static void requestIdfa(int instanceHandle, long listenerPointer, long contextPointer) {
        final AdSettingsListener listener = new NativeAdSettingsListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).requestIdfa(listener);
    }

    public static void requestLimitAdTracking(int instanceHandle, long listenerPointer, long contextPointer) {
        final AdSettingsListener listener = new NativeAdSettingsListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).requestLimitAdTracking(listener);
    }

    public static void sendManualConsentToNetwork(int instanceHandle, byte[] networkTypeByteArray, boolean isAllowed) {
        // A true null flag in the bytes yields null, and that null is forwarded to the
        // implementation unchanged.
        final ManualConsentNetworkType networkType = convert_ByteArray_To_ManualConsentNetworkType(networkTypeByteArray);
        implementations.get(instanceHandle).sendManualConsentToNetwork(networkType, isAllowed);
    }

    public static void setCcpaCompliance(int instanceHandle, boolean value) {
        implementations.get(instanceHandle).setCcpaCompliance(value);
    }

    public static void setFANAdvertiserTrackingEnabled(int instanceHandle, boolean value) {
        implementations.get(instanceHandle).setFANAdvertiserTrackingEnabled(value);
    }

    public static void setGdprConsent(int instanceHandle, boolean agree) {
        implementations.get(instanceHandle).setGdprConsent(agree);
    }

    /**
     * Strings such as this name arrive as Java strings and are forwarded as they are, with no
     * decoding.
     */
    public static void setSegment(int instanceHandle, String name) {
        implementations.get(instanceHandle).setSegment(name);
    }

    public static void setTcfConsentString(int instanceHandle, String tcfString) {
        implementations.get(instanceHandle).setTcfConsentString(tcfString);
    }

    public static void startPlayable(int instanceHandle, String playableAdsId,
                                     long listenerPointer, long contextPointer) {
        // The id stays a String here and is passed to the implementation unparsed.
        final PlayableListener listener = new NativePlayableListener(listenerPointer, contextPointer);
        implementations.get(instanceHandle).startPlayable(playableAdsId, listener);
    }

    /**
     * The slot is set to null instead of removed, so the handles of all later instances keep their
     * indices. Unlinking the same handle twice just writes null again, while a handle out of range
     * throws.
     */
    public static void unlink(int instanceHandle) {
        if (instanceHandle >= 0 && instanceHandle < implementations.size()) {
            implementations.set(instanceHandle, null);
        } else {
            throw new RuntimeException("Invalid handle: " + instanceHandle);
        }
    }

    /**
     * Like the other forwarders, this fails on an unlinked handle, because get returns null.
     */
    public static void validationHelper(int instanceHandle) {
        implementations.get(instanceHandle).validationHelper();
    }

    /* Internal objects writing */

    private static void writeAdvertisingError(AdvertisingError value, MemoryOutputStream stream) {
        // Enums travel as a false flag followed by their ordinal, so reordering the constants of
        // AdvertisingError changes the numbers the native side receives.
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
    }

    private static void writeAdvertisingInfo(AdvertisingInfo value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            // The version strings are written by the inherited writeStringArray; nothing else
            // follows them in the record.
            writeStringArray(value.getSdkVersions(), stream);
        }
    }

    private static void writeAdvertisingTypes(AdvertisingTypes value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
    }

    /**
     * The field order below is the layout the reader must follow: twelve strings, with doubles for
     * net payout in third place and lifetime revenue in eleventh.
     */
    private static void writeImpressionLevelData(ImpressionLevelData value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            writeString(value.getDemandSource(), stream);
            writeString(value.getImpressionId(), stream);
            stream.writeDouble(value.getNetPayout());
            writeString(value.getPlacementType(), stream);
            writeString(value.getPriceAccuracy(), stream);
            writeString(value.getRenderingSDK(), stream);
            writeString(value.getCountryCode(), stream);
            writeString(value.getCurrency(), stream);
            writeString(value.getInstanceId(), stream);
            writeString(value.getPlacement(), stream);
            stream.writeDouble(value.getLifetimeRevenue());
            writeString(value.getAB(), stream);
            writeString(value.getSegmentName(), stream);
            writeString(value.getEncryptedCpm(), stream);
        }
    }

    /* end of internal objects writing */

    private static class NativeInitializationListener implements InitializationListener {
        /**
         * pointer and ctxPointer are the two longs received from the native caller; they are never
         * read as addresses here and are passed back unchanged with every callback.
         */
        private final long pointer;
        private final long ctxPointer;

        NativeInitializationListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeInitializationListener) {
                NativeInitializationListener listener = (NativeInitializationListener) o;
                // Equality depends only on the two longs, so wrappers built in separate calls for
                // the same native listener match each other.
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The XOR of both hashes keeps hashCode consistent with equals; a swapped pair such as
            // (a, b) and (b, a) gets the same hash but is not equal.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onError(AdvertisingError error) {
            // The error is encoded on the calling thread, before the Runnable is created, so the
            // Runnable captures only the finished byte array.
            final byte[] errorByteArray = convert_AdvertisingError_To_ByteArray(error);
            // A new runner is made for each callback, and the native method is called only from
            // inside the Runnable it is given.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    InitializationListener_onError(pointer, ctxPointer, errorByteArray);
                }
            });
        }

        @Override
        public void onInitialized() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // No payload is sent, only the pointer pair, so the native side can tell which
                    // listener completed.
                    InitializationListener_onInitialized(pointer, ctxPointer);
                }
            });
        }
    }

    private static class NativeVideoListener implements VideoListener {
        /**
         * Same pointer pair as the initialization listener, and likewise passed back untouched.
         */
        private final long pointer;
        private final long ctxPointer;

        NativeVideoListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeVideoListener) {
                NativeVideoListener listener = (NativeVideoListener) o;
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onVideoAborted(AdvertisingTypes placementType) {
            // The placement type is encoded as a null flag plus ordinal by writeAdvertisingTypes
            // before the Runnable is created.
            final byte[] placementTypeByteArray = convert_AdvertisingTypes_To_ByteArray(placementType);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    VideoListener_onVideoAborted(pointer, ctxPointer, placementTypeByteArray);
                }
            });
        }

        @Override
        public void onVideoError(AdvertisingError error, final String message, AdvertisingTypes placementType) {
            // The two enums are encoded into separate arrays. The message is passed through as a
            // String, and it is declared final so the anonymous Runnable can capture it.
            final byte[] errorByteArray = convert_AdvertisingError_To_ByteArray(error);
            final byte[] placementTypeByteArray = convert_AdvertisingTypes_To_ByteArray(placementType);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    VideoListener_onVideoError(pointer, ctxPointer, errorByteArray, message, placementTypeByteArray);
                }
            });
        }

        @Override
        public void onVideoFinished(AdvertisingTypes placementType) {
            final byte[] placementTypeByteArray = convert_AdvertisingTypes_To_ByteArray(placementType);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    VideoListener_onVideoFinished(pointer, ctxPointer, placementTypeByteArray);
                }
            });
        }
    }

    private static class NativeOfferListener implements OfferListener {
        /**
         * Holds the pair of longs from the askFor*Offer call that created this wrapper.
         */
        private final long pointer;
        private final long ctxPointer;

        NativeOfferListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeOfferListener) {
                NativeOfferListener listener = (NativeOfferListener) o;
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onOffersAvailable(AdvertisingTypes placementType) {
            final byte[] placementTypeByteArray = convert_AdvertisingTypes_To_ByteArray(placementType);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // The native method gets the pointer pair first and then the encoded placement
                    // type, matching its declared parameter order.
                    OfferListener_onOffersAvailable(pointer, ctxPointer, placementTypeByteArray);
                }
            });
        }

        @Override
        public void onOffersError(AdvertisingError error, final String message, AdvertisingTypes placementType) {
            // Same layout as the video error callback: error bytes, raw message, then placement
            // type bytes.
            final byte[] errorByteArray = convert_AdvertisingError_To_ByteArray(error);
            final byte[] placementTypeByteArray = convert_AdvertisingTypes_To_ByteArray(placementType);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferListener_onOffersError(pointer, ctxPointer, errorByteArray, message, placementTypeByteArray);
                }
            });
        }

        @Override
        public void onOffersNotAvailable(AdvertisingTypes placementType) {
            // Has the same shape as onOffersAvailable, with only the native target different.
            final byte[] placementTypeByteArray = convert_AdvertisingTypes_To_ByteArray(placementType);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    OfferListener_onOffersNotAvailable(pointer, ctxPointer, placementTypeByteArray);
                }
            });
        }
    }

    private static class NativeAdRevenueListener implements AdRevenueListener {
        /**
         * The pair passed to add and to remove must be identical for the two wrappers to be equal.
         */
        private final long pointer;
        private final long ctxPointer;

        NativeAdRevenueListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeAdRevenueListener) {
                NativeAdRevenueListener listener = (NativeAdRevenueListener) o;
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onAdRevenueEmpty() {
            // No data is encoded, so only the pointer pair reaches the native side.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AdRevenueListener_onAdRevenueEmpty(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void onAdRevenueReceived(ImpressionLevelData data) {
            // A null data object becomes a single true flag; otherwise the full impression record
            // is written in writeImpressionLevelData's field order.
            final byte[] dataByteArray = convert_ImpressionLevelData_To_ByteArray(data);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AdRevenueListener_onAdRevenueReceived(pointer, ctxPointer, dataByteArray);
                }
            });
        }
    }

    private static class NativePlayableListener implements PlayableListener {
        /**
         * Holds the pair of longs passed to startPlayable.
         */
        private final long pointer;
        private final long ctxPointer;

        NativePlayableListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativePlayableListener) {
                NativePlayableListener listener = (NativePlayableListener) o;
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onError(AdvertisingError error, final String message, final String impressionData) {
            // Only the error is converted to bytes; the message and the impression data are passed
            // on as Strings.
            final byte[] errorByteArray = convert_AdvertisingError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    PlayableListener_onError(pointer, ctxPointer, errorByteArray, message, impressionData);
                }
            });
        }

        @Override
        public void onLose(final String impressionData) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // The impression data is handed over unchanged as a String, as in onWin.
                    PlayableListener_onLose(pointer, ctxPointer, impressionData);
                }
            });
        }

        @Override
        public void onWin(final String impressionData) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    PlayableListener_onWin(pointer, ctxPointer, impressionData);
                }
            });
        }
    }

    private static class NativeAdSettingsListener implements AdSettingsListener {
        /**
         * Holds the pair of longs from requestIdfa or requestLimitAdTracking.
         */
        private final long pointer;
        private final long ctxPointer;

        NativeAdSettingsListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeAdSettingsListener) {
                NativeAdSettingsListener listener = (NativeAdSettingsListener) o;
                return pointer == listener.pointer && ctxPointer == listener.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onAdTrackingReceived(Boolean isLimitAdTracking) {
            // The boxed Boolean goes to the inherited converter without being unboxed here, so a
            // null argument does not throw in this method.
            final byte[] adTrackingArray = ObjectMapper.convert_Boolean_To_ByteArray(isLimitAdTracking);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AdSettingsListener_onAdTrackingReceived(pointer, ctxPointer, adTrackingArray);
                }
            });
        }

        @Override
        public void onIdfaReceived(final String idfa) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // The id goes through unchanged as a String, with no encoding.
                    AdSettingsListener_onIdfaReceived(pointer, ctxPointer, idfa);
                }
            });
        }
    }

    /**
     * link stores whatever get() returns in the next free slot and uses that slot's index as the
     * new handle.
     */
    public interface Supplier {
        AdvertisingProtocol get();
    }

    /* native methods matching listeners interfaces */

    public static native void InitializationListener_onError(
            long pointer, long ctxPointer, byte[] errorByteArray);

    /**
     * These native methods have no Java bodies. Each takes the listener's pointer pair first, then
     * the payload in the same order and form the Native*Listener callbacks produce.
     */
    public static native void InitializationListener_onInitialized(long pointer, long ctxPointer);

    public static native void VideoListener_onVideoAborted(
            long pointer, long ctxPointer, byte[] placementTypeByteArray);

    public static native void VideoListener_onVideoError(
            long pointer, long ctxPointer, byte[] errorByteArray, String message, byte[] placementTypeByteArray);

    public static native void VideoListener_onVideoFinished(
            long pointer, long ctxPointer, byte[] placementTypeByteArray);

    public static native void OfferListener_onOffersAvailable(
            long pointer, long ctxPointer, byte[] placementTypeByteArray);

    public static native void OfferListener_onOffersError(
            long pointer, long ctxPointer, byte[] errorByteArray, String message, byte[] placementTypeByteArray);

    public static native void OfferListener_onOffersNotAvailable(
            long pointer, long ctxPointer, byte[] placementTypeByteArray);

    public static native void AdRevenueListener_onAdRevenueEmpty(long pointer, long ctxPointer);

    /**
     * The byte array holds the record laid out by writeImpressionLevelData, starting with its null
     * flag.
     */
    public static native void AdRevenueListener_onAdRevenueReceived(
            long pointer, long ctxPointer, byte[] impressionLevelData);

    public static native void PlayableListener_onError(
            long pointer, long ctxPointer, byte[] errorByteArray, String message, String impressionData);

    public static native void PlayableListener_onLose(long pointer, long ctxPointer, String impressionData);

    public static native void PlayableListener_onWin(long pointer, long ctxPointer, String impressionData);

    /**
     * The array is whatever ObjectMapper.convert_Boolean_To_ByteArray produced for the boxed
     * value.
     */
    public static native void AdSettingsListener_onAdTrackingReceived(
            long pointer, long ctxPointer, byte[] limitAdTrackingByteArray);

    public static native void AdSettingsListener_onIdfaReceived(long pointer, long ctxPointer, String idfa);
}
