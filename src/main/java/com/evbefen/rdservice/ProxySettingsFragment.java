/*
 * Shows a proxy settings screen and keeps three things in step: the preference widgets, their
 * summaries and enabled states, and the values mirrored into PrefsStore. onCreate binds the screen
 * to the PrefsStore.prefsName store, fills in the summaries and assigns the preferences field.
 * Between onResume and onPause, every change to that store comes back through
 * onSharedPreferenceChanged, which branches on the key. Each branch updates the summary, writes
 * the value through PrefsStore and, where needed, re-runs updatePreferenceStates, which enables or
 * disables widgets from the chosen proxy method. Turning on authentication without stored
 * credentials opens a dialog that asks for a user name and password.
 */
package com.evbefen.rdservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evbefen.i.support.PrefsStore;

public final class ProxySettingsFragment extends com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Opens the same file that the preference manager is pointed at in onCreate, so edits made
     * through the widgets reach this listener.
     */
    SharedPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two calls come before addPreferencesFromResource so the inflated preferences read
        // and persist into the PrefsStore.prefsName file rather than the default shared
        // preferences.
        getPreferenceManager().setSharedPreferencesName(PrefsStore.prefsName);
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        {
            addPreferencesFromResource(R.xml.other_setting);

            // onResume() and onPause() dereference this field, so it must be assigned here before
            // they run.
            preferences = getContext().getSharedPreferences(PrefsStore.prefsName, Context.MODE_PRIVATE);
            SharedPreferences sharedPrefs = this.preferences;
            Preference preference = findPreference(getString(R.string.pref_proxy_method));
            if (preference != null) {
                // With nothing stored, the method defaults to the auto string, and that string is
                // both shown as the summary and selected in the list.
                String value = sharedPrefs.getString(preference.getKey(), getString(R.string.pref_proxy_method_auto));
                preference.setSummary(value);
                ((ListPreference) preference).setValue(value);
            }

            Preference addressPreference;
            preference = addressPreference = findPreference(getString(R.string.pref_address_key));
            if (preference != null) {
                String address = sharedPrefs.getString(preference.getKey(), "");
                // An empty stored address shows the summary_address placeholder text, not an empty
                // summary.
                if (address.isEmpty()) {
                    address = getString(R.string.summary_address);
                }

                addressPreference.setSummary(address);
            }

            // The cast result is kept in a plain Preference variable, so only the key is used from
            // it here.
            preference = (CheckBoxPreference) findPreference(getString(R.string.pref_proxy_authenticate_key));
            if (preference != null) {
                String key = preference.getKey();
                boolean authenticate = sharedPrefs.getBoolean(key, false);
                // Copies the stored checkbox state into PrefsStore, then enables the user name and
                // password rows only when it is true; the boolean is boxed for
                // setPreferenceEnabled.
                PrefsStore.setProxyAuthenticate(getActivity().getApplicationContext(), authenticate);
                this.setPreferenceEnabled(getString(R.string.pref_username_key), authenticate);
                this.setPreferenceEnabled(getString(R.string.pref_password_key), authenticate);
            }

            preference = findPreference(getString(R.string.pref_username_key));
            if (preference != null) {
                preference.setSummary(PrefsStore.getStringValue(getActivity().getApplicationContext(), getString(R.string.pref_username_key)));
            }
            preference = findPreference(getString(R.string.pref_password_key));
            // The password is masked only when a non-empty one is stored; otherwise the summary
            // keeps whatever the XML gives it.
            if (preference != null && !PrefsStore.getStringValue(getActivity().getApplicationContext(), getString(R.string.pref_password_key)).equals("")) {
                preference.setSummary("*****************");
            }

            // Runs last, so its method-based rules take precedence over the enabled states set
            // just above.
            this.updatePreferenceStates();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause(), so changes are only handled between these
        // two calls.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, String key) {
        final Preference pref = findPreference(key);
        // Proxy method changed: re-evaluate enabled states, refresh the summary and mirror the
        // value. Picking manual opens the address editor straight away.
        if (key.equals(getString(R.string.pref_proxy_method))) {
            this.updatePreferenceStates();
            String value = prefs.getString(key, "");
            pref.setSummary(PrefsStore.getStringValue(getContext(), key));
            PrefsStore.setStringValue(getActivity().getApplicationContext(), key, value);
            if (getString(R.string.pref_proxy_method_manual).equals(value)) {
                EditTextPreference addressPreference = (EditTextPreference)findPreference(getString(R.string.pref_address_key));
                getPreferenceManager().showDialog(addressPreference);
            }
        } else if (key.equals(getString(R.string.pref_address_key))) {
            // Address changed. An empty value shows the placeholder, and a non-empty one shows
            // PrefsStore.getProxyAddress instead of the raw text.
            String value = prefs.getString(key, "");
            Preference preference = pref;
            String summary;
            if (value.isEmpty()) {
                summary = getString(R.string.summary_address);
            } else {
                summary = PrefsStore.getProxyAddress(getContext());
            }

            preference.setSummary(summary);
            PrefsStore.setStringValue(getActivity().getApplicationContext(), key, value);
            String method = prefs.getString(getString(R.string.pref_proxy_method), "");
            // With the method on manual and the address cleared, the method is forced back to
            // none. setValue persists that choice, so this listener runs again for the method key
            // and updatePreferenceStates follows.
            if (getString(R.string.pref_proxy_method_manual).equals(method) && value.isEmpty()) {
                Toast.makeText(getActivity(), "Proxy is not set.", Toast.LENGTH_LONG).show();
                this.setPreferenceEnabled(getString(R.string.pref_address_key), Boolean.FALSE);
                preference = findPreference(getString(R.string.pref_proxy_method));
                ((ListPreference) preference).setValue(getString(R.string.pref_proxy_method_none));
                preference.setSummary(PrefsStore.getStringValue(getContext(), getString(R.string.pref_proxy_method)));
                PrefsStore.setStringValue(getActivity().getApplicationContext(), getString(R.string.pref_proxy_method), getString(R.string.pref_proxy_method_none));
            }
        } else if (pref instanceof CheckBoxPreference) {
            boolean value = prefs.getBoolean(pref.getKey(), false);
            // Turning authentication on without stored credentials asks for them first; turning it
            // off, or having them already, skips the dialog.
            if (value && !PrefsStore.hasCredentials(getActivity().getApplicationContext())) {
                final CheckBoxPreference authenticatePreference = (CheckBoxPreference) pref;
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_get_customer, null);
                builder.setView(dialogView);
                final android.support.v7.app.AlertDialog dialog = builder.create();
                // show() does not block, so the listeners below are attached to a dialog that is
                // already visible.
                dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        // Unchecking persists false, which fires this listener again with value
                        // false and disables the user name and password rows.
                        authenticatePreference.setChecked(false);
                    }
                });
                ((TextView)dialogView.findViewById(R.id.dialog_title)).setText(R.string.enter_user_password);
                ((TextView)dialogView.findViewById(R.id.label1)).setText(R.string.pref_username_title);
                ((TextView)dialogView.findViewById(R.id.label2)).setText(R.string.pref_password_title);
                // These views are looked up on the dialog after show(), once its content view is
                // in place.
                Button okButton = (Button)dialog.findViewById(R.id.btn_ok);
                final EditText userField = (EditText)dialog.findViewById(R.id.master_customer);
                final EditText passwordField = (EditText)dialog.findViewById(R.id.end_customer);
                // text password input
                passwordField.setInputType(129);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        String user = userField.getText().toString();
                        String password = passwordField.getText().toString();
                        // Only one field is checked per click. For example, user "a" with an empty
                        // password sets the password hint and leaves the dialog open. The dialog
                        // closes only when both fields are non-empty.
                        if (TextUtils.isEmpty(user)) {
                            userField.setHint(getString(R.string.error_empty_username));
                        } else if (TextUtils.isEmpty(password)) {
                            passwordField.setHint(getString(R.string.error_empty_password));
                        } else {
                            Preference usernamePreference = findPreference(getString(R.string.pref_username_key));
                            usernamePreference.setSummary(user);
                            PrefsStore.setStringValue(ProxySettingsFragment.this.getActivity().getApplicationContext(), getString(R.string.pref_username_key), user);
                            PrefsStore.setStringValue(ProxySettingsFragment.this.getActivity().getApplicationContext(), getString(R.string.pref_password_key), password);
                            // Both strings are saved before the box is rechecked, so credentials
                            // are already in PrefsStore if the change event comes back.
                            authenticatePreference.setChecked(true);
                            dialog.dismiss();
                        }
                    }
                });
                // Read while the dialog is still open, this is the checkbox state at that moment,
                // not the user's answer, which arrives later through the listeners.
                value = authenticatePreference.isChecked();
            }

            // Enables or disables the credential rows to match, and mirrors the flag into
            // PrefsStore.
            this.setPreferenceEnabled(getString(R.string.pref_username_key), value);
            this.setPreferenceEnabled(getString(R.string.pref_password_key), value);
            PrefsStore.setProxyAuthenticate(getActivity().getApplicationContext(), value);
        } else {
            // Any other key is treated as a string. The password summary is always masked, and
            // other keys show the value PrefsStore returns.
            String value = prefs.getString(key, "");
            Preference preference;
            String summary;
            if (key.equals(getString(R.string.pref_password_key))) {
                preference = pref;
                summary = "*****************";
            } else {
                preference = pref;
                summary = PrefsStore.getStringValue(getContext(), key);
            }

            preference.setSummary(summary);
            PrefsStore.setStringValue(getActivity().getApplicationContext(), key, value);
        }

    }

    /**
     * Three states follow from the method. With no method set, everything is disabled. With auto,
     * only the address is enabled. Otherwise the address and the authenticate box are enabled, and
     * the credential rows follow PrefsStore.isProxyAuthenticate.
     */
    private void updatePreferenceStates() {
        if (!PrefsStore.isMethodSet(getContext())) {
            this.setPreferenceEnabled(getString(R.string.pref_address_key), Boolean.FALSE);
            findPreference(getString(R.string.pref_proxy_authenticate_key)).setEnabled(false);
            this.setPreferenceEnabled(getString(R.string.pref_username_key), Boolean.FALSE);
            this.setPreferenceEnabled(getString(R.string.pref_password_key), Boolean.FALSE);
        } else if (PrefsStore.isAutoMethod(getContext())) {
            this.setPreferenceEnabled(getString(R.string.pref_address_key), Boolean.TRUE);
            findPreference(getString(R.string.pref_proxy_authenticate_key)).setEnabled(false);
            this.setPreferenceEnabled(getString(R.string.pref_username_key), Boolean.FALSE);
            this.setPreferenceEnabled(getString(R.string.pref_password_key), Boolean.FALSE);
        } else {
            this.setPreferenceEnabled(getString(R.string.pref_address_key), Boolean.TRUE);
            findPreference(getString(R.string.pref_proxy_authenticate_key)).setEnabled(true);
            boolean enabled = PrefsStore.isProxyAuthenticate(getContext());
            this.setPreferenceEnabled(getString(R.string.pref_username_key), enabled);
            this.setPreferenceEnabled(getString(R.string.pref_password_key), enabled);
        }

    }

    /**
     * The Boolean is unboxed here, so callers pass Boolean.TRUE, Boolean.FALSE or an autoboxed
     * boolean.
     */
    private void setPreferenceEnabled(String key, Boolean enabled) {
        findPreference(key).setEnabled(enabled.booleanValue());
    }
}
