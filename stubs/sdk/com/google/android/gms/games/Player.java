/*
 * Stand-in for Play Games services' Player (play-services-games): the signed-in player.
 */
package com.google.android.gms.games;

public class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
