/*
 * Opens and drives supported USB devices through Android's UsbManager, holding up to 16 open
 * devices in slots shared by the connections, inEndpoints and outEndpoints arrays. openDevice maps
 * a caller's name to a system device path through deviceNames and deviceLabels and checks vendor,
 * product and permission. analyzeDevice then opens the device, claims interface 0 and stores one
 * bulk IN and one bulk OUT endpoint in the slot. Callers get the connection's file descriptor from
 * getFileDescriptor; readData, writeData and ioctl map it back to a slot and pass operation 33, 34
 * or 32 to handleCommand.
 */
package com.evbefen.transport;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.evbefen.device.IddkErrorCode;

import java.util.ArrayList;
import java.util.Collection;

@SuppressLint("DefaultLocale")
public final class UsbController
{
    /* Used to notify user approve access to device */
    Context context = null;

    /* Used to enumerate USB devices */
    public UsbManager usbManager = null;

    /* Used to notify connection status only */
    private NotificationHelper notifier = null;

    /**
     * Same index as connections. handleCommand uses a slot only when its connection and both
     * endpoints are non-null.
     */
    private UsbEndpoint[] inEndpoints = null;
    private UsbEndpoint[] outEndpoints = null;

    /* Connections of opened devices */
    private UsbDeviceConnection[] connections = null;

    /* Used to store the system paths (UsbDevice.getDeviceName()) received after enumerating USB */
    public ArrayList<String> deviceLabels;
    /**
     * deviceLabels.get(i) is the system path for the caller name deviceNames.get(i). This class
     * only reads both lists, and lookupDeviceName matches nothing unless they have equal size.
     */
    public ArrayList<String>  deviceNames;
    /**
     * getDeviceId reads this at a slot index, so it needs an entry for every slot in use.
     */
    public ArrayList<Integer> deviceIds;

    /**
     * Milliseconds, used only for bulk reads. ioctl code 0x10 replaces it, while writes use a
     * fixed 10000 ms.
     */
    public int bulkTimeout = 10000; /* 10 seconds */

    /* 16 KB buffer for bulk transfers */
    private byte[] transferBuffer = new byte[16384];
    /**
     * The constructor sets this to false, so openDevice returns -7 for a device without permission
     * instead of asking the user.
     */
    private boolean autoRequestPermission = true;

    /**********************************************************************
        Methods initialize and release data object for using in this class
    **********************************************************************/

    @SuppressWarnings("static-access")
    public UsbController(Context context)
    {
        // The same context later unregisters permissionReceiver in closeDevice and closeAll.
        this.context = context;

        /* Get USB manager */
        usbManager = (UsbManager)this.context.getSystemService(this.context.USB_SERVICE);

        // This has an effect only if AppLog was enabled before this constructor runs.
        AppLog.clearLogFile();

        deviceLabels = new ArrayList<String>();

        deviceNames = new ArrayList<String>();

        deviceIds = new ArrayList<Integer>();


        autoRequestPermission = false;

        notifier = NotificationHelper.getInstance(context);

        // Sixteen slots. A slot index is a name's position in deviceNames, and getFileDescriptor
        // rejects indexes outside 0 to 15.
        connections = new UsbDeviceConnection[16];

        inEndpoints = new UsbEndpoint[16];
        outEndpoints = new UsbEndpoint[16];

        for(int i=0; i<16; i++)
        {
            connections[i] = null;
            inEndpoints[i] = null;
            outEndpoints[i] = null;
        }

    }

    /**
     * Closes each open slot and clears its endpoints, then unregisters permissionReceiver.
     * Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
     * registered. It is registered only by openDevice's permission request and unregisters itself
     * on the reply, so -1 can mean only that; the connections are already closed by then.
     */
    public final int closeAll()
    {
        int result = 0;

        try
        {
            if(connections != null)
            {
                for(int i=0; i<connections.length; i++)
                {
                    if(connections[i] != null)
                    {
                        connections[i].close();
                        connections[i] = null;
                        outEndpoints[i] = null;
                        inEndpoints[i] = null;
                    }
                }
            }

            if(context != null)
                context.unregisterReceiver(permissionReceiver);
        }
        catch (IllegalArgumentException ex)
        {
            result = -1;
        }

        return result;
    }

