/*
 * Defines the contract that AndroidGameServicesProtocol forwards every native call to, with one
 * instance per handle. Methods that take a listener or callback report their result through it,
 * while the getProfile methods return their value directly. setIOSAuthType can receive null when
 * the native side sends a null flag.
 */
package com.ellelin.mobile.api.social;

public interface GameServicesProtocol {
    void setIOSAuthType(IosAuthType type);

    void signIn(SignInStatusListener handler);

    void resetAchievements(GameServicesListener listener);

    void incrementAchievement(String achievementID, int progress, GameServicesListener listener);

    void displayLeaderboard(String leaderboardID);

    void getUserInfo(UserInfoListener listener);

    void getAchievementPercentProgress(String achievementID, AchievementProgressCallback callback);

    void getLeaderboardProgress(String leaderboardID, LeaderboardProgressCallback callback);

    void isSignedIn(IsSignedInListener handler);

    void submitLeaderboardScore(String leaderboardID, int score, GameServicesListener listener);

    String getProfileId();

    String getProfileFirstName();

    String getProfileLastName();

    String getProfileNickname();

    void unlockAchievement(String achievementID, GameServicesListener listener);

    void displayAchievements();
}
