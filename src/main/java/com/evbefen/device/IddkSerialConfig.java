/*
 * Serial configuration holding flags, a baud rate and a communication standard. Both constructors
 * leave the flags false and give commStandard the value 1, because each IddkCommStd constructor
 * used here sets 1. They differ only in baudRate.
 */
package com.evbefen.device;

/*****************************************************************
 *
 * IddkSerialConfig: serial configuration data type
 *
 ******************************************************************/
public final class IddkSerialConfig {
   public boolean    enabled;
   int                baudRate;
   public IddkCommStd commStandard;
   boolean    flowControl;
   boolean    logging;

   public IddkSerialConfig() {
	   enabled = false;
	   baudRate = 0;
	   // IddkCommStd's byte constructor sets its value to 1, so passing 0 does not produce code 0.
	   commStandard = new IddkCommStd((byte) 0);
	   flowControl = false;
	   logging = false;
   }

   public IddkSerialConfig(final byte val) {
	   commStandard = new IddkCommStd();
	   enabled = false;
	   // This constructor sets baudRate to 115200 and ignores val; the other sets 0.
	   baudRate = 115200;
	   flowControl = false;
	   logging = false;
   }
}
