/*
 * Checked exception raised by checkAllowed callers when a value is not allowed. The constructor
 * that takes a string stores a fixed message and appends nothing to the exception itself. Instead
 * it writes the caller's text, prefixed by the current time, as one line to a file.
 */
package com.evbefen.device;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/******************************************************************
*
* IddkInvalidValueException
*
******************************************************************/
public final class IddkInvalidValueException extends Exception {
	
	public IddkInvalidValueException() {
		super();
	}
	
	public IddkInvalidValueException(String s) {
		// The caller's s is not passed to super, so getMessage() always returns "IDDK Invalid
		// value"; s appears only in the file.
		super("IDDK Invalid value");
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		
		FileWriter f;
		try {
			// The relative path resolves against the process working directory. This FileWriter
			// constructor replaces existing contents, so the file holds only the latest line. An
			// IOException is printed and swallowed, so the exception object is still built.
			f = new FileWriter("Iddk1500Errors.txt");
			BufferedWriter out = new BufferedWriter(f);
			out.write(dateFormat.format(date) + ": " + s.toString() + "\n");
			out.close();
		} 
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

}
