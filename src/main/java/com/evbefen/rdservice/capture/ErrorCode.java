/*
 * Wraps an integer status code for device operations and gives it value equality and a readable
 * name. equals and hashCode both use only code, so two instances with the same code match as keys
 * in hash-based collections. toString gives fixed names for codes 0 to 10, 14, 15 and 18 to 22,
 * and any other code falls back to message or to the number.
 */
package com.evbefen.rdservice.capture;

public final class ErrorCode
{

    public ErrorCode()
    {
        code = 0;
    }

    public ErrorCode(int i)
    {
        code = i;
    }

    public final boolean equals(Object obj)
    {
        try
        {
            // instanceof is false for null, so equals(null) returns false.
            if (obj instanceof ErrorCode)
            {
                return code == ((ErrorCode)obj).code;
            }
        }
        catch (ClassCastException classcastexception)
        {
            classcastexception.printStackTrace();
        }
        return false;
    }

    public final int hashCode()
    {
        // The hash is the code itself, which matches equals comparing only code.
        return code;
    }

    public final String toString()
    {
        String s;
        switch (code)
        {
        case 0:
            s = "OK";
            break;
        case 1:
            s = "FAILED";
            break;
        case 2:
            s = "DEVICE_NOT_FOUND";
            break;
        case 3:
            s = "DEVICE_OPEN_FAILED";
            break;
        case 4:
            s = "DEVICE_NOT_OPEN";
            break;
        case 5:
            s = "DEVICE_ALREADY_OPEN";
            break;
        case 6:
            s = "DEVICE_ACCESS_DENIED";
            break;
        case 7:
            s = "TOO_MANY_OPEN_DEVICES";
            break;
        case 8:
            s = "DEVICE_IO_FAILED";
            break;
        case 9:
            s = "IDDK_DEVICE_IO_TIMEOUT";
            break;
        case 10:
            s = "DEVICE_IO_DATA_INVALID";
            break;
        // Codes 11 to 13, 16 and 17 have no name here; for example, 12 with no message prints as
        // "12".
        case 14:
            s = "INVALID_HANDLE";
            break;
        case 15:
            s = "INVALID_PARAMETER";
            break;
        case 18:
            s = "VERSION_INCOMPATIBLE";
            break;
        case 19:
            s = "THREAD_FAILED";
            break;
        case 20:
            s = "UNSUPPORTED_COMMAND";
            break;
        case 21:
            s = "DEVICE_SERIAL_NUMBER_INVALID";
            break;
        case 22:
            s = "This device is not supported";
            break;
        default:
            // Unknown codes fall back to the message, or the numeric code when there is none
            s = message != null && !message.isEmpty() ? message : Integer.toString(code);
            break;
        }
        return s;
    }

    /**
     * Read only by the default branch of toString.
     */
    private String message;
    public int code;
}
