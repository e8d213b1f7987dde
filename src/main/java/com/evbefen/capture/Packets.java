package com.evbefen.capture;

public final class Packets {
    public static final class Settings {
        public Integer threshold;
        public Integer brightness;
        public Integer contrast;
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
         * 76 bytes is the payload size UsbCommandChannel copies into and out of each block.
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
        public Integer level;
        public Integer limit;
        public Integer flags;
        public Integer delay;
        public Integer count;
        public byte[] buffer;

        public final void setLevel(byte level) {
            // The signed byte is widened, so (byte) 0xC8 is stored as -56.
            this.level = (int) level;
        }

        public final void setDelay(int milliSeconds) {
            delay = milliSeconds;
        }
    }
}