    /**
     * Closes only the slot that owns fd, or returns -1 for an unknown fd. It still unregisters the
     * single permissionReceiver shared by all slots, giving -1 when that receiver is not
     * registered.
     */
    public final int closeDevice(int fd)
    {
        int index = findIndexByFd(fd);
        if(index < 0)
            return -1;

        int result = 0;

        try
        {
            if(connections != null)
            {
                if(connections[index] != null)
                {
                    connections[index].close();
                    connections[index] = null;
                    outEndpoints[index] = null;
                    inEndpoints[index] = null;
                }
            }

            if(context != null)
                context.unregisterReceiver(permissionReceiver);
        }
        catch (IllegalArgumentException ex)
        {
            result = -1;
        }

        return result;
    }

    /**
     * controlCode is passed on to handleCommand, where operation 32 selects the control path.
     * Results of 0 or below are logged as failures.
     */
    @SuppressLint("DefaultLocale")
    public final int ioctl(int controlCode, TransferBuffer dataBuffer, int fd)
    {
        if(findIndexByFd(fd) < 0)
            return -1;

        int result = handleCommand(dataBuffer, 32, controlCode, findIndexByFd(fd));

        if(result <= 0)
        {
            // Control codes that succeed with status 0, such as 0x10, 0x11, 0x15 and a successful
            // 0x12 or 0x16, also reach this branch.
            IddkErrorCode err = new IddkErrorCode(result);

            AppLog.writeLog(
                String.format("ioctl(code = %d) failed. %s", controlCode, err.toString()),
                1
            );
        }

        return result;
    }

    public final int getDeviceId(int fileDescriptor)
    {
        int index = findIndexByFd(fileDescriptor);
        if(index < 0)
            return -1;

        return deviceIds.get(index);
    }

    public final int openDevice(String strDeviceName)
    {
        AppLog.writeLog("UsbController.openDevice", 4);

        /* Check list of device name in enumarate process */
        if(strDeviceName == null)
        {
            AppLog.writeLog(
                String.format("OpenDevice: invalid parameter. '%s'", strDeviceName),
                1
            );
            return -1;
        }

        // Stays the result when no attached device passes all the checks below.
        int result = -8;

        // Registers permissionReceiver before asking, so the system's reply to requestPermission
        // reaches it. It runs only when autoRequestPermission is true.
        PermissionDeniedListener permissionListener = new PermissionDeniedListener()
        {
            @Override
            public final void onPermissionDenied(UsbDevice device)
            {
                AppLog.writeLog("-->onPermissionDenied", 1);
                UsbManager usbManager = (UsbManager)context.getSystemService(context.USB_SERVICE);
                PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.evbefen.driver.USB_PERMISSION"), 0);
                context.registerReceiver(permissionReceiver, new IntentFilter("com.evbefen.driver.USB_PERMISSION"));
                usbManager.requestPermission(device, permissionIntent);
                AppLog.writeLog("<--onPermissionDenied", 1);
            }
        };

        if(usbManager == null)
        {
            return -1;
        }

        // Each attached device is tried in turn. Only one that passes the vendor and product check
        // and whose path equals the looked-up path is opened.
        Collection<UsbDevice> deviceList = usbManager.getDeviceList().values();

        for(UsbDevice tempDevice : deviceList)
        {
            AppLog.writeLog(
                "Found device: " + String.format(
                    "%04X:%04X",
                    tempDevice.getVendorId(),
                    tempDevice.getProductId()
                ),
                1
            );

            if(!DeviceTable.isSupportedDevice(tempDevice.getVendorId(), tempDevice.getProductId())) {
                continue;
            }

            AppLog.writeLog(
                "Device under: " + tempDevice.getDeviceName(),
                1
            );

            // The caller's name maps to a system path that does not depend on tempDevice; an
            // unknown name gives an empty string.
            String deviceName = lookupDeviceName(strDeviceName);
            if (!deviceName.equals(tempDevice.getDeviceName())) {
                continue;
            }

            AppLog.writeLog(
                "Specified device matched with: " + strDeviceName,
                1
            );

            // Returns -7 at once for the first matching device that lacks permission; later
            // devices are not tried.
            if(!usbManager.hasPermission(tempDevice))
            {
                AppLog.writeLog("Permission denied!", 1);
                if(autoRequestPermission)
                    permissionListener.onPermissionDenied(tempDevice);
                return -7;
            }

            AppLog.writeLog("Have permission to access to device!", 1);

            // The slot is the name's position in deviceNames, so getFileDescriptor with the same
            // name finds this connection afterwards.
            int indexName = findIndexByName(strDeviceName);
            result = analyzeDevice(tempDevice, indexName);

            // Notifies only on full success; analyzeDevice returns -7 for every failure.
            if(result == 0)
             notifier.showNotification("Connected to IriShield.");

            AppLog.writeLog("<--enumerate: " + Integer.toString(result), 1);
            return result;
        }

        return -8;
    }
    /**
     * Checks only that the slot array exists. The constructor allocates it and no method clears
     * it, so this does not tell whether any device is open.
     */
    public final boolean isOpen()
    {
        return (connections != null)? true : false;
    }
    /**
     * Fills dataBuffer.data with dataBuffer.length bytes from the bulk IN endpoint, so data must
     * already hold that many bytes, for example after reserve. Returns the length, -2 on a
     * transfer error, or -1 for a bad argument, an unknown fd or a slot without endpoints.
     */
    public final int readData(TransferBuffer dataBuffer, int fd)
    {
        if(dataBuffer == null)
            return -1;

        if(findIndexByFd(fd) < 0)
            return -1;

        return handleCommand(dataBuffer, 33, -1, findIndexByFd(fd));
    }
    /**********************************************************************
        Methods for talking with device via USB driver
    **********************************************************************/

