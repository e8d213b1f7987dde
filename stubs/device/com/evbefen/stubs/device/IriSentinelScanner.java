/*
 * Stand-in for the IriSentinel USB iris scanner (VID 0x1F63, PID 0x6801); not the device itself.
 * A ShadowScannerConnection.Scanner answering the frames com.evbefen.capture.transport.Transport
 * sends: 16-byte little-endian header (magic, action, sequence, payload length) plus payload; each
 * reply echoes action and sequence and starts with an int status. It keeps device attributes and the
 * RD attributes written to it, runs a capture through ready / eye / complete (or abort), and computes
 * grey streaming and result images and a quality score from them. As set, it refuses a stop while no
 * capture runs, or has no frame yet at a capture's first streaming poll.
 */
package com.evbefen.stubs.device;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class IriSentinelScanner implements ShadowScannerConnection.Scanner {
    public static final int VENDOR_ID = 0x1F63;
    public static final int PRODUCT_ID = 0x6801;

    private static final int MAGIC = 0x544E5453;
    private static final int PING = 1, GET = 2, SET = 3, REGENERATE = 4, START = 5, STOP = 6, STATUS = 7,
            STREAM = 8, RESULT = 9, QUALITY = 10;
    private static final int SERIAL = 10003, PRODUCT_NAME = 10001, FIRMWARE = 5, CAPABILITY = 7,
            RD_DEVICE_CSR = 11005, RD_PRIVATE_KEY = 11006;
    private static final int OK = 0, ACTION_DENIED = 3, NO_DATA = 7, NO_FRAME = 11, UNSUPPORTED = 14, BAD_DATA = 15;
    private static final int IDLE = 0, READY = 1, EYE = 2, COMPLETE = 3, ABORT = 4;

    private final String serial;
    private final int firmware;
    /** When set, a started capture is aborted by the device once an eye was seen. */
    public boolean abortCapture = false;
    /** When set, a stop request while no capture runs is refused (action denied). */
    public boolean refuseIdleStop = false;
    /** When set, a capture's first streaming poll comes before its first frame: status 11 alone. */
    public boolean firstFrameLate = false;
    /** RD attributes written by the host, by field code. */
    public final Map<Integer, byte[]> stored = new HashMap<>();

    private final ByteArrayOutputStream pendingOut = new ByteArrayOutputStream();
    private final ArrayDeque<byte[]> replies = new ArrayDeque<>();
    private int state = IDLE;
    private int polls = 0;
    private boolean hasResult = false;

    public IriSentinelScanner(String serial, int firmware) {
        this.serial = serial;
        this.firmware = firmware;
    }

    /** Attaches this scanner under the given USB device name, with permission granted. */
    public IriSentinelScanner attach(String deviceName) {
        ShadowScannerConnection.attach(deviceName, VENDOR_ID, PRODUCT_ID, "IriSentinel-UF15_1810", serial, true, this);
        return this;
    }

    @Override
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length) {
        return -1;
    }

    @Override
    public synchronized int bulkTransfer(boolean in, byte[] buffer, int offset, int length) {
        if (!in) {
            pendingOut.write(buffer, offset, length);
            byte[] all = pendingOut.toByteArray();
            if (all.length >= 16) {
                ByteBuffer header = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
                int magic = header.getInt(), action = header.getInt(), sequence = header.getInt(), size = header.getInt();
                if (magic != MAGIC) {
                    pendingOut.reset();
                } else if (all.length >= 16 + size) {
                    pendingOut.reset();
                    ByteBuffer payload = ByteBuffer.wrap(all, 16, size).slice().order(ByteOrder.LITTLE_ENDIAN);
                    replies.add(frame(action, sequence, answer(action, payload)));
                }
            }
            return length;
        }
        byte[] reply = replies.poll();
        if (reply == null) return -1;
        int n = Math.min(length, reply.length);
        System.arraycopy(reply, 0, buffer, offset, n);
        if (n < reply.length) {
            byte[] rest = new byte[reply.length - n];
            System.arraycopy(reply, n, rest, 0, rest.length);
            replies.addFirst(rest);
        }
        return n;
    }

    private static byte[] frame(int action, int sequence, byte[] payload) {
        return ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(MAGIC).putInt(action).putInt(sequence).putInt(payload.length).put(payload).array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] status(int status, byte[] data) {
        return ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(status).put(data).array();
    }

    private byte[] answer(int action, ByteBuffer in) {
        switch (action) {
            case PING:
                return ints(OK, firmware);
            case GET:
            case SET:
            case REGENERATE:
                if (in.remaining() < 4) return ints(BAD_DATA);
                byte[] data = new byte[in.remaining() - 4];
                int field = in.getInt();
                in.get(data);
                return attribute(action, field, data);
            case START:
                state = READY;
                polls = 0;
                hasResult = false;
                return ints(OK);
            case STOP:
                if (refuseIdleStop && state == IDLE) return ints(ACTION_DENIED);
                if (state != COMPLETE) state = IDLE;
                return ints(OK);
            case STATUS:
                advance();
                return ints(OK, state);
            case STREAM:
                return stream();
            case RESULT:
                return result(in);
            case QUALITY:
                return quality();
            default:
                return ints(UNSUPPORTED);
        }
    }

    private byte[] attribute(int action, int field, byte[] data) {
        if (action == SET) {
            if (field < 11000) return ints(ACTION_DENIED);
            stored.put(field, data);
            return ints(OK);
        }
        if (action == REGENERATE) {
            if (field != RD_PRIVATE_KEY) return ints(ACTION_DENIED);
            // A new key for each request, derived from the serial and a running count.
            stored.put(RD_PRIVATE_KEY, digest((serial + "#" + stored.size() + "#" + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
            return ints(OK);
        }
        switch (field) {
            case SERIAL:
                return status(OK, serial.getBytes(StandardCharsets.UTF_8));
            case PRODUCT_NAME:
                return status(OK, "IriSentinel-UF15_1810".getBytes(StandardCharsets.UTF_8));
            case FIRMWARE:
                return ints(OK, firmware);
            case CAPABILITY:
                return ints(OK, 1);
            case RD_PRIVATE_KEY:
                return ints(ACTION_DENIED);
            case RD_DEVICE_CSR: {
                byte[] key = stored.get(RD_PRIVATE_KEY);
                if (key == null) return ints(NO_DATA);
                String subject = new String(data, StandardCharsets.UTF_8);
                String csr = "CSR;" + subject + ";serial=" + serial + ";pub=" + hex(digest(key));
                return status(OK, csr.getBytes(StandardCharsets.UTF_8));
            }
            default:
                // An RD attribute never written is empty: ok with no data, as on a fresh device.
                byte[] value = stored.get(field);
                return value == null ? ints(OK) : status(OK, value);
        }
    }

    /** Each poll moves a running capture on: ready, then an eye, then complete (or abort). */
    private void advance() {
        if (state == READY || state == EYE) {
            polls++;
            if (polls >= 2) state = EYE;
            if (polls >= 4) {
                state = abortCapture ? ABORT : COMPLETE;
                hasResult = !abortCapture;
            }
        }
    }

    private byte[] stream() {
        advance();
        if (firstFrameLate && state == READY && polls == 1) return ints(NO_FRAME);
        if (state == IDLE) return ints(OK, IDLE, 0, 2);
        int w = 160, h = 120;
        byte[] image = eyeImage(w, h, polls);
        return ByteBuffer.allocate(16 + 16 + image.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(OK).putInt(state).putInt(1).putInt(2)
                .putInt(0).putInt(image.length).putInt(w).putInt(h).put(image).array();
    }

    private byte[] result(ByteBuffer in) {
        if (in.remaining() < 24) return ints(BAD_DATA);
        in.getInt();
        in.getInt();
        int format = in.getInt(), kind = in.getInt();
        if (!hasResult) return ints(NO_DATA);
        // K1 (format 2) is the full frame; other kinds the cropped iris region.
        int w = kind == 1 ? 640 : 192, h = kind == 1 ? 480 : 192;
        byte[] image = eyeImage(w, h, format + kind);
        return ByteBuffer.allocate(16 + image.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(OK).putInt(image.length).putInt(w).putInt(h).put(image).array();
    }

    /** Score from the result image's contrast: 1 byte, then a 64-byte block (bytes 53/54: usable area %, margin). */
    private byte[] quality() {
        if (!hasResult) return ints(NO_DATA);
        int score = score();
        byte[] block = new byte[64];
        block[53] = (byte) Math.min(100, score + 10);
        block[54] = (byte) (score / 2);
        return ByteBuffer.allocate(4 + 1 + 64).order(ByteOrder.LITTLE_ENDIAN).putInt(OK).put((byte) score).put(block).array();
    }

    /** The result image's standard deviation, 1 to 100. */
    public static int score() {
        byte[] image = eyeImage(192, 192, 17);
        long sum = 0, sq = 0;
        for (byte b : image) {
            int v = b & 0xFF;
            sum += v;
            sq += (long) v * v;
        }
        double mean = (double) sum / image.length;
        double sd = Math.sqrt(Math.max(0, (double) sq / image.length - mean * mean));
        return (int) Math.min(100, Math.max(1, sd));
    }

    /** A grey eye: bright sclera, a textured iris ring and a dark pupil, shifted by seed. */
    private static byte[] eyeImage(int w, int h, int seed) {
        byte[] image = new byte[w * h];
        int cx = w / 2 + seed % 5, cy = h / 2;
        double r = Math.min(w, h) * 0.4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = Math.hypot(x - cx, y - cy) / r;
                int v;
                if (d < 0.35) v = 20;
                else if (d < 1.0) v = 90 + (int) (40 * Math.sin(Math.atan2(y - cy, x - cx) * 24 + d * 9));
                else v = 200 - (int) (20 * Math.min(1.0, d - 1.0));
                image[y * w + x] = (byte) v;
            }
        }
        return image;
    }

    private static byte[] digest(byte[] data) {
        // FNV-style mixing into 32 bytes: a stand-in value, not a cryptographic key.
        byte[] out = new byte[32];
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < out.length; i++) {
            for (byte b : data) hash = (hash ^ (b & 0xFF)) * 0x100000001b3L;
            hash ^= i;
            out[i] = (byte) (hash >>> 24);
        }
        return out;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }
}
