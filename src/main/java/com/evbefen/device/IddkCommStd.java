/*
 * Holds a communication-standard code, 1 or 2, and maps it to a label in toString. The no-argument
 * constructor validates its default of 1. The byte constructor assigns 1 without checking.
 * setValue validates, and on a rejected value it keeps the old value and prints the exception.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkCommStd: Device Communication Standard
*
******************************************************************/
public final class IddkCommStd extends IntChoice {
	
	private int[] allowedValues = {1, 2};

	public IddkCommStd() {
		try {
			checkAllowed(allowedValues, 1, "IddkCommStd invalid value !");
			this.value = 1;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sets value to 1 for any byte argument.
	 */
	public IddkCommStd(byte val) {
		this.value = 1;
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkCommStd invalid value !");
			value = v;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final String toString() {
		String s;
		switch(value) {
		case 1: s = "IDDK_COMM_USB"; break;
		case 2: s = "IDDK_COMM_UART"; break;
		default: s = "Invalid value";
		}
		return s;
	}
	
}
