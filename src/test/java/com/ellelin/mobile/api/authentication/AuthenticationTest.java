/*
 * Drives the authentication protocol's static calls against the engine under Robolectric and
 * checks the callbacks the engine records. Each test starts a game and links a handle in
 * startGame. Every protocol call then takes that handle, an authentication type as bytes and two
 * numbers, and those numbers come back as longs in the first two callback arguments. Answers are
 * read through last after the engine has settled. signIn is the shared first step for tests that
 * need a signed-in account; it decodes the 13-entry user info from the success callback's third
 * argument.
 */
package com.ellelin.mobile.api.authentication;

import static com.ellelin.mobile.api.authentication.AndroidAuthenticationProtocol.*;
import static com.ellelin.mobile.engine.AuthSocialEngine.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ellelin.mobile.engine.AuthSocialEngine;
import com.ellelin.mobile.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The engine's authentication jobs, through AndroidAuthenticationProtocol. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /**
     * Type bytes for Google as built by AuthSocialEngine.type; every Google call in this class
     * passes this array.
     */
    private static final byte[] GOOGLE = type(AuthenticationTypes.GOOGLE);

    private int handle;

    @Before
    public void startGame() {
        Engine.startGame();
        handle = link();
    }

    /**
     * Settles the engine before the lookup so the answer to the preceding call is among the
     * recorded calls, then returns the newest call with that name. Engine.last gives null when
     * nothing of that name was recorded, and reading args then throws a NullPointerException.
     */
    private Object[] last(String callback) {
        Engine.settle();
        return Engine.last(callback).args;
    }

    /**
     * Signs in with ids 5 and 6, then decodes argument 2 of the success callback as 13 user info
     * entries; tests compare these lists whole, so entry order matters.
     */
    private List<String> signIn() {
        signInWith(handle, GOOGLE, 5, 6);
        return AuthSocialEngine.userInfo((byte[]) last("SignInWithListener_onSuccess")[2], 13);
    }

    /**
     * Builds the five-byte form the tests use for an enum value: four zero bytes, then the value
     * in the last byte, so ordinal 2 gives {0, 0, 0, 0, 2}. A value above 127 wraps when cast to
     * byte.
     */
    private static byte[] ordinal(int value) {
        return new byte[] {0, 0, 0, 0, (byte) value};
    }

    @Test
    public void initializeAnswers() {
        initialize(handle, 7, 8);
        // Initialization echoes both ids as longs and adds no further argument.
        assertArrayEquals(new Object[] {7L, 8L}, last("AuthInitializationListener_onInitialized"));
    }

    @Test
    public void availableAuthenticationsListGoogle() {
        // Ten bytes, read as two groups of five in the shape ordinal builds, each ending in 1.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, getAvailableAuthentications(handle));
    }

    @Test
    public void signInWithGoogleIsAvailable() {
        isSignInAvailableWith(handle, GOOGLE, 7, 8);
        // Argument 2 is the availability flag, true for Google.
        assertArrayEquals(new Object[] {7L, 8L, true}, last("SignInAvailabilityListener_onComplete"));
    }

    @Test
    public void signInSendsTheAccountInTheUserInfoLayout() {
        // Entries 0 to 9 are checked exactly, entries 10 and 11 only for being present, and entry
        // 12 must be null.
        List<String> user = signIn();
        assertEquals(Arrays.asList("100000000000000000001", "player@example.com", "Stand-in Player", "Stand-in", "Player",
                null, null, null, null, null), user.subList(0, 10));
        assertNotNull(user.get(10));
        assertNotNull(user.get(11));
        assertEquals(null, user.get(12));
    }

    @Test
    public void userInfoIsTheSignedInAccount() {
        List<String> signedIn = signIn();
        // User info for a signed-in account arrives through the same success callback as sign-in,
        // so the list decoded from it must equal the one sign-in returned.
        getUserInfo(handle, GOOGLE, 7, 8);
        Object[] args = last("SignInWithListener_onSuccess");
        assertEquals(7L, args[0]);
        assertEquals(signedIn, AuthSocialEngine.userInfo((byte[]) args[2], 13));
    }

    @Test
    public void signOutForgetsTheAccount() {
        signIn();
        signOutFrom(handle, GOOGLE, 7, 8);
        assertArrayEquals(new Object[] {7L, 8L}, last("OperationListener_onSuccess"));
        // After sign-out, user info fails with the message "Not signed in" and the error's ordinal
        // in the five-byte form, after the two echoed ids.
        getUserInfo(handle, GOOGLE, 9, 10);
        assertArrayEquals(new Object[] {9L, 10L, "Not signed in", ordinal(AuthError.NOT_SIGNED_IN.ordinal())},
                last("SignInWithListener_onFail"));
    }

    @Test
    public void revokedAccessLeavesARevokedCredential() {
        signIn();
        revokeAccountAccess(handle, GOOGLE, 7, 8);
        assertArrayEquals(new Object[] {7L, 8L}, last("OperationListener_onSuccess"));
        // After revoking, the credential state is REVOKED, which differs from the NOT_FOUND seen
        // before any sign-in.
        getSignInCredentialState(handle, GOOGLE, 9, 10);
        assertArrayEquals(ordinal(CredentialState.REVOKED.ordinal()), (byte[]) last("SignInCredentialStateListener_onSuccess")[2]);
    }

    @Test
    public void credentialStateFollowsTheSignIn() {
        // Both requests reuse ids 7 and 8; last returns the newest call, so the second assertion
        // reads the answer given after sign-in.
        getSignInCredentialState(handle, GOOGLE, 7, 8);
        assertArrayEquals(ordinal(CredentialState.NOT_FOUND.ordinal()), (byte[]) last("SignInCredentialStateListener_onSuccess")[2]);
        signIn();
        getSignInCredentialState(handle, GOOGLE, 7, 8);
        assertArrayEquals(ordinal(CredentialState.AUTHORIZED.ordinal()), (byte[]) last("SignInCredentialStateListener_onSuccess")[2]);
    }

    /** Every type but Google, and a null type, is not available and fails "Not supported". */
    @Test
    public void otherTypesAreNotSupported() {
        // Each failure must carry the message "Not supported" and this ordinal in the five-byte
        // form, at arguments 2 and 3.
        byte[] unsupported = ordinal(AuthError.PLATFORM_NOT_SUPPORT_OPERATION.ordinal());
        // Three other types: two built by type and the one-byte array {1}, the form ObjectMapper
        // gives for a null value.
        for (byte[] other : new byte[][] {type(AuthenticationTypes.APPLE), type(AuthenticationTypes.MICROSOFT), {1}}) {
            // Clearing the record for each type keeps the failure counts below to this round.
            Engine.clear();
            isSignInAvailableWith(handle, other, 1, 0);
            assertEquals(false, last("SignInAvailabilityListener_onComplete")[2]);
            signInWith(handle, other, 2, 0);
            getUserInfo(handle, other, 3, 0);
            Engine.settle();
            // Sign-in and user info both fail through SignInWithListener_onFail; the loop checks
            // each such call past the two echoed ids.
            for (Engine.Call call : Engine.calls("SignInWithListener_onFail")) {
                assertArrayEquals(new Object[] {"Not supported", unsupported}, Arrays.copyOfRange(call.args, 2, 4));
            }
            signOutFrom(handle, other, 4, 0);
            revokeAccountAccess(handle, other, 5, 0);
            Engine.settle();
            for (Engine.Call call : Engine.calls("OperationListener_onFail")) {
                assertArrayEquals(new Object[] {"Not supported", unsupported}, Arrays.copyOfRange(call.args, 2, 4));
            }
            getSignInCredentialState(handle, other, 6, 0);
            assertArrayEquals(new Object[] {"Not supported", unsupported},
                    Arrays.copyOfRange(last("SignInCredentialStateListener_onFail"), 2, 4));
            // Five failures per type: two through SignInWithListener, two through
            // OperationListener and one for credential state; availability answers false instead
            // of failing.
            assertEquals(5, Engine.calls("SignInWithListener_onFail").size() + Engine.calls("OperationListener_onFail").size()
                    + Engine.calls("SignInCredentialStateListener_onFail").size());
        }
    }
}
