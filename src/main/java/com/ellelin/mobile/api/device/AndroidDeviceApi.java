/*
 * Supplies device and app facts to the rest of the program through DeviceApiProtocol, reading
 * Android system services, the build constants and package data. The constructor registers this
 * instance as the supplier for AndroidDeviceApiProtocol and points AndroidPreferences at
 * NativeApp. getInfo builds one map on its first call with fixed build, package and screen values,
 * and every call then overwrites the changing entries (battery, memory, locale, time) in that same
 * map. Display metrics live in one DisplayMetricsData, and updateDisplayMetrics notifies the
 * registered listeners only when updateFrom reports a change.
 */
package com.ellelin.mobile.api.device;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.R;
import com.ellelin.mobile.android.Utils;
import com.ellelin.mobile.platform.AndroidPreferences;
import com.ellelin.mobile.utils.ListenerList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

public class AndroidDeviceApi implements DeviceApiProtocol {
  private final Log log = AndroidLog.forClass(getClass());
  /**
   * This single instance is what getDisplayMetricsData returns; updateDisplayMetrics changes it in
   * place.
   */
  private final DisplayMetricsData displayMetricsData = new DisplayMetricsData();
  private final ListenerList<DisplayMetricsChangedListener> displayMetricsListeners =
      new ListenerList<>();

  private final Application app;
  private String deviceId;
  /**
   * Built once by getInfo; later calls mutate this same map, so callers holding it see the new
   * values.
   */
  private Map<String, String> info;

  public AndroidDeviceApi(Application app) {
    this.app = app;
    // The supplier returns this same instance every time it is called.
    AndroidDeviceApiProtocol.initialize(() -> this);
    AndroidPreferences.initialize(NativeApp::getPreferences);
  }

  @Override
  public String getABI() {
    return NativeApp.libraryAbi();
  }

  /**
   * A null receiver just returns the current sticky ACTION_BATTERY_CHANGED intent, or null. The
   * RECEIVER_EXPORTED constant exists only from API 33, hence the version check.
   */
  private Intent getBatteryIntent() {
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    if (Build.VERSION.SDK_INT >= 33) {
      return app.registerReceiver(null, filter, Context.RECEIVER_EXPORTED);
    } else {
      return app.registerReceiver(null, filter);
    }
  }

  private float getBatteryLevel() {
    Intent batteryIntent = getBatteryIntent();
    if (batteryIntent != null) {
      int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
      // Converts to a percentage; for example, level 45 with scale 50 gives 90.0.
      return ((float) level / (float) scale) * 100.0f;
    }
    return -1;
  }

  private String getCPUAbi() {
    // SUPPORTED_ABIS is ordered by preference, so the first entry is the device's primary ABI.
    return Build.SUPPORTED_ABIS[0];
  }

