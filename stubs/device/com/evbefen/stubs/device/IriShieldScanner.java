/*
 * Stand-in for the IriShield USB iris scanner (VID 0x1F63, PID 0xF001 by default); not the device
 * itself. A ShadowScannerConnection.Scanner answering what com.evbefen.transport.UsbController and
 * com.evbefen.capture.UsbCommandChannel send: vendor control transfers (version, real version,
 * wake-up) and 88-byte command blocks (u32 0xADDE3201, i32 tag, i16 command, i16 status, 76-byte
 * payload), with the data of read commands following as a separate bulk transfer. A started capture
 * runs through ready / eye / complete over the frames read; frames are computed grey images of an
 * eye, and the iris image and quality score are computed from the last frame.
 */
package com.evbefen.stubs.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class IriShieldScanner implements ShadowScannerConnection.Scanner {
    public static final int VENDOR_ID = 0x1F63;

    private static final int SIGNATURE = 0xADDE3201;
    private static final int DEVICE_INFO = 0x1005, GET_CONFIG = 0x10C0, SET_CONFIG = 0x10C1, INIT_CAMERA = 0x2003,
            START = 0x2009, READ_FRAMES = 0x200F, FRAME_COUNTER = 0x200E, CAPTURE_IMAGE = 0x2014, QUALITY = 0x2011,
            GRAB_FRAMES = 0x200C, END = 0x200A, STOP = 0x2007, LED = 0x5001;
    private static final int OK = 0, NOT_SUPPORTED = 4106, NO_FRAME = 12293, INVALID = 15;
    private static final int READY = 1, EYE = 2, COMPLETE = 3;

    /** Frames read before a capture completes (an eye is seen from the third frame on). */
    public int framesToComplete = 5;

    private final String id;
    private final int productId;
    private final int version;
    private final int width = 640, height = 480;

    /** Device configuration as the host last wrote it (the 30-byte common part). */
    private final byte[] config = new byte[30];
    private boolean cameraOn = false;
    private boolean capturing = false;
    private int framesRead = 0;
    private byte[] lastFrame;
    /** Bytes the host will read next, and the payload length a SET_CONFIG announced. */
    private byte[] pending = new byte[0];
    private int pendingPos = 0;
    private int expectedPayload = -1;

    /** id: the 16-character device id; version: the firmware word, e.g. 0x00030020 (chip 3). */
    public IriShieldScanner(String id, int productId, int version) {
        this.id = id;
        this.productId = productId;
        this.version = version;
        ByteBuffer c = ByteBuffer.wrap(config).order(ByteOrder.LITTLE_ENDIAN);
        // mode 0, enabled, scale 1.0 x 1.0, not flipped, not locked, connected, level 8, phase 2,
        // stage 50, count 0, channel 0, not busy, offsets 0
        c.put((byte) 0).put((byte) 1).putFloat(1f).putFloat(1f).put((byte) 0).put((byte) 0).put((byte) 1)
                .put((byte) 8).put((byte) 2).put((byte) 50).putInt(0);
    }

    public IriShieldScanner(String id) {
        this(id, 0xF001, 0x00030020);
    }

    /** Attaches this scanner under the given USB device name. */
    public IriShieldScanner attach(String deviceName, boolean permission) {
        ShadowScannerConnection.attach(deviceName, VENDOR_ID, productId, "IriShield", id, permission, this);
        return this;
    }

    @Override
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length) {
        if (requestType == 0xC1 && (request == 0x02 || request == 0xE1 || request == 0xE0)) {
            if (buffer == null || length < 4) return -1;
            // 0xE0 is the wake-up: byte 0 is 0 once awake
            int answer = request == 0xE0 ? 0 : version;
            ByteBuffer.wrap(buffer, offset, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(answer);
            return 4;
        }
        if (requestType == 0x41 || requestType == 0x02) return 0;
        return -1;
    }

    @Override
    public synchronized int bulkTransfer(boolean in, byte[] buffer, int offset, int length) {
        if (in) {
            int left = pending.length - pendingPos;
            if (left <= 0) return -1;
            int n = Math.min(left, length);
            System.arraycopy(pending, pendingPos, buffer, offset, n);
            pendingPos += n;
            return n;
        }
        if (expectedPayload >= 0) {
            // the configuration payload announced by SET_CONFIG
            System.arraycopy(buffer, offset, config, 0, Math.min(config.length, Math.min(length, expectedPayload)));
            expectedPayload = -1;
            reply(SET_CONFIG, OK, null, null);
            return length;
        }
        if (length < 88) return -1;
        ByteBuffer block = ByteBuffer.wrap(buffer, offset, 88).order(ByteOrder.LITTLE_ENDIAN);
        if (block.getInt() != SIGNATURE) return -1;
        block.getInt();
        int command = block.getShort() & 0xFFFF;
        block.getShort();
        byte[] payload = new byte[76];
        block.get(payload);
        handle(command, ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
        return length;
    }

    private void handle(int command, ByteBuffer in) {
        switch (command) {
            case DEVICE_INFO:
                reply(command, OK, null, deviceInfo());
                break;
            case GET_CONFIG: {
                byte[] data = Arrays.copyOf(config, version >= 0x40000 ? 46 : version > 0x2001B ? 42 : 20);
                reply(command, OK, null, data);
                break;
            }
            case SET_CONFIG:
                expectedPayload = in.getInt();
                reply(command, OK, null, null);
                break;
            case INIT_CAMERA:
                cameraOn = true;
                reply(command, OK, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(width).putInt(height).array(), null);
                break;
            case START:
                if (!cameraOn) { reply(command, INVALID, null, null); break; }
                capturing = true;
                framesRead = 0;
                reply(command, OK, null, null);
                break;
            case READ_FRAMES: {
                if (!capturing) { reply(command, NO_FRAME, null, null); break; }
                framesRead++;
                lastFrame = frame(framesRead);
                ByteBuffer data = ByteBuffer.allocate(10 + width * height).order(ByteOrder.LITTLE_ENDIAN);
                data.put((byte) status()).put((byte) 2).putInt(width).putInt(height).put(lastFrame);
                reply(command, OK, null, data.array());
                break;
            }
            case FRAME_COUNTER:
                reply(command, capturing ? OK : NO_FRAME, new byte[] {(byte) status()}, null);
                break;
            case CAPTURE_IMAGE:
                if (lastFrame == null) { reply(command, NO_FRAME, null, null); break; }
                reply(command, OK, null, irisImage());
                break;
            case QUALITY:
                if (lastFrame == null) { reply(command, NO_FRAME, null, null); break; }
                reply(command, OK, new byte[] {(byte) quality(), (byte) 100}, null);
                break;
            case GRAB_FRAMES: {
                if (lastFrame == null) { reply(command, NO_FRAME, null, null); break; }
                ByteBuffer data = ByteBuffer.allocate(10 + width * height).order(ByteOrder.LITTLE_ENDIAN);
                data.put((byte) 1).put((byte) 2).putInt(width).putInt(height).put(lastFrame);
                reply(command, OK, null, data.array());
                break;
            }
            case END:
                capturing = false;
                reply(command, OK, null, null);
                break;
            case STOP:
                capturing = false;
                cameraOn = false;
                reply(command, OK, null, null);
                break;
            case LED:
                reply(command, OK, null, null);
                break;
            default:
                reply(command, NOT_SUPPORTED, null, null);
        }
    }

    /** ready for two frames, then an eye until framesToComplete frames were read, then complete */
    private int status() {
        return framesRead <= 2 ? READY : framesRead < framesToComplete ? EYE : COMPLETE;
    }

    /**
     * Queues the 88-byte response; payload goes into the block, data (for read commands) follows
     * as its own transfer, announced by its length at the start of the payload.
     */
    private void reply(int command, int status, byte[] payload, byte[] data) {
        ByteBuffer block = ByteBuffer.allocate(88 + (data == null ? 0 : data.length)).order(ByteOrder.LITTLE_ENDIAN);
        block.putInt(SIGNATURE).putInt(88).putShort((short) command).putShort((short) status);
        byte[] body = new byte[76];
        if (data != null) ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length);
        else if (payload != null) System.arraycopy(payload, 0, body, 0, payload.length);
        block.put(body);
        if (data != null) block.put(data);
        pending = block.array();
        pendingPos = 0;
    }

    /** id, firmware major/minor (from the version word) and frame count, in the driver's layout */
    private byte[] deviceInfo() {
        byte[] idBytes = id.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer b = ByteBuffer.allocate(54 + idBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0);                                    // empty leading block
        b.putInt(idBytes.length).put(idBytes);          // device id
        b.putShort((short) 0);                          // x offset
        b.putInt(width).putInt(height);
        b.putInt(0);                                    // empty block
        b.putInt(0).putInt(0);
        b.putInt(0);                                    // empty block
        b.putInt(0).putInt(0);
        b.putInt(version >>> 16).putInt(version & 0xFFFF).putInt(framesRead);
        return b.array();
    }

    /** a grey eye: bright sclera, a darker iris disk and a black pupil, drifting to the centre */
    private byte[] frame(int n) {
        byte[] px = new byte[width * height];
        int cx = width / 2 - Math.max(0, framesToComplete - 1 - n) % 8 * 20, cy = height / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx = x - cx, dy = y - cy, d2 = dx * dx + dy * dy;
                int v = d2 < 30 * 30 ? 10 : d2 < 110 * 110 ? 70 + (x * 7 + y * 3 + n) % 40 : 200 - (y * 40 / height);
                px[y * width + x] = (byte) v;
            }
        }
        return px;
    }

    /** the iris image: the 110-pixel disk around the centre, every other pixel, with a small header */
    private byte[] irisImage() {
        int side = 110;
        ByteBuffer b = ByteBuffer.allocate(12 + side * side).order(ByteOrder.LITTLE_ENDIAN);
        b.put("IIR\0".getBytes(StandardCharsets.US_ASCII)).putInt(side).putInt(side);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                b.put(lastFrame[(height / 2 - side + 2 * y) * width + (width / 2 - side + 2 * x)]);
        return b.array();
    }

    /** contrast between the iris ring and the sclera, scaled into 0..127 */
    private int quality() {
        long iris = 0, sclera = 0;
        int cx = width / 2, cy = height / 2;
        for (int x = 0; x < 60; x++) {
            iris += lastFrame[cy * width + cx + 50 + x] & 0xFF;
            sclera += lastFrame[10 * width + x] & 0xFF;
        }
        return (int) Math.min(127, Math.max(0, (sclera - iris) / 60));
    }
}
