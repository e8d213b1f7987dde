/*
 * Stand-in for com.takisoft.fix:preference-v7's PreferenceFragmentCompat (the package is not
 * served): the real support-library PreferenceFragmentCompat, with its abstract hook filled.
 * Subclasses build their screen in onCreate.
 */
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

/**
 * Leaves onCreatePreferences empty; the real class forwards it to onCreatePreferencesFix.
 */
public abstract class PreferenceFragmentCompat extends android.support.v7.preference.PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
