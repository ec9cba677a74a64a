/*
 * Connects native code to a support-chat API through integer handles. link asks the supplier
 * installed by initialize for an implementation, stores it in a shared synchronized list and
 * returns its index; the static methods look up the implementation by that handle and forward the
 * call. Byte arrays from native code are decoded into a contact-us policy or a tag array before
 * forwarding. Callbacks go back through small wrapper objects that hold two native pointers and
 * pass each event to a native function through a RenderingThreadRunner. initialize must run before
 * the first link.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends ObjectMapper for its inherited byte-array converters; apart from the nested wrappers,
 * every member is static.
 */
public final class AndroidHelpShiftProtocol extends ObjectMapper {

    /**
     * The index is the handle that link returns; a null entry marks a slot that unlink freed and
     * link can reuse.
     */
    private static List<HelpShiftProtocol> implementations = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by initialize; link calls it once for each new handle, so whether handles share one
     * implementation depends on what it returns.
     */
    private static Supplier implementationSupplier;

    /**
     * The forwarding methods do no range check: an out-of-range handle throws the list's
     * IndexOutOfBoundsException, and an unlinked handle gives null and then a
     * NullPointerException.
     */
    public static boolean isSupported(int handle) {
        return implementations.get(handle).isSupported();
    }
    
    // region setUp methods
    public static void setup(int handle, String apiKey, String domainName, String appId) {
        implementations.get(handle).setup(apiKey, domainName, appId);
    }

    public static void setFullPrivacy(int handle, boolean fullPrivacy) {
        implementations.get(handle).setFullPrivacy(fullPrivacy);
    }

    public static void setLanguage(int handle, String language) {
        implementations.get(handle).setLanguage(language);
    }

    /**
     * policyBytes holds a ContactUsPolicy in the layout read by readContactUsPolicy. It may
     * decode to null.
     */
    public static void setEnableContactUs(int handle, byte[] policyBytes) {
        // Decoding comes before the handle lookup, so bad bytes fail even when the handle is
        // valid. For example, bytes 00 00 00 00 01 decode to ContactUsPolicy.values()[1], and a
        // single nonzero byte decodes to null.
        ContactUsPolicy policy = convert_ByteArray_To_ContactUsPolicy(policyBytes);
        implementations.get(handle).setEnableContactUs(policy);
    }
    // endregion

    // region Showing Screens Methods
    public static void showSupportConversation(int handle) {
        implementations.get(handle).showSupportConversation();
    }

    public static void showFAQ(int handle) {
        implementations.get(handle).showFAQ();
    }

    public static void showFAQ(int handle, String sectionId) {
        implementations.get(handle).showFAQ(sectionId);
    }

    public static void showSingleFAQ(int handle, String faqId) {
        implementations.get(handle).showSingleFAQ(faqId);
    }
    // endregion

    // region Sending User generated data
    public static void setTags(int handle, byte[] tagsBytes) {
        // Decoded by the converter inherited from ObjectMapper, so the implementation only ever
        // sees a String array.
        String[] tags = convert_ByteArray_To_StringArray(tagsBytes);
        implementations.get(handle).setTags(tags);
    }

    public static void setUserIdentifier(int handle, String userId, String name, String email) {
        implementations.get(handle).setUserIdentifier(userId, name, email);
    }

    public static void addDebugLog(int handle, String tag, String message) {
        implementations.get(handle).addDebugLog(tag, message);
    }
    // endregion

    // region Handling User Interactions
    public static void checkIfConversationActive(int handle, long pointer, long ctxPointer) {
        // A new wrapper is built for each request; its two pointers come back unchanged in
        // whichever callback it posts.
        HelpShiftConversationHandler handler = new NativeHelpShiftConversationHandler(pointer, ctxPointer);
        implementations.get(handle).checkIfConversationActive(handler);
    }

    public static void requestUnreadMessagesCount(int handle, long pointer, long ctxPointer) {
        HelpShiftNotificationHandler handler = new NativeHelpShiftNotificationHandler(pointer, ctxPointer);
        implementations.get(handle).requestUnreadMessagesCount(handler);
    }

    public static void addUserStringProperty(int handle, String property, String value) {
        implementations.get(handle).addUserStringProperty(property, value);
    }

    public static void addUserIntProperty(int handle, String property, int value) {
        implementations.get(handle).addUserIntProperty(property, value);
    }

    public static void addUserBooleanProperty(int handle, String property, boolean value) {
        implementations.get(handle).addUserBooleanProperty(property, value);
    }

    public static void addUserDateProperty(int handle, String property, String value) {
        implementations.get(handle).addUserDateProperty(property, value);
    }

