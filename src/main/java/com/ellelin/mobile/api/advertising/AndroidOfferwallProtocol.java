/*
 * Exposes offerwall implementations to native code through small integer handles, and turns native
 * replies into Java objects and Java callbacks into native calls. Native code first calls
 * initialize with a supplier, then link to get a handle, then passes that handle to init,
 * requestOfferwall, showOfferwall and the other entry points, and finally calls unlink. All
 * handles share one static list; a handle is an index into it, and unlinked slots hold null until
 * link reuses them. Config and user segment arrive as serialized byte arrays and are decoded with
 * the read helpers. Each call that takes an instance and context pointer wraps them in a listener
 * that forwards every result to a matching native method through a RenderingThreadRunner.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.offerwall.OfferwallConfig;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallInitListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallRequestListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallShowListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserIdListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserSegment;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidOfferwallProtocol
        extends ObjectMapper
{
    static public interface Supplier
    {
        OfferwallProtocol get();
    }

    /**
     * Produces the implementation stored by each link call; it stays null until initialize runs,
     * and link fails with a NullPointerException before then.
     */
    static private Supplier _supplier;
    /**
     * The slot index is the handle given to native code. Slots freed by unlink keep their index
     * and hold null, so the handles of other live entries never shift.
     */
    static private List<OfferwallProtocol> _implementations =
            Collections.synchronizedList(new ArrayList<OfferwallProtocol>());

    /**
     * Wraps a native byte buffer in a stream and decodes one config from it. A read past the end
     * raises EOFException, which is an IOException, so truncated input surfaces as an unchecked
     * RuntimeException rather than a partial config.
     */
    static private OfferwallConfig
    convert_ByteArray_To_OfferwallConfig(byte[] bytes)
    {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return readOfferwallConfig(stream);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes one user segment the same way as the config, and fails the same way on short input.
     */
    static private OfferwallUserSegment
    convert_ByteArray_To_OfferwallUserSegment(byte[] bytes)
    {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return readOfferwallUserSegment(stream);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    static public OfferwallProtocol
    getImplementation(int handle)
    {
        // The range check turns a bad index into a RuntimeException naming the handle. A slot that
        // has been unlinked passes the check and returns null.
        if(handle < 0 || handle >= _implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        return _implementations.get(handle);
    }

    static public void
    init(int _handle, byte[] _config, long _instancePtr, long _ctxPtr) {
        OfferwallConfig config = convert_ByteArray_To_OfferwallConfig(_config);
        NativeOfferwallInitListener listener = new NativeOfferwallInitListener(_instancePtr, _ctxPtr);
        // The handle is used directly here, without getImplementation's check. An out-of-range
        // handle throws IndexOutOfBoundsException, and an unlinked one throws
        // NullPointerException.
        _implementations.get(_handle).init(config, listener);
    }

    static public void
    initialize(Supplier supplier)
    {
        _supplier = supplier;
    }

    static public boolean
    isOfferwallReady(int _handle, String _placement) {
        return _implementations.get(_handle).isOfferwallReady(_placement);
    }

    static synchronized public int
    link()
    {
        // Reuses the lowest freed slot before growing the list. For example, with slots [A, null,
        // C], link stores the new implementation at 1 and returns 1; with [A, B] it appends at 2
        // and returns 2.
        int i = _implementations.indexOf(null);
        if (i < 0) {
            i = _implementations.size();
            _implementations.add(_supplier.get());
        }
        else
            _implementations.set(i, _supplier.get());
        return i;
    }

    /**
     * Wire format: a boolean that is true for a null list, then an int count, then count strings
     * read by ObjectMapper.readString. For example, false, 2, "a", "b" decodes to ["a", "b"]. A
     * negative count makes the ArrayList constructor throw IllegalArgumentException.
     */
    static private List<String>
    readListOfStrings(DataInputStream stream)
        throws IOException
    {
        if (stream.readBoolean())
            return null;

        int count = stream.readInt();
        List<String> _list = new ArrayList<>(count);
        for (int i = 0; i < count; i++)
            _list.add(ObjectMapper.readString(stream));

        return _list;
    }

    /**
     * Fields are read in a fixed order: null flag, SDK key, user id, child-directed flag,
     * child-or-age-unknown flag, then the placement list. This order must match the producer of
     * the bytes, because any shift misreads every field that follows.
     */
    static private OfferwallConfig
    readOfferwallConfig(DataInputStream stream)
        throws IOException
    {
        if (stream.readBoolean())
            return null;

        OfferwallConfig instance = new OfferwallConfig();
        instance.setSdkKey(ObjectMapper.readString(stream));
        instance.setUserId(ObjectMapper.readString(stream));
        instance.setChildDirected(stream.readBoolean());
        instance.setChildOrAgeUnknown(stream.readBoolean());
        instance.setPlacements(readListOfStrings(stream));
        return instance;
    }

    static private OfferwallUserSegment
    readOfferwallUserSegment(DataInputStream stream)
        throws IOException
    {
        // A leading true means no segment. Otherwise the int is an ordinal into
        // OfferwallUserSegment.values(); for example, 0 selects the first constant, and an ordinal
        // outside the range throws ArrayIndexOutOfBoundsException.
        if (stream.readBoolean())
            return null;
        else
            return OfferwallUserSegment.values()[stream.readInt()];
    }

    static public void
    requestOfferwall(int _handle, String _placement, long _instancePtr, long _ctxPtr) {
        NativeOfferwallRequestListener listener = new NativeOfferwallRequestListener(_instancePtr, _ctxPtr);
        _implementations.get(_handle).requestOfferwall(_placement, listener);
    }

    static public void
    setCcpaCompliance(int _handle, boolean _ccpa) {
        _implementations.get(_handle).setCcpaCompliance(_ccpa);
    }

    static public void
    setGdprApplies(int _handle, boolean _gdpr) {
        _implementations.get(_handle).setGdprApplies(_gdpr);
    }

    static public void
    setUserConsent(int _handle, boolean _consent) {
        _implementations.get(_handle).setUserConsent(_consent);
    }

    static public void
    setUserId(int _handle, String _userId, long _instancePtr, long _ctxPtr) {
        NativeOfferwallUserIdListener listener = new NativeOfferwallUserIdListener(_instancePtr, _ctxPtr);
        _implementations.get(_handle).setUserId(_userId, listener);
    }

    static public void
    setUserSegment(int _handle, byte[] _userSegment) {
        OfferwallUserSegment userSegment = convert_ByteArray_To_OfferwallUserSegment(_userSegment);
        _implementations.get(_handle).setUserSegment(userSegment);
    }

    static public void
    showOfferwall(int _handle, String _placement, long _instancePtr, long _ctxPtr) {
        NativeOfferwallShowListener listener = new NativeOfferwallShowListener(_instancePtr, _ctxPtr);
        _implementations.get(_handle).showOfferwall(_placement, listener);
    }

    /**
     * Only clears the slot, so the index stays reserved until link reuses it. Calls that arrive
     * later with this handle find null.
     */
    static public void
    unlink(int handle)
    {
        if(handle < 0 || handle >= _implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        _implementations.set(handle, null);
    }

    /**
     * Holds the native instance and context pointers for one init call and posts each result back
     * to native code with those same pointers.
     */
    static private class NativeOfferwallInitListener
            implements OfferwallInitListener
    {
        private final long
                instancePtr;
        private final long
                ctxPtr;

        NativeOfferwallInitListener(long _instancePtr, long _ctxPtr)
        {
            instancePtr = _instancePtr;
            ctxPtr = _ctxPtr;
        }

        /**
         * Two listeners are equal when both pointers match. That lets a new wrapper built for the
         * same native object count as the same listener in any collection.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeOfferwallInitListener &&
                    instancePtr == ((NativeOfferwallInitListener)obj).instancePtr &&
                    ctxPtr == ((NativeOfferwallInitListener)obj).ctxPtr;
        }

        @Override
        public int hashCode() {
            // Combines the two pointer hashes with XOR. If both pointers hold the same value, the
            // hash is 0.
            return Long.hashCode(instancePtr) ^ Long.hashCode(ctxPtr);
        }

        @Override
        public void onFailure(final String arg_error) {
            // Every callback builds its own runner, so no runner state is shared between
            // callbacks. The argument is final so the anonymous Runnable can capture it.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallInitListener_onFailure(instancePtr, ctxPtr, arg_error);
                }
            });
        }

        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallInitListener_onSuccess(instancePtr, ctxPtr);
                }
            });
        }

        @Override
        public void onWarning(final String arg_error) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallInitListener_onWarning(instancePtr, ctxPtr, arg_error);
                }
            });
        }
    }

    /**
     * Implemented in native code. They receive the pointers that the listener captured when the
     * native side made its request.
     */
    static native public void OfferwallInitListener_onFailure(long instancePtr, long ctxPtr, String error);
    static native public void OfferwallInitListener_onSuccess(long instancePtr, long ctxPtr);
    static native public void OfferwallInitListener_onWarning(long instancePtr, long ctxPtr, String error);

    /**
     * Routes the result of one offerwall request for a placement back to the native requester. A
     * failure carries the placement, a numeric error code and a message.
     */
    static private class NativeOfferwallRequestListener
            implements OfferwallRequestListener
    {
        private final long
                instancePtr;
        private final long
                ctxPtr;

        NativeOfferwallRequestListener(long _instancePtr, long _ctxPtr)
        {
            instancePtr = _instancePtr;
            ctxPtr = _ctxPtr;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeOfferwallRequestListener &&
                    instancePtr == ((NativeOfferwallRequestListener)obj).instancePtr &&
                    ctxPtr == ((NativeOfferwallRequestListener)obj).ctxPtr;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(instancePtr) ^ Long.hashCode(ctxPtr);
        }

        @Override
        public void onFailure(final String arg_placement, final int arg_errorCode, final String arg_error) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallRequestListener_onFailure(instancePtr, ctxPtr, arg_placement, arg_errorCode, arg_error);
                }
            });
        }

        @Override
        public void onSuccess(final String arg_placement) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallRequestListener_onSuccess(instancePtr, ctxPtr, arg_placement);
                }
            });
        }
    }

    static native public void OfferwallRequestListener_onFailure(long instancePtr, long ctxPtr, String placement, int errorCode, String error);
    static native public void OfferwallRequestListener_onSuccess(long instancePtr, long ctxPtr, String placement);

    /**
     * Routes the outcome of showing an offerwall back to native code: either the wall was closed,
     * or it was not ready for the placement.
     */
    static private class NativeOfferwallShowListener
            implements OfferwallShowListener
    {
        private final long
                instancePtr;
        private final long
                ctxPtr;

        NativeOfferwallShowListener(long _instancePtr, long _ctxPtr)
        {
            instancePtr = _instancePtr;
            ctxPtr = _ctxPtr;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeOfferwallShowListener &&
                    instancePtr == ((NativeOfferwallShowListener)obj).instancePtr &&
                    ctxPtr == ((NativeOfferwallShowListener)obj).ctxPtr;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(instancePtr) ^ Long.hashCode(ctxPtr);
        }

        @Override
        public void onOfferwallClosed(final String arg_placement) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallShowListener_onOfferwallClosed(instancePtr, ctxPtr, arg_placement);
                }
            });
        }

        @Override
        public void onOfferwallNotReady(final String arg_placement) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallShowListener_onOfferwallNotReady(instancePtr, ctxPtr, arg_placement);
                }
            });
        }
    }

    static native public void OfferwallShowListener_onOfferwallClosed(long instancePtr, long ctxPtr, String placement);
    static native public void OfferwallShowListener_onOfferwallNotReady(long instancePtr, long ctxPtr, String placement);

    /**
     * Routes the result of setUserId back to the native caller, with either success or a failure
     * message.
     */
    static private class NativeOfferwallUserIdListener
            implements OfferwallUserIdListener
    {
        private final long
                instancePtr;
        private final long
                ctxPtr;

        NativeOfferwallUserIdListener(long _instancePtr, long _ctxPtr)
        {
            instancePtr = _instancePtr;
            ctxPtr = _ctxPtr;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeOfferwallUserIdListener &&
                    instancePtr == ((NativeOfferwallUserIdListener)obj).instancePtr &&
                    ctxPtr == ((NativeOfferwallUserIdListener)obj).ctxPtr;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(instancePtr) ^ Long.hashCode(ctxPtr);
        }

        @Override
        public void onSetUserIdFailure(final String arg_error) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallUserIdListener_onSetUserIdFailure(instancePtr, ctxPtr, arg_error);
                }
            });
        }

        @Override
        public void onSetUserIdSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidOfferwallProtocol.OfferwallUserIdListener_onSetUserIdSuccess(instancePtr, ctxPtr);
                }
            });
        }
    }

    static native public void OfferwallUserIdListener_onSetUserIdFailure(long instancePtr, long ctxPtr, String error);
    static native public void OfferwallUserIdListener_onSetUserIdSuccess(long instancePtr, long ctxPtr);
}
