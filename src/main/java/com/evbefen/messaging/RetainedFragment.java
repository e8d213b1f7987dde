/*
 * A fragment with no view whose instance is kept across configuration changes. It carries a
 * key-value map that other fragments in the same manager use to keep state.
 */
package com.evbefen.messaging;

import android.app.Fragment;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Use a fragment to store the fields and pass them back to the new activity.
 */
public final class RetainedFragment extends Fragment {
    HashMap<String, Object> data = new HashMap<String, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this is really important in order to save the state across screen
        // configuration changes for example
        setRetainInstance(true);
    }

    @Override
    public final void onDestroy() {
        // Because the instance is retained, onDestroy runs only on final removal, not on rotation;
        // after that, data is null.
        data = null;
        super.onDestroy();
    }
}
