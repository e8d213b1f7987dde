/*
 * Screen for managing attached devices. On resume it registers for result broadcasts, fills the
 * environment list from three fixed codes and the saved preference, and starts a device scan.
 * Button clicks start init, deinit or info tasks for the selected device, and every task reports
 * back through onResult. The field currentTask works as a one-at-a-time lock: a click or resume
 * starts a task only when it is null, and onResult clears it after handling. The devices list
 * holds one DeviceConfig per device type in scan order, and the device spinner shows all their
 * aliases flattened in that same order, which getSelectedDevice relies on to map a position back.
 */
package com.evbefen.rdservice;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbefen.clientmgmt.ClientManagementClient;
import com.evbefen.clientmgmt.DeinitDeviceTask;
import com.evbefen.clientmgmt.DeviceInfoTask;
import com.evbefen.clientmgmt.DeviceListTask;
import com.evbefen.clientmgmt.ForceInitDeviceTask;
import com.evbefen.clientmgmt.exception.TaskException;
import com.evbefen.clientmgmt.task.ProgressTask;
import com.evbefen.clientmgmt.task.ResultListener;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.rdservice.capture.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResultListener so that each ProgressTask it creates can deliver its outcome to
 * onResult on this instance.
 */
public class SettingActivity extends Activity implements ResultListener {

    private Spinner deviceSpinner = null;
    private Spinner envSpinner = null;
    private Button initButton, deinitButton, deviceInfoButton;
    private EditText masterCustomer, endCustomer;

    /**
     * Filled only by a device-list result. For each entry, deviceNames and deviceAlias are read by
     * the same index in getSelectedDevice, so both lists need equal length.
     */
    private List<DeviceConfig> devices = new ArrayList<DeviceConfig>();
    /**
     * Non-null while a task is running. Every task-starting path checks for null first, so clicks
     * during a run are ignored without any message.
     */
    private ProgressTask currentTask = null;

    /**
     * Falls back to the first code offered in onResume when nothing is selected, for example
     * before an adapter is attached.
     */
    private String getSelectedEnv() {
        if (envSpinner.getSelectedItem() != null)
            return envSpinner.getSelectedItem().toString();

        return "P";
    }

    /**
     * The OK button's listener is empty because the dialog dismisses itself when a button is
     * clicked.
     */
    private static void showAlert(final Context context, final String title, final String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * A null or empty list clears the existing adapter in place, so the spinner keeps its adapter
     * object but shows no entries. A non-empty list gets a fresh adapter.
     */
    private void populateDevices(ArrayList<String> deviceNames) {
        if (deviceNames == null || deviceNames.size() == 0) {
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) deviceSpinner.getAdapter();
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }

        } else {
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.spinner_text_style, deviceNames);

