/*
 * Drives the consent protocol through the engine under Robolectric, with the user's answers given
 * by clicking the AlertDialog that the protocol shows. setUp clears the engine's record, runs
 * setup with a config type and an id, and returns whichever setup callback arrived. answer opens a
 * form, toggles list items, presses a button or cancels, and returns the dismissal callback. Most
 * tests call setUp before anything else, because forms and stored choices are read after setup.
 * The default locale is saved and put back after each test, since consentRequiredAtLocation
 * depends on it.
 */
package com.ellelin.mobile.api.consentmanagement;

import static com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementProtocol.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ellelin.mobile.engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** The consent jobs as the engine drives them, answered by the user on the consent SDK's forms. */
@RunWith(RobolectricTestRunner.class)
public class ConsentManagementTest {
    /**
     * Config type bytes in the five-byte form; with the tests' ids, SETTINGS goes with "s1" and
     * RULESET with "r1".
     */
    private static final byte[] SETTINGS = {0, 0, 0, 0, 0};
    private static final byte[] RULESET = {0, 0, 0, 0, 1};
    private static final String DISMISSED = "OnConsentFormDismissedCallback_onConsentFormDismissed";
    /**
     * Captured when the test instance is built, before any test changes it, and restored in
     * restoreLocale.
     */
    private final Locale locale = Locale.getDefault();
    private int h;

    @Before
    public void start() {
        Engine.startGame();
        h = link();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Clears earlier calls first, so the lookup sees only this setup's answer. Success is
     * preferred, and the failure callback is returned only when no success was recorded.
     */
    private Engine.Call setUp(byte[] config, String id) {
        Engine.clear();
        setup(h, config, id, 5000, 11, 12);
        Engine.settle();
        Engine.Call call = Engine.last("ConsentSetupHandler_onSuccess");
        return call != null ? call : Engine.last("ConsentSetupHandler_onFailure");
    }

    /** Opens the consent form (or the settings form) and answers it with a button. */
    private Engine.Call answer(boolean settings, int button, int... toggled) {
        // Both forms use ids 21 and 22, which come back as the first two dismissal arguments.
        if (settings) {
            showSettingsForm(h, 21, 22);
        } else {
            showConsentForm(h, 21, 22);
        }
        Engine.settle();
        // Settling has let the show request run, so the latest dialog is the form just opened.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Item clicks toggle list entries by position before any button is pressed.
        for (int item : toggled) {
            shadowOf(form).clickOnItem(item);
        }
        // The DialogInterface button constants are negative, so 0 is free to mean a cancel with no
        // button.
        if (button == 0) {
            form.cancel();
        } else {
            form.getButton(button).performClick();
        }
        Engine.settle();
        // Engine.last gives null when the form closed without a dismissal callback.
        return Engine.last(DISMISSED);
    }

    private static ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }

    @Test
    public void setupReportsTheStateAndTheSettingId() {
        // The callback's text is its name with its arguments: ids 11 and 12, two flags and the
        // setting id.
        assertEquals("ConsentSetupHandler_onSuccess(11, 12, true, false, s1)", setUp(SETTINGS, "s1").toString());
    }

    @Test
    public void setupWithoutAnIdFails() {
        // An empty id fails, echoing the config bytes and the message.
        assertEquals("ConsentSetupHandler_onFailure(11, 12, [0, 0, 0, 0, 0], Neither a settings ID nor a ruleset ID was given)",
                setUp(SETTINGS, "").toString());
    }

    @Test
    public void consentFormAnswerReachesTheEngine() {
        setUp(SETTINGS, "s1");
        // Accepting the consent form reports interaction ordinal 0 in the last five-byte argument.
        assertEquals(DISMISSED + "(21, 22, false, s1, [0, 0, 0, 0, 0])",
                answer(false, DialogInterface.BUTTON_POSITIVE).toString());
    }

    @Test
    public void settingsFormAnswerReachesTheEngine() {
        setUp(SETTINGS, "s1");
        // Toggling items 0 and 2 on the settings form and accepting reports interaction 2; the
        // resulting choices are then read back per template id.
        assertEquals(DISMISSED + "(21, 22, false, s1, [0, 0, 0, 0, 2])",
                answer(true, DialogInterface.BUTTON_POSITIVE, 0, 2).toString());
        assertTrue(getConsentForTemplateId(h, "analytics"));
        assertFalse(getConsentForTemplateId(h, "crash-reports"));
    }

    @Test
    public void hiddenFormIsClosedWithoutAnAnswer() {
        setUp(SETTINGS, "s1");
        showConsentForm(h, 21, 22);
        Engine.settle();
        // Hiding closes the dialog without a dismissal callback, so consent is still to be
        // collected.
        hidePresentedForm(h);
        Engine.settle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(Engine.last(DISMISSED));
        assertTrue(shouldCollectConsent(h));
    }

    @Test
    public void resetAsksForConsentAgain() {
        setUp(SETTINGS, "s1");
        answer(false, DialogInterface.BUTTON_POSITIVE);
        // Reset answers through the setup success callback with the new ids 31 and 32, and with
        // the same flags as a fresh setup.
        resetConsentState(h, 31, 32);
        Engine.settle();
        assertEquals("ConsentSetupHandler_onSuccess(31, 32, true, false, s1)", Engine.last("ConsentSetupHandler_onSuccess").toString());
    }

