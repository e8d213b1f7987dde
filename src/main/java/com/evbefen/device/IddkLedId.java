/*
 * Holds an LED code and maps it to a label in toString. The constructor validates and assigns 4.
 * setValue accepts 3, 4, 6 or 10 and prints the exception for anything else, keeping the old
 * value. toString has labels only for 3, 4 and 6.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkLedId: LED on device 
*
******************************************************************/
public final class IddkLedId extends IntChoice {

	private int[] allowedValues = {3, 4, 6, 10};
	 
	public IddkLedId() {
		try {
			checkAllowed(allowedValues, 4, "IddkLedId invalid value !");
			this.value = 4;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkLedId invalid value !");
			this.value = v;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final String toString() {
		String s;
		switch(value) {
		case 3: s = "IDDK_LED_GREEN"; break;
		case 4: s = "IDDK_LED_RED"; break;
		case 6: s = "IDDK_LED_ORANGE"; break;
		default:
			s = "Invalid value";
		}
		return s;
	}
}