            // Drop down layout style - list view with radio button
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            deviceSpinner.setAdapter(dataAdapter);
        }
    }

    private String getMasterCustomer() {
        return masterCustomer.getText().toString().trim();
    }
    private String getEndCustomer() {
        return endCustomer.getText().toString().trim();
    }

    /**
     * Maps the flat spinner position back to a device type and an index within it, then builds a
     * single-device DeviceConfig as JSON for the tasks. Returns null when nothing is selected or
     * when the position lies past all types.
     */
    private String getSelectedDevice() {
        int selectedPos = deviceSpinner.getSelectedItemPosition();
        if (selectedPos < 0)
            return null;

        int previousLength = 0;
        int deviceIndex = 0;
        int typeIndex = 0;

        // Example: types with 2 and 3 devices, selected position 3. Type 0 covers positions 0-1,
        // so 3 >= 2 moves on with previousLength 2. Type 1 covers positions 2-4, and 3 < 3+2 gives
        // deviceIndex 1.
        while (devices.size() > typeIndex) {
            if (selectedPos >= (devices.get(typeIndex).deviceNames.size()
                    + previousLength)) {

                typeIndex++;
                // Uses typeIndex - 1 because typeIndex was just advanced. The running sum is the
                // number of positions taken by all earlier types.
                previousLength += devices.get(typeIndex - 1).deviceNames.size();

            } else {
                deviceIndex = selectedPos - previousLength;

                // Copies only the chosen name and alias plus the type-level actions and type, so
                // the task receives one device rather than the whole group.
                DeviceConfig configToSave = new DeviceConfig();
                configToSave.infoAction = devices.get(typeIndex).infoAction;
                configToSave.rdInfoGetActionName = devices.get(typeIndex).rdInfoGetActionName;
                configToSave.rdInfoSetActionName = devices.get(typeIndex).rdInfoSetActionName;
                String deviceName = devices.get(typeIndex).deviceNames.get(deviceIndex);
                String alias = devices.get(typeIndex).deviceAlias.get(deviceIndex);
                configToSave.deviceNames.add(deviceName);
                configToSave.deviceAlias.add(alias);
                configToSave.type = devices.get(typeIndex).type;

                return configToSave.toJson();
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onResult(Object result) {
        if (currentTask == null)
            return false;

        if (currentTask.requestCode == 7) { // force init device
            if (currentTask.getErrorMessage() != null) {
                // The error message is checked before the result, so a task with an error always
                // reports failure, whatever result it carries.
                showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_init_device_failed) + ". Error: " + currentTask.getErrorMessage());
            } else if ("success".equals(result)) {
                showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_init_device_success));
                // The environment is saved only after a success result; the deinit branch below
                // does the same.
                PrefsStore.setEnvironment(getApplicationContext(), envSpinner.getSelectedItem().toString());
            }
        } else if (currentTask.requestCode == 8) { // force deinit device
            if (currentTask.getErrorMessage() != null) {
                showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_deinit_device_failed) + ". Error: " + currentTask.getErrorMessage());
            } else if ("success".equals(result)) {
                showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_deinit_device_success));
                PrefsStore.setEnvironment(getApplicationContext(), envSpinner.getSelectedItem().toString());
            }
        } else if (currentTask.requestCode == 1) { // device info
            if (currentTask.getErrorMessage() != null) {
                showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), "Get Device Info failed. Error: " + currentTask.getErrorMessage());
            } else {
                // The result is cast to String, so the device info task has to deliver text for
                // this dialog.
                showAlert(SettingActivity.this, "Device Information", (String) result);
            }
        } else if (currentTask.requestCode == 2) { // device list
            // A null list counts as a scan failure. An empty non-null list instead reaches
            // populateDevices and clears the spinner.
            if (result == null) {
                //cannot get device list
                showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_scan_device_failed) + ". Error: " + currentTask.getErrorMessage());

            } else {
                // Replaces the previous scan rather than merging, so spinner positions line up
                // with the new devices list.
                devices.clear();
                List<String> deviceJsons = (List<String>) result;

                ArrayList<String> deviceAlias = new ArrayList<String>();
                String currentEnvironment = null;
                for (int i = 0; i < deviceJsons.size(); i++) {
                    String deviceJson = deviceJsons.get(i);
                    DeviceConfig config = DeviceConfig.fromJson(deviceJson);
                    devices.add(config);

                    deviceAlias.addAll(config.deviceAlias);
                    // Keeps the first non-null currentEnv found across the configs.
                    if (currentEnvironment == null)
                        currentEnvironment = config.currentEnv;

                }

                populateDevices(deviceAlias);

                if (envSpinner != null) {
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>) envSpinner.getAdapter();
                    // Moves the environment selector to the environment the devices report,
                    // overriding the saved preference chosen in onResume. getPosition gives -1
                    // when that value is absent from the adapter.
                    envSpinner.setSelection(adapter.getPosition(currentEnvironment));
                }
            }
        }

        // Cleared after every request code, including unmatched ones, so the next click or resume
        // can start a new task.
        currentTask = null;

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, hence the check.
        if (actionBar != null)
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 30, 103, 204)));

        deviceSpinner = (Spinner) findViewById(R.id.list_of_devices);
        envSpinner = (Spinner) findViewById(R.id.list_of_env);
        initButton = (Button) findViewById(R.id.bt_force_init);
        deinitButton = (Button) findViewById(R.id.bt_force_deinit);
        deviceInfoButton = (Button) findViewById(R.id.bt_device_info);

        masterCustomer = (EditText) findViewById(R.id.master_customer);
        endCustomer = (EditText) findViewById(R.id.end_customer);

        TextView masterCustomerText = (TextView) findViewById(R.id.master_customer_tv);
        TextView endCustomerText = (TextView) findViewById(R.id.end_customer_tv);

        // The customer labels and fields are forced visible, whatever the layout declares.
        masterCustomerText.setVisibility(View.VISIBLE);
        masterCustomer.setVisibility(View.VISIBLE);

        endCustomerText.setVisibility(View.VISIBLE);
        endCustomer.setVisibility(View.VISIBLE);

        // Checks run in order (master customer, then end customer, then a selected device), and
        // the first failing check shows its alert and stops.
        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String masterCusVal = getMasterCustomer();
                String endCusVal = getEndCustomer();

                if (TextUtils.isEmpty(masterCusVal)) {
                    showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_empty_distributor));
                } else {
                    if (TextUtils.isEmpty(endCusVal)) {
                        showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), String.format(getResources().getString(R.string.msg_empty_customer), getString(R.string.end_customer).toLowerCase()));
                    } else {
                        String selectedDevice = getSelectedDevice();
                        if (null != selectedDevice) {
                            if (currentTask == null) {
                                currentTask = new ForceInitDeviceTask(SettingActivity.this, getResources().getString(R.string.title_init_device), getFragmentManager(), SettingActivity.this);
                                // Arguments go in the order device JSON, environment, master
                                // customer, end customer. The customer values are re-read, trimmed
                                // the same way as the checked ones.
                                currentTask.execute(selectedDevice, SettingActivity.this.getSelectedEnv(), SettingActivity.this.getMasterCustomer(), SettingActivity.this.getEndCustomer());
                            }

                        } else {
                            showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_no_device));

                        }
                    }
                }
            }
        });

        // Same validation and argument order as the init button; only the task class and title
        // differ.
        deinitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String masterCusVal = getMasterCustomer();
                String endCusVal = getEndCustomer();
                if (TextUtils.isEmpty(masterCusVal)) {
                    showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_empty_distributor));
                } else {
                    if (TextUtils.isEmpty(endCusVal)) {
                        showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), String.format(getResources().getString(R.string.msg_empty_customer), getString(R.string.end_customer).toLowerCase()));
                    } else {
                        String selectedDevice = getSelectedDevice();
                        if (null != selectedDevice) {
                            if (currentTask == null) {
                                currentTask = new DeinitDeviceTask(SettingActivity.this, getResources().getString(R.string.title_deinit_device), getFragmentManager(), SettingActivity.this);
                                currentTask.execute(selectedDevice, SettingActivity.this.getSelectedEnv(), SettingActivity.this.getMasterCustomer(), SettingActivity.this.getEndCustomer());
                            }
                        } else {
                            showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_no_device));

                        }
                    }

                }
            }
        });

        // Needs no customer fields, and only the device JSON is passed to the task.
        deviceInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedDevice = getSelectedDevice();
                if (null != selectedDevice) {
                    if (currentTask == null) {
                        currentTask = new DeviceInfoTask(SettingActivity.this, getResources().getString(R.string.title_get_device_info), getFragmentManager(), SettingActivity.this);
                        currentTask.execute(selectedDevice);
                    }
                } else {
                    showAlert(SettingActivity.this, getResources().getString(R.string.txt_information), getResources().getString(R.string.msg_no_device));
                }
            }
        });

        deviceInfoButton.setVisibility(View.VISIBLE);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("Version: 2.7.44");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only setting_others is handled; it opens the proxy settings screen, and any other item
        // returns false.
        if (id == R.id.setting_others) {
            Intent otherSettingsActivity = new Intent(SettingActivity.this, SettingOtherActivity.class);
            startActivity(otherSettingsActivity);
            return true;

        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The receiver stays registered while a task is running, so that task's result broadcast
        // can still arrive during the pause.
        if (currentTask == null) {
            try {
                ClientManagementClient taskClient = ClientManagementClient.getInstance(this);
                unregisterReceiver(taskClient.receiver);
            } catch (TaskException e) {
                showAlert(this, "Error", e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A receiver kept over the pause for a running task is released here.
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, which is the case after onPause has released it.
            unregisterReceiver(ClientManagementClient.getInstance(this).receiver);
        } catch (TaskException | IllegalArgumentException e) {
            // onPause released it already
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        List<String> actionNames = new ArrayList<String>();
        actionNames.add("ACTION_FORCE_INIT_DEVICE_RESULT");
        actionNames.add("ACTION_FORCE_DEINIT_DEVICE_RESULT");
        actionNames.add("ACTION_UPDATE_DEVICE_LIST");
        actionNames.add("ACTION_DEVICE_INFO_RESULT");

        try {
            ClientManagementClient activityClient = ClientManagementClient.getInstance(this);
            // This registration pairs with the unregister calls in onPause and onDestroy.
            activityClient.registerActions(this, actionNames);

        } catch (TaskException e) {
            showAlert(this, "Error", e.getMessage());
        }

        ArrayList<String> envs = new ArrayList<String>();
        envs.add("P");
        envs.add("PP");
        envs.add("S");

        // Stored values overwrite whatever the fields held before the pause.
        endCustomer.setText(PrefsStore.getEndCustomer(getApplicationContext()));
        masterCustomer.setText(PrefsStore.getMasterCustomer(getApplicationContext()));

        if (envs.size() == 0) {
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) envSpinner.getAdapter();
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.spinner_text_style, envs);

            // Drop down layout style - list view with radio button
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            envSpinner.setAdapter(dataAdapter);

            // getPosition gives -1 when the saved environment is not one of the three codes.
            envSpinner.setSelection(dataAdapter.getPosition(PrefsStore.getEnvironment(getApplicationContext())));
        }

        // Empties the device list before a new scan, so stale entries cannot be picked while the
        // scan runs. This step is skipped when a task is still in flight.
        if (currentTask == null)
            populateDevices(null);

        if (currentTask == null) {

            // Starting the scan here means every resume refreshes both the device list and the
            // environment selection.
            currentTask = new DeviceListTask(SettingActivity.this, getResources().getString(R.string.title_scan_device), getFragmentManager(), SettingActivity.this);
            currentTask.execute();
        }


    }
}