    public final int writeData(TransferBuffer dataBuffer, int fd)
    {
        // Sends the first dataBuffer.length bytes of data to the bulk OUT endpoint and returns
        // that length, -3 on a transfer error, or -1 for a bad argument, an unknown fd or a slot
        // without endpoints.
        if(dataBuffer == null)
            return -1;

        if(dataBuffer.data == null)
            return -1;

        if(findIndexByFd(fd) < 0)
            return -1;

        return handleCommand(dataBuffer, 34, -1, findIndexByFd(fd));
    }

    /**
     * Returns 0 when the label is unknown or its slot has no connection. The descriptor returned
     * is the key that readData, writeData, ioctl and closeDevice use.
     */
    public final int getFileDescriptor(String deviceLabel)
    {
        int deviceIndex = findIndexByName(deviceLabel);
        if((deviceIndex < 0) || (deviceIndex >= 16))
            return 0;

        if(connections[deviceIndex] == null)
            return 0;

        return connections[deviceIndex].getFileDescriptor();
    }

    /**
     * Returns 0 only when the device opens, interface 0 is claimed and both bulk directions are
     * found; every other outcome gives -7. If claiming or the endpoint scan fails, the opened
     * connection stays in the slot.
     */
    private int analyzeDevice(UsbDevice device, int index)
    {
        AppLog.writeLog("-->analyzeDevice", 1);

        int usbControlStatus = -7;

        String message;

        /* Get the connection */
        if(connections[index] != null)
            connections[index].close();
        // Any earlier connection in this slot is closed first, so reopening the same name replaces
        // it.
        connections[index] = usbManager.openDevice(device);
        if(connections[index] == null)
            return usbControlStatus;

        int interfaces = device.getInterfaceCount();
        if(interfaces <= 0)
        {
            message = "There is no interface in usb !";
        }
        else
        {
            /* Try to get exclusive access to the device */
            if(!connections[index].claimInterface(device.getInterface(0), true))
            {
                message = "Claim interface failed !";
            }
            else
            {
                UsbInterface usbInterface = device.getInterface(0);

                // Only bulk endpoints count. An IN endpoint goes to inEndpoints and any other
                // direction to outEndpoints, and a later endpoint of the same direction overwrites
                // an earlier one.
                for(int i=0; i<usbInterface.getEndpointCount(); i++)
                {
                    if(usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
                        {
                            AppLog.writeLog("Endpoint IN found !", 1);
                            inEndpoints[index] = usbInterface.getEndpoint(i);
                        }
                        else
                        {
                            AppLog.writeLog("Endpoint OUT found!", 1);
                            outEndpoints[index] = usbInterface.getEndpoint(i);
                        }
                    }
                }

                if(inEndpoints[index] != null && outEndpoints[index] != null)
                    usbControlStatus = 0;
                else
                    AppLog.writeLog("No endpoint found !", 1);

                message = "<--analyzeDevice: " + Integer.toString(usbControlStatus);
            }
        }

        AppLog.writeLog(message, 1);

        return usbControlStatus;
    }

