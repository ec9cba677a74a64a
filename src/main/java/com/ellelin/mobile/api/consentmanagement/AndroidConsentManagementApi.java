/*
 * Adapts a consent SDK to ConsentManagementProtocol for one activity. setup builds
 * UsercentricsOptions from either a settings ID or a ruleset ID and passes them to k0_2. On
 * success it calls finishUpdateConsents, which stores consents, vendors, ruleset and TCF data
 * under the object lock before completion runs. Several query methods answer from this cached
 * state and return false or an empty string until it is filled. The consent and settings forms
 * replace currentBanner on the UI thread, and their dismiss callback refreshes the cache the same
 * way before reporting back.
 */
package com.ellelin.mobile.api.consentmanagement;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c7.e_2;
import c7.k0_2;
import c7.m0_2;
import c7.n0_2;
import c7.n_2;
import c7.o_2;
import c7.u0_2;
import c7.v_2;
import c7.z0_2;

import com.usercentrics.sdk.AdTechProvider;
import com.usercentrics.sdk.GeolocationRuleset;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.services.tcf.interfaces.TCFData;
import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor;
import com.ellelin.mobile.android.BaseActivity;

import e8.p1_2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Consents, vendors, TCF data and the applied setting ID are guarded by the object lock. The
 * ruleset is volatile, as resetConsentState replaces it outside that lock. currentBanner is only
 * touched on the UI thread.
 */
final class AndroidConsentManagementApi implements ConsentManagementProtocol {

    /**
     * Serves as the SharedPreferences context, the UI-thread dispatcher, the context passed to
     * k0_2.b and the banner's parent.
     */
    @NonNull
    private final BaseActivity activity;

    private List<UsercentricsServiceConsent> consents;
    private List<TCFVendor> tcfVendors;
    private volatile GeolocationRuleset geolocationRuleset;
    /**
     * Set only by setup with SETTINGS_ID. While it is null, getAppliedSettingId falls back to the
     * ruleset.
     */
    private String appliedSettingId = null;
    private TCFData tcfData;

    /**
     * Null when no form is shown. Both the dismiss callback and hidePresentedForm clear it.
     */
    @Nullable
    private m0_2 currentBanner = null;

