/*
 * Holds the one accepted vendor id and the accepted product ids, with productNames matched to
 * productIds by index.
 */
package com.evbefen.usb.driver;

public final class SupportedDevices  
{
	private static int productIds[] = 
	{ 	
		26625 // IriSentinel-UF15_1810
	};
	
	private static String productNames[] = 
	{
		"IriSentinel-UF15_1810"
	};

	public static boolean isSupportedDevice(int vendorId, int productId)  
	{
		if (vendorId != 8035)
			return false;

		int size = productIds.length;
		
		for (int i = 0; i < size; ++i) 
		{
			if (productId == productIds[i])
				return true;
		}

		return false;
	}

	public static String getProductName(int _productId) 
	{
		// An id that is not in productIds yields the empty string.
		String pName = "";
		
		int size = productIds.length;

		for (int i = 0; i < size; ++i) 
		{
			if (_productId == productIds[i])
				pName = productNames[i];
		}

		return pName;

	}
}
