package com.evbefen.capture2;

/**
 * data is null and dimensions 0 until a frame is filled in.
 */
public final class ImageFrame {

	/** Width of image (pixel) */
	public int width = 0;
	/** Height of image (pixel) */
	public int height = 0;
	/** Image data */
	public byte[] data = null;
}
