/*
 * Runs request and reply exchanges with a USB device over one UsbController. Each exchange may
 * first send a wakeup ioctl, depending on firmwareVersion, then a timeout ioctl. It then writes an
 * 88-byte little-endian block built from commandBlockWrapper and reads an 88-byte reply into
 * responseBlock, and the reply must echo the command. execute does one exchange; executeRead also
 * reads a following data stream whose size is in the reply payload; sendData puts a raw write
 * between two replies. Both blocks are reused, so payload goes in through setCommandData before a
 * call and comes out through getResponseData after it.
 */
package com.evbefen.capture;

import com.evbefen.device.DeviceController;
import com.evbefen.device.IddkErrorCode;
import com.evbefen.transport.AppLog;
import com.evbefen.transport.TransferBuffer;
import com.evbefen.transport.UsbController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Exchanges fixed 88-byte command and response blocks. Public calls are synchronized per instance,
 * and each instance talks over its own connection.
 */
public final class UsbCommandChannel {
    private UsbController usbConnection;

    /**
     * Block size in bytes, used as the transfer length of both buffers.
     */
    private int dataOffset = 0;
    public byte timeoutSeconds = 0;
    public TransferBuffer commandBuffer = null;
    public Packets.CommandBlock commandBlockWrapper = null;
    public TransferBuffer responseBuffer = null;
    public Packets.CommandBlock responseBlock = null;
    public int firmwareVersion = 0;

    public UsbCommandChannel(UsbController connection) {
        usbConnection = connection;
        // 88 = 4 signature + 4 tag + 2 command + 2 status + 76 payload. The buffers hold 104 bytes,
        // but only 88 are sent or read.
        dataOffset = 88;
        // Bulk timeout in milliseconds turned into whole seconds, e.g. 5000 becomes 5; this byte
        // is sent to the device before every command.
        timeoutSeconds = (byte) (usbConnection.bulkTimeout / 1000);

        commandBuffer = new TransferBuffer();
        commandBuffer.data = new byte[104];
        commandBuffer.length = dataOffset;
        commandBlockWrapper = new Packets.CommandBlock();

        responseBuffer = new TransferBuffer();
        responseBuffer.data = new byte[104];
        responseBuffer.length = dataOffset;
        responseBlock = new Packets.CommandBlock();
    }

    /**
     * Returns error 0 with no ioctl when firmwareVersion is below
     * DeviceController.versionThreshold. Otherwise it tries up to five times, 5 ms apart: byte 0
     * of a 4-byte buffer starts at 1 and success is a positive ioctl return with that byte cleared
     * to 0. A non-positive return sets error 8, which is returned.
     */
    private IddkErrorCode sendWakeup(int fd) {
        IddkErrorCode err = new IddkErrorCode(0);

        AppLog.writeLog("sendWakeupSignal", 2);
        if (firmwareVersion < DeviceController.versionThreshold) {
            AppLog.writeLog("FW does not support PM", 2);
            return err;  // assume no errors
        }

        int PM_USB_WAKEUP_SIGNAL = 0xe0;
        int retry = 5;

        TransferBuffer tb = new TransferBuffer();
        tb.data = new byte[4];
        tb.length = 4;
        tb.data[0] = (byte) 1;

        // The loop also stops when the device leaves any value other than 0 or 1 in the byte,
        // after logging a failure.
        while (tb.data[0] == (byte) 1 && retry > 0) {
            int ret = usbConnection.ioctl(PM_USB_WAKEUP_SIGNAL, tb, fd);
            if (ret <= 0)
                err.setValue(8);

            if ((err.getValue() != 0) || (tb.data[0] != (byte) 0x0))
                AppLog.writeLog("wakeup signal failed " + err.toString(), 2);
            else {
                AppLog.writeLog("wakeup signal sent", 2);
                break;
            }
            try {
                Thread.sleep(5L);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }

            retry--;
        }   // try several times
        return err;
    }

    private IddkErrorCode sendCommand(short command, int dataLength, int fd) {
        IddkErrorCode err = new IddkErrorCode();
        sendWakeup(fd);

        byte PM_RESET_TIME_COMMAND = (byte) 0x10;
        byte timeoutSecs = timeoutSeconds;

        TransferBuffer timeoutTb = new TransferBuffer();
        timeoutTb.data = new byte[1];
        timeoutTb.length = 1;
        timeoutTb.data[0] = timeoutSecs;
        int ret = usbConnection.ioctl(PM_RESET_TIME_COMMAND, timeoutTb, fd);

        // command block signature
        commandBlockWrapper.header.signature = -1377947135;
        // The tag is the input length plus the 12-byte header, e.g. inSize 4 gives 16.
        commandBlockWrapper.header.tag = dataLength + 12;
        commandBlockWrapper.command = command;
        commandBlockWrapper.status = 0;

        TransferBuffer data = commandBuffer;
        Packets.CommandBlock block = commandBlockWrapper;

        AppLog.writeLog("-->fillDataFromCommandBlk", 2);
        // header.signature
        ByteBuffer bb = ByteBuffer.wrap(data.data);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(block.header.signature);
        // header.tag
        bb.putInt(block.header.tag);
        bb.putShort(block.command);
        bb.putShort(block.status);
        bb.put(block.buffer, 0, 76);
        AppLog.writeLog("<--fillDataFromCommandBlk", 2);

        ret = usbConnection.writeData(commandBuffer, fd);
        // A non-negative count other than 88 is a partial write and gives error 10; a negative
        // return gives error 8.
        if (ret >= 0) {
            if (commandBuffer.length != ret){
                // bulk-write should not timeout.
                err.setValue(10);
            }
        } else {
            err.setValue(8);
        }

        return err;
    }

