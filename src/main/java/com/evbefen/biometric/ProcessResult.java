/*
 * Holds the one Base64 signature that process writes on SUCCESS; value stays null until then, and
 * getValue only reads it.
 */
package com.evbefen.biometric;

/** Output of BiometricProcessor.process: the signed value handed on to the PID block. */
public class ProcessResult {
    String value;

    public String getValue() {
        return value;
    }
}
