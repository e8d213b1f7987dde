/*
 * Serializable holder for a byte array that stays null until assigned.
 */
package com.evbefen.capture2;

import java.io.Serializable;

public final class RawBuffer implements Serializable {
	public byte[] data;

	public RawBuffer() {
		data = null;
	}
}
