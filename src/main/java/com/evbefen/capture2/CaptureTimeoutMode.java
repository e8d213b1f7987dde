/*
 * Holds a timeout mode, 1 or 2, with 1 as the default; toString names each mode.
 */
package com.evbefen.capture2;

public final class CaptureTimeoutMode extends StnValue {
	
	private int[] validValues = {1, 2};

	public CaptureTimeoutMode() {
		// Set directly without checkValid, since 1 is in validValues.
		value = 1;
	}

	public CaptureTimeoutMode(int value) {
		// If the argument is neither 1 nor 2, value stays 0 from the StnValue constructor, which
		// toString reports as Invalid value.
		try {
			checkValid(validValues, value, "STNCaptureTimeoutMode invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			checkValid(validValues, value, "STNCaptureTimeoutMode invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 1:
			return "TIMEBASED";

		case 2:
			return "FRAMEBASED";

		default:
			return "Invalid value";
		}
	}
}
