/*
 * Base for the int-valued code types: it stores one int, lets subclasses restrict it through
 * checkValid against their own validValues arrays, and exposes it through Number, Comparable,
 * equals and hashCode.
 */
package com.evbefen.capture2;

public class StnValue extends Number implements Comparable {

	protected int value;

	public StnValue() {
		value = 0;
	}

	public StnValue(int value) {
		this.value = value;
	}

	/**
	 * Linear scan that stops at the first match; an empty array rejects every value.
	 */
	protected static void checkValid(int[] validValues, int value, String errMsg) throws StnException {
		boolean ret = false;
		for (int i = 0; i < validValues.length; i++) {
			if (value == validValues[i]) {
				ret = true;
				break;
			}
		}

		if (!ret)
			throw new StnException(errMsg);
	}

	public final int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	// Comparable and Number implementations
	public int compareTo(Object obj) {
		// A null argument casts without error and compares as equal; otherwise the result is the
		// difference, so 3 against 5 gives -2.
		StnValue targetValue = (StnValue) obj;
		if (targetValue == null)
			return 0;
		return this.value - targetValue.value;
	}

	public double doubleValue() {
		return this.value;
	}

	public boolean equals(Object obj) {
		// Only value is compared, so instances of different subclasses holding the same int are
		// equal.
		if (!(obj instanceof StnValue))
			return false;
		return this.value == (((StnValue) obj).intValue());
	}

	public float floatValue() {
		return this.value;
	}

	public int hashCode() {
		return this.value;
	}

	public int intValue() {
		return this.value;
	}

	public long longValue() {
		return this.value;
	}

	public String toString() {
		return Integer.valueOf(this.value).toString();
	}
}