    /**
     * Dispatches on operation: 32 runs a control code, 33 reads and 34 writes dataBuffer.length
     * bytes. Returns -1 when the slot lacks a connection or either endpoint. Reads and writes
     * return the buffer length, or -2 and -3 on failure; control codes return their own status,
     * and any other operation returns 0.
     */
    @SuppressLint("DefaultLocale")
	private int handleCommand(TransferBuffer dataBuffer, int operation, int controlCode, int index)
    {
        int usbControlStatus = -1;
        int bytesReceived = 0;
        int sentCount = 0;

        if (connections[index] == null)
            return usbControlStatus;

        if (outEndpoints[index] == null)
            return usbControlStatus;

        if (inEndpoints[index] == null)
            return usbControlStatus;

        usbControlStatus = 0;

        switch(operation)
        {
            case 32:
                switch(controlCode)
                {
                    case 0x10: /* Set bulk read timeout in seconds */
                        // The first byte gives the timeout in seconds, and 0 is taken as 0x10, so
                        // 0 gives 16000 ms and 5 gives 5000 ms. data must hold at least one byte.
                        if(dataBuffer.data[0] == 0)
                            dataBuffer.data[0] = 0x10;

                        this.bulkTimeout = dataBuffer.data[0] * 1000;
                        break;

                    case 0x11: /* USB_CHECK_PRESENT */
                        // Replaces data with a new 4-byte array holding 1 in big-endian order, {0,
                        // 0, 0, 1}, and sets length to 4; the device is not queried.
                        dataBuffer.data = new byte[4];
                        dataBuffer.data[0] = (byte)((0x0 & 0xFF000000) >> 24);
                        dataBuffer.data[1] = (byte)((0x0 & 0x00FF0000) >> 16);
                        dataBuffer.data[2] = (byte)((0x0 & 0x0000FF00) >> 8);
                        dataBuffer.data[3] = (byte)((0x1 & 0x000000FF) >> 0);
                        dataBuffer.length = 4;
                        break;

                    case 0x12:
                        /* Vendor OUT request to interface */
                        bytesReceived = connections[index].controlTransfer(
                            0x41,
                            1, 0, 0, null, 0, 5000
                        );
                        // A zero-length transfer returns 0 on success, so success leaves status 0,
                        // and any negative result becomes -4.
                        usbControlStatus = bytesReceived;
                        AppLog.writeLog("Data control return: " + Integer.toString(bytesReceived), 1);
                        if (bytesReceived < 0)
                        {
                            AppLog.writeLog(
                                String.format(
                                    "controlTransfer(USB_REQUEST_TYPE_HOST_TO_DEVICE) failed: %d",
                                    bytesReceived
                                ),
                                1
                            );
                            usbControlStatus = -4;
                        }
                        break;

                    case 0x14:  /* USB_DEVICE_GET_VERSION */
                        /* Vendor IN request to interface */
                        bytesReceived = connections[index].controlTransfer(
                            0xC1,
                            2, 0, 0, dataBuffer.data, 4, 5000
                        );
                        // The status is the byte count from the device, normally 4. length is set
                        // to 4 even when the transfer fails, and data must already hold 4 bytes.
                        usbControlStatus = bytesReceived;
                        AppLog.writeLog(
                            String.format("USB_DEVICE_GET_VERSION controlTransfer return %d", bytesReceived),
                            1
                        );
                        if(bytesReceived < 0)
                            AppLog.writeLog("Data control return: " + Integer.toString(bytesReceived), 1);

                        /* Set length */
                        dataBuffer.length = 4;
                        break;

                    // Accepted with no action, leaving status 0.
                    case 0x15:
                        break;

                    case 0x16: /* USB_DEVICE_FLUSH_DATA */
                        /* Standard OUT request to endpoint: CLEAR_FEATURE(ENDPOINT_HALT) */
                        int bytesTransferred = connections[index].controlTransfer(
                            0x02,
                            0x01, 0, inEndpoints[index].getAddress(), null, 0, 5000
                        );

                        // The IN endpoint is cleared first. If that fails, the OUT endpoint is
                        // left alone and the status is -4.
                        if(bytesTransferred < 0)
                        {
                            usbControlStatus = -4;
                            break;
                        }

                        // Both clears use zero-length transfers, so success leaves status 0.
                        usbControlStatus = connections[index].controlTransfer(
                            0x02,
                            0x01, 0, outEndpoints[index].getAddress(), null, 0, 5000
                        );

                        if(usbControlStatus < 0) {
                            usbControlStatus = -4;
                            break;
                        }

                        break;

                    case 0x13:
                    case 0x17:
                    case 0x18:
                        /* Not supported */
                        usbControlStatus = -6;
                        break;

                    default:
                        // Codes not matched above land here. 0xE0 and 0xE1 read 4 bytes as 0x14
                        // does, with the same length and status handling.
                        switch(controlCode)
                        {
                            case 0xE0: /* USB_GET_SLEEPING_STATUS */
                                bytesReceived = connections[index].controlTransfer(
                                    0xC1,
                                    0xE0, 0, 0, dataBuffer.data, 4, 5000
                                );
                                usbControlStatus = bytesReceived;
                                AppLog.writeLog(
                                    String.format("USB_GET_SLEEPING_STATUS controlTransfer return %d", bytesReceived),
                                    1
                                );
                                if(bytesReceived < 0)
                                    AppLog.writeLog("Data control return: " + Integer.toString(bytesReceived), 1);

                                /* Set length */
                                dataBuffer.length = 4;
                                break;

                            case 0xE1: /* USB_GET_REAL_VERSION*/
                                bytesReceived = connections[index].controlTransfer(
                                    0xC1,
                                    0xE1, 0, 0, dataBuffer.data, 4, 5000
                                );
                                usbControlStatus = bytesReceived;
                                AppLog.writeLog(
                                    String.format("USB_GET_REAL_VERSION controlTransfer return %d", bytesReceived),
                                    1
                                );
                                if(bytesReceived < 0)
                                    AppLog.writeLog("Data control return: " + Integer.toString(bytesReceived), 1);

                                /* Set length */
                                dataBuffer.length = 4;
                                break;

                            default:
                                /* Unknown control code */
                                usbControlStatus = -1;
                                break;
                        }
                }
                break;

            case 34:
                /* Send data */

                sentCount = dataBuffer.length;
                int len = 0;
                // Data goes out in chunks of at most one packet, so 1000 bytes with a 512-byte
                // maximum go as 512 then 488. Writes use a fixed 10000 ms timeout, not
                // bulkTimeout.
                int maxPkSize = outEndpoints[index].getMaxPacketSize();

                while(sentCount > 0)
                {
                    if(maxPkSize > sentCount) {
                        len = sentCount;
                    } else {
                        len = maxPkSize;
                    }

                    // The offset dataBuffer.length - sentCount equals the bytes already accepted,
                    // for example 512 on the second chunk above.
                    System.arraycopy(dataBuffer.data, dataBuffer.length - sentCount, transferBuffer, 0, len);

                    int r = this.connections[index].bulkTransfer(
                        outEndpoints[index], transferBuffer, len, 10000
                    );

                    if (r < 0) {
                        return -3;
                    }

                    // Advancing by the count the device accepted means a short transfer resends
                    // the rest from the right offset.
                    sentCount -= r;
                }

                return dataBuffer.length;

            case 33:

                /* Read data */
                int bytesToRead = dataBuffer.length;

                while(bytesToRead > 0)
                {
                    // Each request is capped at the 16384-byte transferBuffer, so 40000 bytes
                    // arrive as 16384, 16384 and 7232 when every transfer is full; shorter replies
                    // just add more rounds.
                    int requestLen = (bytesToRead > 16384)
                     ? 16384
                     : bytesToRead;

                    bytesReceived = connections[index].bulkTransfer(
                        inEndpoints[index], transferBuffer, requestLen, this.bulkTimeout
                    );
                    
                    if(bytesReceived < 0)
                    {
                        return -2;
                    }
                    
                    // Received bytes land right after the part already filled, at
                    // dataBuffer.length - bytesToRead.
                    System.arraycopy(transferBuffer, 0, dataBuffer.data, dataBuffer.length - bytesToRead, bytesReceived);
                    bytesToRead -= bytesReceived;
                }

                return dataBuffer.length;

        }

        // Reached only from the control path or an unknown operation, because reads and writes return
        // earlier.
        if(AppLog.enabled) {
            AppLog.writeLog(
                "-->handleCommand: " + Integer.toString(usbControlStatus),
                1
            );
        }

        return usbControlStatus;
    }

