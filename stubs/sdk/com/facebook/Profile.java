/*
 * Stand-in for the Facebook Android SDK's Profile. Trackers are told each change of the current
 * profile. The picture is a plain placeholder (one solid colour) written as PNG to the app's cache.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;
    private final String lastName;

    public Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        if (!Objects.equals(old == null ? null : old.id, profile == null ? null : profile.id)) {
            ProfileTracker.profileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Writes a PNG file and returns a file Uri, where the real SDK returns a Graph API picture URL
     * and writes nothing.
     */
    public Uri getProfilePictureUri(int width, int height) {
        File file = new File(FacebookSdk.getApplicationContext().getCacheDir(), "profile-" + id + "-" + width + "x" + height + ".png");
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(59, 89, 152));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new FacebookException("Cannot write the profile picture: " + e);
        }
        return Uri.fromFile(file);
    }
}
