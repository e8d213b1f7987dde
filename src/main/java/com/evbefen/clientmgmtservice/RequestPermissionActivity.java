/*
 * Requests storage, internet and network-state permissions. An explanatory dialog comes first when
 * the system reports that a rationale is needed for the overlay permission. Request code 0x70 ties
 * the request to onRequestPermissionsResult, which starts ClientManagementService with
 * ACTION_START_DO_JOB_THREAD whatever was granted and then finishes the activity.
 */
package com.evbefen.clientmgmtservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class RequestPermissionActivity extends Activity {
    static String tag = "RequestPermissionActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When shouldShowRequestPermissionRationale returns true for the overlay permission, a dialog is shown first and the
        // request waits for OK. Otherwise the request is made at once.
        final boolean ifNeedShowPermReqMsg = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (ifNeedShowPermReqMsg) {
            String permReqMsg = "Some permissions are required for Acme Device Service.";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(permReqMsg)
                    .setTitle("Permission required");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int idx) {
                            // Runs only after OK; RequestPermissionActivity.this names the
                            // activity, because this inside the listener is the listener.
                            ActivityCompat.requestPermissions(RequestPermissionActivity.this, RequestPermissionActivity.requiredPermissions, 0x70);
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling only dismisses the dialog: no request is made, so no result
                    // callback arrives and the activity is not finished from here.
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, RequestPermissionActivity.requiredPermissions, 0x70);
        }
    }

    final static String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes skip the service start, but finish still runs.
        if (requestCode == 0x70) {
            Intent i = new Intent(getApplicationContext(), ClientManagementService.class);
            i.setAction("ACTION_START_DO_JOB_THREAD");
            startService(i);
        }
        finish();
    }
}
