/*
 * Sends the scanner's management broadcasts straight to its receiver classes and checks their
 * answers. sendOrdered addresses one receiver by class and starts from RESULT_CANCELED, so an
 * unchanged result means that receiver set nothing. The scan goes out as a plain package
 * broadcast, and its answers are caught on the local RETURNED action. The last test links an INFO
 * launch of the RD activity to the shadow's count of open connections.
 */
package com.evbefen.rdservice.irishield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evbefen.TestHost;
import com.evbefen.rdservice.capture.DeviceConfig;
import com.evbefen.rdservice.capture.ScannerInfo;
import com.evbefen.stubs.device.IriShieldScanner;
import com.evbefen.stubs.device.ShadowScannerConnection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IriShieldReceiversTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private TestHost.Result sendOrdered(Intent intent, Class<?> receiver) {
        // The explicit class means only this receiver gets the intent, even though other receivers
        // may listen for the same action.
        return TestHost.sendOrdered(app, intent.setClass(app, receiver), Activity.RESULT_CANCELED);
    }

    @Test
    public void checkDeviceConnectionNamesTheCaptureActivity() {
        TestHost.Result none = sendOrdered(new Intent("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION"), ConnectDeviceReceiver.class);
        // With no scanner, the result is left at CANCELED with no data.
        assertEquals(Activity.RESULT_CANCELED, none.code);
        assertNull(none.data);

        new IriShieldScanner(IriShieldRDActivityTest.ID).attach("/dev/bus/usb/001/002", true);
        TestHost.Result found = sendOrdered(new Intent("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION"), ConnectDeviceReceiver.class);
        assertEquals(Activity.RESULT_OK, found.code);
        assertEquals(IriShieldRDActivity.class.getName(), found.data);
    }

    @Test
    public void scanAnswersOnTheLocalBroadcast() {
        List<Intent> results = new ArrayList<>();
        // Registered before the scan is sent, so every answer is collected; this receiver is never
        // unregistered.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.evbefen.rdservice.CLIENT_SCAN_DEV_RETURNED_ACT"));
        new IriShieldScanner(IriShieldRDActivityTest.ID).attach("/dev/bus/usb/001/002", true);

        // as the service sends it: every scanner's receiver answers, the IriShield one with its config
        app.sendBroadcast(new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT").setPackage(app.getPackageName()));
        // A plain broadcast is sent, not an ordered one. Idling delivers it and the local answers
        // it produces.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> found = new ArrayList<>();
        for (Intent result : results) {
            // Only answers with code 0 found a device; -1 is the default for answers that carry no
            // code.
            if (result.getIntExtra("CLIENT_MGMT_RECEIVER_RET_CODE", -1) == 0) found.add(result.getStringExtra("CLIENT_MGMT_RECEIVER_RES"));
        }
        assertEquals(1, found.size());
        DeviceConfig config = DeviceConfig.fromJson(found.get(0));
        assertEquals(1, config.deviceNames.size());
        // The single device name is an indexed name ending in "#1", and that name is what the info
        // request below sends in CLIENT_DEV_NAME.
        assertEquals("IriShield M2120 #1", config.deviceNames.get(0));
        assertEquals("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISHIELD", config.infoAction);
    }

    @Test
    public void deviceInfoCarriesSerialModelFirmwareNameAndType() {
        new IriShieldScanner(IriShieldRDActivityTest.ID).attach("/dev/bus/usb/001/002", true);
        TestHost.Result answer = sendOrdered(new Intent("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISHIELD")
                .putExtra("CLIENT_DEV_NAME", "IriShield M2120 #1"), ClientGetDeviceInfoReceiverIriShield.class);

        assertEquals(0, answer.code);
        // The data is parsed as ScannerInfo. Serial and device name are both the stub's ID, and
        // the type is 0.
        ScannerInfo info = new Gson().fromJson(answer.data, ScannerInfo.class);
        assertEquals(IriShieldRDActivityTest.ID, info.serialNumber);
        assertEquals(IriShieldRDActivityTest.ID, info.deviceName);
        assertEquals("IriShield-USB MK2120UL", info.model);
        assertEquals("3.32", info.firmware);
        assertEquals(0, info.type);

        // a name that was never enumerated: the open fails and no JSON comes back
        TestHost.Result unknown = sendOrdered(new Intent("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISHIELD")
                .putExtra("CLIENT_DEV_NAME", "IriShield M2120 #9"), ClientGetDeviceInfoReceiverIriShield.class);
        // The same receiver answers 2 and leaves the data null.
        assertEquals(2, unknown.code);
        assertNull(unknown.data);
    }

    @Test
    public void deviceCheckClosesWhatAnInfoQueryLeftOpen() {
        new IriShieldScanner(IriShieldRDActivityTest.ID).attach("/dev/bus/usb/001/002", true);
        // INFO leaves exactly one connection open on the stub's path.
        IriShieldRDActivityTest.launch(new Intent("in.gov.uidai.rdservice.iris.INFO").setClass(app, IriShieldRDActivity.class));
        assertEquals(1, ShadowScannerConnection.openConnections("/dev/bus/usb/001/002"));

        // enumerating closes every connection and forgets the handles
        sendOrdered(new Intent("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION"), ConnectDeviceReceiver.class);
        assertEquals(0, ShadowScannerConnection.openConnections("/dev/bus/usb/001/002"));
    }
}
