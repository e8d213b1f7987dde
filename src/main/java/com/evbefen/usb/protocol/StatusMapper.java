/*
 * fromCode returns a new StnStatus on every call. 0 stays 0, and the four listed negative codes
 * map to 23 through 26; for example, -3 gives 24. Anything else, including any positive value,
 * becomes 1.
 */
package com.evbefen.usb.protocol;

import com.evbefen.capture2.StnStatus;

/**
 * Maps the negative codes UsbScanner returns to STN statuses.
 */
public final class StatusMapper
{
    public static StnStatus fromCode(int driverCode)
    {
        switch (driverCode)
        {
        case 0:
            return new StnStatus(0);
        case -2:
            return new StnStatus(23);
        case -3:
            return new StnStatus(24);
        case -7:
            return new StnStatus(25);
        case -8:
            return new StnStatus(26);
        default:
            return new StnStatus(1);
        }
    }

    private StatusMapper()
    {
    }
}
