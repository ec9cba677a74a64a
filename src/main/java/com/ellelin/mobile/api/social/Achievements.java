/*
 * The signed-in player's achievements on Google Play Games services.
 */
package com.ellelin.mobile.api.social;

import com.ellelin.mobile.android.BaseActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;

/**
 * Unlocks, increments, reports and shows the player's achievements, each call through a client
 * made for the account signed in at that moment.
 */
final class Achievements {
    /**
     * Request code for the achievements screen started through startActivityForResult.
     */
    private static final int REQUEST_ACHIEVEMENTS = 9003;

    private final BaseActivity activity;
    private final GooglePlayServicesHelper helper;
    private final GoogleErrorCodesMapper errorCodesMapper;

    Achievements(BaseActivity activity, GooglePlayServicesHelper helper, GoogleErrorCodesMapper errorCodesMapper) {
        this.activity = activity;
        this.helper = helper;
        this.errorCodesMapper = errorCodesMapper;
    }

    void unlock(String achievementID, GameServicesListener listener) {
        // The outcome reaches the listener through helper.answer, with the error mapped from its
        // status code.
        helper.answer(client().unlockImmediate(achievementID), listener);
    }

    void increment(String achievementID, int progress, GameServicesListener listener) {
        // progress is the number of steps to add, not a new total.
        helper.answer(client().incrementImmediate(achievementID, progress), listener);
    }

    /**
     * 100 for an unlocked achievement, the share of steps done for an incremental one, else 0.
     */
    void getAchievementPercentProgress(String achievementID, AchievementProgressCallback callback) {
        // load(false) may answer from cached data instead of forcing a reload from the server.
        client().load(false).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                // The listener is told of the failure and no percent is sent.
                callback.onError(errorCodesMapper.map(task.getException()), task.getException().getMessage());
                return;
            }
            int percent = 0;
            for (Achievement achievement : task.getResult()) {
                // If no achievement has this id, the percent stays 0.
                if (!achievement.getAchievementId().equals(achievementID)) {
                    continue;
                }
                if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                    percent = 100;
                } else if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                    // Integer division truncates: 7 of 9 steps gives 700 / 9 = 77.
                    percent = achievement.getCurrentSteps() * 100 / achievement.getTotalSteps();
                }
            }
            callback.onAchievementPercentProgress(percent);
        });
    }

    void display() {
        helper.show(client().getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
    }

    private AchievementsClient client() {
        // Built anew on each call, so a later sign-in is picked up.
        return Games.getAchievementsClient(activity, helper.getAccount());
    }
}
