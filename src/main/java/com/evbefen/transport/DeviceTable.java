/*
 * Looks up supported devices by USB product id, giving a display name, a mode value and a support
 * check that also requires one fixed vendor id.
 */
package com.evbefen.transport;

/*****************************************************************************
    Pairs of product Id - product name of supported devices
*****************************************************************************/

public final class DeviceTable
{
    /**
     * Parallel to productNames, so index i of each array describes the same device; add or remove
     * entries in both at the same position.
     */
    private static int[] productIds =
    {
        0xF001,
        0xF005,
        0xF002,
        0xF014,
        0xF015
    };

    private static String[] productNames =
    {
        "IriShield M2120",
        "IriShield B2121",
        "IriShield M2121",
        "IriShield Multimodal",
        "IriShield Multimodal"
    };

    /**
     * Scans every entry without stopping, so with a repeated id the last match wins; an unknown id
     * gives an empty string.
     */
    public static String getProductName(int productId)
    {
        String productName = "";

        for(int i=0; i<productIds.length; i++)
        {
            if(productId == productIds[i])
                productName = productNames[i];
        }

        return productName;
    }
    public static boolean isSupportedDevice(int vendorId, int productId)
    {
    	if(vendorId != 0x1F63){
    		return false;
    	}
    	
        for(int i=0; i<productIds.length; i++)
        {
            if(productId == productIds[i]) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Only three ids have a mode. 0xF014, 0xF015 and any other id give -1.
     */
    public static int getDeviceMode(int productId)
    {
        switch(productId)
        {
            case 0xF001:
            	return 0x03000000;
            case 0xF002:
            	return 0x03000000;
            case 0xF005:
            	return 0x03010000;
            default:
                return -1;
        }
    }
}
