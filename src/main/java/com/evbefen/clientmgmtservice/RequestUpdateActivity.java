/*
 * onCreate accepts only the two update actions. For either one it shows a single-button dialog
 * with the same message. The OK button only dismisses the dialog, and the dismiss listener
 * finishes the activity, so leaving the dialog by any route, such as back or an outside tap, ends
 * the activity too.
 */
package com.evbefen.clientmgmtservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Tells the user that the management server asks for a newer version of this app. Started by the
 * service with ACT_REQ_UPDATE_FORCE after a force init, or from the auto-init notification with
 * ACT_REQ_UPDATE_AUTO; any other action closes it at once.
 */
public class RequestUpdateActivity extends Activity {
    static final String ACTION_FORCE = "ACT_REQ_UPDATE_FORCE";
    static final String ACTION_AUTO = "ACT_REQ_UPDATE_AUTO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String action = getIntent().getAction();
        // A null action, as in a launch without one, also finishes. The return keeps the dialog
        // from being built on a finishing activity.
        if (!ACTION_FORCE.equals(action) && !ACTION_AUTO.equals(action)) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ClientMgmtResourceIds.StringIds.app_name)
                .setMessage(ClientMgmtResourceIds.StringIds.request_update_msg)
                .setPositiveButton(ClientMgmtResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The only place that finishes the activity, reached both from the button
                        // and from any other dismissal.
                        finish();
                    }
                });
        builder.create().show();
    }
}
