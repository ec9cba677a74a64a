/*
 * Stand-in for Play Games services' AchievementsClient (play-services-games): keeps the
 * achievements the game unlocks or increments. An achievement the game increments counts
 * TOTAL_STEPS steps and unlocks at the last one.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {

    /**
     * Every incremental achievement gets 100 steps here, whereas the service uses the total set
     * for each achievement in the Play Console.
     */
    static final int TOTAL_STEPS = 100;

    private final SharedPreferences store;

    AchievementsClient(SharedPreferences store) {
        this.store = store;
    }

    public Task<Void> unlockImmediate(String id) {
        if (store == null) {
            return Games.signInRequired();
        }
        store.edit().putBoolean(id + ".unlocked", true).commit();
        return Tasks.forResult(null);
    }

    /** Answers whether the achievement is unlocked now. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        if (store == null) {
            return Games.signInRequired();
        }
        int steps = Math.min(TOTAL_STEPS, store.getInt(id + ".steps", 0) + numSteps);
        boolean unlocked = steps == TOTAL_STEPS || store.getBoolean(id + ".unlocked", false);
        store.edit().putInt(id + ".steps", steps).putBoolean(id + ".unlocked", unlocked).commit();
        return Tasks.forResult(unlocked);
    }

    /**
     * This returns a plain list of only the achievements touched so far, whereas the library gives
     * AnnotatedData of an AchievementBuffer with every achievement defined for the game.
     */
    public Task<List<Achievement>> load(boolean forceReload) {
        if (store == null) {
            return Games.signInRequired();
        }
        List<Achievement> achievements = new ArrayList<>();
        for (String key : store.getAll().keySet()) {
            if (key.endsWith(".unlocked")) {
                String id = key.substring(0, key.length() - ".unlocked".length());
                boolean incremental = store.contains(id + ".steps");
                achievements.add(new Achievement(id,
                        incremental ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
                        store.getBoolean(key, false) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED,
                        store.getInt(id + ".steps", 0), incremental ? TOTAL_STEPS : 0));
            }
        }
        return Tasks.forResult(achievements);
    }

    public Task<Intent> getAchievementsIntent() {
        if (store == null) {
            return Games.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
