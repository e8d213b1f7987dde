/*
 * Holds a stop option, 0 or 1, defaulting to 0; setValue checks each value against validValues and
 * toString gives its name.
 */
package com.evbefen.capture2;

public final class CaptureStopOption extends StnValue {
	
	private int[] validValues = {0, 1};
	
	public CaptureStopOption() {
		try {
			checkValid(validValues, 0, "STNCaptureStopOption invalid value !");
			value = 0;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			// A value outside {0, 1} leaves the previous setting in place.
			checkValid(validValues, value, "STNCaptureStopOption invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 0:
			return "CAPTURE_STOP_CANCELING";

		case 1:
			return "CAPTURE_STOP_FORCING_FINISH";

		default:
			return "Invalid value";
		}
	}
}
