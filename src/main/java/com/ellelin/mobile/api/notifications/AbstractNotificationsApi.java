/*
 * Provides the shared Android side of a notifications API: permission-gated registration for local
 * and remote notifications, scheduling and cancelling of local notifications, settings queries,
 * and delivery of the payload that opened the app from a notification. Registration calls that
 * still need POST_NOTIFICATIONS park their listeners until onRequestPermissionsResult answers them
 * on the rendering thread. Scheduling and cancel-all run in order on one background thread and
 * record scheduled notifications in NotificationsStorage, which the lookup methods read. A launch
 * payload taken from an intent waits until the native app has started and a start listener is set,
 * then is delivered once.
 */
package com.ellelin.mobile.api.notifications;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.NativeAppListener;
import com.ellelin.mobile.android.NewIntentListener;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

abstract class AbstractNotificationsApi implements ActivityLifecycleListener, NotificationsProtocol, NativeAppListener, NewIntentListener
{
	protected static final int POST_NOTIFICATIONS_REQUEST_CODE = 1900;

	/**
	 * Takes the BaseActivity from AndroidModules.getContext() and subscribes to its lifecycle and
	 * new-intent callbacks and to NativeApp start, so those callbacks reach this instance from
	 * then on.
	 */
	AbstractNotificationsApi(@NonNull String defaultIcon)
	{
		this.defaultIcon = defaultIcon;

		context = AndroidModules.getContext();
		context.addListener(this);
		context.addNewIntentListener(this);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationSettings = new NotificationSettings(context, notificationManager);

		NativeApp.addNativeAppListener(this);
		notificationsStorage = NotificationsStorage.getInstance(context);
	}

	/**
	 * Below API 33 (TIRAMISU) there is no runtime POST_NOTIFICATIONS permission, so success is
	 * immediate. Otherwise, without the grant, the listener waits in a set for
	 * onRequestPermissionsResult; each such call issues a new permission request, while a listener
	 * already waiting is stored only once.
	 */
	@Override
	public void registerLocalNotifications(@NonNull final LocalRegistrationListener listener)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
		{
			listener.onSuccess();
			return;
		}