    @Test
    public void tcfStringFollowsTheAnswer() {
        // The TCF string is empty before setup and right after it. It is set only once the form is
        // answered, even by refusing, and it equals the value stored under IABTCF_TCString.
        assertEquals("", getTcfConsentString(h));
        setUp(SETTINGS, "s1");
        assertEquals("", getTcfConsentString(h));
        answer(false, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(getTcfConsentString(h).isEmpty());
        assertEquals(getChoicesFor(h, "IABTCF_TCString"), getTcfConsentString(h));
    }

    @Test
    public void consentForTemplateId() {
        setUp(SETTINGS, "s1");
        answer(false, DialogInterface.BUTTON_POSITIVE);
        assertTrue(getConsentForTemplateId(h, "crash-reports"));
        // A template id with no stored choice reads as false.
        assertFalse(getConsentForTemplateId(h, "unknown"));
    }

    @Test
    public void allVendorsAccepted() {
        setUp(SETTINGS, "s1");
        answer(false, DialogInterface.BUTTON_POSITIVE);
        assertTrue(isAllVendorsAccepted(h));
    }

    @Test
    public void choicesForAKey() {
        setUp(SETTINGS, "s1");
        // After toggling items 2 and 3 on the settings form, the vendor and additional consent
        // keys hold values and the purpose consents key stays empty.
        answer(true, DialogInterface.BUTTON_POSITIVE, 2, 3);
        assertEquals("1", getChoicesFor(h, "IABTCF_VendorConsents"));
        assertEquals("1~1", getChoicesFor(h, "IABTCF_AddtlConsent"));
        assertEquals("", getChoicesFor(h, "IABTCF_PurposeConsents"));
    }

    @Test
    public void shouldCollectConsentUntilAnswered() {
        setUp(SETTINGS, "s1");
        assertTrue(shouldCollectConsent(h));
        answer(false, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(shouldCollectConsent(h));
    }

    @Test
    public void consentRequiredAtLocationFromTheRuleset() {
        // The ruleset result depends on the default locale: with Germany the location flag and
        // consentRequiredAtLocation are true, and with the US it is false.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("ConsentSetupHandler_onSuccess(11, 12, true, true, r1)", setUp(RULESET, "r1").toString());
        assertTrue(consentRequiredAtLocation(h));
        Locale.setDefault(Locale.US);
        setUp(RULESET, "r1");
        assertFalse(consentRequiredAtLocation(h));
    }

    @Test
    public void ccpaOptOut() {
        setUp(SETTINGS, "s1");
        // Opting out stores the US privacy string and also ends the need to collect consent.
        saveOptOutForCCPA(h, true);
        assertEquals("1YYN", getChoicesFor(h, "IABUSPrivacy_String"));
        assertFalse(shouldCollectConsent(h));
    }

    @Test
    public void userInteractionMapping() {
        setUp(SETTINGS, "s1");
        // Interaction ordinals seen here: 1 for the negative button, 0 for the neutral button on
        // the settings form and 3 for a cancel.
        assertEquals(DISMISSED + "(21, 22, false, s1, [0, 0, 0, 0, 1])", answer(false, DialogInterface.BUTTON_NEGATIVE).toString());
        assertEquals(DISMISSED + "(21, 22, false, s1, [0, 0, 0, 0, 0])", answer(true, DialogInterface.BUTTON_NEUTRAL).toString());
        assertEquals(DISMISSED + "(21, 22, false, s1, [0, 0, 0, 0, 3])", answer(false, 0).toString());
    }

    @Test
    public void allVendorsRule() {
        // With nothing loaded, the vendors do not count as all accepted.
        assertFalse("nothing loaded", isAllVendorsAccepted(h));
        setUp(SETTINGS, "s1");
        assertFalse(isAllVendorsAccepted(h));
        // The settings form starts from the stored choices; each answer toggles some of them.
        answer(true, DialogInterface.BUTTON_POSITIVE, 1, 2, 3);
        assertFalse("a service denied", isAllVendorsAccepted(h));
        answer(true, DialogInterface.BUTTON_POSITIVE, 0, 2);
        assertFalse("a vendor denied", isAllVendorsAccepted(h));
        answer(true, DialogInterface.BUTTON_POSITIVE, 2, 3);
        assertFalse("a provider denied", isAllVendorsAccepted(h));
        answer(true, DialogInterface.BUTTON_POSITIVE, 3);
        assertTrue(isAllVendorsAccepted(h));
    }

    @Test
    public void configTypeLayout() {
        setUp(SETTINGS, "s1");
        // Ordinal 2 is past the config types and throws ArrayIndexOutOfBoundsException; a
        // three-byte array, shorter than the five-byte form, throws a RuntimeException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> setup(h, new byte[]{0, 0, 0, 0, 2}, "x", 5000, 1, 2));
        assertThrows(RuntimeException.class, () -> setup(h, new byte[]{0, 0, 0}, "x", 5000, 1, 2));
    }
}
