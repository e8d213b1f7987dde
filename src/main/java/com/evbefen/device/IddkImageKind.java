/*
 * Holds an image kind code and maps it to a label in toString. Valid codes are 0, 1, 2, 3, 7 and
 * 0x1007 to 0x100D (4103 to 4109). The no-argument constructor assigns 0 directly. The int
 * constructor and setValue validate each value and print the exception on rejection, leaving value
 * unassigned.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkImageKind: image types
*
******************************************************************/
public final class IddkImageKind extends IntChoice {

	/**
	 * allowedValues must list exactly the cases in toString. An entry added here without a
	 * matching case would be accepted and then printed as "Invalid value".
	 */
	private int[] allowedValues = {0, 1, 2, 3, 7, 0x1007, 0x1008, 0x1009, 0x100A, 0x100B, 0x100C, 0x100D};
	
	public IddkImageKind() {
		this.value = 0;
	}
	
	public IddkImageKind(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkImageKind invalid value !");
			this.value = v;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkImageKind invalid value !");
			this.value = v;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final String toString() {
		String s;
		
		// Example: 0x100A (4106) is in the list, passes checkAllowed and prints
		// "IDDK_IKIND_K7_5_0". 4 is not listed, so setValue(4) keeps the previous kind.
		switch(value) {
		case 0: s = "IDDK_IKIND_UNKNOWN"; break;
		case 1: s = "IDDK_IKIND_K1"; break;
		case 2: s = "IDDK_IKIND_K2"; break;
		case 3: s = "IDDK_IKIND_K3"; break;
		case 7: s = "IDDK_IKIND_K7"; break;
		case 0x1007: s = "IDDK_IKIND_K7_1_5"; break;
		case 0x1008: s = "IDDK_IKIND_K7_2_5"; break;
		case 0x1009: s = "IDDK_IKIND_K7_3_5"; break;
		case 0x100A: s = "IDDK_IKIND_K7_5_0"; break;
		case 0x100B: s = "IDDK_IKIND_K7_2_0"; break;
		case 0x100C: s = "IDDK_IKIND_K7_7_0"; break;
		case 0x100D: s = "IDDK_IKIND_K7_10_0"; break;
		default:
			s = "Invalid value";
		}
		
		return s;
	}
		
}
