/*
 * Holds the constants and value types that Transport uses to build and parse frames: the magic
 * int, the header size, the Request pair that matches a reply to its request, and the wire code of
 * each action. Transport writes every int little-endian.
 */
package com.evbefen.capture.transport;

/**
 * The IriSentinel framing. Every frame, in either direction, is a 16-byte little-endian header
 * (magic, action code, sequence, payload length) followed by the payload. A reply echoes the
 * request's action code and sequence; its payload starts with an int STN status (0 ok).
 */
public final class Protocol
{
    public static final int MAGIC = 0x544E5453; // "STNT" read as little-endian bytes
    /**
     * Four 4-byte ints: magic, action code, sequence and payload length.
     */
    public static final int HEADER_LENGTH = 16;

    /** A request's identity: equal when the action code and sequence both match. */
    public static final class Request
    {
        public int code;
        public int sequence;

        /**
         * Sequence -1 marks a request that has not been filled in, such as a target that
         * Transport.receive overwrites.
         */
        public Request()
        {
            this(0, -1);
        }

        public Request(int code, int sequence)
        {
            this.code = code;
            this.sequence = sequence;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof Request))
                return false;
            Request other = (Request) obj;
            return code == other.code && sequence == other.sequence;
        }

        @Override
        public int hashCode()
        {
            // Consistent with equals; for example, code 2 and sequence 5 give 2 * 31 + 5 = 67.
            return code * 31 + sequence;
        }
    }

    /** The actions the device answers, with the code each carries on the wire. */
    public enum AttributeAction
    {
        PING(1),
        GET_ATTRIBUTE(2),
        SET_ATTRIBUTE(3),
        REGENERATE_ATTRIBUTE(4),
        START_CAPTURING(5),
        STOP_CAPTURING(6),
        GET_CAPTURING_STATUS(7),
        GET_STREAMING_IMAGES(8),
        GET_RESULT_IMAGE(9),
        GET_RESULT_IMAGE_QUALITY(10);

        /**
         * The value written into the header's code field; the codes run from 1 to 10 in
         * declaration order.
         */
        public final int code;

        AttributeAction(int code)
        {
            this.code = code;
        }
    }

    /**
     * Holds only constants and nested types, so it is never instantiated.
     */
    private Protocol()
    {
    }
}
