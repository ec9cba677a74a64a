/*
 * Receives an achievement's progress as a percent, or the error and message.
 */
package com.ellelin.mobile.api.social;

public interface AchievementProgressCallback {
    void onAchievementPercentProgress(int percent);

    void onError(GameServiceError error, String message);
}
