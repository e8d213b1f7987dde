package com.evbefen.capture2;

public final class DeviceInfo2 {

	public String name;						/**< Device name */
	/**
	 * Package-private and null until set, unlike productId.
	 */
	IrisScannerCapability capability;				/**< One of #STNIrisScannerCapability */
	ProductId productId = new ProductId();				/**< Product id */
	public String description = "";				/**< Device description */
	/** Index of the device */
	public int index = 0;
}
