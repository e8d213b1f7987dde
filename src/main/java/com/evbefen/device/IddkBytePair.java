/*
 * Holds two bytes, high and low, both zero after construction; only high is visible outside the
 * package.
 */
package com.evbefen.device;

/******************************************************************
 *
 * IddkBytePair: a pair of bytes
 *
 ******************************************************************/
public final class IddkBytePair {
   public byte    high;
   byte    low;

   public IddkBytePair() {
	   high = 0;
	   low = 0;
   }
}