    private IddkErrorCode receiveResponse(short command, int dataLength, int fd) {
        IddkErrorCode err = new IddkErrorCode();

        int ret = usbConnection.readData(responseBuffer, fd);
        // Only a full 88-byte read is parsed; any other count, negative included, gives error 8.
        if (ret == responseBuffer.length) {
            int validLen = responseBuffer.length;

            Packets.CommandBlock block = responseBlock;
            TransferBuffer data = responseBuffer;

            AppLog.writeLog("-->fillDataFromUsbDataObject", 2);
            // header.signature
            ByteBuffer bb = ByteBuffer.wrap(data.data);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            block.header.signature = bb.getInt();
            // header.tag
            block.header.tag = bb.getInt();

            block.command = bb.getShort();
            block.status = bb.getShort();
            System.arraycopy(bb.array(), bb.position(), block.buffer, 0, 76);
            AppLog.writeLog("<--fillDataFromUsbDataObject", 2);

            // The response must echo the command, or the result is error 10. Otherwise
            // status is the device status returned.
            if (responseBlock.command != command) {
                err.setValue(10);
            } else {
                err.setValue(responseBlock.status);

                if ((err.getValue() == 0) || (err.getValue() == 12296)
                        || (err.getValue() == 12295)) {
                    // For status 0, 12296 or 12295, the reply has room for tag minus 88 plus 76
                    // bytes, and asking for more gives error 10. E.g. tag 88 allows 76, so an
                    // outSize of 80 fails, while tag 100 allows 88.
                    if (dataLength > ((responseBlock.header.tag - 88) + 76))
                        err.setValue(10);
                }
            }
        } else {
            err.setValue(8);
        }
        return err;
    }

    /**
     * Sends command 4289 with an input length of 4 taken from the current payload and waits for a
     * reply. It then writes the caller's buffer raw and waits for a second reply. The first
     * nonzero error ends the sequence and is returned.
     */
    public final synchronized IddkErrorCode sendData(TransferBuffer data, int fd) {
        IddkErrorCode err = new IddkErrorCode();
        err = sendCommand((short) 4289, 4, fd);
        if (err.getValue() != 0)
            return err;

        err = receiveResponse((short) 4289, 0, fd);
        if (err.getValue() != 0)
            return err;

        int len = usbConnection.writeData(data, fd);
        if (len < 0) {
            err.setValue(8);
            return err;
        }

        err = receiveResponse((short) 4289, 0, fd);
        if (err.getValue() != 0) return err;
        return err;
    }

    /**
     * A single command and reply; inSize sets the tag, and outSize is the data length the reply
     * must have room for.
     */
    public final synchronized IddkErrorCode execute(short command, int inSize, int outSize, int fd) {
        IddkErrorCode err = new IddkErrorCode();

        err = sendCommand(command, inSize, fd);
        if (err.getValue() != 0)
            return err;

        err = receiveResponse(command, outSize, fd);
        if (err.getValue() != 0)
            return err;

        return err;
    }

    public final synchronized IddkErrorCode executeRead(short command, int inSize, int outSize, TransferBuffer readBuffer, int fd) {
        IddkErrorCode err = new IddkErrorCode();

        err = sendCommand(command, inSize, fd);
        if (err.getValue() != 0)
            return err;

        err = receiveResponse(command, outSize, fd);

        // if failed or missing data, return with that error
        if (err.getValue() != 0) {
            // Status 12296 and 12295 still let the payload be read; any other nonzero error
            // returns before that.
            if ((err.getValue() != 12296)
                    && (err.getValue() != 12295))
                return err;
        }

        ByteBuffer bb = ByteBuffer.wrap(responseBlock.buffer);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        // The first four payload bytes, little-endian, give the size of the data that follows. It
        // is stored in readBuffer.length, and the count that readData returns must equal it or the
        // result is error 8. A zero or negative size returns without reading.
        int dataSize = bb.getInt();
        readBuffer.length = dataSize;

        // if no data left, return.
        if (dataSize <= 0) return err;

        // read the remaining data bytes.
        int ret = usbConnection.readData(readBuffer, fd);
        if (ret != readBuffer.length) {
            err.setValue(8);
            return err;
        }

        return err;
    }

    public final void setCommandData(byte[] data, int len) {
        // The guard tests the array's size, not len: arrays over 76 bytes are ignored without an
        // error, and payload bytes past len keep what an earlier call left.
        if (data.length > 76) return;
        System.arraycopy(data, 0, commandBlockWrapper.buffer, 0, len);
    }

    public final void getResponseData(byte[] data, int len) {
        // Does nothing when len is over the 76-byte payload or the destination is shorter than
        // len.
        if (len > 76 || data.length < len) return;
        System.arraycopy(responseBlock.buffer, 0, data, 0, len);
    }
}
