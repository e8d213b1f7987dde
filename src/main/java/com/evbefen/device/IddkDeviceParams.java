/*
 * Flat parameter record for a device. Each scalar field carries an ordinal comment from 0 to 17;
 * buffer has none. Only connected and level are public. The constructor sets every field to false
 * or zero, except timeout and buffer.
 */
package com.evbefen.device;

/******************************************************************
 * 
 * IddkDeviceParams: device parameters
 * 
 ******************************************************************/
public final class IddkDeviceParams {
	byte mode;//0
	boolean enabled;//1
	float scaleX;//2
	float scaleY;//3
	boolean flipped;//4
	boolean locked;//5
	public boolean connected;//6
	public byte level;//7
	byte phase;//8
	byte stage;//9
	int count;//10
	byte channel;//11
	boolean busy;//12
	float offsetX;//13
	float offsetY;//14
	boolean running;//15
	byte index;//16
	short timeout;//17
	byte[] buffer;

	public IddkDeviceParams() {
		mode = 0;
		enabled = false;
		scaleX = 0;
		scaleY = 0;
		flipped = false;
		locked = false;
		connected = false;
		level = 0;
		phase = 0;
		stage = 0;
		count = 0;
		channel = 0;
		busy = false;
		offsetX = 0;
		offsetY = 0;
		running = false;
		index = 0;
		// timeout is the only scalar field with a nonzero default.
		timeout = 10;
		// buffer always starts as a 12-byte array with every byte zero.
		buffer = new byte[12];
	}
}
