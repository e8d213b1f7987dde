/*
 * Hosts the proxy settings fragment and blocks back navigation while the manual proxy method is
 * selected with no address saved, showing a long toast instead.
 */
package com.evbefen.rdservice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class SettingOtherActivity extends AppCompatActivity {
    private ProxySettingsFragment fragment;

    @Override
    public void onBackPressed() {

        boolean canMovingBack = true;
        ProxySettingsFragment proxySettingsFragment = fragment;
        // Both values are read with an empty default, so a missing key counts as not manual and as
        // an empty address.
        String proxyMethod = proxySettingsFragment.preferences.getString(proxySettingsFragment.getString(R.string.pref_proxy_method), "");
        String proxyAddress = proxySettingsFragment.preferences.getString(proxySettingsFragment.getString(R.string.pref_address_key), "");
        if (proxySettingsFragment.getString(R.string.pref_proxy_method_manual).equals(proxyMethod) && proxyAddress.isEmpty()) {
            Toast.makeText(proxySettingsFragment.getActivity(), proxySettingsFragment.getString(R.string.msg_notify_set_proxy_address), Toast.LENGTH_LONG).show();
            canMovingBack = false;
        }
        if (canMovingBack)
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_proxy);
        fragment = new ProxySettingsFragment();
        // The fragment reference is kept so that onBackPressed can read its preferences.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment).commit();
    }
}
