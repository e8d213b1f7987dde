/*
 * Stand-in for the USB iris scanners (the device itself is not rebuilt): a Robolectric shadow of
 * UsbDeviceConnection that hands every transfer the project's drivers make to the scanner model
 * attached under the connection's device name, and the helper that attaches such a UsbDevice
 * through Robolectric's ShadowUsbManager. It also counts the connections still open on each device.
 */
package com.evbefen.stubs.device;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbDeviceConnection.class)
public class ShadowScannerConnection {

    /** A scanner model: answers the transfers its driver makes. */
    public interface Scanner {
        int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length);

        /** {@code in} tells the direction; returns the bytes moved, or -1. */
        int bulkTransfer(boolean in, byte[] buffer, int offset, int length);
    }

    private static final Map<String, Scanner> scanners = new HashMap<>();
    private static final Map<String, Integer> open = new HashMap<>();
    private static int nextHandle = 10;

    private Scanner scanner;
    private int handle;
    private String name;
    private boolean closed;

    /** Attaches a scanner with the given ids, one interface with a bulk IN and a bulk OUT endpoint. */
    public static UsbDevice attach(String name, int vendorId, int productId, String productName,
                                   String serial, boolean permission, Scanner scanner) {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 0xFF, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        UsbDevice device;
        try {
            Class<?> readerType = Class.forName("android.hardware.usb.IUsbSerialReader");
            Constructor<UsbDevice> c = UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class,
                    int.class, int.class, int.class, String.class, String.class, String.class,
                    UsbConfiguration[].class, readerType,
                    boolean.class, boolean.class, boolean.class, boolean.class, boolean.class);
            c.setAccessible(true);
            // the serial reader the constructor requires: getSerial answers the scanner's serial
            Object reader = Proxy.newProxyInstance(readerType.getClassLoader(), new Class<?>[] {readerType},
                    (proxy, method, args) -> "getSerial".equals(method.getName()) ? serial : null);
            device = c.newInstance(name, vendorId, productId, 0, 0, 0, "stand-in", productName, "1.00",
                    new UsbConfiguration[] {configuration}, reader, false, false, false, false, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        scanners.put(name, scanner);
        open.remove(name);
        usbManager().addOrUpdateUsbDevice(device, permission);
        return device;
    }

    public static void detach(UsbDevice device) {
        scanners.remove(device.getDeviceName());
        usbManager().removeUsbDevice(device);
    }

    private static ShadowUsbManager usbManager() {
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        return Shadow.extract(manager);
    }

    /** Connections to the named device opened and not yet closed. */
    public static int openConnections(String name) {
        return open.getOrDefault(name, 0);
    }

    @Resetter
    public static void reset() {
        scanners.clear();
        open.clear();
    }

    @Implementation
    protected void __constructor__(UsbDevice device) {
        name = device.getDeviceName();
        scanner = scanners.get(name);
        handle = nextHandle++;
        open.merge(name, 1, Integer::sum);
    }

    /**
     * Android returns the connection's native file descriptor; this stub returns a per-connection
     * counter counting up from 10.
     */
    @Implementation
    protected int getFileDescriptor() {
        return handle;
    }

    /**
     * Succeeds whenever a scanner model is attached under the device name, ignoring the interface
     * and force; Android asks the kernel to claim that interface.
     */
    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return scanner != null;
    }

    /**
     * Always true, even for an interface never claimed; Android reports the kernel's answer.
     */
    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    @Implementation
    protected void close() {
        if (!closed) open.merge(name, -1, Integer::sum);
        closed = true;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return controlTransfer(requestType, request, value, index, buffer, 0, length, timeout);
    }

    /**
     * The timeout is ignored and the model answers at once; Android may block for up to timeout
     * milliseconds.
     */
    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length, int timeout) {
        return scanner == null ? -1 : scanner.controlTransfer(requestType, request, value, index, buffer, offset, length);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    /**
     * Only the endpoint's direction reaches the scanner model, not its address, and the timeout is
     * ignored, unlike Android.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (scanner == null) return -1;
        return scanner.bulkTransfer(endpoint.getDirection() == UsbConstants.USB_DIR_IN, buffer, offset, length);
    }
}