    private int findIndexByFd(int fd)
    {
        // A linear scan of open slots; the first whose connection has this descriptor wins, and -1
        // means none.
        for(int i=0; i<connections.length; i++)
        {
            if(connections[i] != null) {
                if (connections[i].getFileDescriptor() == fd)
                {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the first exact match or -1. The position doubles as the slot index in openDevice
     * and getFileDescriptor, and a null name throws.
     */
    private int findIndexByName(String deviceName)
    {
        for(int i=0; i<deviceNames.size(); i++)
        {
            String name = deviceNames.get(i);

            if (deviceName.equals(name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns deviceLabels.get(i) for the first i where deviceNames.get(i) equals the name, so
     * names {a, b} with labels {p0, p1} map b to p1. Unequal list sizes or an absent name give an
     * empty string.
     */
    private String lookupDeviceName(String deviceName)
    {
        int namesLen = deviceNames.size();
        int labelsLen = deviceLabels.size();

        if(namesLen != labelsLen)
            return "";

        for(int i=0; i<deviceNames.size(); i++)
        {
            String name = deviceNames.get(i);

            if (deviceName.equals(name))
            {
                return deviceLabels.get(i);
            }
        }

        return "";
    }
    /* Receives the result of a USB permission request */
    BroadcastReceiver permissionReceiver = new PermissionReceiver(new PermissionDeniedListener()
    {
        // Reports a refused request by logging the device id only; nothing is retried.
        @Override
        public final void onPermissionDenied(UsbDevice device)
        {
            AppLog.writeLog("Permission denied on " + device.getDeviceId(), 1);
        }
    });

    /**
     * Called with the device whose permission is missing or was refused. openDevice uses it to
     * send a request, and permissionReceiver uses it to report a refusal.
     */
    interface PermissionDeniedListener
    {
        public void onPermissionDenied(UsbDevice device);
    }
    /**
     * Non-static so that onReceive can reach the outer context to unregister itself.
     */
    final class PermissionReceiver extends BroadcastReceiver
    {
        private final PermissionDeniedListener listener;

        public PermissionReceiver(PermissionDeniedListener listener)
        {
            this.listener = listener;
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            AppLog.writeLog("-->onReceive", 1);

            // Unregistering first means each registration handles one reply, and a later
            // closeDevice or closeAll then finds it unregistered and returns -1.
            UsbController.this.context.unregisterReceiver(this);
            String action = intent.getAction();
            if(action.equals("com.evbefen.driver.USB_PERMISSION"))
            {
                if(!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    listener.onPermissionDenied((UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
                else
                {
                    // A grant does not open the device here; openDevice must be called again to
                    // use the new permission.
                    AppLog.writeLog("Permission granted", 1);
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if(device != null)
                    {
                        DeviceTable.isSupportedDevice(device.getVendorId(), device.getProductId());
                    }
                    else AppLog.writeLog("device not present!", 1);
                }
            }

            AppLog.writeLog("<--onReceive", 1);
        }
    }
}
