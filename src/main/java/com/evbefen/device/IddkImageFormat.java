/*
 * Holds an image format code and maps it to a label in toString. Accepted codes are 2, 6, 10, 14,
 * 130 and 138. The no-argument constructor assigns 2 directly. The int constructor and setValue
 * reject anything else through checkAllowed, printing the exception and leaving value unassigned.
 */
package com.evbefen.device;

/******************************************************************
   *
   * IddkImageFormat: color format
   *
   ******************************************************************/
public final class IddkImageFormat extends IntChoice {

	/**
	 * The list is not contiguous, so a range check such as 2 <= v <= 138 would wrongly admit codes
	 * like 3 or 100.
	 */
	private int[] allowedValues = {2, 6, 10, 14, 130, 138};
	
	public IddkImageFormat() {
		this.value = 2;
	}
	
	public IddkImageFormat(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkImageFormat invalid value !");
			this.value = v;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkImageFormat invalid value !");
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
		case 2: s = "IDDK_IFORMAT_MONO_RAW"; break;
		case 6: s = "IDDK_IFORMAT_MONO_JPEG"; break;
		case 10: s = "IDDK_IFORMAT_MONO_JPEG2000"; break;
		case 14: s = "IDDK_IFORMAT_MONO_PNG"; break;
		case 130: s = "IDDK_IFORMAT_EVBEFEN_RAW"; break;
		case 138: s = "IDDK_IFORMAT_EVBEFEN_JPEG2000"; break;
		default:
			s = "Invalid value";
		}
		return s;
	}
	
}
