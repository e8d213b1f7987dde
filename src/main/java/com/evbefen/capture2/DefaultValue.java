/*
 * A plain StnValue starting at 0; its inherited setValue accepts any int.
 */
package com.evbefen.capture2;

public final class DefaultValue extends StnValue {

	public DefaultValue() {
	}
}
