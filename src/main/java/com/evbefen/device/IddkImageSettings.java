/*
 * Bundles an image kind, an image format, dimensions and a buffer. Kind starts at 0, format at 2,
 * width and height at 0, and buffer at null. Only the format can be changed through a method; kind
 * has no setter here.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkImageSettings: Image settings data type
*
******************************************************************/
public final class IddkImageSettings {
	
	IddkImageKind imageKind;
	
	IddkImageFormat imageFormat;
	
	public int width;
	public int height;
	public byte[] buffer;

	public IddkImageSettings() {
		imageKind = new IddkImageKind(0);
		imageFormat = new IddkImageFormat(2);
		width = 0;
		height = 0;
		buffer = null;
	}
	
	/**
	 * Delegates to IddkImageFormat.setValue. A format outside its allowed list leaves the current
	 * format unchanged (2 after construction) and only prints the exception.
	 */
	public final void setImageFormat(int format) {
		imageFormat.setValue(format);
	}

}
