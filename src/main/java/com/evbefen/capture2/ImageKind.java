/*
 * Holds an image kind from {0, 1, 2, 3, 7}, defaulting to 0; the int constructor and setValue
 * check the code, and toString names it.
 */
package com.evbefen.capture2;

public final class ImageKind extends StnValue {
	
	private int[] validValues = {0, 1,
								 2, 3,
								 7};
	
	public ImageKind() {
		value = 0;
	}

	public ImageKind(int value) {
		try {
			checkValid(validValues, value, "STNImageKind invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			checkValid(validValues, value, "STNImageKind invalid value !");
			// Codes 4 to 6 are not in validValues, so setValue(5) keeps the previous kind.
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 0:
			return "UNKNOWN";

		case 1:
			return "K1";

		case 2:
			return "K2";

		case 3:
			return "K3";

		case 7:
			return "K7";

		default:
			return "Invalid value";
		}
	}
}
