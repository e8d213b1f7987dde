/*
 * Carries bytes for a read or write; length says how many bytes to move.
 */
package com.evbefen.usb.driver;

public final class TransferBuffer 
{
	public int length = 0;
	public byte[] data = null;

	public TransferBuffer() 
	{
		length = 0;
	}
}
