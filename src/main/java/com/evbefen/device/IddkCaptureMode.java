/*
 * Holds a capture-mode code in IntChoice's value and maps it to a label in toString. checkAllowed
 * limits it to 1 or 2. The no-argument constructor assigns 1 directly. The int constructor and
 * setValue validate first, so a rejected value is never assigned and only a stack trace is
 * printed.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkCaptureMode: Capturing mode
*
******************************************************************
*/
public final class IddkCaptureMode extends IntChoice {

	private int[] allowedValues = {1, 2};
	
	public IddkCaptureMode() {
		this.value = 1;
	}	
	
	public IddkCaptureMode(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkCaptureMode invalid value !");
			value = v;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkCaptureMode invalid value !");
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
		case 1: s = "IDDK_TIMEBASED"; break;
		case 2: s = "IDDK_FRAMEBASED"; break;
		default:
			s = "Invalid value";
		}
		return s;
	}
	
}
