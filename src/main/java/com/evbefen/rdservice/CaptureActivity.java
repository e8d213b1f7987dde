/*
 * Activity that only shows the capture_layout view when created, with no logic of its own.
 */
package com.evbefen.rdservice;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_layout);
    }
}
