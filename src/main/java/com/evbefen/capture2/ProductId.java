/*
 * Holds a product id whose only accepted value, 26625, is also the default; toString names it.
 */
package com.evbefen.capture2;

public final class ProductId extends StnValue {
	private int[] validValues = {26625};

	public ProductId() {
		value = 26625;
	}

	public final void setValue(int value) {
		try {
			// Any other id leaves value unchanged.
			checkValid(validValues, value, "STNProductId invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 26625:
			return "IRISENTINEL";

		default:
			return "Invalid value";
		}
	}
}
