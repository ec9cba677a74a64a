// Stand-in for the consent SDK's entry point (initialize, is-ready, get-instance) and its instance.
package c7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.usercentrics.sdk.AdTechProvider;
import com.usercentrics.sdk.GeolocationRuleset;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.services.tcf.interfaces.TCFData;
import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor;

import e8.p1_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The consent SDK, kept on the device: the user's choices for the stand-in's services, TCF vendors
 * and ad technology providers are stored per settings (or ruleset) ID and written to the default
 * SharedPreferences under the IAB keys. Results are delivered on the main thread.
 */
public final class k0_2 {
    /** The stand-in's configuration, in the order the settings form lists it. */
    static final String[] SERVICES = {"analytics", "crash-reports"};
    static final String[] VENDORS = {"Measurement vendor"};
    static final String[] PROVIDERS = {"Ad provider"};
    /** Where a ruleset requires the banner: the EEA, the UK and Switzerland. */
    private static final List<String> BANNER_REQUIRED = Arrays.asList(("AT BE BG CH CY CZ DE DK EE ES FI FR GB GR HR"
            + " HU IE IS IT LI LT LU LV MT NL NO PL PT RO SE SI SK").split(" "));

    private static final k0_2 INSTANCE = new k0_2();

    private Context context;
    private UsercentricsOptions options;
    private String id;
    /** One per service, vendor and provider; null until the user decides. */
    private Boolean[] choices;

    private k0_2() {
    }

    public static k0_2 a() {
        return INSTANCE;
    }

    /** Initializes with the options; the user's earlier choices for the same ID are restored. */
    public static void b(Context context, UsercentricsOptions options) {
        INSTANCE.init(context.getApplicationContext(), options);
    }

    /** Reports the consent state once initialized, or why it cannot be. */
    public static void c(Function1<? super UsercentricsReadyStatus, Unit> onReady, Function1<? super Exception, Unit> onError) {
        post(() -> {
            Exception error = INSTANCE.error();
            if (error != null) {
                onError.invoke(error);
            } else {
                onReady.invoke(INSTANCE.status());
            }
        });
    }

    /** Clears the user's choices, so consent is collected again, and reports the new state. */
    public void d(Function1<? super UsercentricsReadyStatus, Unit> onSuccess, Function1<? super Exception, Unit> onError) {
        post(() -> {
            Exception error = error();
            if (error != null) {
                onError.invoke(error);
                return;
            }
            choose(new Boolean[choices.length]);
            onSuccess.invoke(status());
        });
    }

    public AdditionalConsent g() {
        List<AdTechProvider> providers = new ArrayList<>();
        for (Boolean choice : part(SERVICES.length + VENDORS.length, PROVIDERS.length)) {
            providers.add(new AdTechProvider(Boolean.TRUE.equals(choice)));
        }
        return new AdditionalConsent(providers);
    }

    public void i(Function1<? super TCFData, Unit> callback) {
        post(() -> {
            List<TCFVendor> vendors = new ArrayList<>();
            for (Boolean choice : part(SERVICES.length, VENDORS.length)) {
                vendors.add(new TCFVendor(choice));
            }
            callback.invoke(new TCFData(tcString(), vendors));
        });
    }

    /** Saves a CCPA opt-out: the IAB US privacy string, and with an opt-out every service denied. */
    public synchronized void o(boolean optedOut, p1_2 consentType) {
        defaults().edit().putString("IABUSPrivacy_String", "1" + (consentType == p1_2.EXPLICIT ? "Y" : "N")
                + (optedOut ? "Y" : "N") + "N").apply();
        if (optedOut) {
            Boolean[] denied = new Boolean[choices.length];
            Arrays.fill(denied, false);
            choose(denied);
        }
    }

    /** Whether the user has yet to decide on something. */
    public synchronized boolean p() {
        return Arrays.asList(choices).contains(null);
    }

    /** The additional consent data: the ad technology providers. */
    public static final class AdditionalConsent {
        private final List<AdTechProvider> providers;

        AdditionalConsent(List<AdTechProvider> providers) {
            this.providers = providers;
        }

        public List<AdTechProvider> b() {
            return providers;
        }
    }

    synchronized String[] labels() {
        List<String> labels = new ArrayList<>(Arrays.asList(SERVICES));
        labels.addAll(Arrays.asList(VENDORS));
        labels.addAll(Arrays.asList(PROVIDERS));
        return labels.toArray(new String[0]);
    }

    synchronized Boolean[] choices() {
        return choices.clone();
    }

    /** Stores the user's choices and writes the IAB keys. */
    synchronized void choose(Boolean[] newChoices) {
        choices = newChoices;
        StringBuilder saved = new StringBuilder();
        for (Boolean choice : choices) {
            saved.append(choice == null ? '-' : choice ? '1' : '0');
        }
        context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE).edit().putString(id, saved.toString()).apply();
        StringBuilder vendorBits = new StringBuilder();
        for (Boolean choice : part(SERVICES.length, VENDORS.length)) {
            vendorBits.append(Boolean.TRUE.equals(choice) ? '1' : '0');
        }
        StringBuilder providerIds = new StringBuilder("1~");
        Boolean[] providers = part(SERVICES.length + VENDORS.length, PROVIDERS.length);
        for (int i = 0; i < providers.length; i++) {
            if (Boolean.TRUE.equals(providers[i])) {
                providerIds.append(providerIds.length() > 2 ? "." : "").append(i + 1);
            }
        }
        defaults().edit().putString("IABTCF_TCString", tcString()).putString("IABTCF_VendorConsents", vendorBits.toString())
                .putString("IABTCF_AddtlConsent", providerIds.toString()).apply();
    }

    synchronized List<UsercentricsServiceConsent> consents() {
        List<UsercentricsServiceConsent> consents = new ArrayList<>();
        for (int i = 0; i < SERVICES.length; i++) {
            consents.add(new UsercentricsServiceConsent(SERVICES[i], Boolean.TRUE.equals(choices[i])));
        }
        return consents;
    }

    private synchronized void init(Context context, UsercentricsOptions options) {
        this.context = context;
        this.options = options;
        id = options.getSettingsId() != null ? options.getSettingsId() : options.getRulesetId();
        choices = new Boolean[SERVICES.length + VENDORS.length + PROVIDERS.length];
        String saved = id == null ? null : context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE).getString(id, null);
        for (int i = 0; saved != null && i < choices.length; i++) {
            choices[i] = saved.charAt(i) == '-' ? null : saved.charAt(i) == '1';
        }
    }

    private synchronized Exception error() {
        if (context == null) {
            return new IllegalStateException("The consent SDK is not initialized");
        }
        if (id == null || id.isEmpty()) {
            return new IllegalArgumentException("Neither a settings ID nor a ruleset ID was given");
        }
        return null;
    }

    private synchronized UsercentricsReadyStatus status() {
        GeolocationRuleset ruleset = options.getRulesetId() == null ? null
                : new GeolocationRuleset(id, BANNER_REQUIRED.contains(Locale.getDefault().getCountry()));
        return new UsercentricsReadyStatus(p(), consents(), ruleset);
    }

    /** The stand-in's own TC string (not the IAB encoding): empty until the user has decided. */
    private synchronized String tcString() {
        if (p()) {
            return "";
        }
        StringBuilder bits = new StringBuilder(id).append(':');
        for (Boolean choice : choices) {
            bits.append(choice ? '1' : '0');
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bits.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Boolean[] part(int from, int count) {
        return Arrays.copyOfRange(choices, from, from + count);
    }

    private SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
