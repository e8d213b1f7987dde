/*
 * Carries a byte array together with the number of bytes that UsbController should read, write or
 * return in it.
 */
package com.evbefen.transport;

/**********************************************************************
    Buffer holding data transferred to or from the device
**********************************************************************/

public final class TransferBuffer
{
    /**
     * The transfer size used by readData and writeData; it can be smaller than data.length once
     * reserve keeps a larger array.
     */
    public int length = 0;
    public byte[] data = null;

    public TransferBuffer()
    {
        length = 0;
    }

    /**
     * Grows only. With a 100-byte array, reserve(50) keeps the array and leaves length unchanged,
     * while reserve(200) allocates a fresh 200-byte array, dropping the old contents, and sets
     * length to 200. With no array yet, a negative size is caught, leaving data null and returning
     * false.
     */
    public final boolean reserve(int expectedLength)
    {
        try
        {
            if(data != null)
            {
                if(expectedLength > data.length)
                {
                    data = new byte[expectedLength];
                    length = expectedLength;
                }
            }
            else
            {
                data = new byte[expectedLength];
                length = expectedLength;
            }
        }
        catch(Exception ex)
        {
            data = null;
            length = 0;
        }

        return (data != null);
    }
}
