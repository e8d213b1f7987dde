/*
 * An empty Activity subclass; all of its behaviour comes from Activity.
 */
package com.nordatec.in.uidai.face_lib;

import android.app.Activity;

public class CamCaptureProc extends Activity
{
}
