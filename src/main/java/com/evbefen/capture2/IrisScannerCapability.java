/*
 * Holds a scanner capability code from {1, 2, 6}, defaulting to 1; codes are checked on
 * construction from an int and on setValue.
 */
package com.evbefen.capture2;

public final class IrisScannerCapability extends StnValue {
	
	private int[] validValues = {1, 2, 6};

	public IrisScannerCapability() {
		value = 1;
	}

	public IrisScannerCapability(int value) {
		try {
			// A rejected code leaves value at 0, which is not among the valid codes, so toString
			// returns Invalid value.
			checkValid(validValues, value, "STNIrisScannerCapability invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			checkValid(validValues, value, "STNIrisScannerCapability invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 1:
			return "MONOCULAR";

		case 2:
			return "BINOCULAR";

		case 6:
			return "FACE_EYES";

		default:
			return "Invalid value";
		}
	}
}
