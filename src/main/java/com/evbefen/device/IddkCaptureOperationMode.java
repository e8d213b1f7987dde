/*
 * Holds a capture operation mode code, limited to 1 or 2, and maps it to a label in toString. The
 * constructor and setValue both pass their value through checkAllowed before assigning it. If the
 * check throws, the assignment is skipped and the exception is only printed.
 */
package com.evbefen.device;

/******************************************************************
 *
 * IddkCaptureOperationMode: capture operation mode
 *
 ******************************************************************
 */
public final class IddkCaptureOperationMode extends IntChoice {

	private int[] allowedValues = {1, 2};
	
	public IddkCaptureOperationMode() {
		try {
			// The default of 1 is validated like any caller value. allowedValues is already set
			// here, because field initializers run before the constructor body.
			checkAllowed(allowedValues, 1, "IddkCaptureOperationMode invalid value !");
			value = 1;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}	
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkCaptureOperationMode invalid value !");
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
		case 1: s = "IDDK_AUTO_CAPTURE"; break;
		case 2: s = "IDDK_OPERATOR_INITIATED_AUTO_CAPTURE"; break;
		default:
			s = "Invalid value";
		}
		return s;
	}
	   
}
