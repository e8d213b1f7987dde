/*
 * Data holder for a device's product id, name, description, offset, version and frame dimensions.
 * The constructor sets the strings to "" and the numbers to 0, so no field starts null. productId
 * starts as a new IddkProductId, whose value is 61441.
 */
package com.evbefen.device;

/******************************************************************
 *
 * IddkDeviceDescriptor: device descriptor data type
 *
 ******************************************************************/
public final class IddkDeviceDescriptor {
   IddkProductId productId;
   public String name;
   int xOffset;
   public String description;
   int version;
   public int width;
   public int height;
   int frames;

   public IddkDeviceDescriptor() {
	   productId = new IddkProductId();
	   name = "";
	   xOffset = 0;
	   description = "";
	   version = 0;
	   width = 0;
	   height = 0;
	   frames = 0;
   }
}
