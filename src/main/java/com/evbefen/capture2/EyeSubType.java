/*
 * Holds an eye code 0, 1 or 2, defaulting to 0; the int constructor and setValue both check the
 * code, and toString names it.
 */
package com.evbefen.capture2;

public final class EyeSubType extends StnValue {
	
	private int[] validValues = {0, 1, 2};

	public EyeSubType() {
		value = 0;
	}

	public EyeSubType(int value) {
		try {
			// A rejected code leaves value at the 0 set by the StnValue constructor, which reads
			// as UNDEF.
			checkValid(validValues, value, "STNEyeSubType invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			checkValid(validValues, value, "STNEyeSubType invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 0:
			return "UNDEF";

		case 1:
			return "RIGHT_EYE";

		case 2:
			return "LEFT_EYE";

		default:
			return "Invalid value";
		}
	}
}