    public static void clearProperties(int handle) {
        implementations.get(handle).clearProperties();
    }
    // endregion

    // region Issue related methods
    public static void addStringIssueField(int handle, String key, String type, String value) {
        implementations.get(handle).addStringIssueField(key, type, value);
    }

    public static void addLongIssueField(int handle, String key, String type, long value) {
        implementations.get(handle).addLongIssueField(key, type, value);
    }

    public static void clearIssueFields(int handle) {
        implementations.get(handle).clearIssueFields();
    }
    // endregion

    // region Delegate methods
    public static void addDelegate(int handle, long pointer, long ctxPointer) {
        // The wrapper keeps the pointer pair that native code passes back in every delegate event.
        HelpShiftDelegate delegate = new NativeHelpShiftDelegate(pointer, ctxPointer);
        implementations.get(handle).addDelegate(delegate);
    }

    public static void removeDelegate(int handle, long pointer, long ctxPointer) {
        // Builds a new wrapper instead of finding the one that was added, so matching relies on
        // NativeHelpShiftDelegate equality, which compares only the pointer pair.
        HelpShiftDelegate delegate = new NativeHelpShiftDelegate(pointer, ctxPointer);
        implementations.get(handle).removeDelegate(delegate);
    }

    public static void leaveBreadCrumb(int handle, String breadcrumb) {
        implementations.get(handle).leaveBreadCrumb(breadcrumb);
    }

    public static void clearBreadCrumbs(int handle) {
        implementations.get(handle).clearBreadCrumbs();
    }
    // endregion

    private static void writeHelpshiftError(HelpshiftError value, MemoryOutputStream stream) {
        boolean isNull = value == null;
        stream.writeBoolean(isNull);
        if ( !isNull) {
            stream.writeInt(value.ordinal());
        }
    }

    /**
     * Reads the same flag-then-ordinal shape. A true flag returns null without reading further.
     * Otherwise the int indexes values(), so an ordinal outside the enum throws
     * ArrayIndexOutOfBoundsException, and both sides must agree on declaration order.
     */
    private static ContactUsPolicy readContactUsPolicy(DataInputStream stream) throws IOException {

        boolean isNull = stream.readBoolean();

        return isNull ? null : ContactUsPolicy.values()[stream.readInt()];
    }

