/*
 * Mutable int holder that starts at -1, with equality based only on the held value.
 */
package com.evbefen.device;

//A holder type for simple types
public final class IddkValueHolder {
    public int value;

    public IddkValueHolder() {
    	this.value = -1;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Two holders are equal when both hold the same int; the null test is already implied by
        // instanceof returning false for null.
        return obj != null &&
            obj instanceof IddkValueHolder &&
            this.value == ((IddkValueHolder)obj).value;
        }
}
