/*
 * Holds one public static int, BLOCK_SERVICE, initialized when the class loads.
 */
package com.evbefen.rdclientmgmt;

public class ServerErrorCode {
    public static int BLOCK_SERVICE = 0xFEFEFEFE;
}