  private MemoryInfo getMemoryInfo() {
    // If the activity service is unavailable, this object is returned with its default zero
    // fields.
    MemoryInfo memoryInfo = new MemoryInfo();
    ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null) {
      am.getMemoryInfo(memoryInfo);
    }
    return memoryInfo;
  }

  /**
   * Returns null when the package is not found; getAppVersion and getInfo both handle that case.
   */
  private PackageInfo getPackageInfo() {
    String packageName = app.getPackageName();
    try {
      return app.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      log.error("Package Info not found in system for package with name {}", packageName);
      return null;
    }
  }

  private String getSimCountryISO() {
    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null ? tm.getSimCountryIso() : null;
  }

  private boolean isCharging() {
    Intent batteryIntent = getBatteryIntent();
    // EXTRA_PLUGGED holds a nonzero plug type while connected to power; 0, or the -1 default when
    // the extra is missing, counts as not charging.
    return batteryIntent != null
        && batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) > 0;
  }

  private boolean isHeadsetOn() {
    AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    if (am == null) {
      return false;
    }

    // Without MODIFY_AUDIO_SETTINGS the method reports false and never looks at the devices.
    if (app.checkCallingOrSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
        != PackageManager.PERMISSION_GRANTED) {
      log.info("No MODIFY_AUDIO_SETTING permission. isHeadSetOn() will always return false");
      return false;
    } else {
      AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
      // Returns on the first wired or Bluetooth A2DP/SCO output; other output types such as the
      // speaker are ignored.
      for (AudioDeviceInfo deviceInfo : devices) {
        if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
            || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
            || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        ) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Skipping null means a refreshed entry whose source now returns null keeps its earlier value in
   * the cached map.
   */
  private void putSafe(Map<String, String> info, String key, String value) {
    if (value != null) {
      info.put(key, value);
    }
  }

  @Override
  public void addDisplayMetricsChangedListener(DisplayMetricsChangedListener listener) {
    displayMetricsListeners.add(listener);
  }

  @Override
  public void addMediaVolumeStateListener(MediaVolumeStateListener listener) {
    NativeApp.getVolumeChangesBroadcastReceiver().addMediaVolumeStateListener(listener);
  }

  @Override
  public void exit() {
    NativeApp.exit();
  }

  @Override
  public String getAppVersion() {
    final PackageInfo packageInfo = getPackageInfo();
    if (packageInfo != null) {
      return packageInfo.versionName;
    } else {
      return "version unknown";
    }
  }

  @Override
  public String getDefaultLanguage() {
    return Locale.getDefault().getLanguage();
  }

  @Override
  public String getDeviceId() {
    // Computed once per instance and cached. The int hash is sign-extended to long and the low
    // half is derived from it, so the same ANDROID_ID always yields the same string. Example: id 1
    // gives 00000000-0000-0001-ffff-fffffffeffff. A missing ANDROID_ID hashes as 0.
    if (deviceId == null) {
      String androidId =
          Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
      long id = Objects.hashCode(androidId);
      deviceId = new UUID(id, ~(id << 16)).toString();
    }
    return deviceId;
  }

  @Override
  public DisplayMetricsData getDisplayMetricsData() {
    return displayMetricsData;
  }

  @Override
  public DeviceFormFactor getFormFactor() {
    // Checked first, so a Chromebook or GPG environment is always DESKTOP, even if it is also
    // foldable or tablet-sized.
    boolean isGPGAccessMode = Utils.isAppRunningOnGPG(app);
    boolean isChromebook = Utils.isAppRunningOnChromebook(app);
    if (isGPGAccessMode || isChromebook) {
      return DeviceFormFactor.DESKTOP;
    }
    // Foldables report PHONE whatever the tablet resource says.
    if (Utils.isFoldableDevice(app)) {
      return DeviceFormFactor.PHONE;
    }
    boolean isTablet = app.getResources().getBoolean(R.bool.mf_is_tablet);
    return isTablet ? DeviceFormFactor.TABLET : DeviceFormFactor.PHONE;
  }

  @Override
  public Map<String, String> getInfo() {
    if (info == null) {
      PackageInfo packageInfo = getPackageInfo();

      // Keeps its zero defaults when there is no current Activity, so the screen entries below
      // read 0 in that case.
      DisplayMetrics metrics = new DisplayMetrics();
      Activity context = AndroidModules.getContext();
      if (context != null) {
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
      }

      boolean isChromebook = Utils.isAppRunningOnChromebook(app);
      boolean isGPGAccessMode = Utils.isAppRunningOnGPG(app);

      // Everything up to the end of this block is computed only on the first call.
      info = new HashMap<>();
      if (packageInfo != null) {
        putSafe(info, "android.version.name", packageInfo.versionName);
        putSafe(info, "android.version.code", String.valueOf(packageInfo.versionCode));
      }

      putSafe(info, "build.name", "atlantida-1.85-2025-03-25-82701.android_release.basis-master");
      putSafe(info, "android.board", Build.BOARD);
      putSafe(info, "android.device", Build.DEVICE);
      putSafe(info, "android.product", Build.PRODUCT);
      putSafe(info, "android.tags", Build.TAGS);
      putSafe(info, "device.brand", Build.BRAND);
      putSafe(info, "device.model", Build.MODEL);
      // Build.MODEL is stored under both model keys.
      putSafe(info, "device.model.identifier", Build.MODEL);
      putSafe(info, "device.manufacturer", Build.MANUFACTURER);
      putSafe(info, "device.id", getDeviceId());
      putSafe(info, "device.cpu.abi", getCPUAbi());
      putSafe(info, "android.chromium.arc", String.valueOf(isChromebook));
      putSafe(info, "android.HPE_EXPERIENCE", String.valueOf(isGPGAccessMode));
      putSafe(info, "ram.total", String.valueOf(getMemoryInfo().totalMem));
      putSafe(
          info, "android.build.release", Build.VERSION.RELEASE + ", Inc: '" + Build.VERSION.INCREMENTAL + "'");
      putSafe(info, "android.build.display", Build.DISPLAY);
      putSafe(info, "android.build.fingerprint", Build.FINGERPRINT);
      putSafe(info, "android.build.id", Build.ID);
      putSafe(info, "android.build.time", String.valueOf(Build.TIME));
      putSafe(info, "android.build.type", String.valueOf(Build.TYPE));
      putSafe(info, "android.sdk.int", String.valueOf(Build.VERSION.SDK_INT));
      putSafe(info, "system.version", Build.VERSION.RELEASE);
      putSafe(info, "system.name", "Android");
      putSafe(info, "platform.name", "android");
      putSafe(info, "system.process.id", String.valueOf(Process.myPid()));
      putSafe(info, "android.screen.density", String.valueOf(metrics.density));
      putSafe(info, "android.screen.density.dpi", String.valueOf(metrics.densityDpi));
      putSafe(info, "android.screen.density.scaled", String.valueOf(metrics.scaledDensity));
      putSafe(info, "android.screen.density.xdpi", String.valueOf(metrics.xdpi));
      putSafe(info, "android.screen.density.ydpi", String.valueOf(metrics.ydpi));
      putSafe(info, "android.screen.density.default", String.valueOf(DisplayMetrics.DENSITY_DEFAULT));
      putSafe(info, "android.screen.density.low", String.valueOf(DisplayMetrics.DENSITY_LOW));
      putSafe(info, "android.screen.density.high", String.valueOf(DisplayMetrics.DENSITY_HIGH));
      putSafe(info, "screen.width", String.valueOf(metrics.widthPixels));
      putSafe(info, "screen.height", String.valueOf(metrics.heightPixels));
      putSafe(info, "app.library.abi", NativeApp.libraryAbi());
      putSafe(info, "flexion.channel", Utils.getFlexionChannel(app));
      putSafe(info, "flexion.store.uri", Utils.getFlexionStoreURI(app));
      // Put directly, since this constant can never be null.
      info.put("symbol.format", "sym");
    }

    // Entries from here on are refreshed on every call and overwrite the values in the cached map.
    putSafe(info, "device.sim.country.iso", getSimCountryISO());
    putSafe(info, "system.uptime", String.valueOf(SystemClock.uptimeMillis()));
    putSafe(info, "device.locale", getLocale());
    putSafe(info, "device.locale.country", Locale.getDefault().getCountry());
    putSafe(info, "device.timezone", getTimeZone());
    putSafe(info, "device.timezone.raw.offset", String.valueOf(getTimeZoneRawOffset()));
    putSafe(info, "device.lang", getDefaultLanguage());
    putSafe(info, "device.battery.level", String.valueOf(getBatteryLevel()));
    putSafe(info, "device.debugger.connected", String.valueOf(Debug.isDebuggerConnected()));
    putSafe(info, "device.headphones.attached", String.valueOf(isHeadsetOn()));
    putSafe(info, "ram.available", String.valueOf(getMemoryInfo().availMem));
    putSafe(info, "device.charging", String.valueOf(isCharging()));
    // Seconds since the epoch, truncated by integer division.
    putSafe(info, "device.info.timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    putSafe(info, "device.form.factor", getFormFactor().name());
    return info;
  }

  @Override
  public String getInfo(String name, String defaultValue) {
    // Each lookup triggers the full refresh above; a missing key, for example the SIM country when
    // there is no telephony service, yields defaultValue.
    String result = getInfo().get(name);
    return result != null ? result : defaultValue;
  }

  /**
   * Returns a string that identifies the default locale of the device, in the format
   * language_country. Example: en_US stands for the English (United States) locale
   */
  @Override
  public String getLocale() {
    return Locale.getDefault().toString();
  }

  @Override
  public String getTimeZone() {
    // With daylight set to false, this is the standard-time short name even during daylight
    // saving, formatted with US conventions.
    return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
  }

  @Override
  public int getTimeZoneRawOffset() {
    // Offset in milliseconds, ignoring daylight saving; for example, UTC+2 gives 7200000.
    return TimeZone.getDefault().getRawOffset();
  }

  @Override
  public boolean isMediaVolumeOn() {
    return NativeApp.getVolumeChangesBroadcastReceiver().isMediaVolumeOn();
  }

  @Override
  public boolean isMediaVolumeListenerAvailable() {
    return true;
  }

  @Override
  public void removeDisplayMetricsChangedListener(DisplayMetricsChangedListener listener) {
    displayMetricsListeners.remove(listener);
  }

  @Override
  public void removeMediaVolumeStateListener(MediaVolumeStateListener listener) {
    NativeApp.getVolumeChangesBroadcastReceiver().removeMediaVolumeStateListener(listener);
  }

  public void updateDisplayMetrics(DisplayMetricsData data) {
    // Listeners are called only when updateFrom reports a change, and they receive the passed data
    // rather than the stored instance.
    if (displayMetricsData.updateFrom(data)) {
      for (DisplayMetricsChangedListener listener : displayMetricsListeners) {
        listener.onDisplayMetricsChanged(data);
      }
    }
  }
}
