/*
 * Launches the capture activity under Robolectric and checks that each view the capture code looks
 * up by id exists with the widget type it expects. A layout change that renames or retypes one of
 * these views makes this test fail.
 */
package com.evbefen.rdservice;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbefen.rdservice.capture.R2;
import com.evbefen.rdservice.irishield.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    @Test
    public void showsCaptureLayoutWithViewsAtR2Ids() {
        // The intent is explicit and has no extras, so the layout has to inflate even when the
        // activity gets no capture options.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // setup() drives create, start and resume, so views added at any of those stages are
        // present for the lookups below.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();

        assertTrue(activity.findViewById(R2.IdRes.time_textView) instanceof TextView);
        assertTrue(activity.findViewById(R2.IdRes.list_of_devices_id) instanceof Spinner);
        assertTrue(activity.findViewById(R2.IdRes.left_mask) instanceof ImageView);
        assertTrue(activity.findViewById(R2.IdRes.right_mask) instanceof ImageView);
        // The capture code sizes each eye view through its RelativeLayout parent.
        assertTrue(activity.findViewById(R2.IdRes.captureview_id).getParent() instanceof RelativeLayout);
        // The left eye view is checked like the right one: only the type of its parent is
        // asserted, not the view's own class.
        assertTrue(activity.findViewById(R2.IdRes.captureview_left_id).getParent() instanceof RelativeLayout);
        assertTrue(activity.findViewById(AppResources.IdRes.best_image_layout_id) instanceof FrameLayout);
    }
}
