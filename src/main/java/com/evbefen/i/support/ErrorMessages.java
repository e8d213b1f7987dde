/*
 * Maps a numeric error code to the fixed text that PidXml.buildErrorPidData writes into the
 * errInfo attribute of an error reply. Codes 100 to 230 describe rejected PidOptions input, and
 * 700 to 780 describe capture or device failures.
 */
package com.evbefen.i.support;

public final class ErrorMessages {
    /**
     * Returns the message for a known code; any other code, including 0 or a negative value, falls
     * to the same "Internal error" text as 999, so the result is never null.
     */
    public static String getErrorMessage(int code) {
        switch (code) {
            case 100: return "Invalid PidOptions input. XML should strictly adhere to spec.";
            case 110: return "Invalid value for fType";
            case 120: return "Invalid value for fCount";
            case 130: return "Invalid value for iType";
            case 140: return "Invalid value for iCount";
            case 150: return "Invalid value for pidVer";
            case 160: return "Invalid value for timeout";
            case 170: return "Invalid value for posh";
            case 180: return "Face matching is not supported";
            case 190: return "Invalid value for format";
            case 200: return "Invalid Demo structure";
            case 210: return "Protobuf format not supported";
            case 220: return "Invalid value for pType";
            case 230: return "Invalid value for pCount";
            case 700: return "Capture timed out";
            case 710: return "Being used by another application";
            case 720: return "Device not ready";
            case 730: return "Capture Failed";
            case 740: return "Device needs to be re-initialized";
            case 750: return "RD Service does not support fingerprints";
            case 760: return "RD Service does not support Iris";
            case 770: return "Invalid URL";
            case 780: return "Capture Face Failed";
            case 999: return "Internal error";
            default: return "Internal error";
        }
    }
}
