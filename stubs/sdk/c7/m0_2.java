// Stand-in for the consent SDK's banner.
package c7;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The consent banner: a first layer (accept all, deny all, or open the settings) and a second layer
 * listing every service, vendor and provider to set one by one. Closing it hands the answer to the
 * callback.
 */
public final class m0_2 {
    private final Context context;
    private final e_2 settings;
    private AlertDialog dialog;

    public m0_2(Context context, e_2 settings) {
        this.context = context;
        this.settings = settings;
    }

    /** Shows the first layer. */
    public void l(Function1<? super n0_2, Unit> callback) {
        show(new AlertDialog.Builder(context)
                .setTitle("Privacy settings")
                .setMessage("We and our partners use services that need your consent. You can change your choice at any time in the settings.")
                .setPositiveButton("Accept all", (d, which) -> answer(callback, all(true), z0_2.ACCEPT_ALL))
                .setNegativeButton("Deny all", (d, which) -> answer(callback, all(false), z0_2.DENY_ALL))
                .setNeutralButton("Settings", (d, which) -> m(callback)), callback);
    }

    /** Shows the second layer. */
    public void m(Function1<? super n0_2, Unit> callback) {
        Boolean[] choices = k0_2.a().choices();
        boolean[] checked = new boolean[choices.length];
        for (int i = 0; i < choices.length; i++) {
            checked[i] = Boolean.TRUE.equals(choices[i]);
        }
        show(new AlertDialog.Builder(context)
                .setTitle("Privacy settings")
                .setMultiChoiceItems(k0_2.a().labels(), checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Save", (d, which) -> {
                    Boolean[] granular = new Boolean[checked.length];
                    for (int i = 0; i < checked.length; i++) {
                        granular[i] = checked[i];
                    }
                    answer(callback, granular, z0_2.GRANULAR);
                })
                .setNeutralButton("Accept all", (d, which) -> answer(callback, all(true), z0_2.ACCEPT_ALL))
                .setNegativeButton("Deny all", (d, which) -> answer(callback, all(false), z0_2.DENY_ALL)), callback);
    }

    /** Closes the banner without an answer. */
    public void g() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void show(AlertDialog.Builder builder, Function1<? super n0_2, Unit> callback) {
        dialog = builder.setCancelable(settings.general.cancelable)
                .setOnCancelListener(d -> answer(callback, null, z0_2.NO_INTERACTION))
                .create();
        dialog.getWindow().setGravity(settings.layer.layout.gravity());
        dialog.show();
    }

    private static Boolean[] all(boolean consent) {
        Boolean[] choices = new Boolean[k0_2.a().choices().length];
        Arrays.fill(choices, consent);
        return choices;
    }

    private void answer(Function1<? super n0_2, Unit> callback, Boolean[] choices, z0_2 interaction) {
        dialog = null;
        if (choices != null) {
            k0_2.a().choose(choices);
        }
        callback.invoke(new n0_2(k0_2.a().consents(), interaction));
    }
}