		if (context.checkSelfPermission(POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
		{
			listener.onSuccess();
		}
		else
		{
			localRegistrationListeners.add(listener);
			context.requestPermissions(new String[]{POST_NOTIFICATIONS}, POST_NOTIFICATIONS_REQUEST_CODE);
		}
	}

	@Override
	public void removeNotificationAppStartListener(@Nullable NotificationAppStartListener listener)
	{
		appStartListener = null;
	}

	/**
	 * Tries delivery right away, so a payload that arrived earlier reaches a listener that is set
	 * later.
	 */
	@Override
	public void setNotificationAppStartListener(@Nullable NotificationAppStartListener listener)
	{
		appStartListener = listener;
		sendNotificationData();
	}

	@Override
	public void getNotificationPreviewsSetting(@NonNull PreviewStatusCompletionHandler completionHandler)
	{
		notificationSettings.getNotificationPreviewsSetting(completionHandler);
	}

	@Override
	public void getNotificationSoundSetting(@NonNull SettingCompletionHandler completionHandler)
	{
		notificationSettings.getNotificationSoundSetting(completionHandler);
	}

	@Override
	public void getNotificationBadgeSetting(@NonNull SettingCompletionHandler completionHandler)
	{
		notificationSettings.getNotificationBadgeSetting(completionHandler);
	}

	@Override
	public void getNotificationAlertSetting(@NonNull SettingCompletionHandler completionHandler)
	{
		notificationSettings.getNotificationAlertSetting(completionHandler);
	}

	@Override
	public void getNotificationCriticalAlertSetting(@NonNull SettingCompletionHandler completionHandler)
	{
		notificationSettings.getNotificationCriticalAlertSetting(completionHandler);
	}

	@Override
	public void getNotificationAuthorizationStatus(@NonNull AuthorizationStatusCompletionHandler completionHandler)
	{
		notificationSettings.getNotificationAuthorizationStatus(completionHandler);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		handleIntent(intent);
	}

	/**
	 * Reads the activity's current intent at each start; handleIntent removes the payload extra,
	 * so a later onStart with the same intent does not deliver it again.
	 */
	@Override
	public void onStart()
	{
		handleIntent(context.getIntent());
	}

	/**
	 * One-shot: the listener unregisters itself, and any payload held back until now is delivered.
	 */
	@Override
	public void onNativeAppStarted()
	{
		isNativeAppStarted = true;
		NativeApp.removeNativeAppListener(this);
		sendNotificationData();
	}

	@Override
	public void onCreate()
	{
		// This will be called only one time during the application lifetime
		if (isInitialized)
			return;

		isInitialized = true;
		createNotificationsChannel();
	}

	/**
	 * Handles only request code 1900 whose first permission is POST_NOTIFICATIONS, and reads only
	 * grantResults[0]. Waiting local listeners get success or NOTIFICATIONS_DECLINED; waiting
	 * remote listeners go to registerForRemoteNotifications or fail the same way. Both sets are
	 * cleared afterwards so each listener is answered once, and true is returned only for this
	 * handled case.
	 */
	@Override
	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (requestCode == POST_NOTIFICATIONS_REQUEST_CODE && permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(POST_NOTIFICATIONS))
		{
			renderingThreadRunner.run(new Runnable()
			{
				@Override
				public void run()
				{
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						for (LocalRegistrationListener listener : localRegistrationListeners)
							listener.onSuccess();

						for (RemoteRegistrationListener listener : remoteRegistrationListeners)
							registerForRemoteNotifications(listener);
					}
					else
					{
						for (LocalRegistrationListener listener : localRegistrationListeners)
							listener.onFail(NotificationsError.NOTIFICATIONS_DECLINED, "POST_NOTIFICATIONS permission is not granted");

						for (RemoteRegistrationListener listener : remoteRegistrationListeners)
							listener.onFail(NotificationsError.NOTIFICATIONS_DECLINED, "POST_NOTIFICATIONS permission is not granted");
					}

					localRegistrationListeners.clear();
					remoteRegistrationListeners.clear();
				}
			});
			return true;
		}

