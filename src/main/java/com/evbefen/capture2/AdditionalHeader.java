/*
 * Holds an image header choice limited to 0, 1, 2 or 4 and gives each one a display name. The int
 * constructor and setValue both check the value against the allowed list with checkValid. If the
 * value is invalid, the stack trace is printed and the stored value stays as it was, so the caller
 * never sees an exception.
 */
package com.evbefen.capture2;

public final class AdditionalHeader extends StnValue
{

    public AdditionalHeader()
    {
        allowedValues = new int[] {
            0, 1, 2, 4
        };
        value = 0;
    }

    public AdditionalHeader(final int value)
    {
        allowedValues = new int[] {
            0, 1, 2, 4
        };
        try {
            checkValid(allowedValues, value, "STNAdditionalImageHeader invalid value !");
            this.value = value;
        } catch (StnException e) {            
            e.printStackTrace();
        }
    }

    public final void setValue(final int value)
    {
        try {
            checkValid(allowedValues, value, "STNAdditionalImageHeader invalid value !");
            this.value = value;
        } catch (StnException e) {            
            e.printStackTrace();
        }
    }

    /**
     * Maps each allowed code to its header name; any other stored value prints as "Invalid value".
     */
    public final String toString()
    {
    	String result;
        switch(value)
        {
        case 0:
            result = "HEADER_NONE";
            break;
        case 1:
            result = "HEADER_EVBEFEN";
            break;
        case 2:
            result = "HEADER_ISO2005";
            break;
        case 4:
            result = "HEADER_ISO2011";
            break;
        default:
            result = "Invalid value";
            break;
        }
        return result;
    }
    
    private int allowedValues[];
}
