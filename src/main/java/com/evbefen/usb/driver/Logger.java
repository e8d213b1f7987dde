/*
 * Appends timestamped lines to a per-day text file under evbefen/logs on external storage, gated
 * by the static enabled flag and an optional level mask. log builds the file name from today's
 * date, creates the directory and the file when they are missing, and appends one line per call.
 * clearLog empties today's file only if it already exists. Both methods build the same path, so
 * they must agree on the name format.
 */
package com.evbefen.usb.driver;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * Appends lines to a per-day file under evbefen/logs on external storage. Does nothing while
 * enabled is false.
 */
public final class Logger 
{
	// 0 logs every level
	static int levelMask = 0;

	/**
	 * Starts false, so nothing is written until a caller sets it.
	 */
	public static boolean enabled;
	
	public static void clearLog() 
	{
		if (Logger.enabled == false)
			return;
		
		Calendar c = Calendar.getInstance();
		
		int day   = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so a day in March gives month 2 and the name
		// Log_<day>_2_<year>.txt.
		int month = c.get(Calendar.MONTH);
		int year  = c.get(Calendar.YEAR);

		String logDirPath = Environment.getExternalStorageDirectory().getPath() + "/evbefen/logs/";
		String fName = logDirPath + "Log_" + day + "_" + month + "_" + year + ".txt";
		
		File logDir = new File(logDirPath);
		
		Logger.trace(logDirPath);
		
		if (logDir.exists() == true)
		{
			try 
			{
				File logFile = new File(fName);
				
				Logger.trace(fName);
				
				if (logFile.exists() == true)
				{
					// Opening with append false truncates the file to zero length; closing
					// straight away leaves it empty. Any failure is caught here and the file is
					// left as it was.
					FileOutputStream fOut = new FileOutputStream(logFile, false);
					OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
					myOutWriter.close();				
					fOut.close();
					Logger.trace("Clear log file successfully!");
				}//if
			}//try
			catch (Exception e)
			{
				Logger.trace("Failed to clear log file !");
			}//try catch
		}//if
		
	}//clearLog

    public static void trace(Object d) 
    {
    	if (Logger.enabled == false)
			return;
    	
        String.valueOf(d);
    }//trace
    
    
    public static void log(Object msg, int level) 
    {
    
		if (Logger.enabled == false)
			return;

		// A mask of 0 passes every level; otherwise the level must share a bit with the mask, e.g.
		// mask 6 passes level 2 but drops level 1 (1 & 6 = 0).
		if (Logger.levelMask != 0)
		{
			if ((level & Logger.levelMask) == 0)
				return;
		}//if
		
		Calendar c = Calendar.getInstance();
		
		int day    = c.get(Calendar.DAY_OF_MONTH);
		int month  = c.get(Calendar.MONTH);
		int year   = c.get(Calendar.YEAR);
		
		// Calendar.HOUR is the 12-hour field, so 15:07:09 is written as "3:7:9:" with no zero
		// padding.
		int hour   = c.get(Calendar.HOUR);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		String logDirPath = Environment.getExternalStorageDirectory().getPath() + "/evbefen/logs/";
		String fName = logDirPath + "Log_" + day + "_" + month + "_" + year + ".txt";
		
		File logDir = new File(logDirPath);
		
		if (logDir.exists() == false)
		{
			Logger.trace("LOG_PATH not existed !");

			if (!logDir.mkdirs())
			{
				Logger.trace("Failed to create log directory !");
				return;
			}//if
			else
			{
				Logger.trace("Create log directory ok !");
			}//if
		}//if
	
		try 
		{
			File logFile = new File(fName);
			
			if (!logFile.exists()) 
			{
				if (logFile.createNewFile() == false)
				{
					Logger.trace("Cannot create file!");
				}//if
			}//if

			// Append mode keeps earlier lines, and try-with-resources closes the writer and the
			// stream even when append throws.
			try (FileOutputStream fOut = new FileOutputStream(logFile, true);
				 OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut))
			{
				myOutWriter.append(hour + ":" + minute + ":" + second + ":" + String.valueOf(msg) + "\n");
			}
			
		}
		catch (Exception e)
		{
			Logger.trace("Failed to create log file !");
		}//try catch
		
    }
}
