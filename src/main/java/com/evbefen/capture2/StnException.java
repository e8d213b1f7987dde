/*
 * Checked exception thrown by checkValid; the message constructor also writes the given text with
 * a timestamp to a file in the working directory.
 */
package com.evbefen.capture2;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StnException extends Exception {

	public StnException() {
		super();
	}

	// Writes the timestamped message to IriSentinelErrors.txt
	public StnException(String message) {
		// getMessage returns this fixed text; the text passed in goes only to the file.
		super("STN Invalid value");
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();

		try {
			// Opened without an append flag, FileWriter truncates the file, so it holds only the
			// latest message.
			FileWriter fstream = new FileWriter("IriSentinelErrors.txt");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(dateFormat.format(date) + ": " + message.toString() + "\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
