/*
 * Exercises the scanner's broadcast receivers and its RD info service the way the management
 * service drives them, against a stub scanner attached to a simulated USB bus. setUp calls
 * TestHost.freshProcess before each test. Requests go out either as ordered broadcasts to this
 * package, whose code, data and extra are read when the broadcast finishes, or as starts of
 * RdInfoService, whose answers are caught on a local broadcast by Local. Most tests attach the
 * stub through Scanners.attach and send a scan first, then name the device by Scanners.KEY in
 * CLIENT_DEV_NAME. The tests cover the connection check, the scan, device info, writing RD info
 * and reading it back, and the refusals.
 */
package com.evbefen.rdservice.irisentinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.evbefen.TestHost;
import com.evbefen.rdclientmgmt.DeviceInfo;
import com.evbefen.rdservice.capture.DeviceConfig;
import com.evbefen.stubs.device.IriSentinelScanner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IriSentinelDeviceInfoTest {
    private Application app;

    /** Local broadcasts the management service listens to. */
    static final class Local extends BroadcastReceiver {
        /**
         * Intents are kept in arrival order, so a test can sift the answers that several receivers
         * send on the same action.
         */
        final List<Intent> got = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(intent);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state freshProcess sets up and not
        // from one an earlier test left behind.
        TestHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Sent as the service and the launcher send it: ordered, to this package, result read at the end. */
    private TestHost.Result ordered(Intent intent) {
        // setPackage limits delivery to this app's components. -99 is the starting result code, so
        // a result of -99 means no receiver set one.
        return TestHost.sendOrdered(app, intent.setPackage(app.getPackageName()), -99);
    }

    private Local local(String action) {
        Local local = new Local();
        // The receiver stays registered for the rest of the test unless the caller unregisters it,
        // as rdInfo does.
        LocalBroadcastManager.getInstance(app).registerReceiver(local, new IntentFilter(action));
        return local;
    }

    @Test
    public void checkDeviceConnectionNamesTheActivityOnlyWithAScanner() {
        Intent check = new Intent("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION");
        // A copy of check is sent each time because ordered() calls setPackage on the intent it
        // gets. With no scanner, the code is still the starting -99.
        assertEquals(-99, (int) ordered(new Intent(check)).code);

        Scanners.attach();
        TestHost.Result result = ordered(new Intent(check));
        // With the stub attached, the code is -1 (Activity.RESULT_OK), the data holds the
        // activity's class name and the extra is "1".
        assertEquals(-1, result.code);
        assertEquals(IriSentinelRDActivity.class.getName(), result.data);
        assertEquals("1", result.extra);
    }

    @Test
    public void scanAnswersTheDeviceConfigWithItsActions() {
        Scanners.attach();
        Local local = local("com.evbefen.rdservice.CLIENT_SCAN_DEV_RETURNED_ACT");
        // The ordered result of a scan is not read. The answers arrive on the local RETURNED
        // action that local() listens to.
        ordered(new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT"));

        // Both scanners' receivers answer; only the IriSentinel one finds a device.
        List<String> found = new ArrayList<>();
        for (Intent answer : local.got)
            if (answer.getIntExtra("CLIENT_MGMT_RECEIVER_RET_CODE", -1) == 0) found.add(answer.getStringExtra("CLIENT_MGMT_RECEIVER_RES"));
        assertEquals(1, found.size());
        // The one config that found a device lists the stub under the key form "USB:" plus its
        // device path, and it names the info, get-RD-info and set-RD-info actions.
        DeviceConfig config = DeviceConfig.fromJson(found.get(0));
        assertEquals(Scanners.KEY, config.deviceNames.get(0));
        assertEquals("IriSentinel-UF15_1810#1", config.deviceAlias.get(0));
        assertEquals("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISENTINEL", config.infoAction);
        assertEquals("com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_ACT_IRISENTINEL", config.rdInfoGetActionName);
        assertEquals("com.evbefen.rdservice.CLIENT_SET_DEV_RD_INFO_ACT_IRISENTINEL", config.rdInfoSetActionName);
        assertEquals(1, config.type);
    }

    @Test
    public void deviceInfoActionAnswersSerialModelFirmwareNameAndType() {
        Scanners.attach();
        ordered(new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT"));
        // The device is named by the same key the scan reported in deviceNames.
        Intent get = new Intent("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISENTINEL").putExtra("CLIENT_DEV_NAME", Scanners.KEY);
        TestHost.Result result = ordered(get);

        assertEquals(0, result.code);
        // The data is a JSON object in which Model and DeviceName carry the same string.
        JsonObject json = JsonParser.parseString(result.data).getAsJsonObject();
        assertEquals(Scanners.SERIAL, json.get("SerialNumber").getAsString());
        assertEquals("IriSentinel-UF15_1810", json.get("Model").getAsString());
        assertEquals("1.5", json.get("Firmware").getAsString());
        assertEquals("IriSentinel-UF15_1810", json.get("DeviceName").getAsString());
        assertEquals(1, json.get("Type").getAsInt());
    }

    /** Starts the get-RD-info service as the management service does and returns what it broadcasts back. */
    private Intent rdInfo(boolean csr) throws Exception {
        // The receiver is registered before the service starts, so an answer sent straight away is
        // not missed.
        Local local = local("com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_RETURN_ACT");
        Intent get = new Intent("com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_ACT_IRISENTINEL")
                .setPackage(app.getPackageName()).putExtra("CLIENT_DEV_NAME", Scanners.KEY).putExtra("CLIENT_REQ_GENERATE_CSR", csr);
        // Checks that the manifest maps this action to a service in this package. The service
        // itself is then built directly, because resolving it only proves the routing.
        assertTrue(app.getPackageManager().resolveService(get, 0) != null);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(RdInfoService.class, get).create().startCommand(0, 1);
        // The answer may come only after posted work runs, so the main looper is idled until one
        // arrives, up to TestHost's 10000 limit.
        TestHost.idleUntil(() -> !local.got.isEmpty(), 10000, TestHost::idleMainLooper);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(local);
        // Only the first answer is returned. Unregistering stops this receiver from collecting
        // answers to later calls in the same test.
        return local.got.get(0);
    }

    @Test
    public void freshScannerAnswersNoDcAndACsrForItsNewKey() throws Exception {
        Scanners.attach();
        ordered(new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT"));
        Intent answer = rdInfo(true);

        assertEquals(0, answer.getIntExtra("CLIENT_MGMT_RECEIVER_RET_CODE", -1));
        DeviceInfo read = new DeviceInfo();
        read.fromJson(answer.getStringExtra("CLIENT_MGMT_RECEIVER_RES"));
        // A scanner that was never written to answers an empty DC. The CSR comes as Base64 and is
        // decoded with flags 0, which is Base64.DEFAULT.
        assertEquals("", read.getDc());
        String csr = new String(Base64.decode(read.getCsr(), 0));
        // The decoded CSR is the assertion message, so a failure prints it. The test checks the
        // subject name and that the scanner's serial is in it.
        assertTrue(csr, csr.contains("CN=Jane Placeholder") && csr.contains(Scanners.SERIAL));
    }

    @Test
    public void rdInfoWrittenToTheScannerIsReadBackByTheService() throws Exception {
        IriSentinelScanner scanner = Scanners.attach();
        ordered(new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT"));
        DeviceInfo written = new DeviceInfo();
        written.setDc("9f6c1e2a-dc");
        written.setMi("IriSentinel-UF15_1810");
        written.setDpid("EVBEFEN.IRISENTINEL");
        // NO_WRAP keeps each Base64 value on one line inside the JSON.
        written.setMc(Base64.encodeToString("device-cert".getBytes(), Base64.NO_WRAP));
        written.setsCert(Base64.encodeToString("s-cert".getBytes(), Base64.NO_WRAP));
        written.setpCert(Base64.encodeToString("p-cert".getBytes(), Base64.NO_WRAP));
        written.setPpCert(Base64.encodeToString("pp-cert".getBytes(), Base64.NO_WRAP));
        Intent set = new Intent("com.evbefen.rdservice.CLIENT_SET_DEV_RD_INFO_ACT_IRISENTINEL")
                .putExtra("CLIENT_DEV_NAME", Scanners.KEY).putExtra("CLIENT_DEV_RD_INFO", written.toJson());
        // The set answers 0 and writes into the stub's stored map. Key 11000 holds the DC's bytes
        // and key 11004 holds the decoded device certificate, not its Base64 text.
        assertEquals(0, (int) ordered(set).code);
        assertEquals("9f6c1e2a-dc", new String(scanner.stored.get(11000)));
        assertEquals("device-cert", new String(scanner.stored.get(11004)));

        // The values are read back through the service, this time without a CSR request.
        Intent answer = rdInfo(false);
        assertEquals(0, answer.getIntExtra("CLIENT_MGMT_RECEIVER_RET_CODE", -1));
        DeviceInfo read = new DeviceInfo();
        read.fromJson(answer.getStringExtra("CLIENT_MGMT_RECEIVER_RES"));
        assertEquals("9f6c1e2a-dc", read.getDc());
        assertEquals("IriSentinel-UF15_1810", read.getMi());
        assertEquals("device-cert", new String(Base64.decode(read.getMc(), 0)));
        assertEquals("s-cert", new String(Base64.decode(read.getsCert(), 0)));
        assertEquals("p-cert", new String(Base64.decode(read.getpCert(), 0)));
        assertEquals("pp-cert", new String(Base64.decode(read.getPpCert(), 0)));
    }

    @Test
    public void setRdInfoIsRefusedWithoutAScannerOrADeviceCertificate() {
        DeviceInfo info = new DeviceInfo();
        info.setDc("dc");
        // Only the DC and the device certificate carry values, with mi and dpid empty.
        info.setMi("");
        info.setDpid("");
        info.setMc(Base64.encodeToString("device-cert".getBytes(), Base64.NO_WRAP));
        Intent set = new Intent("com.evbefen.rdservice.CLIENT_SET_DEV_RD_INFO_ACT_IRISENTINEL").putExtra("CLIENT_DEV_NAME", Scanners.KEY);
        // No scanner on the bus: STN 26 (device not found) is answered as 2.
        assertEquals(2, (int) ordered(new Intent(set).putExtra("CLIENT_DEV_RD_INFO", info.toJson())).code);

        IriSentinelScanner scanner = Scanners.attach();
        ordered(new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT"));
        // With a scanner present and scanned, only the device certificate is cleared. That alone
        // gives 15, and nothing is written to the stub.
        info.setMc("");
        assertEquals(15, (int) ordered(new Intent(set).putExtra("CLIENT_DEV_RD_INFO", info.toJson())).code);
        assertTrue(scanner.stored.isEmpty());
    }

    @Test
    public void keyRequestForAScannerWithNoSerialAnswersTheDeviceError() throws Exception {
        // The stub has an empty serial and sits at the same path as Scanners.DEVICE_NAME, so
        // Scanners.KEY still names it even though no scan is sent.
        IriSentinelScanner scanner = new IriSentinelScanner("", (1 << 16) | 5).attach(Scanners.DEVICE_NAME);
        Intent answer = rdInfo(true);
        // The answer code is 21, and the stub's stored map has no entry at key 11006.
        assertEquals(21, answer.getIntExtra("CLIENT_MGMT_RECEIVER_RET_CODE", -1));
        assertEquals(null, scanner.stored.get(11006));
    }
}
