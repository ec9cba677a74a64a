/*
 * Implements GameServicesProtocol for Google Play by routing each call to one of four
 * collaborators. Sign-in, sign-in state and user info go to the GooglePlayServicesHelper, and the
 * profile getters go to Profile. Achievement calls go to Achievements and leaderboard calls go to
 * Leaderboards. Both of those share the helper and one error mapper.
 */
package com.ellelin.mobile.api.social;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

public final class GooglePlayGameServicesApi implements GameServicesProtocol {
    /**
     * The helper is built first because Profile, Achievements and Leaderboards all take it. One
     * GoogleErrorCodesMapper is shared, so all of them convert errors through the same mapping.
     */
    public GooglePlayGameServicesApi(@NonNull final BaseActivity baseActivity) {
        final GoogleErrorCodesMapper googleErrorCodesMapper = new GoogleErrorCodesMapper();

        mHelper = new GooglePlayServicesHelper(baseActivity, googleErrorCodesMapper);
        profile = new Profile(mHelper);
        achievements = new Achievements(baseActivity, mHelper, googleErrorCodesMapper);
        leaderboards = new Leaderboards(baseActivity, mHelper, googleErrorCodesMapper);
    }

    /**
     * The body is empty, so this implementation ignores the type.
     */
    @Override
    public void setIOSAuthType(IosAuthType type) {}

    public void signIn(SignInStatusListener handler) {
        mHelper.signIn(handler);
    }

    public void resetAchievements(GameServicesListener listener) { listener.onFail(GameServiceError.UNKNOWN, "Not supported"); }

    public void incrementAchievement(String achievementID, int progress, GameServicesListener listener) {
        achievements.increment(achievementID, progress, listener);
    }

    public void displayLeaderboard(String leaderboardID) {
        leaderboards.display(leaderboardID);
    }

    public void getUserInfo(UserInfoListener listener) {
        mHelper.getUserInfo(listener);
    }

    public void getAchievementPercentProgress(String achievementID, AchievementProgressCallback callback) {
        achievements.getAchievementPercentProgress(achievementID, callback);
    }

    public void getLeaderboardProgress(String leaderboardID, LeaderboardProgressCallback callback) {
        leaderboards.getProgress(leaderboardID, callback);
    }

    public void isSignedIn(IsSignedInListener handler) {
        mHelper.isSignedIn(handler);
    }

    public void submitLeaderboardScore(String leaderboardID, int score, GameServicesListener listener) {
        leaderboards.submitScore(leaderboardID, score, listener);
    }

    public String getProfileId() {
        return profile.getId();
    }

    public String getProfileFirstName() {
        return profile.getFirstName();
    }

    public String getProfileLastName() {
        return profile.getLastName();
    }

    /**
     * The nickname comes from Profile.getProfileNickname, while the other profile getters use the
     * shorter getId, getFirstName and getLastName.
     */
    public String getProfileNickname() {
        return profile.getProfileNickname();
    }

    public void unlockAchievement(String achievementID, GameServicesListener listener) {
        achievements.unlock(achievementID, listener);
    }

    public void displayAchievements() {
        achievements.display();
    }

    /**
     * All four fields are final and set only in the constructor, so each instance keeps the same
     * collaborators for its whole lifetime.
     */
    private final GooglePlayServicesHelper mHelper;
    private final Profile profile;
    private final Achievements achievements;
    private final Leaderboards leaderboards;
}
