/*
 * Holds an attached scanner's identity: name, capability, product id, serial number and packed
 * firmware version. For example, version 3.32 packs as (3 << 16) | 32 = 196640.
 */
package com.evbefen.capture2;

public final class StnDeviceInfo {

	public String name;						/**< Device name */
	/**
	 * Package-private and null until set, unlike productId.
	 */
	IrisScannerCapability capability;				/**< One of #STNIrisScannerCapability */
	ProductId productId = new ProductId();				/**< Product id */
	public String serialNumber = "";				/**< Device serial number */
	/** Firmware version: major << 16 | minor */
	public int firmwareVersion = 0;
}
