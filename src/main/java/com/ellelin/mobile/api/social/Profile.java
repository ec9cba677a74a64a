/*
 * The signed-in player's profile, read at once from what GooglePlayServicesHelper keeps: the
 * player's id and nickname, and the account's first and last name. All are null until a
 * sign-in or user info request has loaded the player.
 */
package com.ellelin.mobile.api.social;

import com.google.android.gms.games.Player;

final class Profile {
    private final GooglePlayServicesHelper helper;

    Profile(GooglePlayServicesHelper helper) {
        this.helper = helper;
    }

    String getId() {
        Player player = helper.getPlayer();
        return player == null ? null : player.getPlayerId();
    }

    String getFirstName() {
        return helper.getPlayer() == null ? null : helper.getAccount().getGivenName();
    }

    String getLastName() {
        return helper.getPlayer() == null ? null : helper.getAccount().getFamilyName();
    }

    String getProfileNickname() {
        Player player = helper.getPlayer();
        return player == null ? null : player.getDisplayName();
    }
}
