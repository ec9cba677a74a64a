/*
 * Calls AndroidGameServicesProtocol's static entry points with the handle from link, then reads
 * the arguments of the engine callback each call produced. signIn is the common first step: it
 * checks the sign-in status callback and decodes the player it carries. Most tests need it, since
 * signed-out calls fail with SIGN_IN_REQUIRED. Achievement and leaderboard state built by earlier
 * calls in a test is read back through percent and getLeaderboardProgress. The last test checks
 * GoogleErrorCodesMapper on its own.
 */
package com.ellelin.mobile.api.social;

import static com.ellelin.mobile.api.social.AndroidGameServicesProtocol.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.engine.AuthSocialEngine;
import com.ellelin.mobile.engine.Engine;
import com.google.android.gms.common.api.ApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The engine's game services jobs, through AndroidGameServicesProtocol. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    private BaseActivity activity;
    /**
     * Returned by link in startGame and passed first to every protocol call.
     */
    private int handle;

    @Before
    public void startGame() {
        activity = Engine.startGame().get();
        handle = link();
    }

    /**
     * Settles the engine before reading, then returns the arguments of the latest call to the
     * named callback. args[0] and args[1] echo, as longs, the two numbers given with the request.
     */
    private Object[] last(String callback) {
        Engine.settle();
        return Engine.last(callback).args;
    }

    private List<String> signIn() {
        AndroidGameServicesProtocol.signIn(handle, 5, 6);
        // args[2] is the signed-in flag and args[3] the encoded player, decoded into a list whose
        // indexes 0 to 8 the tests read.
        Object[] args = last("SignInStatusListener_onChanged");
        assertEquals(true, args[2]);
        return AuthSocialEngine.userInfo((byte[]) args[3], 9);
    }

    private int percent(String achievementID) {
        getAchievementPercentProgress(handle, achievementID, 7, 8);
        // The progress comes back as an int in the third argument.
        return (int) last("AchievementProgressCallback_onAchievementPercentProgress")[2];
    }

    private static byte[] error(GameServiceError error) {
        // Four zero bytes, then the ordinal cast to one byte, so it matches only while the ordinal
        // fits in a byte. Fail callbacks carry this form in their third argument.
        return new byte[] {0, 0, 0, 0, (byte) error.ordinal()};
    }

    @Test
    public void signInSendsThePlayerInTheUserInfoLayout() {
        List<String> user = signIn();
        // The id, five nulls and the display name come first; the last two entries only have to be
        // present.
        assertEquals(Arrays.asList("g100000000000000000001", null, null, null, null, null, "Stand-in Player"), user.subList(0, 7));
        assertNotNull(user.get(7));
        assertNotNull(user.get(8));
    }

    @Test
    public void isSignedInFollowsTheSignIn() {
        // The player is signed out at first, so the answer is false before signIn and true after
        // it.
        isSignedIn(handle, 7, 8);
        assertArrayEquals(new Object[] {7L, 8L, false}, last("IsSignedInListener_isSignedIn"));
        signIn();
        isSignedIn(handle, 7, 8);
        assertArrayEquals(new Object[] {7L, 8L, true}, last("IsSignedInListener_isSignedIn"));
    }

    @Test
    public void userInfoIsTheSignedInPlayer() {
        List<String> signedIn = signIn();
        getUserInfo(handle, 7, 8);
        Object[] args = last("UserInfoListener_onSuccess");
        assertEquals(8L, args[1]);
        // The user info decodes to the same list as the sign-in's, so both calls use one layout.
        assertEquals(signedIn, AuthSocialEngine.userInfo((byte[]) args[2], 9));
    }

    @Test
    public void profileIsTheSignedInPlayer() {
        // Null before sign-in; afterwards the expected first and last names are the two words of
        // the nickname.
        assertNull(getProfileId(handle));
        signIn();
        assertEquals("g100000000000000000001", getProfileId(handle));
        assertEquals("Stand-in", getProfileFirstName(handle));
        assertEquals("Player", getProfileLastName(handle));
        assertEquals("Stand-in Player", getProfileNickname(handle));
    }

    @Test
    public void unlockAchievementAnswers() {
        signIn();
        unlockAchievement(handle, "first_win", 7, 8);
        assertArrayEquals(new Object[] {7L, 8L}, last("GameServicesListener_onSuccess"));
    }

    @Test
    public void incrementAchievementAnswers() {
        signIn();
        incrementAchievement(handle, "hundred_wins", 30, 7, 8);
        assertArrayEquals(new Object[] {7L, 8L}, last("GameServicesListener_onSuccess"));
    }

    /** Unlocked: 100; incremented: the steps done of the stand-in's 100; else 0. */
    @Test
    public void achievementProgressIsAPercent() {
        signIn();
        // Listener numbers 1 and 0 are not checked here, and the updates are settled before
        // progress is read.
        unlockAchievement(handle, "first_win", 1, 0);
        incrementAchievement(handle, "hundred_wins", 30, 1, 0);
        incrementAchievement(handle, "hundred_wins", 12, 1, 0);
        Engine.settle();
        assertEquals(100, percent("first_win"));
        // 30 + 12 = 42 steps of 100 gives 42. A further 70 makes 112, which is reported as 100,
        // not 112.
        assertEquals(42, percent("hundred_wins"));
        // An achievement with no unlock or increment reports 0 rather than failing.
        assertEquals(0, percent("never_sent"));
        incrementAchievement(handle, "hundred_wins", 70, 1, 0);
        assertEquals(100, percent("hundred_wins"));
    }

    @Test
    public void displayAchievementsShowsTheirScreen() {
        signIn();
        displayAchievements(handle);
        Engine.settle();
        // Once settled, the achievements screen is started as an activity with the games
        // VIEW_ACHIEVEMENTS action.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void displayLeaderboardShowsItsScreen() {
        signIn();
        displayLeaderboard(handle, "high_score");
        Engine.settle();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", screen.getAction());
        // The leaderboard id passed in travels as an extra on the started intent.
        assertEquals("high_score", screen.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void resetAchievementsIsNotSupported() {
        signIn();
        resetAchievements(handle, 7, 8);
        // Reset answers through onFail with UNKNOWN and a fixed message, even when signed in.
        assertArrayEquals(new Object[] {7L, 8L, error(GameServiceError.UNKNOWN), "Not supported"}, last("GameServicesListener_onFail"));
    }

    @Test
    public void submitScoreAnswers() {
        signIn();
        submitLeaderboardScore(handle, "high_score", 1200, 7, 8);
        assertArrayEquals(new Object[] {7L, 8L}, last("GameServicesListener_onSuccess"));
    }

    /** 0 before the first score, then the best submitted. */
    @Test
    public void scoreIsTheBestSubmitted() {
        signIn();
        getLeaderboardProgress(handle, "high_score", 7, 8);
        assertArrayEquals(new Object[] {7L, 8L, 0}, last("LeaderboardProgressCallback_onProgressReceiveSuccess"));
        submitLeaderboardScore(handle, "high_score", 1200, 1, 0);
        submitLeaderboardScore(handle, "high_score", 900, 1, 0);
        getLeaderboardProgress(handle, "high_score", 7, 8);
        // The later, lower score of 900 leaves the best at 1200.
        assertArrayEquals(new Object[] {7L, 8L, 1200}, last("LeaderboardProgressCallback_onProgressReceiveSuccess"));
    }

    /** Signed out, each call fails with Google's status 4, which reaches the engine as SIGN_IN_REQUIRED. */
    @Test
    public void failuresReachTheEngineAsTheirGameServiceError() {
        // The message is the status code, a colon and the status text. copyOfRange skips the two
        // echoed listener numbers.
        Object[] signInRequired = {error(GameServiceError.SIGN_IN_REQUIRED), "4: Sign-in required"};
        unlockAchievement(handle, "first_win", 1, 0);
        assertArrayEquals(signInRequired, Arrays.copyOfRange(last("GameServicesListener_onFail"), 2, 4));
        getUserInfo(handle, 2, 0);
        assertArrayEquals(signInRequired, Arrays.copyOfRange(last("UserInfoListener_onFailure"), 2, 4));
        getAchievementPercentProgress(handle, "first_win", 3, 0);
        assertArrayEquals(signInRequired, Arrays.copyOfRange(last("AchievementProgressCallback_onError"), 2, 4));
        getLeaderboardProgress(handle, "high_score", 4, 0);
        assertArrayEquals(signInRequired, Arrays.copyOfRange(last("LeaderboardProgressCallback_onProgressReceiveError"), 2, 4));
    }

    /** Google's common status codes and their GameServiceError; any other code or exception is UNKNOWN. */
    @Test
    public void googleStatusCodesMapToGameServiceErrors() {
        GoogleErrorCodesMapper mapper = new GoogleErrorCodesMapper();
        // Pairs by position: code 2 maps to the second GameServiceError constant, code 4 to the
        // fourth, and so on up to code 22 and the seventeenth. Reordering or inserting constants
        // breaks this pairing.
        int[] codes = {2, 3, 4, 5, 6, 7, 8, 10, 14, 15, 16, 17, 19, 20, 21, 22};
        GameServiceError[] errors = GameServiceError.values();
        for (int i = 0; i < codes.length; i++) {
            assertEquals(errors[i + 1], mapper.map(new ApiException(codes[i], "")));
        }
        // Codes outside the list above map to UNKNOWN.
        for (int code : new int[] {0, 1, 9, 13, 18, 23}) {
            assertEquals(GameServiceError.UNKNOWN, mapper.map(new ApiException(code, "")));
        }
        // Exceptions other than ApiException map to UNKNOWN too.
        assertEquals(GameServiceError.UNKNOWN, mapper.map(new IllegalStateException()));
    }
}
