/*
 * Drives the proxy settings screen through Robolectric and checks that each preference change
 * reaches PrefsStore. Each test starts the activity fully set up and takes the preference fragment
 * from the settings container. It changes preferences in code, then idles the main looper so that
 * anything the change handlers posted runs before the store is read. The tests cover three cases:
 * the manual method must have an address before back is allowed, an emptied address falls back to
 * no proxy, and the credentials dialog stays open until both user and password are filled in.
 */
package com.evbefen.rdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.widget.EditText;

import com.evbefen.i.support.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingOtherActivityTest {
    /**
     * The same application object builds the intents and is the context for every PrefsStore read,
     * so assertions read the preferences the activity wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingOtherActivity start() {
        // setup() runs create, start, postCreate, resume and visible in order, so the fragment is
        // attached and its preferences can be looked up as soon as this returns.
        return Robolectric.buildActivity(SettingOtherActivity.class, new Intent(app, SettingOtherActivity.class)).setup().get();
    }

    private static ProxySettingsFragment fragmentOf(SettingOtherActivity activity) {
        // The cast expects a ProxySettingsFragment in R.id.settings_container; any other fragment
        // there fails the test with a ClassCastException.
        return (ProxySettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void manualProxyNeedsAnAddressBeforeBackAndLandsInPrefsStore() {
        SettingOtherActivity activity = start();
        ProxySettingsFragment fragment = fragmentOf(activity);
        ListPreference method = (ListPreference) fragment.findPreference("Method");
        // With nothing stored the screen starts on the auto method.
        assertEquals("auto", method.getValue());
        assertTrue(PrefsStore.isAutoMethod(app));

        method.setValue("manual");
        // Idling runs whatever the method's change handling posted, so the store already shows
        // manual when the next lines read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsStore.isMethodSet(app));
        assertFalse(PrefsStore.isAutoMethod(app));

        // Manual is chosen but no address is stored, so back is refused: the activity keeps
        // running and the latest toast asks for an address.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.msg_notify_set_proxy_address), ShadowToast.getTextOfLatestToast());

        ((EditTextPreference) fragment.findPreference("address")).setText("proxy.test:3128");
        // Idle again so the address is saved and the preference summary is updated before either
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("proxy.test:3128", PrefsStore.getProxyAddress(app));
        assertEquals("proxy.test:3128", fragment.findPreference("address").getSummary());

        // With an address stored, the same back press now finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manualMethodWithEmptyAddressFallsBackToNone() {
        ProxySettingsFragment fragment = fragmentOf(start());
        ((ListPreference) fragment.findPreference("Method")).setValue("manual");
        EditTextPreference address = (EditTextPreference) fragment.findPreference("address");
        // The address is set to a value and then cleared, so the empty text replaces a stored
        // address rather than an empty one.
        address.setText("proxy.test:3128");
        address.setText("");
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing the address shows a toast, resets the method to none, stores an empty address
        // and disables the address field. The toast is compared with a literal string, not a
        // resource.
        assertEquals("Proxy is not set.", ShadowToast.getTextOfLatestToast());
        assertEquals("none", ((ListPreference) fragment.findPreference("Method")).getValue());
        assertFalse(PrefsStore.isMethodSet(app));
        assertEquals("", PrefsStore.getProxyAddress(app));
        assertFalse(address.isEnabled());
    }

    @Test
    public void authenticateAsksForUserAndPasswordAndKeepsTheDialogOnEmptyFields() {
        SettingOtherActivity activity = start();
        ProxySettingsFragment fragment = fragmentOf(activity);
        ((ListPreference) fragment.findPreference("Method")).setValue("manual");
        ((EditTextPreference) fragment.findPreference("address")).setText("proxy.test:3128");
        shadowOf(Looper.getMainLooper()).idle();
        CheckBoxPreference authenticate = (CheckBoxPreference) fragment.findPreference("proxy_authenticate");
        assertTrue(authenticate.isEnabled());

        // Checking the box opens a credentials dialog instead of only storing the flag, and
        // ShadowDialog returns the most recently shown dialog.
        authenticate.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText user = dialog.findViewById(R.id.master_customer);
        EditText password = dialog.findViewById(R.id.end_customer);

        // OK with both fields empty keeps the dialog open and puts the empty-username error into
        // the user field's hint. The user field is checked first, so only that hint is asserted
        // here.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_empty_username), user.getHint().toString());

        user.setText("proxyuser");
        // With a user name but no password, the dialog stays open and the password field's hint
        // now holds the empty-password error.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_empty_password), password.getHint().toString());

        password.setText("secret");
        // With both fields filled, OK closes the dialog once the looper idles. The box stays
        // checked, the user name preference is enabled, and the credentials are stored next to the
        // address set earlier.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(authenticate.isChecked());
        assertTrue(fragment.findPreference("user_name").isEnabled());
        assertEquals("proxyuser", PrefsStore.getUserName(app));
        assertEquals("secret", PrefsStore.getPassword(app));
        assertEquals("proxy.test:3128", PrefsStore.getProxyAddress(app));
    }
}