    /**
     * IOExceptions, such as EOFException from a truncated array, are rethrown unchecked so callers
     * need no throws clause; a null array fails in the ByteArrayInputStream constructor.
     */
    private static ContactUsPolicy convert_ByteArray_To_ContactUsPolicy(byte[] value) {
        try (final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
            return readContactUsPolicy(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces the bytes that didReceiveError hands to native code; the layout is described at
     * writeHelpshiftError.
     */
    private static byte[] convert_HelpshiftError_To_ByteArray(HelpshiftError value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeHelpshiftError(value, stream);
        return stream.getByteArray();
    }

    /**
     * Only stores the supplier, and nothing is created until link. A later call affects only later
     * links; existing handles keep their implementations.
     */
    public static void initialize(Supplier implementationSupplier) {
        AndroidHelpShiftProtocol.implementationSupplier = implementationSupplier;
    }
    
    /**
     * The only lookup with an explicit range check; it still returns null for an unlinked handle.
     */
    public static HelpShiftProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);

        return implementations.get(handle);
    }

    /**
     * Synchronized on the class so that two concurrent links cannot claim the same null slot. With
     * slots [A, null, C], link refills index 1 and returns 1; with [A, B], it appends and returns
     * 2. It throws NullPointerException if initialize has not run.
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
     * Clears the slot instead of removing it, so the other handles keep their indices; link may
     * later hand out this number again for a new implementation.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);

        implementations.set(handle, null);
    }

    /**
     * Holds the native callback pointer and its context pointer; each result is wrapped in a
     * Runnable and given to a new RenderingThreadRunner, which runs the native function.
     */
    private static class NativeHelpShiftConversationHandler implements HelpShiftConversationHandler {

        private final long pointer;
        private final long ctxPointer;

        NativeHelpShiftConversationHandler(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Identity is the pointer pair, so two wrappers built from the same native callback
         * compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeHelpShiftConversationHandler) {
                NativeHelpShiftConversationHandler other = (NativeHelpShiftConversationHandler) o;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // The XOR of both pointer hashes keeps hashCode consistent with equals.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void handleConversationError() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftConversationHandler_handleConversationError(pointer, ctxPointer);
                }
            });
        }

        /**
         * isActive is final so the anonymous Runnable can capture it; the value is fixed when this
         * method is called.
         */
        public void handleConversationUpdate(final boolean isActive) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftConversationHandler_handleConversationUpdate(pointer, ctxPointer, isActive);
                }
            });
        }
    }

    /**
     * Implemented natively; pointer and ctxPointer are passed back unchanged so the native side
     * can find its callback.
     */
    public static native void HelpShiftConversationHandler_handleConversationError(long pointer, long ctxPointer);

    public static native void HelpShiftConversationHandler_handleConversationUpdate(long pointer, long ctxPointer, boolean isActive);

    /**
     * One instance is built for each addDelegate or removeDelegate call; each event goes to the
     * HelpShiftDelegate_ native function of the same name along with the pointer pair.
     */
    private static class NativeHelpShiftDelegate implements HelpShiftDelegate {

        private final long pointer;
        private final long ctxPointer;

        NativeHelpShiftDelegate(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * removeDelegate passes in a newly built instance, so equality by pointer pair is what
         * lets it match the one that was added.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeHelpShiftDelegate) {
                NativeHelpShiftDelegate other = (NativeHelpShiftDelegate) o;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void sessionBegan() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_sessionBegan(pointer, ctxPointer);
                }
            });
        }

        public void sessionEnded() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_sessionEnded(pointer, ctxPointer);
                }
            });
        }

        public void newConversationStarted(final String message) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_newConversationStarted(pointer, ctxPointer, message);
                }
            });
        }

        public void conversationEnded() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_conversationEnded(pointer, ctxPointer);
                }
            });
        }

        public void userRepliedToConversation(final String message) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_userRepliedToConversation(pointer, ctxPointer, message);
                }
            });
        }

        /**
         * rating and message pass through unchanged; no range is enforced here.
         */
        public void userCompletedCustomerSatisfactionSurvey(final int rating, final String message) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(pointer, ctxPointer, rating, message);
                }
            });
        }

        public void didReceiveNotification(final int number) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_didReceiveNotification(pointer, ctxPointer, number);
                }
            });
        }

        public void didReceiveError(HelpshiftError error, String message) {
            // The error is encoded on the caller's thread before posting. A null error becomes a
            // single true flag with no ordinal.
            final byte[] errorBytes = convert_HelpshiftError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftDelegate_didReceiveError(pointer, ctxPointer, errorBytes, message);
                }
            });
        }
    }

    public static native void HelpShiftDelegate_sessionBegan(long pointer, long ctxPointer);

    public static native void HelpShiftDelegate_sessionEnded(long pointer, long ctxPointer);

    public static native void HelpShiftDelegate_newConversationStarted(long pointer, long ctxPointer, String message);

    public static native void HelpShiftDelegate_conversationEnded(long pointer, long ctxPointer);

    public static native void HelpShiftDelegate_userRepliedToConversation(long pointer, long ctxPointer, String message);

    public static native void HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(long pointer, long ctxPointer, int rating, String message);

    public static native void HelpShiftDelegate_didReceiveNotification(long pointer, long ctxPointer, int number);

    /**
     * aAdditionalInfo receives the flag-then-ordinal bytes from
     * convert_HelpshiftError_To_ByteArray, and errMessage receives the message string.
     */
    public static native void HelpShiftDelegate_didReceiveError(long pointer, long ctxPointer, byte[] aAdditionalInfo, String errMessage);

    /**
     * Same shape as the conversation handler, used for the unread-message count request.
     */
    private static class NativeHelpShiftNotificationHandler implements HelpShiftNotificationHandler {

        private final long pointer;
        private final long ctxPointer;

        NativeHelpShiftNotificationHandler(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeHelpShiftNotificationHandler) {
                NativeHelpShiftNotificationHandler other = (NativeHelpShiftNotificationHandler) o;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void handleNotificationError() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftNotificationHandler_handleNotificationError(pointer, ctxPointer);
                }
            });
        }

        /**
         * count is forwarded exactly as given; zero and negative values are not filtered.
         */
        public void handleNotificationCountUpdate(final int count) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    HelpShiftNotificationHandler_handleNotificationCountUpdate(pointer, ctxPointer, count);
                }
            });
        }
    }

    public static native void HelpShiftNotificationHandler_handleNotificationError(long pointer, long ctxPointer);

    public static native void HelpShiftNotificationHandler_handleNotificationCountUpdate(long pointer, long ctxPointer, int count);

    /**
     * The factory that link consults; returning the same object every time makes all handles share
     * one implementation.
     */
    public interface Supplier {
        HelpShiftProtocol get();
    }
}
