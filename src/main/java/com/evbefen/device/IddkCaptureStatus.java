/*
 * Holds a capture status code and maps it to a label in toString. The code is restricted to 0, 1,
 * 2, 3 or 5; 4 is absent, so setValue(4) is rejected and toString would report it as "Invalid
 * value". A rejected setValue leaves the previous value in place and only prints the exception.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkCaptureStatus: Capture status
*
******************************************************************/
public final class IddkCaptureStatus extends IntChoice {

	private int[] allowedValues = {0, 1, 2, 3, 5};
	
	public IddkCaptureStatus() {
		try {
			checkAllowed(allowedValues, 0, "IddkCaptureStatus invalid value !");
			this.value = 0;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sets value to 0 whatever byte is passed, without calling checkAllowed.
	 */
	public IddkCaptureStatus(byte val) {
		this.value = 0;
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkCaptureStatus invalid value !");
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
		case 0: s = "IDDK_IDLE"; break;
		case 1: s = "IDDK_READY"; break;
		case 2: s = "IDDK_CAPTURING"; break;
		case 3: s = "IDDK_COMPLETE"; break;
		case 5: s = "IDDK_ABORT"; break;
		default: s = "Invalid value";
		}
		return s;
	}
	
	
}
