/*
 * Holds a product id code and maps it to a label in toString. The constructor assigns 61441
 * without checking. setValue accepts only the seven listed ids and prints the exception for
 * others, leaving the id unchanged. Example: new IddkProductId().toString() takes the case 61441
 * branch.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkProductId: Product IDs
*
******************************************************************/
public final class IddkProductId extends IntChoice { 
	
	/**
	 * Order here has no effect; checkAllowed is given the whole array, and toString matches by
	 * value.
	 */
	private int[] allowedValues = {61441, 61445, 61442, 45072, 45080, 46081, 46082};
	
	public IddkProductId() {
		this.value = 61441;
	}
	
	@Override
	public final void setValue(int v) {
		try {
			checkAllowed(allowedValues, v, "IddkProductId invalid value !");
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
		case 61441: s = "IRISHIELD_M2120"; break;
		case 61445: s = "IRISHIELD_B2121"; break;
		case 61442: s = "IRISHIELD_M2121"; break;
		case 45072: s = "IRICAMMES_MA1500"; break;
		case 45080: s = "IRICAMMES_BA1500"; break;
		case 46081: s = "IRICOURIER_MO1000"; break;
		case 46082: s = "IRICOURIER_MK1000"; break;
		default:
			s = "Invalid value";
		}
		return s;
	}

}