		return false;
	}

	/**
	 * Queued on the single-thread executor, so schedules run one at a time in call order; this
	 * form attaches no user info.
	 */
	@Override
	public void scheduleLocalNotification(final int notificationId, final long scheduledTimeInSeconds, @Nullable final String title, final String message, @Nullable final String icon, @Nullable final ScheduleListener listener)
	{
		localNotificationsExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				scheduleLocalNotification(notificationId, scheduledTimeInSeconds, title, message, icon, null, listener);
			}
		});

	}

	@Override
	public void scheduleLocalNotification(final Map<String, String> payload, @Nullable final ScheduleListener listener)
	{
		localNotificationsExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Consumes the keys id, time, title, message and icon from the caller's map; the
				// remaining entries become user info. id and time must be present and numeric, or
				// the listener gets NOTIFICATION_PLANNING_ERROR.
				try
				{
				// Arguments are evaluated left to right, so if "time" is not numeric, both "id"
				// and "time" are already gone from the map when the failure is reported.
				scheduleLocalNotification(
						Integer.valueOf(payload.remove("id")),
						Long.valueOf(payload.remove("time")),
						payload.remove("title"),
						payload.remove("message"),
						payload.remove("icon"),
						payload,
						listener);
				}
				catch (RuntimeException e)
				{
					if (listener != null)
						listener.onFail(NotificationsError.NOTIFICATION_PLANNING_ERROR, e.getMessage());
				}
			}
		});
	}

	/**
	 * The icon name is used only when it resolves to a mipmap resource, since getIdentifier
	 * returns 0 when none exists; otherwise defaultIcon is used. Seconds become milliseconds in
	 * long arithmetic, e.g. 90 becomes 90000. The notification is stored only after schedule
	 * succeeds, and any Throwable, errors included, is reported as NOTIFICATION_PLANNING_ERROR.
	 */
	private void scheduleLocalNotification(final int notificationId, final long scheduledTimeInSeconds, @Nullable final String title, final String message, @Nullable final String icon, @Nullable final Map<String, String> notificationUserInfo, @Nullable final ScheduleListener listener)
	{
		final boolean isIconUsed = icon != null && context.getResources().getIdentifier(icon, "mipmap", context.getPackageName()) > 0;

		AndroidNotification notification = new AndroidNotification(
				notificationId,
				scheduledTimeInSeconds * 1000,
				title,
				message,
				isIconUsed ? icon : defaultIcon,
				notificationUserInfo);
		try
		{
			notification.schedule(context);
			notificationsStorage.saveNotification(notification, notificationId);
			if (listener != null)
				listener.onSuccess(notificationId);
		}
		catch (Throwable t)
		{
			if (listener != null)
				listener.onFail(NotificationsError.NOTIFICATION_PLANNING_ERROR, t.getMessage());
		}
	}

	/**
	 * Runs on the executor after schedules queued earlier: shown notifications are dismissed
	 * through the manager, each stored notification is cancelled through its own cancel, and
	 * storage is then emptied.
	 */
	@Override
	public void cancelAllLocalNotifications()
	{
		localNotificationsExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				notificationManager.cancelAll();
				for (AndroidNotification notification : notificationsStorage.getAllNotifications())
					notification.cancel(context);
				notificationsStorage.removeAllNotifications();
			}
		});
	}

	@Override
	public boolean cancelLocalNotification(int notificationId)
	{
		// Runs on the caller's thread, after the schedules queued before it. It dismisses a shown
		// notification even when storage has no entry, but returns true only if one was stored.
		CountDownLatch queued = new CountDownLatch(1);
		// The latch counts down only once the executor reaches this task, that is, after every
		// earlier task has finished.
		localNotificationsExecutor.execute(queued::countDown);
		try
		{
			queued.await();
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the wait early; the flag is restored and cancellation proceeds
			// without waiting.
			Thread.currentThread().interrupt();
		}
		notificationManager.cancel(notificationId);
		AndroidNotification notification = notificationsStorage.removeNotification(notificationId);
		if (notification != null)
		{
			notification.cancel(context);
			return true;
		}
		return false;
	}

	/**
	 * Lookups read storage directly on the caller's thread and return null, or -1 for the time,
	 * when no notification with that id is stored.
	 */
	@Override
	public String getLocalNotificationIcon(int notificationId)
	{
		AndroidNotification notification = notificationsStorage.getNotification(notificationId);
		return notification != null ? notification.getIcon() : null;
	}

	@Override
	public String getLocalNotificationMessage(int notificationId)
	{
		AndroidNotification notification = notificationsStorage.getNotification(notificationId);
		return notification != null ? notification.getMessage() : null;
	}

	@Override
	public long getLocalNotificationTime(int notificationId)
	{
		AndroidNotification notification = notificationsStorage.getNotification(notificationId);
		return notification != null ? notification.getTime() : -1;
	}

	@Override
	public String getLocalNotificationTitle(int notificationId)
	{
		AndroidNotification notification = notificationsStorage.getNotification(notificationId);
		return notification != null ? notification.getTitle() : null;
	}

	/**
	 * The listener is called synchronously, with null when nothing is stored.
	 */
	@Override
	public void getLocalNotificationUserInfo(int notificationId, NotificationUserInfoListener listener)
	{
		AndroidNotification notification = notificationsStorage.getNotification(notificationId);
		listener.onSuccess(notification != null ? notification.getUserInfo() : null);
	}

	@Override
	public int[] getLocalNotifications()
	{
		return notificationsStorage.getNotificationsIds();
	}

	public NotificationsPermissionState getNotificationPermissionState()
	{
		return NotificationsPermissionState.DENIED;
	}

	public void setNotificationPermissionState(NotificationsPermissionState state)
	{
		// do nothing
	}

	protected abstract void registerForRemoteNotifications(@NonNull RemoteRegistrationListener listener);

	/**
	 * Uses the same permission gating as registerLocalNotifications, but success means handing the
	 * listener to the subclass's registerForRemoteNotifications; after a grant, that call happens
	 * on the rendering thread.
	 */
	@Override
	public final void registerRemoteNotification(@NonNull RemoteRegistrationListener listener)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
		{
			registerForRemoteNotifications(listener);
			return;
		}

		if (context.checkSelfPermission(POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
		{
			registerForRemoteNotifications(listener);
		}
		else
		{
			remoteRegistrationListeners.add(listener);
			context.requestPermissions(new String[]{POST_NOTIFICATIONS}, POST_NOTIFICATIONS_REQUEST_CODE);
		}
	}

	/**
	 * Channels exist only from API 26 (O), and an existing channel with CHANNEL_ID is left
	 * untouched.
	 */
	private void createNotificationsChannel()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if (notificationManager.getNotificationChannel(CHANNEL_ID) == null)
			{
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NOTIFICATION_CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * The payload string is turned into bytes with the platform default charset, and the extra is
	 * removed so the same intent is not handled twice. If the intent marks the notification as
	 * local, its storage entry is removed by the id extra, which falls back to -1 when missing.
	 */
	private void handleIntent(Intent intent)
	{
		boolean deleteFromStorage = false;
		int notificationId = -1;
		if (intent != null && intent.hasExtra("notification-user-info"))
		{
			notificationData = intent.getStringExtra("notification-user-info").getBytes();
			sendNotificationData();
			intent.removeExtra("notification-user-info");
			deleteFromStorage = intent.getBooleanExtra("notification-is-local", false);
			notificationId = intent.getIntExtra(AndroidNotification.EXTRA_ID, -1);
		}

		if (deleteFromStorage)
		{
			notificationsStorage.removeNotification(notificationId);
		}
	}

	/**
	 * Delivery needs a pending payload, a started native app and a start listener. It is attempted
	 * from each of the three places that can complete these conditions, and the payload is cleared
	 * after one delivery.
	 */
	private void sendNotificationData()
	{
		if (notificationData != null && isNativeAppStarted && appStartListener != null)
		{
			appStartListener.onStartFromNotification(notificationData);
			notificationData = null;
		}
	}

	@NonNull
	protected final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
	@NonNull
	protected final BaseActivity context;
	/**
	 * Static, so the channel setup in onCreate happens once per process even if several instances
	 * exist.
	 */
	private static boolean isInitialized = false;
	private static final String CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";

	private boolean isNativeAppStarted = false;
	private NotificationAppStartListener appStartListener = null;
	/**
	 * Payload from the launching notification, held until sendNotificationData can deliver it.
	 */
	private byte[] notificationData = null;
	@NonNull
	public static final Log LOG = AndroidLog.forClass(AbstractNotificationsApi.class);
	@NonNull
	private final Set<LocalRegistrationListener> localRegistrationListeners = new HashSet<>();
	@NonNull
	private final Set<RemoteRegistrationListener> remoteRegistrationListeners = new HashSet<>();
	/**
	 * One worker thread, so scheduling and cancel-all tasks never overlap and run in submission
	 * order; cancelLocalNotification relies on this order.
	 */
	private final Executor localNotificationsExecutor = Executors.newSingleThreadExecutor();
	@NonNull
	private final NotificationManager notificationManager;
	@NonNull
	private final String defaultIcon;
	@NonNull
	private final NotificationSettings notificationSettings;
	@NonNull
	private final NotificationsStorage notificationsStorage;
}