    public AndroidConsentManagementApi(@NonNull BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Null and any action not listed in the switch both map to NO_INTERACTION.
     */
    private UserInteraction convertUserInteraction(z0_2 userAction) {
        if (userAction == null) {
            return UserInteraction.NO_INTERACTION;
        }

        switch (userAction) {
            case ACCEPT_ALL:
                return UserInteraction.ACCEPT_ALL;
            case GRANULAR:
                return UserInteraction.GRANULAR;
            case DENY_ALL:
                return UserInteraction.DENY_ALL;
            default:
                return UserInteraction.NO_INTERACTION;
        }
    }

    /**
     * The fields change only inside the callback given to k0_2.a().i, so readers keep seeing the
     * old values until it runs. A null ruleset keeps the previous one.
     */
    private void finishUpdateConsents(List<UsercentricsServiceConsent> servicesConsents,
                                      @Nullable GeolocationRuleset geolocationRuleset, final FinishUpdateConsentsListener listener) {
        k0_2.a().i(newTCFData -> {
            synchronized (AndroidConsentManagementApi.this) {
                AndroidConsentManagementApi.this.consents = servicesConsents;
                AndroidConsentManagementApi.this.tcfVendors = newTCFData.i();
                if (geolocationRuleset != null) {
                    AndroidConsentManagementApi.this.geolocationRuleset = geolocationRuleset;
                }

                AndroidConsentManagementApi.this.tcfData = newTCFData;
            }

            // Runs after the lock is released, so listener code that calls getAppliedSettingId or
            // similar getters sees the values just stored.
            listener.onFinishUpdateConsents();

            return Unit.INSTANCE;
        });
    }

    private interface FinishUpdateConsentsListener {
        void onFinishUpdateConsents();
    }

    @NonNull
    private m0_2 getBanner() {
        // Centres the banner and leaves the other two position arguments null.
        u0_2.b_2 bannerPositionCenter = new u0_2.b_2(v_2.CENTER, null, null);
        e_2 bannerSettings = getBannerSettings(bannerPositionCenter);

        return new m0_2(activity, bannerSettings);
    }

    @NonNull
    private Function1<? super n0_2, Unit> getBannerCallback(final OnConsentFormDismissedCallback callback) {
        return banner -> {
            // Cleared before the refresh, so a later hidePresentedForm finds nothing to hide.
            currentBanner = null;

            List<UsercentricsServiceConsent> newConsents = banner.a();

            // Passes null for the ruleset, so the one from setup or resetConsentState stays. The
            // callback then reports the mapped user interaction after the cache is updated.
            finishUpdateConsents(newConsents, null, () ->
                    callback.onConsentFormDismissed(shouldCollectConsent(), getAppliedSettingId(), convertUserInteraction(banner.b()))
            );

            return Unit.INSTANCE;
        };
    }

    @NonNull
    private static e_2 getBannerSettings(u0_2 position) {
        n_2 secondLayer = new n_2(position, null, null, null, null, null, null, null);
        o_2 firstLayer = new o_2(null, null, null, null, null, null, null, null, null, null, true, null, null);

        return new e_2(firstLayer, secondLayer, null, null);
    }


    @Override
    public boolean consentRequiredAtLocation() {
        // Returns false until setup or resetConsentState has supplied a ruleset.
        if (geolocationRuleset != null) {
            return geolocationRuleset.b();
        }

        return false;
    }

    @NonNull
    public String getAppliedSettingId() {
        // A settings ID from a SETTINGS_ID setup takes precedence. Otherwise the value comes from
        // the ruleset, or "" if no ruleset has arrived yet. That read happens outside the lock.
        synchronized (this) {
            if (appliedSettingId != null) {
                return appliedSettingId;
            }
        }

        return geolocationRuleset != null ? geolocationRuleset.a() : "";
    }

    @Override
    public String getChoicesFor(String purpose) {
        // Reads the default SharedPreferences under the purpose key and returns "" when the key is
        // absent. No cached state is involved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        return prefs.getString(purpose, "");
    }

    @Override
    public boolean getConsentForTemplateId(String templateId) {
        synchronized (this) {
            // The first consent whose c() equals templateId decides the answer. No match, or no
            // consents loaded yet, gives false.
            if (consents != null) {
                for (UsercentricsServiceConsent serviceConsent : consents) {
                    if (serviceConsent.c().equals(templateId)) {
                        return serviceConsent.b();
                    }
                }
            }
        }

        return false;
    }

    @Override
    public String getTcfConsentString() {
        // "" until setup has loaded the TCF data.
        synchronized (this) {
            return tcfData != null ? tcfData.g() : "";
        }
    }

    @Override
    public void hidePresentedForm() {
        activity.runOnUiThread(() -> {
            if (currentBanner != null) {
                currentBanner.g();
                currentBanner = null;
            }
        });
    }

    @Override
    public boolean isAllVendorsAccepted() {
        // Every service consent, every TCF vendor and every ad-tech provider must be accepted. One
        // vendor whose b() is null or false is enough to return false.
        synchronized (this) {
            // Nothing is accepted before setup has loaded consents and vendors.
            if (consents == null || tcfVendors == null) {
                return false;
            }

            for (UsercentricsServiceConsent serviceConsent : consents) {
                if (!serviceConsent.b()) {
                    return false;
                }
            }

            for (TCFVendor vendor : tcfVendors) {
                if (vendor.b() == null || !vendor.b()) {
                    return false;
                }
            }

            // Providers come straight from k0_2 on each call, not from the cache, and are read
            // while the lock is held.
            for (AdTechProvider provider : k0_2.a().g().b()) {
                if (!provider.c()) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public void resetConsentState(ConsentSetupHandler completion) {
        k0_2.a().d(
                ruleset -> {
                    // Only the ruleset is refreshed; consents, vendors and TCF data keep their
                    // last values. completion runs after this write, so consentRequiredAtLocation
                    // and getAppliedSettingId see the new ruleset.
                    geolocationRuleset = ruleset.c();

                    completion.onSuccess(shouldCollectConsent(), consentRequiredAtLocation(), getAppliedSettingId());
                    return Unit.INSTANCE;
                },
                error -> {
                    // Every error is reported as UNKNOWN_ERROR with the error's message.
                    completion.onFailure(ConsentError.UNKNOWN_ERROR, error.getMessage());
                    return Unit.INSTANCE;
                }
        );
    }

    @Override
    public void saveOptOutForCCPA(boolean isOptedOut) {
        k0_2.a().o(isOptedOut, p1_2.EXPLICIT);
    }

    @Override
    public void setup(ConfigType configType, String newAppliedSettingId, int timeoutMillis, final ConsentSetupHandler completion) {
        synchronized (this) {
            // With RULESET_ID the field keeps whatever an earlier SETTINGS_ID setup stored.
            if (configType == ConfigType.SETTINGS_ID) {
                appliedSettingId = newAppliedSettingId;
            }
        }

        UsercentricsOptions options = new UsercentricsOptions();

        // Only these two config types set an ID on the options. Any other type sets neither.
        switch (configType) {
            case SETTINGS_ID:
                options.t(newAppliedSettingId);
                break;
            case RULESET_ID:
                options.s(newAppliedSettingId);
                break;
        }

        options.q(true);
        options.r(timeoutMillis);

        // The options are complete before k0_2.b receives them, and k0_2.c registers the callbacks
        // after that.
        k0_2.b(activity, options);
        k0_2.c(
                data -> {
                    // completion waits until finishUpdateConsents has stored the new state. Its
                    // first argument comes from data.d(), not from shouldCollectConsent().
                    finishUpdateConsents(data.b(), data.c(), () ->
                            completion.onSuccess(data.d(), consentRequiredAtLocation(), getAppliedSettingId())
                    );

                    return Unit.INSTANCE;
                },
                error -> {
                    completion.onFailure(ConsentError.UNKNOWN_ERROR, error.getMessage());
                    return Unit.INSTANCE;
                }
        );
    }

    @Override
    public boolean shouldCollectConsent() {
        return k0_2.a().p();
    }

    @Override
    public void showConsentForm(final OnConsentFormDismissedCallback callback) {
        activity.runOnUiThread(() -> {
            // A new banner is built on every call and replaces any reference currentBanner held.
            currentBanner = getBanner();

            currentBanner.l(getBannerCallback(callback));
        });
    }

    @Override
    public void showSettingsForm(final OnConsentFormDismissedCallback callback) {
        activity.runOnUiThread(() -> {
            // Matches showConsentForm except that the callback is attached with m instead of l.
            currentBanner = getBanner();
            currentBanner.m(getBannerCallback(callback));
        });
    }
}
