/*
 * Holds an image format code from {0, 2, 6, 10, 14}, defaulting to 2; the int constructor and
 * setValue check the code, and toString names it.
 */
package com.evbefen.capture2;

public final class ImageFormat extends StnValue {
	
	private int[] validValues = {0, 2, 6, 10, 14};

	public ImageFormat() {
		value = 2;
	}

	public ImageFormat(int value) {
		try {
			// A rejected code such as 4 leaves value at 0 from the StnValue constructor, so
			// toString gives IFORMAT_UNKNOWN rather than the default format.
			checkValid(validValues, value, "STNImageFormat invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			checkValid(validValues, value, "STNImageFormat invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 0:
			return "IFORMAT_UNKNOWN";

		case 2:
			return "IFORMAT_MONO_RAW";

		case 6:
			return "IFORMAT_MONO_JPEG";

		case 10:
			return "IFORMAT_MONO_JPEG2000";

		case 14:
			return "IFORMAT_MONO_PNG";

		default:
			return "Invalid value";
		}
	}
}
