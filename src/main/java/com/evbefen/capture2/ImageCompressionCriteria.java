/*
 * Holds a compression criterion, 0 or 1, defaulting to 0; the int constructor and setValue check
 * it, and toString names it.
 */
package com.evbefen.capture2;

public final class ImageCompressionCriteria extends StnValue {
	private int[] validValues = {0, 1};

	public ImageCompressionCriteria() {
		value = 0;
	}

	public ImageCompressionCriteria(int value) {
		try {
			// An invalid argument such as 5 is printed as an error and value stays 0, which
			// toString reports as SIZE.
			checkValid(validValues, value, "STNImageCompressionCriteria invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			checkValid(validValues, value, "STNImageCompressionCriteria invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 0:
			return "SIZE";

		case 1:
			return "QUALITY";

		default:
			return "Invalid value";
		}
	}
}
