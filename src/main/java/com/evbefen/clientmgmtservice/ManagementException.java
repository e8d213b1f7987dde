/*
 * Checked exception with no fields, messages or constructors of its own.
 */
package com.evbefen.clientmgmtservice;

final class ManagementException extends Exception {
}
