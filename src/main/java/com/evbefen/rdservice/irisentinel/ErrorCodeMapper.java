/*
 * Turns a StnStatus into the integer error code the service reports, reading the status through
 * intValue and choosing the result in one switch; the class holds no state.
 */
package com.evbefen.rdservice.irisentinel;

import com.evbefen.capture2.StnStatus;

final class ErrorCodeMapper {
    // Translates SDK status codes into service error codes; unmapped codes pass through unchanged.
    static int mapErrorCode(StnStatus status) {
        // Ten statuses are renumbered, for example 29 becomes 3 and 2 becomes 15, while 0 and 1
        // map to themselves; a null status throws NullPointerException on this call.
        switch (status.intValue()) {
            case 2: {
                return 15;
            }
            case 25: {
                return 6;
            }
            case 28: {
                return 7;
            }
            case 29: {
                return 3;
            }
            case 31: {
                return 4;
            }
            case 27: {
                return 5;
            }
            case 26: {
                return 2;
            }
            case 30: {
                return 14;
            }
            case 33: {
                return 19;
            }
            case 32: {
                return 8;
            }
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            // These cases only return the input, as the final return does for any other value, so
            // an output of 3 can come from status 3 or from status 29.
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 8: 
            case 9: 
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
            case 15: 
            case 16: 
            case 17: 
            case 18: 
            case 19: 
            case 20: 
            case 21: 
            case 22: 
            case 23: 
            case 24: 
            case 34: {
                return status.intValue();
            }
        }
        return status.intValue();
    }
}
