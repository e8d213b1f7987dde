/*
 * Holds one of five capture states, 0 to 4, as an StnValue; setValue accepts only those numbers
 * and toString names each state.
 */
package com.evbefen.capture2;

public final class CaptureStatus extends StnValue {
	
	private int[] validValues = {0, 1, 2, 3, 4};

	public CaptureStatus() {
		try {
			// Checking the constant 0 passes because validValues is initialised before the
			// constructor body runs.
			checkValid(validValues, 0, "STNCaptureStatus invalid value !");
			value = 0;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			// An invalid value leaves the current value unchanged, and the StnException is printed
			// here rather than passed to the caller.
			checkValid(validValues, value, "STNCaptureStatus invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 0:
			return "IDLE";

		case 1:
			return "READY";

		case 2:
			return "CAPTURING";

		case 3:
			return "COMPLETE";

		case 4:
			return "ABORT";

		default:
			return "Invalid value";
		}
	}
}
