/*
 * Plain mutable holders for capture settings, a fixed command block and an image descriptor. The
 * command block's 76-byte buffer is the payload area that a channel copies into and out of its
 * 88-byte transfers.
 */
package com.evbefen.capture;

public final class Packets {
    public static final class Settings {
        public Integer threshold;
        public Integer kind;
        public Integer format;
        public Integer timeout;
        public Integer gain;

        public final void reset() {
            // Timeout is set to 50 and threshold to 0. The other settings keep their current values.
            this.timeout = 50;
            this.threshold = 0;
        }
    }
    public static final class Header {
        public int tag;
        int signature;
    }
    public static final class CommandBlock {
        /**
         * Fixed at 76 bytes: the payload part of an 88-byte block, after the 12-byte header.
         */
        public byte[] buffer = new byte[76];
        public Header header = new Header();
        short command;
        short status;

        public CommandBlock() {
            this.header.tag = 0;
            this.header.signature = 0;
            this.command = 0;
            this.status = 0;
        }
    }

    public static final class Descriptor {
        public Integer mode;
        public Integer kind;
        public Integer level;
        public Integer eyeSubtype;
        public Integer quality;
        public Integer format;
        public byte[] buffer;

        /**
         * The byte is widened with sign extension, so (byte) 0x80 is stored as -128.
         */
        public final void setKind(byte kind) {
            this.kind = (int) kind;
        }

        public final void setQuality(int quality) {
            this.quality = quality;
        }
    }
}
