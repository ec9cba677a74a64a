package com.ellelin.mobile.api.notifications;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The notifications of the game: local ones through AbstractNotificationsApi, the push token from
 * Firebase Cloud Messaging. The constructor registers this object as the one instance
 * AndroidNotificationsProtocol supplies to every handle.
 */
public class AndroidNotificationsApi extends AbstractNotificationsApi {

    public AndroidNotificationsApi(@NonNull String defaultIcon) {
        super(defaultIcon);
        AndroidNotificationsProtocol.initialize(() -> this);
    }

    @Override
    protected void registerForRemoteNotifications(@NonNull RemoteRegistrationListener listener) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onSuccess(task.getResult());
            } else {
                listener.onFail(NotificationsError.REMOTE_REGISTRATION_ERROR, "No push token");
            }
        });
    }

    @Override
    public void muteReceiver(boolean needMute) {
        NotificationReceiver.muted = needMute;
    }
}
