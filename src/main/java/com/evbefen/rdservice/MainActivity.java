/*
 * Main screen of the app: it collects customer names if missing, runs SafetyNet and root checks,
 * requests permissions, starts ClientManagementService, then drives a capture through another
 * activity. onCreate sets RootDetector's static flags, which onResume reads to choose between an
 * error dialog and the normal path. On the normal path, checkDeviceConnection stores
 * captureActivityName and deviceInfoCode from an ordered-broadcast reply, and USB attach and
 * detach events repeat that check until onPause. startCapture uses both fields to launch the
 * capture with PID options, and onActivityResult parses the returned PidData XML and shows a
 * toast.
 */
package com.evbefen.rdservice;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evbefen.clientmgmtservice.ClientManagementService;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.i.support.RootDetector;
import com.evbefen.i.support.SafetyNetChecker;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends Activity {
    Button captureButton;
    TextView deviceStatusView;
    private String captureActivityName;
    private int deviceInfoCode;

    /**
     * Does nothing until checkDeviceConnection has stored a capture activity name; deviceInfoCode
     * picks the environment written into the options.
     */
    private void startCapture(View view) {
        String env = PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfoCode);

        // pCount is "1" only when THREE equals 2.
        String useFaceExtractor = 1 == PrefsStore.Mode.THREE - 1 ? "pCount=\"1\"" : "pCount=\"0\"";
        // Only pCount and env vary between calls; all other Opts attributes are fixed text.
        String pidOptions = "<PidOptions ver=\"1.0\">" +
                "<Opts fCount=\"\" fType=\"\" iCount=\"1\" iType=\"0\" " + useFaceExtractor + " pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"60000\" otp=\"" + "" + "\" wadh=\"" + "" + "\" posh=\"UNKNOWN\" env=\"" + env + "\"/>" +
                "<CustOpts> </CustOpts>" +
                "</PidOptions>";

        // setClassName below makes the intent explicit, so it goes only to captureActivityName
        // inside this app's own package.
        Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE");
        intent.putExtra("PID_OPTIONS", pidOptions);
        if (captureActivityName != null) {
            intent.setClassName(getPackageName(), captureActivityName);
            // onActivityResult recognises this capture's reply by request code 6566.
            MainActivity.this.startActivityForResult(intent, 6566);
        }
    }

    private void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("ERROR");
        dialog.setMessage(message);
        dialog.setIcon(R.drawable.ic_menu_notifications);
        // OK finishes the activity, and with setCancelable(false) back presses and outside taps
        // can't dismiss the dialog, so OK is the only exit.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (d, which) -> finish());
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Registered in onResume for USB attach and detach and removed in onPause; each event re-runs
     * the connection check.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            checkDeviceConnection();
        }
    };

    /**
     * Matches the shape of the dialog click listener; dialog and which are ignored, and code 112
     * is the one onRequestPermissionsResult handles.
     */
    private void requestPermissions(String[] permissions, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, permissions, 112);
    }

    /**
     * Fails at the first ungranted permission; an empty array counts as all granted.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public final void checkDeviceConnection() {
        Intent intent = new Intent("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION");
        intent.setPackage(getPackageName());
        // Ordered broadcast sent only within this package, starting with RESULT_OK and null data.
        // The final receiver reads whatever the last receiver left, so if none answers,
        // captureActivityName becomes null and the button is disabled.
        this.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Stored before the result code is checked, so a non-OK reply still overwrites the
                // name while the button and status view stay as they were.
                captureActivityName = getResultData();
                if (getResultCode() == Activity.RESULT_OK) {
                    if (captureActivityName != null) {
                        captureButton.setEnabled(true);
                        deviceStatusView.setVisibility(View.INVISIBLE);

                        // Null when no receiver added extras; deviceInfoCode then keeps its
                        // previous value, which is 0 before any reply, and getInt also yields 0 if
                        // DEV_INFO is absent.
                        Bundle carrier = getResultExtras(false);
                        if (carrier != null)
                            deviceInfoCode = carrier.getInt("DEV_INFO");
                    } else {
                        captureButton.setEnabled(false);
                        deviceStatusView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, null, Activity.RESULT_OK, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only the reply to startCapture's request is handled; cancelled or other results are
        // ignored without a message.
        if (requestCode == 6566) {
            if (resultCode == RESULT_OK) {
                String data = resultData.getStringExtra("PID_DATA");
                if (data == null) {
                    return;
                }
                if (!data.isEmpty() && !data.equals("")) {
                    try {
                        DocumentBuilderFactory fcty = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = fcty.newDocumentBuilder();
                        InputSource is = new InputSource(new StringReader(data));
                        // The DOM parser reads the whole reply string, and malformed XML throws
                        // into the catch below.
                        Document doc = db.parse(is);
                        if (doc.getElementsByTagName("PidData") != null) {
                            NodeList nodeList = doc.getElementsByTagName("Resp");
                            if (nodeList != null) {
                                // getElementsByTagName never returns null, so with no Resp element
                                // item(0) is null and getAttribute throws NullPointerException,
                                // caught below as "Process failed!".
                                Element elem = (Element) nodeList.item(0);
                                String errCode = elem.getAttribute("errCode");
                                String errInfo = elem.getAttribute("errInfo");
                                // Only the exact string "0" counts as success; a missing errCode
                                // attribute reads as "" and so takes the error toast.
                                if (errCode.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "Capture success!", Toast.LENGTH_LONG).show();
                                } else {
                                    String strError = "Capture error: " + errCode + " - " + errInfo;
                                    Toast.makeText(getApplicationContext(), strError, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Process failed!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Capture failed!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Becomes true only when the SDK is below M or every permission is already granted;
        // otherwise the service starts from onRequestPermissionsResult.
        boolean isAllowStartService = false;
        // onDestroy sets this back to false.
        PrefsStore.setMainActivityRun(getApplicationContext(), true);

        // If either name is empty, a non-cancelable dialog opens; onCreate goes on without waiting
        // for it.
        if (TextUtils.isEmpty(PrefsStore.getMasterCustomer(this.getApplicationContext()))
                || TextUtils.isEmpty(PrefsStore.getEndCustomer(this.getApplicationContext()))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.dialog_get_customer, null);
            builder.setView(dialogView);
            builder.setCancelable(false);
            final AlertDialog dlg = builder.create();
            // The dialog builds its views when shown, so the findViewById calls below must come
            // after show().
            dlg.show();

            Button btnOK = (Button) dlg.findViewById(R.id.btn_ok);
            final EditText edtTxtMasterCustomer = (EditText) dlg.findViewById(R.id.master_customer);
            final EditText edtTxtEndCustomer = (EditText) dlg.findViewById(R.id.end_customer);

            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String masterCustomer = edtTxtMasterCustomer.getText().toString().trim();
                    String endCustomer = edtTxtEndCustomer.getText().toString().trim();
                    // An empty field only gets a hint, which keeps the dialog open until both
                    // trimmed values are present; then both are saved and the service starts with
                    // ACTION_WAIT_FOR_AUTOINIT.
                    if (TextUtils.isEmpty(masterCustomer)) {
                        edtTxtMasterCustomer.setHint(getString(R.string.msg_empty_distributor));
                    } else if (TextUtils.isEmpty(endCustomer)) {
                        edtTxtEndCustomer.setHint(getString(R.string.error_empty_name));
                    } else {
                        PrefsStore.setMasterCustomer(getApplicationContext(), masterCustomer);
                        PrefsStore.setEndCustomer(getApplicationContext(), endCustomer);
                        Intent waitIntent = new Intent(getApplicationContext(), ClientManagementService.class);
                        waitIntent.setPackage(getPackageName());
                        waitIntent.setAction("ACTION_WAIT_FOR_AUTOINIT");
                        startService(waitIntent);
                        dlg.dismiss();
                    }
                }
            });
        }
        // SafetyNet attestation
        SafetyNetChecker checker = new SafetyNetChecker();
        if (SafetyNetChecker.isPlayServicesAvailable(this)) {
            checker.startAttestation(this);
        }
        // check rooted
        if (!SafetyNetChecker.ctsProfileMatch && !SafetyNetChecker.basicIntegrity) {
            // With both SafetyNet flags false, onCreate stops before captureButton and
            // deviceStatusView are assigned; onResume then sees suChecked and shows the error
            // dialog instead of running checkDeviceConnection, which uses those views.
            RootDetector.suChecked = true;
            return;
        }
        // A busybox match sets rooted, which onResume reports ahead of suChecked; otherwise
        // isRooted decides suChecked. Unlike the SafetyNet case, neither stops onCreate.
        if (RootDetector.isPackageInstalled(getApplicationContext(), ".*busybox.*")) {
            RootDetector.rooted = true;
        } else if (RootDetector.isRooted()) {
            RootDetector.suChecked = true;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 30, 103, 204)));
        }

        captureButton = (Button) this.findViewById(R.id.bt_capture);
        deviceStatusView = (TextView) this.findViewById(R.id.device_status);
        // The click is wired before any connection check, but startCapture does nothing while
        // captureActivityName is null.
        captureButton.setOnClickListener((view) -> startCapture(view));

        TextView tv_version = (TextView) this.findViewById(R.id.tv_version);
        tv_version.setText("Version: 2.7.44");

        /**
         * Requesting ungranted permissions
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] PERMISSIONS;
            // Same condition as pCount in startCapture; when it holds, CAMERA joins the requested
            // permissions.
            if (1 == PrefsStore.Mode.THREE - 1) {
                PERMISSIONS = new String[]{
                        Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CAMERA
                };
            } else {
                PERMISSIONS = new String[]{
                        Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                };
            }

            if (!hasPermissions(PERMISSIONS)) {
                // The rationale dialog depends only on WRITE_EXTERNAL_STORAGE; its OK button makes
                // the same request with code 112 as the direct branch.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Some permissions are required for this app.").setTitle("Permission required");
                    builder.setPositiveButton("OK", (dialog, which) -> requestPermissions(PERMISSIONS, dialog, which));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 112);
                }
            } else {
                isAllowStartService = true;
            }
        } else {
            isAllowStartService = true;
        }
        if (isAllowStartService) {
            // Started without an action, unlike the ACTION_WAIT_FOR_AUTOINIT start from the
            // customer dialog.
            Intent clientMgmtService = new Intent(this, ClientManagementService.class);
            clientMgmtService.setPackage(this.getPackageName());
            startService(clientMgmtService);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cus_option, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefsStore.setMainActivityRun(getApplicationContext(), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.settings_menu) {
            this.startActivity(new Intent(this, SettingActivity.class));
            return true;
        } else if (id == R.id.about_menu) {
            // about_menu is consumed with no action; other ids return false so the framework can
            // handle them.
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            this.unregisterReceiver(connectionReceiver);
        } catch (IllegalArgumentException ex) {
            // onResume does not register the receiver when an error dialog is shown
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the service for code 112 whether the permissions were granted or denied.
        if (requestCode == 112) {
            Intent clientMgmtService = new Intent(this, ClientManagementService.class);
            clientMgmtService.setPackage(this.getPackageName());
            startService(clientMgmtService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rooted is checked before suChecked, so a busybox match shows the conflict message even
        // if suChecked is also set.
        if (RootDetector.rooted) {
            showErrorDialog("The RD Service cannot run on this system because it is conflict with another app");
        } else if (RootDetector.suChecked) {
            showErrorDialog("This system is not safe to run the EvbeFen RD Service.");
        } else {
            // Queries the current state first, then keeps it updated on USB attach and detach
            // until onPause.
            checkDeviceConnection();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            registerReceiver(connectionReceiver, filter);
        }
    }
}
