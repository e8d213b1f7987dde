/*
 * Holds an eye subtype code from 0 to 3 and maps it to a label in toString. The no-argument
 * constructor assigns 0 without checking. The int constructor and setValue validate through
 * checkAllowed. On rejection they skip the assignment and print the exception, so the old value
 * stays.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkEyeSubtype: eye subtype 
*
******************************************************************/
public final class IddkEyeSubtype extends IntChoice {

	private int[] allowedValues = {0, 1, 2, 3}; 
		  
	public IddkEyeSubtype() {
		this.value = 0;
	}
	
	public IddkEyeSubtype(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkEyeSubtype invalid value !");
			this.value = v;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkEyeSubtype invalid value !");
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
		case 0: s = "IDDK_UNKNOWN_EYE"; break;
		case 1: s = "IDDK_RIGHT_EYE"; break;
		case 2: s = "IDDK_LEFT_EYE"; break;
		case 3: s = "IDDK_BOTH_EYE"; break;
		default:
			s = "Invalid value";
		}
		return s;
	}
	
}
