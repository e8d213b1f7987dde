package com.evbefen.capture2;

/**
 * Declares no methods; implementing it adds no behavior.
 */
public interface Marker {
}
