package com.evbefen.rdservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.i;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evbefen.i.support.PrefsStore;

/**
 * Settings screen for the proxy method, address and optional credentials. Every change is also
 * written through PrefsStore so it holds the same values.
 */
public final class ProxySettingsFragment extends com.takisoft.fix.support.v7.preference.b
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences preferences;

    /**
     * Inflates the screen, then seeds each summary and enabled state from the stored values.
     */
    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.a_5.a(PrefsStore.prefsName);
        i manager = this.a_5;
        manager.d = 0;
        manager.b = null;
        if (this.a_5 == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            // Inflate the settings screen and attach it if it changed
            PreferenceScreen screen = this.a_5.a(this.d_3, R.xml.other_setting, this.c());
            i screenManager = this.a_5;
            boolean changed = false;
            if (screen != screenManager.e_3) {
                if (screenManager.e_3 != null) {
                    screenManager.e_3.l();
                }

                screenManager.e_3 = screen;
                changed = true;
            }

            // Runs only when the screen was replaced by a non-null one. The hasMessages check
            // keeps at most one message 1 in the queue.
            if (changed && screen != null) {
                this.b_3 = true;
                if (this.c_3 && !this.e.hasMessages(1)) {
                    this.e.obtainMessage(1).sendToTarget();
                }
            }

            // d() and e() dereference this field, so it must be assigned here before they run.
            preferences = h().getSharedPreferences(PrefsStore.prefsName, Context.MODE_PRIVATE);
            SharedPreferences sharedPrefs = this.preferences;
            Preference preference = this.a(this.a(R.string.pref_proxy_method));
            if (preference != null) {
                // When no method is stored, the auto method string is used as the value.
                String value = sharedPrefs.getString(preference.o, this.a(R.string.pref_proxy_method_auto));
                preference.a(value);
                ((ListPreference) preference).a(value);
            }

            Preference addressPreference;
            preference = addressPreference = this.a(this.a(R.string.pref_address_key));
            if (preference != null) {
                String address = sharedPrefs.getString(preference.o, "");
                // An empty stored address shows the summary_address text instead of a blank
                // summary.
                if (address.isEmpty()) {
                    address = this.a(R.string.summary_address);
                }

                addressPreference.a(address);
            }

            preference = (CheckBoxPreference) this.a(this.a(R.string.pref_proxy_authenticate_key));
            if (preference != null) {
                String key = preference.o;
                boolean authenticate = sharedPrefs.getBoolean(key, false);
                // Copies the stored authenticate flag into PrefsStore, and lets it decide whether
                // the credential fields start enabled.
                PrefsStore.setProxyAuthenticate(this.i().getApplicationContext(), authenticate);
                this.setPreferenceEnabled(this.a(R.string.pref_username_key), authenticate);
                this.setPreferenceEnabled(this.a(R.string.pref_password_key), authenticate);
            }

            preference = this.a(this.a(R.string.pref_username_key));
            if (preference != null) {
                preference.a(PrefsStore.getStringValue(this.i().getApplicationContext(), this.a(R.string.pref_username_key)));
            }
            preference = this.a(this.a(R.string.pref_password_key));
            // The password summary is masked, and is replaced only when a password is stored. An
            // empty password keeps the summary from the XML.
            if (preference != null && !PrefsStore.getStringValue(this.i().getApplicationContext(), this.a(R.string.pref_password_key)).equals("")) {
                preference.a("*****************");
            }

            this.updatePreferenceStates();
        }
    }

    @Override
    public final void d() {
        super.d();
        // Registered here and unregistered in e(), so changes are only handled between these two
        // calls.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void e() {
        super.e();
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, String key) {
        final Preference pref = this.a(key);
        if (key.equals(this.a(R.string.pref_proxy_method))) {
            this.updatePreferenceStates();
            String value = prefs.getString(key, "");
            pref.a(PrefsStore.getStringValue(this.h(), key));
            PrefsStore.setStringValue(this.i().getApplicationContext(), key, value);
            if (this.a(R.string.pref_proxy_method_manual).equals(value)) {
                EditTextPreference addressPreference = (EditTextPreference)this.a(this.a(R.string.pref_address_key));
                this.a_5.a(addressPreference);
            }
        } else if (key.equals(this.a(R.string.pref_address_key))) {
            String value = prefs.getString(key, "");
            Preference preference = pref;
            String summary;
            if (value.isEmpty()) {
                summary = this.a(R.string.summary_address);
            } else {
                summary = PrefsStore.getProxyAddress(this.h());
            }

            preference.a(summary);
            PrefsStore.setStringValue(this.i().getApplicationContext(), key, value);
            String method = prefs.getString(this.a(R.string.pref_proxy_method), "");
            // A manual method with an empty address is not kept. A toast is shown, the address
            // field is disabled, and the method falls back to none in both the list and
            // PrefsStore.
            if (this.a(R.string.pref_proxy_method_manual).equals(method) && value.isEmpty()) {
                Toast.makeText(this.i(), "Proxy is not set.", 1).show();
                this.setPreferenceEnabled(this.a(R.string.pref_address_key), Boolean.FALSE);
                preference = this.a(this.a(R.string.pref_proxy_method));
                ((ListPreference) preference).a(this.a(R.string.pref_proxy_method_none));
                preference.a(PrefsStore.getStringValue(this.h(), this.a(R.string.pref_proxy_method)));
                PrefsStore.setStringValue(this.i().getApplicationContext(), this.a(R.string.pref_proxy_method), this.a(R.string.pref_proxy_method_none));
            }
        } else if (pref instanceof CheckBoxPreference) {
            boolean value = prefs.getBoolean(pref.o, false);
            // Credentials are asked for only when the checkbox turns on and PrefsStore has none
            // stored yet.
            if (value && !PrefsStore.hasCredentials(this.i().getApplicationContext())) {
                final CheckBoxPreference preference1 = (CheckBoxPreference) pref;
                android.support.v7.app.b.a builder = new android.support.v7.app.b.a(this.i());
                final View dialogView = LayoutInflater.from(this.i()).inflate(R.layout.dialog_get_customer, null);
                builder.a(dialogView);
                final android.support.v7.app.b dialog = builder.a();
                dialog.show();
                // Cancelling passes false to the checkbox. Only a valid OK passes true.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        preference1.f(false);
                    }
                });
                ((TextView)dialogView.findViewById(R.id.dialog_title)).setText(R.string.enter_user_password);
                ((TextView)dialogView.findViewById(R.id.label1)).setText(R.string.pref_username_title);
                ((TextView)dialogView.findViewById(R.id.label2)).setText(R.string.pref_password_title);
                Button okButton = (Button)dialog.findViewById(R.id.btn_ok);
                final EditText masterCustomer = (EditText)dialog.findViewById(R.id.master_customer);
                final EditText editCustomer = (EditText)dialog.findViewById(R.id.end_customer);
                // text password input
                editCustomer.setInputType(129);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        String user = masterCustomer.getText().toString();
                        String password = editCustomer.getText().toString();
                        // An empty field keeps the dialog open and shows the error as that field's
                        // hint. The username is checked first, so a missing password is reported
                        // only once a username is present.
                        if (TextUtils.isEmpty(user)) {
                            masterCustomer.setHint(ProxySettingsFragment.this.a(R.string.error_empty_username));
                        } else if (TextUtils.isEmpty(password)) {
                            editCustomer.setHint(ProxySettingsFragment.this.a(R.string.error_empty_password));
                        } else {
                            Preference usernamePreference = ProxySettingsFragment.this.a(ProxySettingsFragment.this.a(R.string.pref_username_key));
                            usernamePreference.a(user);
                            PrefsStore.setStringValue(ProxySettingsFragment.this.i().getApplicationContext(), ProxySettingsFragment.this.a(R.string.pref_username_key), user);
                            PrefsStore.setStringValue(ProxySettingsFragment.this.i().getApplicationContext(), ProxySettingsFragment.this.a(R.string.pref_password_key), password);
                            preference1.f(true);
                            dialog.dismiss();
                        }
                    }
                });
                // show() does not block, so the value is read back from the checkbox before OK or
                // cancel can run. The credential fields follow that value.
                value = preference1.m();
            }

            this.setPreferenceEnabled(this.a(R.string.pref_username_key), value);
            this.setPreferenceEnabled(this.a(R.string.pref_password_key), value);
            PrefsStore.setProxyAuthenticate(this.i().getApplicationContext(), value);
        } else {
            String value = prefs.getString(key, "");
            Preference preference;
            String summary;
            // The password summary is always masked and never shows the entered value.
            if (key.equals(this.a(R.string.pref_password_key))) {
                preference = pref;
                summary = "*****************";
            } else {
                preference = pref;
                summary = PrefsStore.getStringValue(this.h(), key);
            }

            preference.a(summary);
            PrefsStore.setStringValue(this.i().getApplicationContext(), key, value);
        }

    }

    /**
     * No method gives false to address, authenticate, username and password. Auto gives true to
     * address and false to the rest. Any other method gives true to address and authenticate, and
     * the credentials follow the stored authenticate flag.
     */
    private void updatePreferenceStates() {
        if (!PrefsStore.isMethodSet(this.h())) {
            this.setPreferenceEnabled(this.a(R.string.pref_address_key), Boolean.FALSE);
            this.a(this.a(R.string.pref_proxy_authenticate_key)).a(false);
            this.setPreferenceEnabled(this.a(R.string.pref_username_key), Boolean.FALSE);
            this.setPreferenceEnabled(this.a(R.string.pref_password_key), Boolean.FALSE);
        } else if (PrefsStore.isAutoMethod(this.h())) {
            this.setPreferenceEnabled(this.a(R.string.pref_address_key), Boolean.TRUE);
            this.a(this.a(R.string.pref_proxy_authenticate_key)).a(false);
            this.setPreferenceEnabled(this.a(R.string.pref_username_key), Boolean.FALSE);
            this.setPreferenceEnabled(this.a(R.string.pref_password_key), Boolean.FALSE);
        } else {
            this.setPreferenceEnabled(this.a(R.string.pref_address_key), Boolean.TRUE);
            this.a(this.a(R.string.pref_proxy_authenticate_key)).a(true);
            boolean enabled = PrefsStore.isProxyAuthenticate(this.h());
            this.setPreferenceEnabled(this.a(R.string.pref_username_key), enabled);
            this.setPreferenceEnabled(this.a(R.string.pref_password_key), enabled);
        }

    }

    /**
     * enabled is unboxed, so a null Boolean throws NullPointerException.
     */
    private void setPreferenceEnabled(String key, Boolean enabled) {
        this.a(key).a(enabled.booleanValue());
    }
}
