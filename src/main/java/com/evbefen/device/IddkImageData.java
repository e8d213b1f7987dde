/*
 * Serializable wrapper around a public byte array. The array starts null, so a reader must check
 * for null before using data.length or indexing it.
 */
package com.evbefen.device;

import java.io.Serializable;

/******************************************************************
  *
  * IddkImageData: Image data type
  *
  ******************************************************************/
public final class IddkImageData implements Serializable {
   public byte[] data;

   public IddkImageData() {
	   data = null;
   }
}
