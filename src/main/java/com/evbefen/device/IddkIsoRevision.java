/*
 * Holds an ISO revision code of 0, 1 or 2 and maps it to a label in toString. The constructor
 * validates and assigns 2. setValue validates each value. A rejected value is printed and not
 * assigned, so the previous revision stays.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkIsoRevision: ISO image revision
*
******************************************************************/
public final class IddkIsoRevision extends IntChoice {

	private int[] allowedValues = {0, 1, 2};

	public IddkIsoRevision() {
		try {
			checkAllowed(allowedValues, 2, "IddkIsoRevision invalid value !");
			this.value = 2;
		}
		catch(IddkInvalidValueException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkIsoRevision invalid value !");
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
		case 0: s = "IDDK_IISO_UNKNOWN"; break;
		case 1: s = "IDDK_IISO_2005"; break;
		case 2: s = "IDDK_IISO_2011"; break;
		default:
			s = "Invalid value";
		}
		return s;
	}
	
}
