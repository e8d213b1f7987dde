/*
 * send adds up the payload of the non-null buffers and writes the header and payload as one frame
 * in a single write call; it reports status 0 only if every byte went out. receive reads exactly
 * one header, checks the magic and the length, then reads that many payload bytes. Both methods
 * return status 1 while no scanner has been given. The scanner is a static field, so every caller
 * shares the one passed to the most recent constructor.
 */
package com.evbefen.capture.transport;

import com.evbefen.capture.transport.Protocol.Request;
import com.evbefen.capture2.StnStatus;
import com.evbefen.usb.driver.TransferBuffer;
import com.evbefen.usb.driver.UsbScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;

/**
 * Sends and receives Protocol frames over the UsbScanner given to the latest constructor. The
 * session id is the connection's file descriptor, as UsbScanner.write and read take it.
 */
public final class Transport
{
    /**
     * Shared by all the static calls and replaced each time the constructor runs.
     */
    private static UsbScanner scanner;

    public Transport(UsbScanner usbHost)
    {
        scanner = usbHost;
    }

    public static StnStatus send(int sessionId, Request request, TransferBuffer txBuffer)
    {
        // A null buffer becomes an empty list, which sends a header whose length field is 0.
        return send(sessionId, request, txBuffer == null ? Collections.<TransferBuffer>emptyList() : Collections.singletonList(txBuffer));
    }

    /** The buffers are sent back to back as one payload; a null or empty buffer adds nothing. */
    public static StnStatus send(int sessionId, Request request, List<TransferBuffer> buffers)
    {
        if (scanner == null)
            return new StnStatus(1);
        // Only buffers with non-null data count, and exactly buffer.length bytes are taken from
        // each. Payloads of 4 and 6 bytes make a 10-byte payload and a 26-byte frame.
        int length = 0;
        for (TransferBuffer buffer : buffers)
            if (buffer != null && buffer.data != null)
                length += buffer.length;
        // The array is sized exactly to header plus payload, and the byte order applies to the
        // four putInt calls that follow.
        ByteBuffer frame = ByteBuffer.allocate(Protocol.HEADER_LENGTH + length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(Protocol.MAGIC).putInt(request.code).putInt(request.sequence).putInt(length);
        for (TransferBuffer buffer : buffers)
            if (buffer != null && buffer.data != null)
                frame.put(buffer.data, 0, buffer.length);
        TransferBuffer out = new TransferBuffer();
        out.data = frame.array();
        out.length = out.data.length;
        // The count is compared with the whole frame, not just the payload; any short or failed
        // write gives status 24.
        return new StnStatus(scanner.write(out, sessionId) == out.length ? 0 : 24);
    }

    /**
     * Reads one frame: request gets its action code and sequence, response its payload. A frame
     * with a bad header gives 15, a failed read 23.
     */
    public static StnStatus receive(int sessionId, int timeoutMs, Request request, TransferBuffer response)
    {
        if (scanner == null)
            return new StnStatus(1);
        TransferBuffer header = new TransferBuffer();
        header.length = Protocol.HEADER_LENGTH;
        header.data = new byte[header.length];
        // Any count other than 16, including a timeout, gives 23 before the header is parsed.
        if (scanner.read(header, sessionId, timeoutMs) != header.length)
            return new StnStatus(23);
        ByteBuffer fields = ByteBuffer.wrap(header.data).order(ByteOrder.LITTLE_ENDIAN);
        if (fields.getInt() != Protocol.MAGIC)
            return new StnStatus(15);
        int code = fields.getInt();
        int sequence = fields.getInt();
        int length = fields.getInt();
        // A negative length, or one above scanner.readBufferSize, is treated as a bad header; this
        // also caps the array allocated next.
        if (length < 0 || length > scanner.readBufferSize)
            return new StnStatus(15);
        response.length = length;
        response.data = new byte[length];
        // A zero-length payload skips the second read and leaves response with an empty array. If
        // the payload read fails, response already holds the new length and array.
        if (length > 0 && scanner.read(response, sessionId, timeoutMs) != length)
            return new StnStatus(23);
        // request is written only on full success, so after any error it keeps its earlier code
        // and sequence.
        request.code = code;
        request.sequence = sequence;
        return new StnStatus(0);
    }
}
