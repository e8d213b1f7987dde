/*
 * Holds a channel code from {1, 2, 4}, defaulting to 1; setValue ignores codes outside that set
 * and toString names the channel.
 */
package com.evbefen.capture2;

public final class CommunicationChannel extends StnValue {
	
	private int[] validValues = {1, 2, 4};
	
	public CommunicationChannel() {
		try {
			// Checking the constant 1 passes, since validValues is initialised before the
			// constructor body runs.
			checkValid(validValues, 1, "STNCommunicationChannel invalid value !");
			value = 1;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final void setValue(int value) {
		try {
			checkValid(validValues, value, "STNCommunicationChannel invalid value !");
			this.value = value;
		} catch (StnException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		switch (value) {
		case 1:
			return "USB";

		case 2:
			return "UART";

		case 4:
			return "TCP_IP";

		default:
			return "Invalid value";
		}
	}

}
