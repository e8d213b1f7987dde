/*
 * Holds a quality mode of 1, 2 or 3 and maps it to a label in toString. The no-argument
 * constructor assigns 1 directly. The int constructor and setValue validate first. A rejected
 * value, such as 0 or 4, is printed and never assigned, so setValue keeps the old mode.
 */
package com.evbefen.device;

/******************************************************************
   *
   * IddkQualityMode: modalities
   *
   ******************************************************************/
public final class IddkQualityMode extends IntChoice {

	private int[] allowedValues = {1, 2, 3};
	
	 public IddkQualityMode() {
		 this.value = 1;
	 }

	 public IddkQualityMode(int v) {
		 try {
			 checkAllowed(allowedValues, v, "IddkQualityMode invalid value !");
			 this.value = v;
		 }
		 catch(IddkInvalidValueException ex) {
			 ex.printStackTrace();
		 }	 
	 }
	 
	 @Override
	 public final void setValue(int v) {
		 try {
			 checkAllowed(allowedValues, v, "IddkQualityMode invalid value !");
			 this.value = v;
		 }
		 catch(IddkInvalidValueException ex) {
			 ex.printStackTrace();
		 }	 
	 }
	 
	@Override
	public final String toString() {
		String s;
		
		// Each case needs its break; without it, value 1 would fall through and return
		// "IDDK_QUALITY_VERY_HIGH" or "Invalid value".
		switch(value) {
		case 1: s = "IDDK_QUALITY_NORMAL";
			break;
		case 2: s = "IDDK_QUALITY_HIGH";
			break;
		case 3: s = "IDDK_QUALITY_VERY_HIGH";
			break;
		default: 
			s = "Invalid value";
		}
		
		return s;
	}
}
