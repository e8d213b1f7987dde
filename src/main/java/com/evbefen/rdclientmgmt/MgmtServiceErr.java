/*
 * Declares the int constant MGMT_E_UPDATE_PUBLIC_KEY for use by name.
 */
package com.evbefen.rdclientmgmt;

public class MgmtServiceErr {
	public static final int MGMT_E_UPDATE_PUBLIC_KEY = 0x02100014;
}
